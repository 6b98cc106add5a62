// Stands in for indexlib's location MeituanAdapter (com.mcxtzhang.indexlib.location), which no registry
// serves: the city rows, each a meituan_item_select_city showing the city name.
package com.mcxtzhang.indexlib.location;

import android.content.Context;
import android.ezframework.leesky.com.tdd.R;

import java.util.List;

public class MeituanAdapter extends CommonAdapter<MeiTuanBean> {

    public MeituanAdapter(Context context, int layoutId, List<MeiTuanBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, MeiTuanBean cityBean) {
        holder.setText(R.id.tvCity, cityBean.getCity());
    }
}

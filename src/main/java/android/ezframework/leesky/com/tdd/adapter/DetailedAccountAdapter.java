/*
 * Shows a list of account entries in a RecyclerView, one item_detail_activity row each. The holder
 * caches the three TextViews, and each bind fills them from the entry at that position. The
 * adapter keeps the caller's list itself, not a copy, so changes to it appear only after the
 * caller notifies the adapter.
 */
package android.ezframework.leesky.com.tdd.adapter;

import android.content.Context;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.bean.DetailedAccountBean;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DetailedAccountAdapter extends RecyclerView.Adapter<DetailedAccountAdapter.MyHolder> {

    private Context context;
    private List<DetailedAccountBean.ResultBean.AccListBean> accListBeans;
    private LayoutInflater inflater;

    public DetailedAccountAdapter(Context context, List<DetailedAccountBean.ResultBean.AccListBean> accListBeans) {
        this.context = context;
        this.accListBeans = accListBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_detail_activity , parent , false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        DetailedAccountBean.ResultBean.AccListBean accListBean = accListBeans.get(position);
        holder.desc.setText(accListBean.getDesc());
        // TextUtils.equals accepts null, so a missing symbol falls to the black branch. Both
        // branches set a color because a recycled holder keeps the last one it was given.
        if (TextUtils.equals("+" , accListBean.getSymbol())){
            holder.crash.setTextColor(Color.parseColor("#E0B978"));
        }else {
            holder.crash.setTextColor(Color.BLACK) ;
        }
        // The sign is put in front of the amount, so symbol "-" with amount 5 shows "-5".
        holder.crash.setText(accListBean.getSymbol()+accListBean.getAmount());
        holder.time.setText(accListBean.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return accListBeans.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView desc,time;
        TextView crash;

        public MyHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.desc);
            time = itemView.findViewById(R.id.time);
            crash = itemView.findViewById(R.id.crash);
        }
    }
}

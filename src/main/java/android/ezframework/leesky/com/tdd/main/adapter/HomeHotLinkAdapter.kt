/*
 * Binds each HomeBean to one item_home_hot_link row, showing its name as text and its icon as an
 * image.
 */
package android.ezframework.leesky.com.tdd.main.adapter

import android.ezframework.leesky.com.tdd.R
import android.ezframework.leesky.com.tdd.main.bean.HomeBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeHotLinkAdapter : BaseQuickAdapter<HomeBean, BaseViewHolder>(R.layout.item_home_hot_link) {
    override fun convert(helper: BaseViewHolder, item: HomeBean) {
        helper.setText(R.id.tv, item.name)
        // iconResource is used as a drawable resource id.
        helper.setImageResource(R.id.iv, item.iconResource)
    }
}

/*
 * Binds recharge options into a single-choice list: convert colors the name and summary and swaps
 * the row background according to each item's itemChoice flag, and resetItems rewrites those flags
 * so that only one row is marked before every row is redrawn.
 */
package android.ezframework.leesky.com.tdd.pay.adapter;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.pay.vo.RechargeVO;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RechargeTypeAdapter extends BaseQuickAdapter<RechargeVO, BaseViewHolder> {


    public RechargeTypeAdapter() {
        super(R.layout.adapter_pay_before_list);
    }


    @Override
    protected void convert(BaseViewHolder helper, RechargeVO item) {
        // Chosen rows get the center color and the pay_bt0 background, others get gray_666 and
        // pay_bt1; the badge text comes from getMarkingName whether or not the row is chosen.
        helper
                .setText(R.id.adapter_pay_before_item_money, item.getName())
                .setTextColor(R.id.adapter_pay_before_item_money, item.isItemChoice() ? ContextCompat.getColor(mContext, R.color.center) : ContextCompat.getColor(mContext, R.color.gray_666))
                .setText(R.id.tv_badge, item.getMarkingName())
                .setText(R.id.adapter_pay_before_item_desc, item.getSummary())
                .setTextColor(R.id.adapter_pay_before_item_desc, item.isItemChoice() ? ContextCompat.getColor(mContext, R.color.center) : ContextCompat.getColor(mContext, R.color.gray_666))
                .setBackgroundRes(R.id.adapter_pay_before_item_layout, item.isItemChoice() ? R.drawable.pay_bt0 : R.drawable.pay_bt1);
    }

    public void resetItems(int position) {
        // Example: position 2 in a four-item list marks item 2 as chosen and items 0, 1 and 3 as
        // not chosen; a position outside the list clears every item.
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setItemChoice(position == i);
        }
        // A full refresh is used because any row may have flipped between chosen and not chosen.
        notifyDataSetChanged();
    }
}

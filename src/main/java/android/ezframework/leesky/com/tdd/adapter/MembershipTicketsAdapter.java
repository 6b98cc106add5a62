/*
 * Binds voucher entries to coupon_list_item rows and makes each row clickable. The amount text,
 * text colors and background image of a row come from the entry's type, vouchersAmount, valid and
 * whether values. A click either opens PayBeforeActivity, or posts an IntentWhereEvent on the
 * default EventBus and closes the hosting MembershipTicketsActivity. The display branching matches
 * MembershipTicketsSelAdapter; only the click handling differs.
 */
package android.ezframework.leesky.com.tdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.bean.MembershipTicketsBean;
import android.ezframework.leesky.com.tdd.center.MembershipTicketsActivity;
import android.ezframework.leesky.com.tdd.event.IntentWhereEvent;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MembershipTicketsAdapter extends RecyclerView.Adapter<MembershipTicketsAdapter.MyHolder> {

    private final Context context;
    private final List<MembershipTicketsBean.ResultBean.AvResultBean> avResultBeans;
    private final LayoutInflater inflater;

    public MembershipTicketsAdapter(Context context, List<MembershipTicketsBean.ResultBean.AvResultBean> avResultBeans) {
        this.context = context;
        this.avResultBeans = avResultBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.coupon_list_item ,parent , false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        final MembershipTicketsBean.ResultBean.AvResultBean beanData = avResultBeans.get(position);

        // Colors are reset to white on every bind because only some branches below recolor them.
        // Without this, a recycled holder would keep the gray or pink of an earlier row.
        holder.time.setTextColor(ContextCompat.getColor(context,R.color.white));
        holder.number.setTextColor(ContextCompat.getColor(context,R.color.white));
        holder.time.setText(String.valueOf(beanData.getExpiryDate()));

        // Type 6 always shows its amount. Other types hide the amount when it equals 88, so type 1
        // with amount 88 shows an empty number.
        if (beanData.getType() == 6){
            holder.number.setText(String.valueOf(beanData.getVouchersAmount()));
        }else {
            if (beanData.getVouchersAmount() == 88){
                holder.number.setText("");
             }else {
                  holder.number.setText(String.valueOf(beanData.getVouchersAmount()));
              }

        }

        // Either valid == 2 or a non-zero whether selects the expired backgrounds. Only the case
        // that is not type 6 and not amount 88 also turns both texts gray_999.
        if (beanData.getValid() == 2 || beanData.getWhether() != 0){

            if (beanData.getType() == 6){
                holder.bg.setBackgroundResource(R.mipmap.bg_cp_cash_expired);
            }else {
                if (beanData.getVouchersAmount() == 88){
                    holder.bg.setBackgroundResource(R.mipmap.bg_cp_mian_expired);
                }else {
                    holder.time.setTextColor(ContextCompat.getColor(context,R.color.gray_999));
                    holder.number.setTextColor(ContextCompat.getColor(context,R.color.gray_999));
                    holder.bg.setBackgroundResource(R.mipmap.bg_cp_coupon_expired);
                }

            }

        }else {

            // Reaching this else means whether is 0, so this check always passes and every path
            // through the block sets a background.
            if (beanData.getWhether() == 0){
                if (beanData.getType() == 6){
                    holder.bg.setBackgroundResource(R.mipmap.bg_cp_cash_valid);
                }else {
                    if (beanData.getVouchersAmount() == 88){
                        holder.bg.setBackgroundResource(R.mipmap.bg_cp_mian_valid);
                    }else {
                        holder.time.setTextColor(ContextCompat.getColor(context,R.color.pink_pressed));
                        holder.number.setTextColor(ContextCompat.getColor(context,R.color.pink_pressed));
                        holder.bg.setBackgroundResource(R.mipmap.bg_cp_coupon_valid);
                    }
                }
            }
        }

        holder.itemView.setOnClickListener(v -> {

            // A type 6 entry opens PayBeforeActivity only when the adapter's context is a
            // MembershipTicketsActivity; anywhere else the click does nothing.
            if (beanData.getType() == 6){

                if (context instanceof MembershipTicketsActivity){

                    Intent intent = new Intent(context, PayBeforeActivity.class);
                    context.startActivity(intent);

                }

            }else {
                // Posts IntentWhereEvent(0) before finishing. This branch casts the context to
                // MembershipTicketsActivity, so the adapter must be created with one.
                EventBus.getDefault().post(new IntentWhereEvent(0));
                ((MembershipTicketsActivity)context).finish();

            }

        });

    }

    @Override
    public int getItemCount() {
        return avResultBeans.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        TextView number;
        TextView time;
        View bg;

        public MyHolder(View view) {
            super(view);
            number = view.findViewById(R.id.number);
            time = view.findViewById(R.id.time);
            bg = view.findViewById(R.id.bg);
        }
    }
}

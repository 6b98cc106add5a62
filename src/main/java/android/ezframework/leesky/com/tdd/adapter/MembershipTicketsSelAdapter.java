/*
 * Renders the same voucher rows as MembershipTicketsAdapter for picking one entry. Each bind sets
 * the amount text, colors and background from type, vouchersAmount, valid and whether. Tapping an
 * entry whose whether is 0 posts that entry itself on the default EventBus and finishes the
 * hosting Activity. The choice goes back to whichever subscriber receives AvResultBean events.
 */
package android.ezframework.leesky.com.tdd.adapter;

import android.app.Activity;
import android.content.Context;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.bean.MembershipTicketsBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MembershipTicketsSelAdapter extends RecyclerView.Adapter<MembershipTicketsSelAdapter.MyHolder> {

    private final Context context;
    private final List<MembershipTicketsBean.ResultBean.AvResultBean> avResultBeans;
    private final LayoutInflater inflater;

    public MembershipTicketsSelAdapter(Context context, List<MembershipTicketsBean.ResultBean.AvResultBean> avResultBeans) {
        this.context = context;
        this.avResultBeans = avResultBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.coupon_list_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // Declared final so the click lambda below can capture the entry for this position.
        final MembershipTicketsBean.ResultBean.AvResultBean resultBean = avResultBeans.get(position);

        // Starts from white on each bind because only the plain voucher branches recolor. A
        // recycled row would otherwise keep its previous gray or pink.
        holder.time.setTextColor(ContextCompat.getColor(context, R.color.white));
        holder.number.setTextColor(ContextCompat.getColor(context, R.color.white));

        holder.time.setText(String.valueOf(resultBean.getExpiryDate()));

        // Type 6 always shows the value. Any other type with amount 88 shows nothing, so type 2
        // with amount 88 gives "".
        if (resultBean.getType() == 6) {
            holder.number.setText(String.valueOf(resultBean.getVouchersAmount()));
        } else {
            if (resultBean.getVouchersAmount() == 88) {
                holder.number.setText("");
            } else {
                holder.number.setText(String.valueOf(resultBean.getVouchersAmount()));
            }
        }


        // valid == 2 or any non-zero whether picks the expired artwork. The gray text applies only
        // when the type is not 6 and the amount is not 88.
        if (resultBean.getValid() == 2 || resultBean.getWhether() != 0) {

            if (resultBean.getType() == 6) {
                holder.bg.setBackgroundResource(R.mipmap.bg_cp_cash_expired);
            } else {
                if (resultBean.getVouchersAmount() == 88) {
                    holder.bg.setBackgroundResource(R.mipmap.bg_cp_mian_expired);
                } else {
                    holder.time.setTextColor(ContextCompat.getColor(context, R.color.gray_999));
                    holder.number.setTextColor(ContextCompat.getColor(context, R.color.gray_999));
                    holder.bg.setBackgroundResource(R.mipmap.bg_cp_coupon_expired);
                }
            }

        } else {

            // Always true here, since a non-zero whether took the branch above.
            if (resultBean.getWhether() == 0) {

                if (resultBean.getType() == 6) {
                    holder.bg.setBackgroundResource(R.mipmap.bg_cp_cash_valid);
                } else {
                    if (resultBean.getVouchersAmount() == 88) {
                        holder.bg.setBackgroundResource(R.mipmap.bg_cp_mian_valid);
                    } else {
                        holder.time.setTextColor(ContextCompat.getColor(context, R.color.pink_pressed));
                        holder.number.setTextColor(ContextCompat.getColor(context, R.color.pink_pressed));
                        holder.bg.setBackgroundResource(R.mipmap.bg_cp_coupon_valid);

                    }
                }

            }

        }

        holder.itemView.setOnClickListener(v -> {

            // Entries with a non-zero whether, which are drawn as expired, ignore taps.
            if (resultBean.getWhether() != 0){
                return;
            }

            // The bean object itself is the event, so subscribers must accept AvResultBean. The
            // context is cast to Activity, so it must be one.
            EventBus.getDefault().post(resultBean);
            ((Activity) context).finish();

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

        public MyHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            time = itemView.findViewById(R.id.time);
            bg = itemView.findViewById(R.id.bg);
        }
    }
}

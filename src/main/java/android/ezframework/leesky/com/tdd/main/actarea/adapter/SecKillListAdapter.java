/*
 * Backs the seckill list with its own copy of the entries. Each entry binds to a row showing its
 * name, its amount in units of ten thousand, a claimable-status icon and four optional tags. A
 * shared flag, set by the hosting screen and starting true, decides whether row taps are passed on
 * to the listener.
 */
package android.ezframework.leesky.com.tdd.main.actarea.adapter;

import android.content.Context;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.main.actarea.vo.SeckillDataBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SecKillListAdapter extends RecyclerView.Adapter<SecKillListAdapter.SeckillRVHolder> {
    private final OnSeckillItemClickListener listener;
    private final LayoutInflater mInflater;
    private final List<SeckillDataBean> data;
    /**
     * Gate for row taps, read at click time rather than bind time, so a change takes effect
     * without rebinding.
     */
    private boolean cancelFlag;

    public SecKillListAdapter(Context context, OnSeckillItemClickListener listener) {
        this.data = new ArrayList<>();
        this.cancelFlag = true;
        this.listener = listener;
        this.mInflater = LayoutInflater.from(context);
    }

    public boolean isCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    /**
     * Replaces the whole list, and null or empty clears it. Entries are added to the adapter's own
     * list, so later adds or removes on the caller's list are not seen.
     */
    public void setNewData(List<SeckillDataBean> data) {
        if (data == null || data.isEmpty()) {
            this.data.clear();
        } else {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public SeckillRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeckillRVHolder(mInflater.inflate(R.layout.adapter_seckill_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SeckillRVHolder holder, int position) {
        SeckillDataBean item = getItem(position);
        holder.tvName.setText(item.getName());
        // The amount string is parsed and divided by 10000, so "250000" shows as 25.0万; it must be
        // a numeric string or parsing throws.
        holder.tvMoney.setText(String.format("%s万", Double.parseDouble(item.getAmount()) / 10000.0));
        // Status 2 alone marks an entry claimable; any other value shows the disabled icon and
        // disables the view.
        holder.ivStatus.setImageResource(item.getStatus() == 2 ? R.mipmap.ic_flag_seckill_able : R.mipmap.ic_flag_seckill_disable);
        holder.ivStatus.setEnabled(item.getStatus() == 2);
        // Each tag shows only when its field equals 1; any other value removes it from the layout.
        holder.tvInsurance.setVisibility(item.getCInsurance() == 1 ? View.VISIBLE : View.GONE);
        holder.tvHouseFund.setVisibility(item.getHouseFund() == 1 ? View.VISIBLE : View.GONE);
        holder.tvCar.setVisibility(item.getHaveCar() == 1 ? View.VISIBLE : View.GONE);
        holder.tvHouse.setVisibility(item.getHaveHouse() == 1 ? View.VISIBLE : View.GONE);
        // The position is captured at bind time and passed to the listener with the item.
        holder.itemView.setOnClickListener(view -> {
            if (!isCancelFlag()) {
                return;
            }
            if (listener != null) {
                listener.onSeckillItemClick(position, item);
            }
        });
    }

    /**
     * Throws for a position outside the current list.
     */
    public SeckillDataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class SeckillRVHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvMoney;
        ImageView ivStatus;
        TextView tvInsurance;
        TextView tvHouseFund;
        TextView tvCar;
        TextView tvHouse;

        public SeckillRVHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvMoney = view.findViewById(R.id.tv_money);
            ivStatus = view.findViewById(R.id.iv_status);
            tvInsurance = view.findViewById(R.id.tv_tag_1);
            tvHouseFund = view.findViewById(R.id.tv_tag_2);
            tvCar = view.findViewById(R.id.tv_tag_3);
            tvHouse = view.findViewById(R.id.tv_tag_4);
        }
    }

    public interface OnSeckillItemClickListener {
        void onSeckillItemClick(int position, SeckillDataBean bean);
    }
}

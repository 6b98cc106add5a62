/*
 * Binds a list of HomeFragment.Applylist entries into item_save_activity rows of a RecyclerView.
 * Callers fill the list through setData, which replaces it, or addData, which appends to it; each
 * call redraws every row. onCreateViewHolder stores the parent's context, and onBindViewHolder
 * later uses it for colours and for starting activities, so binding relies on a holder having been
 * created first. Each row shows car, house and insurance tags, an amount, and a style chosen by
 * status, and a tap opens one of two detail screens depending on that status.
 */
package android.ezframework.leesky.com.tdd.loan.integral_zone

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.ezframework.leesky.com.tdd.HomeFragment
import android.ezframework.leesky.com.tdd.R
import android.ezframework.leesky.com.tdd.loan.DetailsOnlyShowActivity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zhy.autolayout.utils.AutoUtils

class IntegralZoneAdapter : RecyclerView.Adapter<IntegralZoneAdapter.RVHolder>() {
    /**
     * Owned by the adapter: callers' lists are copied in, so later changes to a caller's list do
     * not reach the rows.
     */
    private val alData = ArrayList<HomeFragment.Applylist>()
    /**
     * Null until the first onCreateViewHolder call sets it from the parent view.
     */
    private var context: Context? = null

    /**
     * Each view is looked up on first access and then cached by lazy, so findViewById runs at most
     * once per field per holder.
     */
    inner class RVHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val amount: TextView by lazy { itemView.findViewById<TextView>(R.id.amount) }
        val name: TextView by lazy { itemView.findViewById<TextView>(R.id.name) }
        val occupationName: TextView by lazy { itemView.findViewById<TextView>(R.id.occupationName) }
        val time: TextView by lazy { itemView.findViewById<TextView>(R.id.time) }
        val bt: TextView by lazy { itemView.findViewById<TextView>(R.id.bt) }
        val zone: TextView by lazy { itemView.findViewById<TextView>(R.id.zone) }
        val car: TextView by lazy { itemView.findViewById<TextView>(R.id.car) }
        val house: TextView by lazy { itemView.findViewById<TextView>(R.id.house) }
        val shebao: TextView by lazy { itemView.findViewById<TextView>(R.id.shebao) }
        val beiqiang: ImageView by lazy { itemView.findViewById<ImageView>(R.id.beiqiang) }
        val relAuth: RelativeLayout
                by lazy { itemView.findViewById<RelativeLayout>(R.id.rel_auth) }

        /**
         * Applies AutoUtils sizing to the inflated row once, when the holder is built and before
         * any binding.
         */
        init {
            AutoUtils.autoSize(itemView)
        }
    }

    /**
     * Clears before adding, so passing an empty list leaves no rows.
     */
    fun setData(list: List<HomeFragment.Applylist>) {
        alData.clear()
        alData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing rows, so their positions stay the same, but every row is still
     * rebound.
     */
    fun addData(list: List<HomeFragment.Applylist>) {
        alData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_save_activity, parent, false)
        return RVHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RVHolder, position: Int) {
        val bean = alData[position]

        // The auth block is hidden on every bind, whatever the entry holds.
        holder.relAuth.visibility = View.GONE
        // Only haveCar 1 shows the tag; 2, 0 or any other value hides it.
        when (bean.haveCar) {
            1 -> {
                holder.car.text = "有车产"
                holder.car.visibility = View.VISIBLE
            }
            2 -> {
                holder.car.text = "无车产"
                holder.car.visibility = View.GONE
            }
            else -> {
                holder.car.text = "无车产"
                holder.car.visibility = View.GONE
            }
        }

        when (bean.haveHouse) {
            1 -> {
                holder.house.text = "有房产"
                holder.house.visibility = View.VISIBLE
            }
            2 -> {
                holder.house.text = "无房产"
                holder.house.visibility = View.GONE
            }
            else -> {
                holder.house.text = "无房产"
                holder.house.visibility = View.GONE
            }
        }

        // Only uInsurance 0 hides the tag; 2 and any other value, for example 1, show it.
        when (bean.uInsurance) {
            0 -> {
                holder.shebao.text = "无社保"
                holder.shebao.visibility = View.GONE
            }
            2 -> {
                holder.shebao.text = "有社保"
                holder.shebao.visibility = View.VISIBLE
            }
            else -> {
                holder.shebao.text = "有社保"
                holder.shebao.visibility = View.VISIBLE
            }
        }

        holder.name.text = bean.name
        // An amountStatus of 0 shows amount; any other value shows amountStr instead.
        if (bean.amountStatus == 0) {
            holder.amount.text = bean.amount
        } else {
            holder.amount.text = bean.amountStr
        }
        // A null occupationName falls back to the placeholder, so null with zone "A" gives "暂无 |
        // A".
        holder.occupationName.text = "${bean.occupationName
            ?: "暂无"} | ${bean.zone}"
        holder.time.text = bean.applyTime
        holder.zone.text = bean.zone
        // Status 2 gets normal colours and the exchange button; every other status greys the name
        // and amount and shows beiqiang.
        when (bean.status) {
            2 -> {
                holder.beiqiang.visibility = View.GONE
                holder.name.setTextColor(ContextCompat.getColor(context!!, R.color.black))
                holder.amount.setTextColor(ContextCompat.getColor(context!!, R.color.red1))
                holder.bt.setBackgroundResource(R.mipmap.button1)
                holder.bt.text = "去兑换"
            }
            else -> {
                holder.beiqiang.visibility = View.VISIBLE
                holder.name.setTextColor(Color.parseColor("#818181"))
                holder.amount.setTextColor(Color.parseColor("#818181"))
                holder.bt.setBackgroundResource(R.mipmap.button_gray)
                holder.bt.text = "查看详情"
            }
        }

        // The click re-checks the bound bean's status. The cast means the RecyclerView's context
        // must be an Activity, and request code 2002 tells that activity's result handler which
        // screen returned.
        holder.itemView.setOnClickListener {
            if (bean.status == 2) {
                val intent = Intent(context, IntegralZoneDetailsActivity::class.java)
                intent.putExtra("applyId", bean.applyId)
                (context as Activity).startActivityForResult(intent, 2002)
            } else {
                val intent = Intent(context, DetailsOnlyShowActivity::class.java)
                intent.putExtra("applyId", bean.applyId)
                (context as Activity).startActivity(intent)
            }
        }
    }

    /**
     * Counts the copied list, so it matches what setData and addData last stored.
     */
    override fun getItemCount(): Int = alData.size

}

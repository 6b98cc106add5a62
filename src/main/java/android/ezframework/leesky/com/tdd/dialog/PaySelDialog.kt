/*
 * Shows a coupon choice for paying an order. It displays the usable coupon count and opens the
 * coupon selection screen on tap. The chosen coupon comes back as a sticky EventBus event on the
 * main thread, is shown as a discount amount, and is passed to the callback on confirm. EventBus
 * registration starts in initView and ends in dismiss.
 */
package android.ezframework.leesky.com.tdd.dialog

import android.content.Context
import android.content.Intent
import android.ezframework.leesky.com.tdd.R
import android.ezframework.leesky.com.tdd.base.BaseViewBindingDialog
import android.ezframework.leesky.com.tdd.bean.MembershipTicketsBean
import android.ezframework.leesky.com.tdd.center.MembershipTicketsSelActivity
import android.ezframework.leesky.com.tdd.event.BaseEvent
import android.os.Bundle
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick

/**
 * 支付订单选用优惠券选择；
 *
 */
class PaySelDialog(
    context: Context,
    private val callback: OnCouponSelCallback,
    private val type: Int = 0,
    private val canUseCount: Int
) : BaseViewBindingDialog(context) {


    override fun layoutId(): Int {
        return R.layout.pay_dialog_voucher
    }

    /**
     * Stays null until an AvResultBean event arrives, so confirming without a pick passes null to
     * the callback.
     */
    private var coupon: MembershipTicketsBean.ResultBean.AvResultBean? = null //当前所选优惠券信息；

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.btnQuanSel).text = String.format("可用优惠券 $canUseCount 张", *arrayOf<Any>())


        findViewById<TextView>(R.id.btnCancel).onClick {
            dismiss()

        }

        findViewById<TextView>(R.id.btnAffirm).onClick {
            // Dismiss runs first, so the dialog is unregistered before the callback fires.
            dismiss()
            callback.onCouponSel(coupon)
        }

        findViewById<TextView>(R.id.btnQuanSel).onClick {
            //跳转会员券页面；
            context.startActivity(Intent(context, MembershipTicketsSelActivity::class.java))
        }


    }


    /**
     * Because it is sticky, an event posted before registration is still delivered right after
     * register in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: BaseEvent) {
        when (event) {
            is MembershipTicketsBean.ResultBean.AvResultBean -> {
                coupon = event
                update()
            }
            else -> {}
        }


    }

    private fun update() {
        // With no coupon held, the usable-count label stays as set in initData.
        coupon ?: return

        findViewById<TextView>(R.id.btnQuanSel).text =
            String.format("优惠金额：${coupon?.vouchersAmount}元", *arrayOf<Any>())
    }

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }


}

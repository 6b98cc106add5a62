package android.ezframework.leesky.com.tdd.dialog

import android.ezframework.leesky.com.tdd.bean.MembershipTicketsBean

/**
 * 优惠券选择回调；
 *
 */
public interface OnCouponSelCallback {


    /**
     * 优惠券选择回调；
     *
     */
    public fun onCouponSel(coupon: MembershipTicketsBean.ResultBean.AvResultBean?)


}

package android.ezframework.leesky.com.tdd.bean;

import android.ezframework.leesky.com.tdd.event.BaseEvent;
import android.ezframework.leesky.com.tdd.helper.CouponDialogHelper;

import java.util.List;

/**
 * Whole body of func 1066: {"result":{"avResult":[coupon, ...]}}.
 */
public class MembershipTicketsBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<AvResultBean> avResult;

        public List<AvResultBean> getAvResult() {
            return avResult;
        }

        /**
         * The coupon record of CouponDialogHelper.CouponBean. It is also the event the coupon
         * picker posts to PaySelDialog over EventBus.
         */
        public static class AvResultBean extends CouponDialogHelper.CouponBean implements BaseEvent {
        }
    }
}

package android.ezframework.leesky.com.tdd.bean;

import java.util.List;

/**
 * Whole body of func 1108, whose "result" is the array of usable coupons itself.
 */
public class MembershipTicketsSelBean {
    private List<MembershipTicketsBean.ResultBean.AvResultBean> result;

    public List<MembershipTicketsBean.ResultBean.AvResultBean> getResult() {
        return result;
    }
}

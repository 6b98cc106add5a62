package android.ezframework.leesky.com.tdd.pay.vo;

import java.util.List;

/**
 * The "result" of func 1092: bank account and notice texts, the user's level (2 = push
 * conditions already set) and the recharge packages.
 */
public class PayBeforeInitVO {
    private String bankAccount;
    private String notice;
    private int level;
    private List<RechargeVO> recharList;

    public String getBankAccount() {
        return bankAccount;
    }

    public String getNotice() {
        return notice;
    }

    public int getLevel() {
        return level;
    }

    public List<RechargeVO> getRecharList() {
        return recharList;
    }
}

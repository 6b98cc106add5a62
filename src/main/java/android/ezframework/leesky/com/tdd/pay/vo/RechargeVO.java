package android.ezframework.leesky.com.tdd.pay.vo;

/**
 * One recharge package of func 1092 (result.recharList). itemChoice is the client's own selection
 * flag; itemShow 1 means the package needs push conditions.
 */
public class RechargeVO {
    private String rechargeId;
    private int amount;
    private String name;
    private String desc;
    private int itemShow;
    private String markingName;
    private String summary;
    private boolean itemChoice;

    public String getRechargeId() {
        return rechargeId;
    }

    public int getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getItemShow() {
        return itemShow;
    }

    public String getMarkingName() {
        return markingName;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isItemChoice() {
        return itemChoice;
    }

    public void setItemChoice(boolean itemChoice) {
        this.itemChoice = itemChoice;
    }
}

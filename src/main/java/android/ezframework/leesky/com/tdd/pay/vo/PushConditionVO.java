package android.ezframework.leesky.com.tdd.pay.vo;

/**
 * One order push condition of getAllPushInfo ("result" array): its id and the text shown.
 */
public class PushConditionVO {
    private int itemId;
    private String text;

    public int getItemId() {
        return itemId;
    }

    public String getText() {
        return text;
    }
}

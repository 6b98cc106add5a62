/*
 * Shared constants: integer codes 1000 and 6000, the string key MSG_TAG, and a reassignable WX_ID.
 */
package android.ezframework.leesky.com.tdd.values;

public class Values {
    public static final int JpushCode = 1000;

    public static final String MsgTag = "MSG_TAG";

    public static String WX_ID = "YOUR_WX_APP_ID";

    public static final int LOCK_PHONE_CODE = 6000;
}

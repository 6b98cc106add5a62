package android.ezframework.leesky.com.tdd.main.jump;

import android.content.Context;

/**
 * The message box shown when the queue jump succeeded.
 */
public class OrderDialog extends MsgDialog {

    public OrderDialog(Context context) {
        super(context, "申请成功");
    }
}

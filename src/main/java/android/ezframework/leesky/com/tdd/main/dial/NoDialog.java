package android.ezframework.leesky.com.tdd.main.dial;

import android.content.Context;
import android.ezframework.leesky.com.tdd.main.jump.MsgDialog;

/**
 * The message box for a try that came to nothing (a failed queue jump).
 */
public class NoDialog extends MsgDialog {

    public NoDialog(Context context) {
        super(context, "很遗憾");
    }
}

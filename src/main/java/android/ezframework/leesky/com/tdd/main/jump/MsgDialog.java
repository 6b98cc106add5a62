package android.ezframework.leesky.com.tdd.main.jump;

import android.content.Context;
import android.ezframework.leesky.com.tdd.R;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A message box with one "知道了" button that closes it. The same instance may be shown again
 * with a new text.
 */
public class MsgDialog extends AppCompatDialog {

    private final TextView msg;

    public MsgDialog(Context context) {
        this(context, null);
    }

    /**
     * head is the line shown above the message; null shows none.
     */
    protected MsgDialog(Context context, String head) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_msg);
        msg = findViewById(R.id.msg);
        if (head != null) {
            TextView headView = findViewById(R.id.head);
            headView.setText(head);
            headView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.bt).setOnClickListener(v -> dismiss());
    }

    public void setMsg(String text) {
        msg.setText(text);
    }
}

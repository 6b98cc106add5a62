package android.ezframework.leesky.com.tdd.views;

import android.content.Context;
import android.ezframework.leesky.com.tdd.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A message with a 确定 button, laid over the given root rather than shown in its own window.
 */
public class MyDialog {

    public interface DialogSureBtClick {
        void sure(View view);
    }

    private final ViewGroup root;
    private final View view;
    private final TextView title;
    private final View sure;

    /**
     * showCancel adds a 取消 button that closes the dialog without calling sure.
     */
    public MyDialog(Context context, ViewGroup root, boolean showCancel) {
        this.root = root;
        view = View.inflate(context, R.layout.my_dialog, null);
        // swallow clicks so they don't reach the views underneath
        view.setOnClickListener(v -> {
        });
        title = view.findViewById(R.id.my_dialog_title);
        sure = view.findViewById(R.id.my_dialog_sure);
        View cancel = view.findViewById(R.id.my_dialog_cancel);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> hide());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * 确定 closes the dialog, then calls click.
     */
    public void show(DialogSureBtClick click) {
        sure.setOnClickListener(v -> {
            hide();
            click.sure(v);
        });
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        root.addView(view);
    }

    private void hide() {
        root.removeView(view);
    }
}

/*
 * Click listener for a send-code button: a subclass decides through getTag whether a click may
 * proceed and does the work in click, after which the button text counts down from 60s and ends
 * with a retry label. The enabled flag blocks further clicks until the countdown thread posts its
 * final update. All text changes are posted through a handler created on the thread of the first
 * click.
 */
package android.ezframework.leesky.com.tdd.utils;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public abstract class GetCodeListener implements View.OnClickListener {
    private Handler handler;
    private boolean enabled = true;
    private boolean tag = false;

    public GetCodeListener()
    {

    }

    @Override
    public void onClick(View v) {
        // Created lazily on the clicking thread, which for view clicks is the main thread, so the
        // posted updates touch the view there.
        if (handler == null) {
            handler = new Handler();
        }
        tag = getTag();
        if (!tag) {
            return;
        }
        // The clicked view must be a TextView, since its text shows the countdown.
        final TextView tv = (TextView) v;
        if (enabled) {
            enabled = false;
            click(v);
            // 60 second countdown before the button can be used again
            new Thread(new Runnable() {
                int countdown = 60;

                @Override
                public void run() {
                    // Sixty passes of about one second each, and each pass posts the current
                    // count.
                    while (countdown > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tv.setText(countdown + "s");
                            }
                        });

                        try {
                            Thread.sleep(999);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        countdown--;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-enabled only on the handler's thread after the countdown ends, so
                            // clicks during the countdown are ignored.
                            enabled = true;
                            tv.setText("重新获取");
                        }
                    });
                }
            }).start();
        }
    }

    public abstract void click(View v);

    public abstract boolean getTag();
}

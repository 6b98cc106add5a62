/*
 * Inflates the push-rule dialog layout and adds it on top of the given ViewGroup as soon as the
 * helper is constructed. The background area and the button both open WebActivity on the push-rule
 * URL and then remove the dialog. The close control only removes it, and clicks elsewhere on the
 * dialog do nothing.
 */
package android.ezframework.leesky.com.tdd.helper;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.view.View;
import android.view.ViewGroup;

public class PushRuleDialogHelper {

    public PushRuleDialogHelper(final ViewGroup vp) {
        // Inflated without a parent, so addView below gives it the ViewGroup's default layout
        // params.
        final View v = View.inflate(vp.getContext(), R.layout.dialog_push_rule, null);

        //推送规则
        View.OnClickListener openRuleListener = new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                Intent intent = new Intent(vp.getContext(), WebActivity.class);
                intent.putExtra("TITLE", "推送规则");
                intent.putExtra("serviceUrl", Urls.push_rule());
                vp.getContext().startActivity(intent);
                // The overlay is removed after the activity starts, so it is gone when the user
                // returns.
                vp.removeView(v);
            }
        };

        v.findViewById(R.id.push_rule_bg).setOnClickListener(openRuleListener);
        // Swallow clicks on the dialog itself so they don't reach views underneath
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
            }
        });
        v.findViewById(R.id.push_rule_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                vp.removeView(v);
            }
        });
        v.findViewById(R.id.push_rule_bt).setOnClickListener(openRuleListener);

        vp.addView(v);
    }
}

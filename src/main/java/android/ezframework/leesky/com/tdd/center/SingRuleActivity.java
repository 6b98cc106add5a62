package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.view.View;

/**
 * Static page of the sign-in rules, opened from the rule link of SignActivity.
 */
public class SingRuleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_rule);
    }

    @Override
    public void back(View v) {
        finish();
    }
}

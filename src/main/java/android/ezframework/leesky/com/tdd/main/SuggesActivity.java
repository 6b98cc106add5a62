/*
 * Shows the activity_sugges layout; its back button only closes the screen.
 */
package android.ezframework.leesky.com.tdd.main;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.view.View;

public class SuggesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugges);
    }

    @Override
    public void back(View view) {
        finish();
    }
}

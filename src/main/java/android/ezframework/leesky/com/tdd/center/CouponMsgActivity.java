/*
 * Shows a static coupon explanation page from its layout. CouponListActivity opens it, and back
 * simply finishes it.
 */
package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.view.View;

public class CouponMsgActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_msg);
    }

    @Override
    public void back(View v) {
        finish();
    }


}

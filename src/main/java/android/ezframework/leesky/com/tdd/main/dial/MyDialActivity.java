package android.ezframework.leesky.com.tdd.main.dial;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.center.DialActivity;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;

/**
 * The prize wheel that the home page, the push messages and DialJumpForMainDialog open: the
 * wheel of DialActivity (prizes from func 1072, a spin with func 1070), with its rules page.
 */
public class MyDialActivity extends DialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rule).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("TITLE", "转盘抽奖规则");
            intent.putExtra("serviceUrl", Urls.dial());
            startActivity(intent);
        });
    }
}

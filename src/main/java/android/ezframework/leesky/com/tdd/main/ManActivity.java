/*
 * Provides the click handlers of a screen whose entries open other screens: a meal screen, a chat,
 * two web pages, suggestions and service. A marker view is shown until setMeal has been tapped
 * once. That tap is recorded as the boolean "first_start1" in private SharedPreferences, so the
 * marker stays hidden on later launches.
 */
package android.ezframework.leesky.com.tdd.main;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.center.leaguer.ServiceActivity;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.loan.ChatHelper;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.View;

public class ManActivity extends BaseActivity {
    Intent intent;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man);
        // The intent is built once here and reused on every setMeal tap.
        intent=new Intent(this, SetMealActivityNew.class);
        // The flag defaults to false, so on a fresh install, with nothing stored, the marker is
        // visible.
        if(!getSharedPreferences("first_start1",MODE_PRIVATE).getBoolean("first_start1",false)){
            findViewById(R.id.jian).setVisibility(View.VISIBLE);
        }
    }
    public void setMeal(View v){
        // commit writes the flag synchronously before the next screen starts, so it is stored even
        // if this activity ends right away.
        getSharedPreferences("first_start1",MODE_PRIVATE).edit().putBoolean("first_start1",true).commit();
        findViewById(R.id.jian).setVisibility(View.GONE);
        startActivity(intent);
    }
    public void kefu(View v){
        // Opens a chat with the current user's id and province code.
        new ChatHelper(this).openChat(getMyApp().getUserBean().getUserId(), getMyApp().getUserBean().getProvinceCode());
    }
    public void pingjia(View v){
        // Each web entry passes a fixed title and a URL from Urls as extras.
        Intent intent = new Intent(this,WebActivity.class);
        intent.putExtra("TITLE","评价");
        intent.putExtra("serviceUrl", Urls.pingjia());
        startActivity(intent);
    }
    public void guizejieshao(View v){
        Intent intent = new Intent(this,WebActivity.class);
        intent.putExtra("TITLE","规则介绍");
        intent.putExtra("serviceUrl",Urls.guizejieshao());
        startActivity(intent);
    }
    public void sugges(View v){
        startActivity(new Intent(this, SuggesActivity.class));
    }
    public void service(View v){
        startActivity(new Intent(this, ServiceActivity.class));
    }

}

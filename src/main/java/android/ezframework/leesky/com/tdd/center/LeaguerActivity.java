/*
 * A menu screen for members. Each public handler opens either ServiceActivity or WebActivity. Web
 * entries pass a page title under "TITLE" and an address under "serviceUrl". Most help pages get
 * their address from Urls helpers or a fixed web address. The two code-of-conduct pages load HTML
 * bundled in the app's assets.
 */
package android.ezframework.leesky.com.tdd.center;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.center.leaguer.ServiceActivity;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.View;

public class LeaguerActivity extends BaseActivity {


    private String xindaigongyueUrl = "file:///android_asset/信贷经理公约.html";
    private String xindaiyuanUrl = "file:///android_asset/信贷员行为规范.html";

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaguer);

    }
    //信贷客服
    public void service(View v) {
        // Customer service opens a native screen rather than a web page, so no extras are passed.
        startActivity(new Intent(this, ServiceActivity.class));

    }

    //等级介绍
    public void dengji(View v) {
        // A new web entry should use the same two keys as the others, since they are the only
        // extras this screen passes to WebActivity.
        Intent intent=new Intent(this, WebActivity.class);
        intent.putExtra("TITLE","等级介绍");
        intent.putExtra("serviceUrl", Urls.dengji());
        startActivity(intent);
    }

    //常见问题
    public void wenti(View v) {
        // Unlike the other entries, this address is written inline instead of coming from Urls, so
        // changing it means editing this line.
        startActivity(new Intent(this, WebActivity.class).putExtra("TITLE","常见问题").putExtra("serviceUrl", "http://mobile.app.example/pages/webpage/layxyk/problem.html"));
    }

    //信贷退费流程
    public void tuifei(View v) {
        Intent intent=new Intent(this, WebActivity.class);
        intent.putExtra("TITLE","退费流程");
        intent.putExtra("serviceUrl", Urls.tuifei());
        startActivity(intent);
    }

    //产品介绍
    public void chanpinjieshao(View v) {
        Intent intent=new Intent(this, WebActivity.class);
        intent.putExtra("TITLE","产品介绍");
        intent.putExtra("serviceUrl", Urls.chanpinjieshao());
        startActivity(intent);
    }

    //信贷经理公约
    public void xindaigongyue(View v) {
        Intent intent=new Intent(this, WebActivity.class);
        intent.putExtra("TITLE","信贷经理公约");
        intent.putExtra("serviceUrl", xindaigongyueUrl);
        startActivity(intent);
    }

    //信贷员行为规范
    public void xindaiyuan(View v) {
        Intent intent=new Intent(this, WebActivity.class);
        intent.putExtra("TITLE","信贷员行为规范");
        intent.putExtra("serviceUrl", xindaiyuanUrl);
        startActivity(intent);
    }
}

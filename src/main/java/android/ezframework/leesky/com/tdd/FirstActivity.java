/*
 * Shows a three-page intro pager of full-screen images. Tapping the last page waits two seconds,
 * opens the login screen and closes this one. loginSuccess turns a login response into the app's
 * user: code 0 stores the parsed UserBean and moves to the main screen, and any other code toasts
 * the server's message.
 */
package android.ezframework.leesky.com.tdd;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.login.Login_Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends BaseActivity {

    private ViewPager vp;
    private boolean isturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        vp = (ViewPager) findViewById(R.id.vp);
        isturn = getIntent().getBooleanExtra("isturn", false);
        // Page order follows this list, and the position 2 check in instantiateItem treats first2
        // as the last page.
        final List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.first0);
        images.add(R.mipmap.first1);
        images.add(R.mipmap.first2);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Each page's key object is the ImageView itself, as returned by instantiateItem.
                return view == o;
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(getBaseContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setBackgroundResource(images.get(position));
                // Position 2 is the last image. Its first tap opens login after a 2000 ms delay.
                if (position == 2) {
                    imageView.setOnClickListener(v -> {
                        // Clearing the listener on the first tap stops later taps from queuing
                        // more delayed logins.
                        v.setOnClickListener(null);
                        new Handler().postDelayed(() -> login(), 2000);
                    });
                }
                if (imageView.getParent() == null) {
                    container.addView(imageView);
                }
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages the pager lets go are detached here and rebuilt by instantiateItem when
                // the user comes back to them.
                container.removeView((View) object);
            }
        };

        vp.setAdapter(pagerAdapter);
    }

    public void login() {
        startActivity(new Intent(getBaseContext(), Login_Activity.class));
        // Finishing here means pressing back on the login screen does not return to the intro.
        finish();
    }

    /**
     * This expects a JSON body with an int code. Only code 0 reads result as a string, which Gson
     * maps to a UserBean. Missing keys or bad JSON are only logged, leaving the screen unchanged.
     */
    public void loginSuccess(Response<String> response) {
        JSONObject mresponse = null;
        try {
            mresponse = new JSONObject(response.body());
            int code = mresponse.getInt("code");
            if (code == 0) {
                String result = mresponse.getString("result");
                UserBean userBean = new Gson().fromJson(result, UserBean.class);
                // Other screens read the stored user back through getMyApp().getUserBean(), as
                // BalanceActivity does for its userId.
                getMyApp().setUserBean(userBean);
                toast("登录成功");
                startActivity(new Intent(this, MainActivity.class));
                finish();
			} else {
                toast(mresponse.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The body is empty, so the back control does nothing here.
     */
    @Override
    public void back(View view) {

    }
}

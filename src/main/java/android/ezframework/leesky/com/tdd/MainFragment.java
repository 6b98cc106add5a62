/*
 * Builds the home screen fragment. It inflates the layout and wires click handlers that open list,
 * detail, web, calculator and city-picker screens, then fills content from several MyHttp posts.
 * getData loads banner images with their click targets, headline texts, a countdown and image
 * overrides, getMiaoshaMsg replaces the dialog text, showDialOrJump may reveal tool entries, and
 * onHiddenChanged toggles an unread dot. The headlines scroll in a loop: startAnim starts the
 * animator built by setNews, and its last frame posts startAnim again. The images and images_click
 * lists must stay index-aligned, and timeTag, which upTime sets, gates the entry tagged 5.
 */
package android.ezframework.leesky.com.tdd;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.BaseFragment;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.center.MyMsgActivity;
import android.ezframework.leesky.com.tdd.center.VoiceActivity;
import android.ezframework.leesky.com.tdd.center.YouShiActivity;
import android.ezframework.leesky.com.tdd.common.GlideImageLoader;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.counter.CounterActivity;
import android.ezframework.leesky.com.tdd.loan.LoanActivity;
import android.ezframework.leesky.com.tdd.main.ActiActivity;
import android.ezframework.leesky.com.tdd.main.ListActivity;
import android.ezframework.leesky.com.tdd.main.MainTicketImp;
import android.ezframework.leesky.com.tdd.main.ManActivity;
import android.ezframework.leesky.com.tdd.main.dial.MyDialActivity;
import android.ezframework.leesky.com.tdd.main.jump.JumpActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.utils.location.LocationUtlis;
import android.ezframework.leesky.com.tdd.utils.location.MeituanSelectCityActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.views.MyScrollView;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that are filled in onViewCreated and by the network callbacks, so
 * the callbacks depend on onViewCreated having looked the views up first.
 */
public class MainFragment extends BaseFragment {
    private View root;
    private MyScrollView scroll_view;
    private TextView city;
    private ImageView mine,loan;
    private Banner banner;
    private ImageView man;
    private View list0,list1,list2,list3,list4;
    private View boon;
    private ImageView gongju0,gongju1;
    private View gongju2;//计价器
    private View msg;
    private View title_root;
    private View search;
    private TextView tishi;
    /**
     * Countdown view that upTime starts with the gap between two server timestamps.
     */
    TimeLayout time_layout;
    /**
     * Replaced wholesale by the Gson parse in getData. setImgs then reads each element's id and
     * imgUrl.
     */
    private ArrayList<Reqs> imgs = new ArrayList<>();
    /**
     * Banner image URLs. Each successful getData appends to this list and never clears it.
     */
    private ArrayList<String> images=new ArrayList<>();
    /**
     * Click targets at the same index as images. OnBannerClick reads them by banner position.
     */
    private ArrayList<String> images_click=new ArrayList<>();
    /**
     * Scroll distance over which the title bar fades in. It is a float so that t/COUNT is float
     * division, not integer division.
     */
    private final float COUNT=200;
    View red_c;
    private LinearLayout gongju_layout;
    /**
     * Shared listener that reads the view's Integer tag as the order type. Tag 5 needs timeTag and
     * a server status check before it opens ActiActivity, and every other tag opens ListActivity
     * directly.
     */
    View.OnClickListener list = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int orderType = (int) v.getTag();
            if(orderType == 5){
                if(!timeTag) {
                    toast("活动暂未开启");
                    return;
                }
                // Unlike the other requests, this callback is given the fragment itself.
                MyHttp.post(new Requests(Urls.APP_GET_HD_LOGIN_STATUS), new MyHttp.MyStringCallback(MainFragment.this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jo = new JSONObject(response.body());
                            JSONObject result = jo.getJSONObject("result");
                            int status = result.getInt("status");
                            // Only status 1 opens the activity screen. Any other status, and any
                            // parse failure, goes through onError, which shows the dialog.
                            if (status == 1) {
                                Intent intent = new Intent(baseActivity, ActiActivity.class);
                                intent.putExtra("orderType", orderType);
                                startActivity(intent);
                            } else {
                                onError(response);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showMiaoshaDialog();
                    }
                });
            }else {
                Intent intent = new Intent(baseActivity, ListActivity.class);
                intent.putExtra("orderType", orderType);
                startActivity(intent);
            }
        }
    };
    ImageView miaosha,xiaoxikuang,diyadai,lingyongdai,xinyongdai,xianjindai;
    MiaoShaDialog miaoShaDialog;
    /**
     * Default dialog text, used until getMiaoshaMsg succeeds and overwrites both fields.
     */
    String miaoshaTitle="限时开放时间\r\n每周二的上午10:10-16:00\r\n敬请期待",
    miaoshaContent="1.限时开放区，订单价格为2元到8元不等\n\n2.限时开放中的订单一旦售出，除客户电话无法接通";
    /**
     * Stays false until upTime receives status 1. Until then a tap on the tag-5 entry only shows a
     * toast.
     */
    boolean timeTag=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the inflated view in root, which every later findViewById in this class searches.
        return root = inflater.inflate(R.layout.fragment_main_update1, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "first_start" flag keeps the jian hint visible until the man entry has been tapped
        // once.
        SharedPreferences sharedrf = getActivity().getSharedPreferences("first_start", Context.MODE_PRIVATE);
        boolean manOpened = sharedrf.getBoolean("first_start", false);
        man=root.findViewById(R.id.man);
        if(!manOpened){
            root.findViewById(R.id.jian).setVisibility(View.VISIBLE);
        }
        ((View)man.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.findViewById(R.id.jian).setVisibility(View.GONE);
                SharedPreferences shared = getActivity().getSharedPreferences("first_start", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putBoolean("first_start", true);
                // apply writes the flag asynchronously and does not block the click.
                editor.apply();
                startActivity(new Intent(baseActivity, ManActivity.class));
            }
        });
        new MainTicketImp(baseActivity);
        getMiaoshaMsg();
        search=root.findViewById(R.id.search);
        time_layout=(TimeLayout)root.findViewById(R.id.time_layout);
        tishi=(TextView)root.findViewById(R.id.tishi);
        red_c=view.findViewById(R.id.red_c);
        city=(TextView) root.findViewById(R.id.city);
        mine=root.findViewById(R.id.mine);
        loan=root.findViewById(R.id.loan);
        banner =(Banner)root.findViewById(R.id.banner);
        banner.setOffscreenPageLimit(2);
        list0=root.findViewById(R.id.list0);
        list1=root.findViewById(R.id.list1);
        list2=root.findViewById(R.id.list2);
        list3=root.findViewById(R.id.list3);
        list4=root.findViewById(R.id.list4);
        boon=root.findViewById(R.id.boon);
        gongju_layout=(LinearLayout) root.findViewById(R.id.gongju_layout);
        gongju0=(ImageView) root.findViewById(R.id.gongju0);
        gongju1=(ImageView) root.findViewById(R.id.gongju1);
        gongju2=(View)root.findViewById(R.id.gongju2);
        msg=(View)root.findViewById(R.id.msg_update);
        title_root=(View)root.findViewById(R.id.title_root);
        Html.fromHtml("");
        // The title bar starts fully transparent, and the scroll listener below raises its alpha.
        title_root.setAlpha(0);
        baseActivity.getMyApp().getUserBean();
        scroll_view=(MyScrollView)root.findViewById(R.id.scroll_view);
        scroll_view.setScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

                // Alpha grows linearly with scroll offset. For example, t=50 gives 50/200 = 0.25,
                // and any t above 200 is clamped to 1.
                if(t<=COUNT){
                    title_root.setAlpha(t/COUNT);
                }else {
                    title_root.setAlpha(1.0f);
                }
            }
        });
        // Opening the message screen hides the red dot at once. onHiddenChanged recomputes it
        // later.
        msg.setOnClickListener(v -> {
            startActivity(new Intent(baseActivity,MyMsgActivity.class));
            red_c.setVisibility(View.GONE);
        });
        ((View)mine.getParent()).setOnClickListener(v -> {
            ((MainActivity) baseActivity).change(2);
        });
        ((View)loan.getParent()).setOnClickListener(v -> {
            ((MainActivity) baseActivity).change(1);
        });
        // Request code 3000 is matched in onActivityResult when the search screen returns.
        search.setOnClickListener(v -> {
            startActivityForResult(new Intent(baseActivity,LoanActivity.class),3000);
        });
        city.setOnClickListener(v -> {
            // Passes the current city text to the picker. The 5000 result triggers location()
            // again.
            Intent intent = new Intent(baseActivity,MeituanSelectCityActivity.class);
            intent.putExtra("THIS",city.getText());
            startActivityForResult(intent,5000);
        });
        // Default handler for the first tool slot. showDialOrJump may swap both its image and its
        // listener.
        gongju0.setOnClickListener(v -> {
            Intent intent=new Intent(baseActivity,WebActivity.class);
            intent.putExtra("TITLE","违章查询");
            intent.putExtra("serviceUrl","http://203.0.113.10:8081/mobile/pages/webpage/car_violation.jsp");
            startActivity(intent);
        });
        // Default handler for the second tool slot, which showDialOrJump may replace in the same
        // way.
        gongju1.setOnClickListener(v -> {
            Intent intent=new Intent(baseActivity,WebActivity.class);
            intent.putExtra("TITLE","二手车估值");
            intent.putExtra("serviceUrl","http://203.0.113.10:8081/mobile/pages/webpage/ershouValue.jsp");
            startActivity(intent);
        });
        gongju2.setOnClickListener(v -> {
            startActivity(new Intent(baseActivity, CounterActivity.class));
        });
        xinyongdai=root.findViewById(R.id.xinyongdai);
        diyadai=root.findViewById(R.id.diyadai);
        lingyongdai=root.findViewById(R.id.lingyongdai);
        xianjindai=root.findViewById(R.id.xianjindai);
        // The four product images get order types 1 to 4, the same values as list0 to list3, so
        // both open the same ListActivity types.
        xinyongdai.setTag(1);
        diyadai.setTag(2);
        lingyongdai.setTag(3);
        xianjindai.setTag(4);
        xinyongdai.setOnClickListener(list);
        diyadai.setOnClickListener(list);
        lingyongdai.setOnClickListener(list);
        xianjindai.setOnClickListener(list);

        list0.setOnClickListener(list);
        list1.setOnClickListener(list);
        list2.setOnClickListener(list);
        list3.setOnClickListener(list);
        list4.setOnClickListener(list);
        boon.setOnClickListener(list);
        // The tags are set after the listeners, which still works because the listener reads the
        // tag only at click time.
        list0.setTag(1);
        list1.setTag(2);
        list2.setTag(3);
        list3.setTag(4);
        list4.setTag(5);
        boon.setTag(6);
        // Fills the city label, then starts the banner/news request and the tool-entry request.
        // Both responses arrive asynchronously.
        location();
        getData();
        banner.setOnBannerListener(new OnBannerListener() {
            //监听事件响应以及页面跳转
            @Override
            public void OnBannerClick(int position) {
                // Position is checked against images_click, which holds one entry per image.
                if(images_click.size()>position) {
                    // Click target rules: an empty string does nothing, "1" and "2" open native
                    // screens, and any other value is passed to WebActivity as the page URL.
                    if ("".equals(images_click.get(position))) {
                        return;
                    } else if ("1".equals(images_click.get(position))) {
                        startActivity(new Intent(baseActivity, YouShiActivity.class));
                        return;
                    }else if ("2".equals(images_click.get(position))) {
                        startActivity(new Intent(baseActivity, VoiceActivity.class));
                        return;
                    }
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("serviceUrl",images_click.get(position));
                    intent.putExtra("TITLE","活动详情");
                    startActivity(intent);
                }
            }
        });
        showDialOrJump();
    }

    /**
     * Creates the dialog lazily on first use and reuses it after that. Each call shows the title
     * and content currently held in the fields.
     */
    public void showMiaoshaDialog(){

        if (miaoShaDialog==null){
            miaoShaDialog=new MiaoShaDialog(((BaseActivity)(getActivity())).getDecorView());
        }
        miaoShaDialog.show(miaoshaTitle,miaoshaContent);
    }

    /**
     * Requests the dictionary entry of type "10". On success it overwrites the dialog title and
     * content. A parse failure goes to onError, which only delegates to the base handler, so the
     * defaults stay.
     */
    public void getMiaoshaMsg(){
        Map<String, String> params = new HashMap<>();
        params.put("type", "10");
        MyHttp.post(new Requests(Urls.APP_GET_DIC, params), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jo = new JSONObject(response.body());
                    miaoshaContent = jo.getJSONObject("result").getString("content");
                    miaoshaTitle = jo.getJSONObject("result").getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(response);
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Only status 1 enables timeTag and starts the countdown, and other statuses leave timeTag as
     * it was. The duration is the difference of the stamps, clamped at zero: current 1000 with
     * target 4000 counts 3000, and a target already passed counts 0.
     */
    public void upTime(long currentTime,long targetTime,int status){
        if(status==1){
            timeTag=true;
            if(targetTime>currentTime){
                time_layout.startCount(targetTime-currentTime);
            }else {
                time_layout.startCount(0);
            }
        }
    }

    /**
     * Every step of the parse sits in one try block. An exception stops the rest, so a missing
     * "news" array leaves the countdown, the image overrides and the tip text unset.
     */
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("imgType", "1");
        MyHttp.post(new Requests(Urls.APP_GET_NEWS_LIST, params), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jo = new JSONObject(response.body());
                    JSONArray ja= jo.getJSONObject("result").getJSONArray("bbs");
                    for (int i = 0; i < ja.length(); i++) {
                        images.add(ja.getJSONObject(i).getString("contentUrl"));
                        try {
                            // An entry without "content" gets an empty click target, so images_click
                            // stays in step with images.
                            images_click.add(ja.getJSONObject(i).getString("content"));
                        }catch (JSONException e){
                            // banners without a click target are still shown
                            images_click.add("");
                        }
                        // setImages and start run inside the loop, so the banner restarts on each
                        // item with a growing list. The last pass holds every image.
                        banner.setImages(images)
                                .setImageLoader(new GlideImageLoader())
                                .start();
                    }
                    ja= jo.getJSONObject("result").getJSONArray("news");
                    for (int i = 0; i < ja.length(); i++) {
                        alnews.add(ja.getJSONObject(i).getString("newsName"));
                    }
                    // setNews builds the animator, so both calls run only when at least one
                    // headline arrived.
                    if(alnews.size()>0) {
                        setNews();
                        startAnim();
                    }

                    long currentTime = jo.getJSONObject("result").getLong("currentTimeStamp"),
                            targetTime = jo.getJSONObject("result").getLong("targetTimeStamp");
                    int status = jo.getJSONObject("result").getInt("hdExecuteStatus");
                    upTime(currentTime,targetTime,status);
                    Gson gson = new Gson();
                    // Gson fills Reqs's private fields by matching names in the "imgs" array.
                    imgs = gson.fromJson(jo.getJSONObject("result").getJSONArray("imgs").toString(),
                            new TypeToken<ArrayList<Reqs>>() {
                            }.getType());
                    setImgs();

                    String str=jo.getJSONObject("result").getString("dic");
                    // setSelected(true) is what lets a TextView with marquee ellipsizing scroll.
                    tishi.setText(str);
                    tishi.setSelected(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps each server image by its id to one of the views and loads its URL with Glide. Where a
     * local placeholder is given, it shows until the load finishes. Id 1 and ids not listed are
     * ignored, and a null list skips the whole loop.
     */
    public void setImgs(){
        miaosha=(ImageView)root.findViewById(R.id.miaosha);
        xiaoxikuang=(ImageView)root.findViewById(R.id.xiaoxikuang);
        if (imgs!=null) {
            for(int i=0;i<imgs.size();i++) {

                switch (imgs.get(i).id) {
                    case 45:
                        Glide.with(baseActivity).load(imgs.get(i).imgUrl).placeholder(R.mipmap.main_frag_1_update0).into(man);
                        break;
                    case 43:
                        Glide.with(baseActivity).load(imgs.get(i).imgUrl).placeholder(R.mipmap.main_frag_0_update0).into(loan);
                        break;
                    case 44:
                        Glide.with(baseActivity).load(imgs.get(i).imgUrl).placeholder(R.mipmap.main_frag_2_update0).into(mine);
                        break;
                    case 2:
                        Glide.with(baseActivity).load(imgs.get(i).imgUrl).placeholder(R.mipmap.diyadai_update0).into(diyadai);
                        break;
                    case 5:
                        Glide.with(baseActivity).load(imgs.get(i).imgUrl).placeholder(R.mipmap.lingyongdai_update0).into(lingyongdai);
                        break;
                    case 11://消息框
                        Glide.with(baseActivity).load(imgs.get(i).imgUrl).into(xiaoxikuang);
                        break;
                    case 10:
                        Glide.with(baseActivity).load(imgs.get(i).imgUrl).placeholder(R.mipmap.xianjindai_update0).into(xianjindai);
                        break;
                    case 14:
                        Glide.with(baseActivity).load(imgs.get(i).imgUrl).placeholder(R.mipmap.xinyongdai_update0).into(xinyongdai);
                        break;
                    case 1:
                        break;
                }
            }
        }
    }

    /**
     * anim, newsLayout and alnews are shared by setNews and startAnim. startAnim needs setNews to
     * have run first.
     */
    ValueAnimator anim;
    LinearLayout newsLayout;
    ArrayList<String> alnews=new ArrayList<>();
    /**
     * Puts up to the first four headlines into the first four children of the layout. With 2
     * headlines, only children 0 and 1 get text. The animator then moves all four children up by
     * one row over 1500 ms.
     */
    public void setNews(){
        newsLayout=(LinearLayout)root.findViewById(R.id.root);
        for(int i=0;i<alnews.size();i++) {
            if(i<4) {
                TextView textView;
                textView = (TextView) newsLayout.getChildAt(i);
                textView.setText(alnews.get(i));
            }
        }
        anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(1500);
        anim.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            // All four children use child 0's height, so they move together by exactly one row.
            newsLayout.getChildAt(0).setTranslationY(-v * newsLayout.getChildAt(0).getHeight());
            newsLayout.getChildAt(1).setTranslationY(-v * newsLayout.getChildAt(0).getHeight());
            newsLayout.getChildAt(2).setTranslationY(-v * newsLayout.getChildAt(0).getHeight());
            newsLayout.getChildAt(3).setTranslationY(-v * newsLayout.getChildAt(0).getHeight());
            // On the final frame it posts startAnim after 1000 ms, which closes the loop. The null
            // checks skip the post when the activity or its handler is gone.
            if (v == 1 && null != baseActivity && null != baseActivity.getHandler()) {
                baseActivity.getHandler().postDelayed(() -> startAnim(),1000);
            }
        });

    }
    /**
     * Sends the user id and reads two pairs of flags. A pair that matches turns its tool slot into
     * an entry for the dial or jump screen and makes the tool layout visible.
     */
    public void showDialOrJump(){

        Map<String, String> params = new HashMap<>();
        params.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_ME_INFO, params), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jo = new JSONObject(response.body()).getJSONObject("result");
                    int turntableEnter=jo.getInt("turntableEnter");
                    int turntableStatus=jo.getInt("turntableStatus");
                    // The dial entry appears only when both values equal 1.
                    if(turntableEnter==turntableStatus&&turntableStatus==1){
                        gongju_layout.setVisibility(View.VISIBLE);
                        gongju0.setImageResource(R.mipmap.gongju0_update1_dial);
                        gongju0.setOnClickListener(v -> {
                            startActivity(new Intent(baseActivity, MyDialActivity.class));
                        });
                    }
                    // queueEnter defaults to 0, and the raw body is checked for the key before it
                    // is read. If the field is absent, the jump entry stays hidden and no
                    // exception is thrown.
                    int queueEnter=0;
                    int queueStatus=jo.getInt("queueStatus");
                    if(response.body()!=null&&response.body().contains("queueEnter")){
                        queueEnter=jo.getInt("queueEnter");
                    }
                    if(queueEnter==queueStatus&&queueEnter==1){
                        gongju_layout.setVisibility(View.VISIBLE);
                        gongju1.setImageResource(R.mipmap.gongju1_update1_jump);
                        gongju1.setOnClickListener(v -> {
                            startActivity(new Intent(baseActivity, JumpActivity.class));
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(response);
                }
            }
        });
    }
        @Override
        public void onHiddenChanged(boolean hidden){
            super.onHiddenChanged(hidden);
            if(!hidden){
                SharedPreferences shared = baseActivity.getSharedPreferences("MSG_TAG", Context.MODE_PRIVATE);
                int storedCount = shared.getInt("MSG_TAG", 0);
                Map<String, String> params = new HashMap<>();
                params.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
                MyHttp.post(new Requests(Urls.APP_GET_USER_MESSAGE_NOTIFY, params), new MyHttp.MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jo = new JSONObject(response.body());

                            int code = jo.getInt("code");
                            if (code == 0) {
                                Gson gson = new Gson();
                                ArrayList<MyMsgActivity.Reqs> msgs = gson.fromJson(jo.getJSONArray("result").toString(),
                                        new TypeToken<ArrayList<MyMsgActivity.Reqs>>() {
                                        }.getType());
                                if (msgs.size() > storedCount) {
                                    showRedc(View.VISIBLE);
                                } else {
                                    showRedc(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        public void showRedc(int vis){
            red_c.setVisibility(vis);
        }
        /**
         * Starts at 4 because setNews already put the first four headlines on screen, so the first
         * startAnim call skips rotation.
         */
        int count=4;
        /**
         * Each later call loads the next headline into child 0 and moves that child to the end,
         * then restarts the animator. With 6 headlines, the calls show items 4, 5 and then 0. With
         * 3 or fewer headlines the animator never starts, and the texts stay static.
         */
        public void startAnim() {
            if(count!=4) {
                TextView textView;
                textView = (TextView) newsLayout.getChildAt(0);
                // count is one past the item due, as it grew on the first call. The index wraps
                // with the modulo. With 6 items, count 7 gives item 0.
                textView.setText(alnews.get((count - 1) % alnews.size()));
                // Removing the view and adding it back moves it to the last position, so the
                // recycled view with new text appears below the others.
                newsLayout.removeViewAt(0);
                newsLayout.addView(textView);
            }
            if(alnews.size()>3) {
                anim.start();
                count++;
            }
        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen must finish with result code 3000. That switches MainActivity to tab 1
        // and passes the returned keyword, or null, to homeFragment.getData. A 5000 result from
        // the city picker re-reads the city.
        if(requestCode==resultCode&&requestCode==3000){
            ((MainActivity) baseActivity).change(1);
            ((MainActivity)baseActivity).homeFragment.getData(data==null?null:data.getStringExtra("keyword"));
        }else if(requestCode==resultCode&&requestCode==5000){
            location();
        }
    }
    /**
     * Shows the stored city, or the province if the city is blank or one of two excluded values.
     * When no province is stored, it asks LocationUtlis instead, and the callback saves the three
     * returned names through setCitys and shows the second one.
     */
    public void location(){
        UserBean user = baseActivity.getMyApp().getUserBean();
        if (user.getProvince() != null && !user.getProvince().isEmpty()) {
            String city = user.getCity();
            if (city != null && !city.isEmpty() && !city.equals("县") && !city.equals("市辖区")) {
                this.city.setText(city);
            } else {
                this.city.setText(user.getProvince());
            }
        } else {
            LocationUtlis locationUtlis = new LocationUtlis();
            locationUtlis.getlocation(baseActivity, city -> {
                System.out.println("-----location-------"+city[0]);
                System.out.println("-----location-------"+city[1]);
                System.out.println("-----location-------"+city[2]);
                // The result is used only when it has at least three elements and a non-null first
                // name. Otherwise the label keeps its old text.
                if (city.length > 2) {
                    if(city[0]!=null) {
                        baseActivity.getMyApp().setCitys(city[0], city[1], city[2]);
                        this.city.setText(city[1]);
                    }
                }
            });
        }
    }

    /**
     * Gson target for the "imgs" array. setImgs uses only id and imgUrl.
     */
    class Reqs {
        private int id;
        private String imgName;
        private String imgType;
        private String imgUrl;
    }
}

/*
 * Shows one complaint's details, fetched by POST to Urls.APP_GET_COMPLAIN_INFO with the userId, id
 * and type taken from the launching intent. onCreate reads the extras into map and type, sets the
 * header by type, binds views in init and then calls getData. getData's success callback parses
 * the result into a ComplainBean and hands it to setData. setData fills in the text, avatar, mood
 * face, up to three images and the reply block. start opens the category screen for the same type.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.GlideCircleTransform;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainDetailsActivity extends BaseActivity {
    /**
     * Request parameters, filled from the intent extras before getData sends them.
     */
    HashMap<String, String> map = new HashMap<>();
    TextView count, com_title, name, time, content;
    ImageView touxiang, talk, iv0, iv1, iv2, my_face;
    View off_root;
    ImageView off_touxiang;
    TextView off_time, off_content;
    /**
     * Category number from the TYPE extra, expected 1 to 4; it is 0 when the extra is absent,
     * which matches no case, so the header keeps its layout defaults and start does nothing.
     */
    int type;
    /**
     * Face drawables in index order, filled by init; setData picks one by the bean's expression
     * value.
     */
    ArrayList<Integer> faces = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_details);
        Intent intent = getIntent();
        if (null != intent) {
            map.put("userId", intent.getStringExtra("USERID"));
            map.put("id", intent.getStringExtra("ID"));
            // Kept both as an int and as a string in map, so the header switch and the request use
            // the same value.
            type = intent.getIntExtra("TYPE", 0);
            map.put("type", type + "");
        }
        TextView title = findViewById(R.id.title);
        ImageView title_iv = findViewById(R.id.title_iv);
        TextView title_tv = findViewById(R.id.title_tv);
        switch (type) {
            case 1:
                title.setText("当前活动");
                title_tv.setText("当前活动");
                title_iv.setImageResource(R.mipmap.com_iv0);
                break;
            case 2:
                title.setText("服务质量");
                title_tv.setText("服务质量");
                title_iv.setImageResource(R.mipmap.com_iv1);
                break;
            case 3:
                title.setText("功能体验");
                title_tv.setText("功能体验");
                title_iv.setImageResource(R.mipmap.com_iv2);
                break;
            case 4:
                title.setText("客户");
                title_tv.setText("客户");
                title_iv.setImageResource(R.mipmap.com_iv3);
                break;
        }
        // init must run before getData, since the response callback writes to the views and the
        // faces list that init sets up.
        init();
        getData();
    }

    /**
     * Opens the category screen for the current type, sending the same TYPE string and title that
     * ComplainActivity's click handlers send; a type outside 1 to 4 opens nothing.
     */
    public void start(View view) {
        Intent intent;
        switch (type) {
            case 1:
                intent = new Intent(this, ComplainTypeActivity.class);
                intent.putExtra("TYPE", "1");
                intent.putExtra("TITLE", "当前活动");
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, ComplainTypeActivity.class);
                intent.putExtra("TYPE", "2");
                intent.putExtra("TITLE", "服务质量");
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, ComplainTypeActivity.class);
                intent.putExtra("TYPE", "3");
                intent.putExtra("TITLE", "功能体验");
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, ComplainTypeActivity.class);
                intent.putExtra("TYPE", "4");
                intent.putExtra("TITLE", "客户");
                startActivity(intent);
                break;
        }
    }

    public void getData() {
        MyHttp.post(new Requests(Urls.APP_GET_COMPLAIN_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("-----------ComplainDetailsActivity  "+response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Gson gson = new Gson();
                    // getString yields the JSON text under result, which Gson maps to a
                    // ComplainBean; a JSONException is only printed, so the views keep their
                    // previous content.
                    ComplainBean complainBean = gson.fromJson(jsonObject.getString("result"), ComplainBean.class);
                    setData(complainBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void init() {
        count = findViewById(R.id.count);
        com_title = findViewById(R.id.com_title);
        touxiang = findViewById(R.id.touxiang);
        name = findViewById(R.id.name);
        time = findViewById(R.id.time);
        content = findViewById(R.id.content);
        talk = findViewById(R.id.talk);
        iv0 = findViewById(R.id.iv0);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        off_root = findViewById(R.id.off_root);
        off_touxiang = findViewById(R.id.off_touxiang);
        off_time = findViewById(R.id.off_time);
        off_content = findViewById(R.id.off_content);
        my_face = findViewById(R.id.my_face);
        // Hidden until setData finds an expression in range.
        my_face.setVisibility(View.GONE);
        faces.add(R.mipmap.face0);
        faces.add(R.mipmap.face1);
        faces.add(R.mipmap.face2);
        faces.add(R.mipmap.face3);
        faces.add(R.mipmap.face4);
        faces.add(R.mipmap.face5);
        faces.add(R.mipmap.face6);
        faces.add(R.mipmap.face7);
        faces.add(R.mipmap.face8);
        faces.add(R.mipmap.face9);
        faces.add(R.mipmap.face10);
    }

    public void setData(ComplainBean bean) {
        count.setText("" + bean.getmCount());
        com_title.setText(bean.getTitle());
        name.setText(bean.getUserName());
        time.setText(bean.getCreateTime());
        // Only expressions 0 to 9 show a face. For example, 3 shows the fourth drawable in faces,
        // while -1 or 10 leaves the view hidden.
        if (bean.getExpression() >= 0 && bean.getExpression() < 10) {
            my_face.setVisibility(View.VISIBLE);
            my_face.setImageResource(faces.get(bean.getExpression()));
        }
        Glide.with(this).load(bean.getHeadimg()).transform(new GlideCircleTransform(this)).placeholder(R.mipmap.touxiang).into(touxiang);
        // The talk button appears only when the complaint has a voice URL.
        if (TextUtils.isEmpty(bean.getVoiceUrl())) {
            talk.setVisibility(View.GONE);
        } else {
            talk.setVisibility(View.VISIBLE);
            talk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        if (TextUtils.isEmpty(bean.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(bean.getContent());
        }
        if(!TextUtils.isEmpty(bean.getImgGroupUrl())){
            // Comma-separated URLs fill iv0 to iv2 in order. For example, "a,b" loads into iv0 and
            // iv1; entries past the third are ignored, and image views without a URL keep their
            // layout visibility.
            String[] urls=bean.getImgGroupUrl().split(",");
            if(urls.length>0){
                for(int i=0;i<urls.length;i++){
                    switch (i){
                        case 0:
                            setImg(urls[i],iv0);
                            break;
                        case 1:
                            setImg(urls[i],iv1);
                            break;
                        case 2:
                            setImg(urls[i],iv2);
                            break;
                    }
                }
            }
        }
        // The reply avatar is always the app logo, loaded whether or not a reply exists.
        Glide.with(this).load(R.mipmap.login_logo).transform(new GlideCircleTransform(this)).into(off_touxiang);
        // The reply block is shown only when replyStatus is 1, with the reply time and text; any
        // other value hides it.
        if(bean.getReplyStatus()==1){
            off_root.setVisibility(View.VISIBLE);
            off_time.setText(bean.getReplyTime());
            off_content.setText(bean.getReplyContent());
        }else {
            off_root.setVisibility(View.GONE);
        }
    }

    /**
     * 添加图片进视图
     * @param url
     * @param imageView
     */
    private void setImg(String url, final ImageView imageView){
        // The view is shown immediately and the bitmap arrives later through the SimpleTarget
        // callback, so the slot is visible but empty until the download finishes.
        imageView.setVisibility(View.VISIBLE);
        Glide.with(imageView.getContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    @Override
    public void back(View view) {
        finish();
    }
}

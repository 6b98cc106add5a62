package android.ezframework.leesky.com.tdd.complain;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Writes a new complaint under the topic in the int extra TYPE (TITLE is the topic's name): a
 * title, the text, an optional face and up to three pictures. Each picture is uploaded to
 * saveComplainFile when picked; "发布" sends func 1055 with the picture URLs joined by commas.
 */
public class SetComplainActivity extends BaseActivity {

    private static final int CODE_IMG = 3001;

    private int type;
    private EditText com_title, content;
    private ViewGroup faces;
    private ImageView[] ivs;
    private final ArrayList<String> imgUrls = new ArrayList<>();
    /**
     * Index of the chosen face, -1 while none is chosen.
     */
    private int expression = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_complain);
        type = getIntent().getIntExtra("TYPE", 0);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("TITLE"));
        com_title = findViewById(R.id.com_title);
        content = findViewById(R.id.content);
        faces = findViewById(R.id.faces);
        ivs = new ImageView[]{findViewById(R.id.iv0), findViewById(R.id.iv1), findViewById(R.id.iv2)};
    }

    /**
     * The faces carry their index as tag; a tap chooses one and dims the others.
     */
    public void face(View view) {
        expression = Integer.parseInt((String) view.getTag());
        for (int i = 0; i < faces.getChildCount(); i++) {
            faces.getChildAt(i).setAlpha(faces.getChildAt(i) == view ? 1f : 0.4f);
        }
    }

    public void addImg(View view) {
        if (imgUrls.size() >= ivs.length) {
            toast("最多添加3张图片");
            return;
        }
        SimpleCameraViewCall call = new SimpleCameraViewCall();
        call.isCrop = false;
        call.requestCode = CODE_IMG;
        call.album();
    }

    @Override
    public void onAlbumCallback(int requestCode, String filePath) {
        if (requestCode != CODE_IMG) return;
        OkGo.<String>post(Urls.saveComplainFile())
                .params("userId", getMyApp().getUserBean().getUserId())
                .params("file", new File(filePath))
                .execute(new MyHttp.MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String url = new JSONObject(response.body()).getJSONObject("result").getString("url");
                            ImageView iv = ivs[imgUrls.size()];
                            imgUrls.add(url);
                            iv.setVisibility(View.VISIBLE);
                            Glide.with(SetComplainActivity.this).load(new File(filePath)).into(iv);
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast("图片上传失败");
                        }
                    }
                });
    }

    public void submit(View view) {
        String text = content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            toast("请输入吐槽内容");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", getMyApp().getUserBean().getUserId());
        map.put("type", type);
        map.put("title", com_title.getText().toString().trim());
        map.put("content", text);
        map.put("expression", expression);
        map.put("imgGroupUrl", TextUtils.join(",", imgUrls));
        MyHttp.post(new Requests(Urls.APP_SAVE_COMPLAIN_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 0) {
                        toast("发布成功");
                        finish();
                    } else {
                        toast(jsonObject.optString("message", "发布失败"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("发布失败");
                }
            }
        });
    }

    @Override
    public void back(View view) {
        finish();
    }
}

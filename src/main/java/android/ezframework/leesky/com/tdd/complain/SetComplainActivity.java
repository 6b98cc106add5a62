/*
 * Gathers a complaint into fields through the keyboard's callbacks, then posts it in one or two
 * steps. The OnOperationListener fills content, expression, photos and voicePath. submit checks
 * the text, then either calls save straight away with empty URLs or first uploads the files as one
 * multipart request and passes the URLs in the answer to save. save sends the form with the topic
 * type and closes the page on code 0.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.chat.OnOperationListener;

/**
 * Writes a new complaint under the topic in the int extra TYPE (TITLE is the topic's name) with the
 * compose keyboard (MyKJChatKeyboard): a title, the text (each send adds to it), a face from the
 * face strip, up to three photos and a voice note. "发布" uploads the photos and the voice note to
 * saveComplainFile in one request, then sends func 1055 with the URLs it answered.
 */
public class SetComplainActivity extends BaseActivity {

    /**
     * Defaults to 0 when the intent has no int TYPE extra.
     */
    private int type;
    private EditText com_title;
    private TextView content, voice;
    private ImageView my_face;
    private ImageView[] ivs;
    private MyKJChatKeyboard keyboard;
    /**
     * Paths of the chosen photos in pick order; each pick replaces them all, and at most three are
     * kept.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Null until a voice note is recorded; a later recording replaces it.
     */
    private String voicePath;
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
        voice = findViewById(R.id.voice);
        my_face = findViewById(R.id.my_face);
        ivs = new ImageView[]{findViewById(R.id.iv0), findViewById(R.id.iv1), findViewById(R.id.iv2)};
        keyboard = findViewById(R.id.keyboard);
        // No face folders: the face panel shows the emoji page alone.
        keyboard.setFaceData(new ArrayList<>());
        keyboard.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String text) {
                // Each send is appended right after the previous text, with no separator.
                content.append(text);
            }

            // Nothing happens on this page when recording starts; only the finished file arrives,
            // through sendVoice.
            @Override
            public void startRecord() {
            }

            @Override
            public void selectedMyFace(int faceResId, int position) {
                // The face's position is stored and later sent as expression, not its resource id.
                expression = position;
                my_face.setImageResource(faceResId);
                my_face.setVisibility(View.VISIBLE);
            }

            @Override
            public void sendPhoto(List<String> paths) {
                // Cleared first so that a new pick replaces the old one. With 5 paths, only the
                // first 3 are shown and kept; with 1 path, iv1 and iv2 are hidden.
                photos.clear();
                for (int i = 0; i < ivs.length; i++) {
                    ivs[i].setVisibility(i < paths.size() ? View.VISIBLE : View.GONE);
                    if (i < paths.size()) {
                        photos.add(paths.get(i));
                        Glide.with(SetComplainActivity.this).load(new File(paths.get(i))).into(ivs[i]);
                    }
                }
                // Closes the keyboard's panel once the photos are shown.
                keyboard.hideLayout();
            }

            @Override
            public void sendVoice(String filePath, int lengthSeconds) {
                voicePath = filePath;
                // For example, a 12-second note shows "语音 12秒".
                voice.setText("语音 " + lengthSeconds + "秒");
                voice.setVisibility(View.VISIBLE);
            }
        });
    }

    public void submit(View view) {
        // Only the text is required; the title, the photos and the voice are optional. Text that
        // is all whitespace counts as empty.
        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            toast("请输入吐槽内容");
            return;
        }
        // With nothing to upload, the upload step is skipped and both URLs are sent as empty
        // strings.
        if (photos.isEmpty() && voicePath == null) {
            save("", "");
            return;
        }
        PostRequest<String> request = OkGo.<String>post(Urls.saveComplainFile())
                .params("userId", getMyApp().getUserBean().getUserId());
        for (int i = 0; i < photos.size(); i++) {
            // The file parts are named img0, img1 and img2 in pick order.
            request.params("img" + i, new File(photos.get(i)));
        }
        if (voicePath != null) {
            // The voice part is added only once a note has been recorded.
            request.params("voice", new File(voicePath));
        }
        request.execute(new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // On code 0, both URLs must be present: getString throws when a key is
                    // missing, and the catch below shows the upload-failed toast.
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        save(result.getString("imgGroupUrl"), result.getString("voiceUrl"));
                    } else {
                        toast(jsonObject.optString("message", "文件上传失败"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("文件上传失败");
                }
            }
        });
    }

    private void save(String imgGroupUrl, String voiceUrl) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", getMyApp().getUserBean().getUserId());
        // The topic comes from the launching intent, not from the form.
        map.put("type", type);
        map.put("title", com_title.getText().toString().trim());
        map.put("content", content.getText().toString().trim());
        // Sent as -1 when no face was chosen.
        map.put("expression", expression);
        map.put("imgGroupUrl", imgGroupUrl);
        map.put("voiceUrl", voiceUrl);
        MyHttp.post(new Requests(Urls.APP_SAVE_COMPLAIN_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // The page closes only on success; on failure it stays with its inputs, so
                    // submitting again uploads the files again.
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

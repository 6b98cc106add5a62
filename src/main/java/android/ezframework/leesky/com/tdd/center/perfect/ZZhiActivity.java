/*
 * Lets the user supply one qualification photo, either a badge or a card, and returns its local
 * source and uploaded URL. Picking either image through its picker activity clears the other slot
 * and both stored URLs, then uploads the new file; the server URL arrives later in the upload
 * callback. ok() accepts the result only when a source and an uploaded URL exist, and finishes
 * with result code 4002. A non-empty shenhetongguo extra hides the confirm view and blocks both
 * pickers.
 */
package android.ezframework.leesky.com.tdd.center.perfect;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ZZhiActivity extends BaseActivity {
    ImageView badge;
    ImageView card;

    /**
     * Local sources for badge and card: they start from extras, then hold the path a picker
     * returns; Glide shows them and upImage uploads them.
     */
    String zizhi0, zizhi1;
    String zizhi0_, zizhi1_;//上传服务器成功 返回的图片地址

    TextView msg;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzhi);
        initView();
        zizhi0 = getIntent().getExtras().getString("zizhi0");
        zizhi1 = getIntent().getExtras().getString("zizhi1");

        if (!TextUtils.isEmpty(getIntent().getExtras().getString("zz_msg"))) {
            msg.setText(getIntent().getExtras().getString("zz_msg"));
            msg.setVisibility(View.VISIBLE);
        }

        // Unlike the per-slot flags in the identity screen, this single extra also gates both
        // pickers, see badge() and card().
        if (!TextUtils.isEmpty(getIntent().getStringExtra("shenhetongguo"))) {
            findViewById(R.id.ok).setVisibility(View.GONE);
        }

        showImage();
    }

    public void showImage() {
        Glide.with(this).load(zizhi0).placeholder(R.mipmap.center_badge).into(badge);
        Glide.with(this).load(zizhi1).placeholder(R.mipmap.center_card).into(card);
    }

    private void initView() {
        badge = (ImageView) findViewById(R.id.badge);
        card = (ImageView) findViewById(R.id.card);
        msg = (TextView) findViewById(R.id.msg);
    }

    public void badge(View view) {
        // A non-empty shenhetongguo leaves the badge read-only; request code 8000 routes its
        // result back.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("shenhetongguo"))) {
            return;
        }
        Intent intent = new Intent(this, BadgeActivity.class);
        startActivityForResult(intent, 8000);
    }

    public void card(View view) {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("shenhetongguo"))) {
            return;
        }
        Intent intent = new Intent(this, CardActivity.class);
        startActivityForResult(intent, 8001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        // Choosing a badge drops the card and both URLs, keeping at most one picked image and
        // stopping an earlier upload's URL from being submitted with the new source.
        if (requestCode == 8000) {

            zizhi0 = data.getStringExtra("zizhi0");
            zizhi1 = null;
            zizhi0_ = null;
            zizhi1_ = null;
            upImage(0);
            // Redraw happens inside each branch, so a null result or an unknown code changes
            // nothing on screen.
            showImage();
        }
        if (requestCode == 8001) {
            zizhi1 = data.getStringExtra("zizhi1");
            zizhi0 = null;
            zizhi0_ = null;
            zizhi1_ = null;
            upImage(1);
            showImage();
        }
    }

    //上传资质照片
    public void upImage(final int index) {
        String path = "";
        switch (index) {
            case 0:
                path = zizhi0;
                break;
            case 1:
                path = zizhi1;
                break;
        }
        PostRequest request = null;
        try {
            // Multipart post carrying an empty JSON object as json and the image file as imgData.
            request = OkGo.post(Urls.uploadImage()).params("json", "{}").params("imgData", new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.execute(new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    String url = json.getJSONObject("result").getString("url");
                    switch (index) {
                        case 0:
                            zizhi0_ = url;
                            break;
                        case 1:
                            zizhi1_ = url;
                            break;
                    }
                } catch (JSONException e) {
                    // An unparseable body is reported through onError, so this slot's URL stays
                    // null.
                    onError(response);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ZZhiActivity.this.toast("上传失败,请重新选择,完成上传");
            }
        });
    }

    /**
     * Example: the user picks a card and its upload succeeds; zizhi0 and zizhi0_ are null, zizhi1
     * and zizhi1_ are set, both checks pass and both pairs are returned, null ones included.
     */
    public void ok(View view) {

        if (null == zizhi0 && null == zizhi1) {
            toast("请选择工牌或名片");
            return;
        }

        // Opening with existing images and pressing ok without picking a new one ends here, since
        // both URLs start null.
        if (null == zizhi0_ && null == zizhi1_) {
            toast("上传失败,请重新选择,完成上传");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("zizhi0", zizhi0);
        intent.putExtra("zizhi1", zizhi1);

        intent.putExtra("zizhi0_", zizhi0_);
        intent.putExtra("zizhi1_", zizhi1_);
        setResult(4002, intent);
        finish();
    }
}

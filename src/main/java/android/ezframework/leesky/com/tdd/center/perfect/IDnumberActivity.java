/*
 * Shows three identity-card photo slots and hands the caller both their local sources and their
 * uploaded server URLs. Initial sources and per-slot flags come from intent extras; a slot opens
 * its picker only when its idN_is_click extra is non-empty. A picked image comes back through
 * onActivityResult, is redrawn with Glide and posted to the upload endpoint, and the returned URL
 * fills the matching trailing-underscore field. ok() then returns all six values with result code
 * 4001.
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

public class IDnumberActivity extends BaseActivity {
    ImageView id0_image;
    ImageView id1_image;
    ImageView id2_image;

    /**
     * Per-slot image sources: first from extras, then replaced by the path a picker returns; Glide
     * loads them and upImage treats them as file paths.
     */
    String id0, id1, id2;

    /**
     * Server URLs per slot, null until that slot's upload succeeds or until ok() copies the source
     * of a slot that is not clickable.
     */
    String id0_, id1_, id2_;

    TextView msg;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idnumber);
        initView();
        // Requires the launching intent to carry extras; an absent key just leaves the field null,
        // so the slot shows its placeholder.
        id0 = getIntent().getExtras().getString("id0");
        id1 = getIntent().getExtras().getString("id1");
        id2 = getIntent().getExtras().getString("id2");

        if (!TextUtils.isEmpty(getIntent().getExtras().getString("id_msg"))) {
            msg.setText(getIntent().getExtras().getString("id_msg"));
            msg.setVisibility(View.VISIBLE);
        }

        // Any non-empty value hides the confirm view with id ok.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("shenhetongguo"))) {
            findViewById(R.id.ok).setVisibility(View.GONE);
        }

        showImage();
    }

    public void showImage() {
        Glide.with(this).load(id0).placeholder(R.mipmap.center_idnum_0).into(id0_image);
        Glide.with(this).load(id1).placeholder(R.mipmap.center_idnum_1).into(id1_image);
        Glide.with(this).load(id2).placeholder(R.mipmap.center_idnum_2).into(id2_image);
    }

    private void initView() {
        id0_image = (ImageView) findViewById(R.id.id0);
        id1_image = (ImageView) findViewById(R.id.id1);
        id2_image = (ImageView) findViewById(R.id.id2);
        msg = (TextView) findViewById(R.id.msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data, as when the picker is left without a result, means no upload and no redraw;
        // resultCode is not checked.
        if (null == data) {
            return;
        }
        // Request codes match those sent by idnum0, idnum1 and idnum2; each branch stores the
        // returned extra under the same key and starts that slot's upload.
        if (requestCode == 8000) {
            id0 = data.getStringExtra("id0");
            upImage(0);
        }
        if (requestCode == 8001) {
            id1 = data.getStringExtra("id1");
            upImage(1);
        }
        if (requestCode == 8002) {
            id2 = data.getStringExtra("id2");
            upImage(2);
        }
        // Redraws all slots at once, so the new local image shows while its upload is still
        // running.
        showImage();
    }


    //上传身份证照片
    public void upImage(final int index) {
        // Chooses the source for the slot; an index outside 0 to 2 leaves the path empty.
        String path = "";
        switch (index) {
            case 0:
                path = id0;
                break;
            case 1:
                path = id1;
                break;
            case 2:
                path = id2;
                break;
        }
        PostRequest request = null;
        try {
            request = OkGo.post(Urls.uploadImage()).params("json", "{}").params("imgData", new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.execute(new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Expects a body of the form {"result":{"url":...}}; the captured index routes
                    // the URL to its slot.
                    JSONObject json = new JSONObject(response.body());
                    String url = json.getJSONObject("result").getString("url");
                    switch (index) {
                        case 0:
                            id0_ = url;
                            break;
                        case 1:
                            id1_ = url;
                            break;
                        case 2:
                            id2_ = url;
                            break;
                    }
                } catch (JSONException e) {
                    // A body that does not parse is handled like a failed request: same toast, and
                    // the slot's URL keeps its previous value.
                    onError(response);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                IDnumberActivity.this.toast("上传失败,请重新选择,完成上传");
            }
        });
    }


    public void ok(View view) {
        if (null == id0 || null == id1 || null == id2) {
            toast("请完整选择图片");
            return;
        }

        // Slots with an empty is_click flag can never be re-picked (see idnum0 to idnum2), so
        // their existing source doubles as their server URL.
        if (TextUtils.isEmpty(getIntent().getExtras().getString("id1_is_click"))) {
            id1_ = id1;
        }

        if (TextUtils.isEmpty(getIntent().getExtras().getString("id0_is_click"))) {
            id0_ = id0;
        }

        if (TextUtils.isEmpty(getIntent().getExtras().getString("id2_is_click"))) {
            id2_ = id2;
        }

        // Example: only id0_is_click is set; id1_ and id2_ are copied above, so the result is
        // returned only once id0's upload has succeeded, otherwise this toast shows.
        if (null == id0_ || null == id1_ || null == id2_) {
            toast("上传失败,请重新选择,完成上传");
        } else {
            Intent intent = new Intent();
            intent.putExtra("id0", id0);
            intent.putExtra("id1", id1);
            intent.putExtra("id2", id2);

            intent.putExtra("id0_", id0_);
            intent.putExtra("id1_", id1_);
            intent.putExtra("id2_", id2_);
            setResult(4001, intent);
            finish();
        }
    }

    public void idnum0(View v) {
        if (TextUtils.isEmpty(getIntent().getExtras().getString("id0_is_click"))) {
            return;
        }
        Intent intent = new Intent(this, IDnum0Activity.class);
        startActivityForResult(intent, 8000);
    }

    public void idnum1(View v) {
        if (TextUtils.isEmpty(getIntent().getExtras().getString("id1_is_click"))) {
            return;
        }
        Intent intent = new Intent(this, IDnum1Activity.class);
        startActivityForResult(intent, 8001);
    }

    public void idnum2(View v) {
        if (TextUtils.isEmpty(getIntent().getExtras().getString("id2_is_click"))) {
            return;
        }
        Intent intent = new Intent(this, IDnum2Activity.class);
        startActivityForResult(intent, 8002);
    }
}

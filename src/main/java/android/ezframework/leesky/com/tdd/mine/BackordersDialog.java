/*
 * Modal dialog that lets the user pick one refund reason, attach image and voice files, and submit
 * the refund for one application. On creation it builds the views and fetches the reason list; the
 * inner adapter draws rows from the shared reasons list, and row taps write the chosen id into
 * alIds, which submit later copies into a Req and posts. The upload buttons only ask a hosting
 * MineDetailsActivity to pick a file. A path handed to setUnUploadImg or setUnUploadVoice marks
 * that slot's icon and starts the upload at once. The submit and upload posts share one spinner,
 * which is created in the constructor.
 */
package android.ezframework.leesky.com.tdd.mine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退单确认
 */
public class BackordersDialog extends Dialog implements View.OnClickListener {
    /**
     * The context the dialog was built with. It inflates rows, shows toasts, starts the rule page
     * and supplies the MyApp user id, and upload clicks are forwarded to it only when it is a
     * MineDetailsActivity.
     */
    private Context context;
    private MyAdapter adapter;
    /**
     * Reasons currently offered, filled by getRules and read by the adapter by position; only
     * entries with status 1 are kept.
     */
    private ArrayList<Reason> reasons = new ArrayList<>();
    /**
     * Selected reason ids, sent as the reasons field on submit. It is empty until a row is tapped
     * and holds exactly one id after that.
     */
    private ArrayList<String> alIds = new ArrayList<>();
    private ImageView btnUploadImg1, btnUploadImg2, btnUploadImg3;
    private ImageView btnUploadVoice1, btnUploadVoice2, btnUploadVoice3;

    /**
     * Returns the last image path handed to setUnUploadImg; uploadImage reads it to build the file
     * part.
     */
    public String getUnUploadImg() {
        return unUploadImg;
    }

    /**
     * Stores a picked image path, swaps the matching slot's icon to its pressed state and uploads
     * right away. Only IMAGE_INDEX_1 to IMAGE_INDEX_3 change an icon; any other type leaves the
     * icons alone but still uploads. The buttons are assigned in initView, so this must run after
     * the dialog has been created. Each call overwrites the single stored path.
     */
    public void setUnUploadImg(String unUploadImg, int type) {
        this.unUploadImg = unUploadImg;
        switch (type) {
            case IMAGE_INDEX_1:
                btnUploadImg1.setImageResource(R.mipmap.icon_upload_img_pressed);
                break;
            case IMAGE_INDEX_2:
                btnUploadImg2.setImageResource(R.mipmap.icon_upload_img_pressed);
                break;
            case IMAGE_INDEX_3:
                btnUploadImg3.setImageResource(R.mipmap.icon_upload_img_pressed);
                break;
        }
        uploadImage();
    }

    /**
     * Empty until a path is set; one path is held for all three image slots.
     */
    private String unUploadImg = "";
    /**
     * Passed through to the refund request, and when it equals "2" getRules drops the last active
     * reason.
     */
    private String getType;
    private String applyId;
    /**
     * Sent in the refund request and appended as a query parameter on both upload addresses.
     */
    private String ascriptionId;

    /**
     * Voice path; while it is empty, uploadVoice sends nothing.
     */
    private String unUploadVoice = "";

    public String getUnUploadVoice() {
        return unUploadVoice;
    }

    /**
     * Voice counterpart of setUnUploadImg: stores the path, marks the slot whose VOICE_INDEX
     * constant matches type, then calls uploadVoice.
     */
    public void setUnUploadVoice(String unUploadVoice, int type) {
        this.unUploadVoice = unUploadVoice;
        switch (type) {
            case VOICE_INDEX_1:
                btnUploadVoice1.setImageResource(R.mipmap.icon_upload_voice_pressed);
                break;
            case VOICE_INDEX_2:
                btnUploadVoice2.setImageResource(R.mipmap.icon_upload_voice_pressed);
                break;
            case VOICE_INDEX_3:
                btnUploadVoice3.setImageResource(R.mipmap.icon_upload_voice_pressed);
                break;
        }
        uploadVoice();
    }

    public BackordersDialog(Context context, String applyId, String ascriptionId, String getType) {
        super(context, R.style.MyATMDialog);
        // The assignment inside the call sets the field before initProgressDialog uses it, so the
        // spinner exists before any request can start.
        initProgressDialog(this.context = context);
        this.applyId = applyId;
        this.getType = getType;
        this.ascriptionId = ascriptionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_back_order);
        // Neither back nor an outside tap closes the dialog. It closes only through the cancel
        // button or once a submit reply arrives.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        // The reasons request starts only after initView has created the adapter, because the
        // success callback calls adapter.notifyDataSetChanged.
        getRules();
    }

    private void initView() {
        findViewById(R.id.btn_back_order_rule).setOnClickListener(this);

        btnUploadImg1 = (ImageView) findViewById(R.id.btn_upload_img1);
        btnUploadImg1.setOnClickListener(this);

        btnUploadImg2 = (ImageView) findViewById(R.id.btn_upload_img2);
        btnUploadImg2.setOnClickListener(this);

        btnUploadImg3 = (ImageView) findViewById(R.id.btn_upload_img3);
        btnUploadImg3.setOnClickListener(this);

        btnUploadVoice1 = (ImageView) findViewById(R.id.btn_upload_voice1);
        btnUploadVoice1.setOnClickListener(this);

        btnUploadVoice2 = (ImageView) findViewById(R.id.btn_upload_voice2);
        btnUploadVoice2.setOnClickListener(this);

        btnUploadVoice3 = (ImageView) findViewById(R.id.btn_upload_voice3);
        btnUploadVoice3.setOnClickListener(this);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.affirm).setOnClickListener(this);
        RecyclerView mRecy = (RecyclerView) findViewById(R.id.recy);
        mRecy.setHasFixedSize(true);
        mRecy.setNestedScrollingEnabled(false);
        mRecy.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecy.setAdapter(adapter = new MyAdapter());
    }

    /**
     * 拍摄 相册
     */
    public final static int IMAGE_INDEX_1 = 1001;
    public final static int IMAGE_INDEX_2 = 1002;
    public final static int IMAGE_INDEX_3 = 1003;
    /**
     * 语音获取
     */
    public final static int VOICE_INDEX_1 = 2001;
    public final static int VOICE_INDEX_2 = 2002;
    public final static int VOICE_INDEX_3 = 2003;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.btn_upload_img1:
                // Slot numbers passed here are 1 to 3, not the IMAGE_INDEX values. The upload
                // buttons do nothing when the context is anything other than a
                // MineDetailsActivity.
                if (context instanceof MineDetailsActivity) {
                    ((MineDetailsActivity) context).album(1);
                }
                break;
            case R.id.btn_upload_img2:
                if (context instanceof MineDetailsActivity) {
                    ((MineDetailsActivity) context).album(2);
                }
                break;
            case R.id.btn_upload_img3:
                if (context instanceof MineDetailsActivity) {
                    ((MineDetailsActivity) context).album(3);
                }
                break;
            case R.id.btn_upload_voice1:
                if (context instanceof MineDetailsActivity) {
                    ((MineDetailsActivity) context).choiceVoice(1);
                }
                break;
            case R.id.btn_upload_voice2:
                if (context instanceof MineDetailsActivity) {
                    ((MineDetailsActivity) context).choiceVoice(2);
                }
                break;
            case R.id.btn_upload_voice3:
                if (context instanceof MineDetailsActivity) {
                    ((MineDetailsActivity) context).choiceVoice(3);
                }
                break;

            case R.id.btn_back_order_rule:
                // Opens the refund rules page in WebActivity, passing the title and the page
                // address as extras.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("TITLE", "退单规则");
                intent.putExtra("serviceUrl", Urls.backOrderRule());
                context.startActivity(intent);
                break;
            case R.id.affirm:
                submit();
                break;
        }
    }

    /**
     * Fetches every refund reason with empty progress callbacks, so no spinner or toast appears
     * during this request.
     */
    private void getRules() {
        MyHttp.post(new Requests(Urls.APP_GET_LOAN_REFUND_REASON_NEW), new MyHttp.MyStringCallback(new MyHttp.ProgressListener() {
            @Override
            public void toast(String msg) {

            }

            @Override
            public void myStart() {
            }

            @Override
            public void myFinish() {

            }
        }) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    System.out.println(response.body());
                    // Only code 0 is handled. Any other code, or a parse error, leaves the list as
                    // it was and only prints the stack trace.
                    if (json.getInt("code") == 0) {
                        Gson gson = new Gson();
                        ArrayList<Reason> allReasons = gson.fromJson(json.getJSONArray("result").toString(), new TypeToken<ArrayList<Reason>>() {
                        }.getType());
                        if (allReasons != null) {
                            // Keeps entries whose status is 1, in server order, and appends them
                            // to reasons without clearing it first. For example, a result of A(1),
                            // B(0), C(1) keeps A and C; with getType "2" the last kept entry is
                            // then removed, leaving only A.
                            for (int i = 0; i < allReasons.size(); i++) {
                                if (allReasons.get(i).getStatus() == 1) reasons.add(allReasons.get(i));
                            }
                            // The size check stops remove from running on an empty list when no
                            // active reason came back.
                            if ("2".equals(getType) && reasons.size() > 0) reasons.remove(reasons.size() - 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the refund request. Without a chosen reason it shows a toast and posts nothing.
     */
    private void submit() {
        if (alIds.size() == 0) {
            Toast.makeText(context, "请选择退单原因", Toast.LENGTH_SHORT).show();
            return;
        }
        Req req = new Req();
        req.setApplyId(applyId);
        req.setGetType(getType);
        // The free-text reason is always sent empty; the chosen ids travel in the reasons list
        // instead.
        req.setRefundReason("");
        req.setUserId(((MyApp) context.getApplicationContext()).getUserBean().getUserId());
        req.setAscriptionId(ascriptionId);
        req.setReasons(alIds);
        Requests requests = new Requests(0, req);
        // The whole request is serialized by Gson and sent as a single form field named json. The
        // spinner shows from onStart until onFinish.
        OkGo.<String>post(Urls.tuidan()).params("json", new Gson().toJson(requests)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    System.out.println("-------------- " + response.body());
                    JSONObject json = new JSONObject(response.body());
                    // A readable reply toasts its message and closes the dialog. An unreadable one
                    // does the same but toasts the parse error.
                    Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                    dismiss();
                } catch (JSONException e) {
                    String msg = e.getMessage();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // When the request fails, the raw body is toasted and the dialog stays open, so
                // the user can submit again.
                super.onError(response);
                System.out.println("-------------- " + response.body());
                Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Body of the refund request, which Gson writes from the field names. versionType has no
     * setter and is always "1".
     */
    private static class Req {
        private String versionType = "1";
        private String refundReason;
        private String getType;
        private String applyId;
        private String userId;
        private String ascriptionId;
        private ArrayList<String> reasons;

        public String getRefundReason() {
            return refundReason;
        }

        public void setRefundReason(String refundReason) {
            this.refundReason = refundReason;
        }

        public String getGetType() {
            return getType;
        }

        public void setGetType(String getType) {
            this.getType = getType;
        }

        public String getApplyId() {
            return applyId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAscriptionId() {
            return ascriptionId;
        }

        public void setAscriptionId(String ascriptionId) {
            this.ascriptionId = ascriptionId;
        }

        public ArrayList<String> getReasons() {
            return reasons;
        }

        public void setReasons(ArrayList<String> reasons) {
            this.reasons = reasons;
        }
    }

    /**
     * Renders one row per entry in reasons and shows the check mark on the row whose id is in
     * alIds.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_backorders,
                    viewGroup, false);
            return new MyHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final MyHolder myHolder, final int i) {
            myHolder.tv.setText(reasons.get(i).getText());
            // The extra icon and message views of each row are always hidden here.
            myHolder.check_last.setVisibility(View.GONE);
            myHolder.msg.setVisibility(View.GONE);
            if (alIds.contains(reasons.get(i).getReasonId())) {
                myHolder.check.setVisibility(View.VISIBLE);
            } else {
                myHolder.check.setVisibility(View.GONE);
            }
            myHolder.itemView.setOnClickListener(view -> {
                // Each tap clears the selection and then adds the tapped id, so exactly one reason
                // is selected. Tapping the chosen row again keeps it chosen, and the full refresh
                // redraws every check mark.
                alIds.clear();
                if (alIds.contains(reasons.get(i).getReasonId())) {
                    alIds.remove(reasons.get(i).getReasonId());
                } else {
                    alIds.add(reasons.get(i).getReasonId());
                }
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return reasons.size();
        }

        private class MyHolder extends RecyclerView.ViewHolder {
            TextView tv;
            View check;
            ImageView check_last;
            TextView msg;

            public MyHolder(View itemView) {
                super(itemView);
                // Applies AutoUtils screen scaling to the row before its child views are looked
                // up.
                AutoUtils.autoSize(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv);
                check = itemView.findViewById(R.id.check);
                check_last = (ImageView) itemView.findViewById(R.id.check_last);
                msg = (TextView) itemView.findViewById(R.id.msg);
            }
        }
    }

    /**
     * One refund reason as Gson parses it from the result array; status 1 marks an entry that
     * getRules keeps.
     */
    private static class Reason {

        private String reasonId;
        private String text;
        private int status;

        public String getReasonId() {
            return reasonId;
        }

        public void setReasonId(String reasonId) {
            this.reasonId = reasonId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Spinner shared by submit and both uploads. The user cannot dismiss it.
     */
    private ProgressDialog progressDialog;

    private void initProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请求网络中...");
    }

    /**
     * Posts the stored image path as the multipart file IMG. userId from MyApp and ascriptionId
     * are appended directly to Urls.tuidan_uploadImg(). The reply message is toasted and the
     * dialog stays open.
     */
    private void uploadImage() {
        String url = Urls.tuidan_uploadImg() + "userId=" + ((MyApp) context.getApplicationContext()).getUserBean().getUserId() + "&ascriptionId=" +
                ascriptionId;
        OkGo.<String>post(url).params("IMG", new File(getUnUploadImg())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    System.out.println("-------------- " + response.body());
                    JSONObject json = new JSONObject(response.body());
                    Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    String msg = e.getMessage();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                System.out.println("-------------- " + response.body());
                Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }


    /**
     * Same flow as uploadImage, with the file part named MP3. An empty path or a missing file
     * makes it return without posting and without any message.
     */
    private void uploadVoice() {
        String url = Urls.tuidan_uploadVoice() +"userId="+  ((MyApp) context.getApplicationContext()).getUserBean().getUserId()
        +"&ascriptionId="+ascriptionId;

        if (TextUtils.isEmpty(getUnUploadVoice())) {
            return;
        }
        File file = new File(getUnUploadVoice());
        if (!file.exists()) {
            return;
        }
        OkGo.<String>post(url).params("MP3", file)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    System.out.println("-------------- " + response.body());
                    JSONObject json = new JSONObject(response.body());
                    Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    String msg = e.getMessage();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                System.out.println("-------------- " + response.body());
                Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Both helpers check isShowing, so overlapping requests never call show twice; the first
     * request to finish hides the spinner.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

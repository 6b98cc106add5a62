/*
 * Collects a refund request for one order, made of a single reason picked from a server list, free
 * text and up to three cropped images, and then sends it. The order id, ascription id and getType
 * come from the launching intent. getData fills reasonItems, which the adapter draws, and a tap
 * stores the chosen reason id in alIds. The three showDialog methods set a request code that
 * onActivityResult later maps to an image slot in imgs. submit requires a selected reason, then
 * submit_real uploads each stored image and posts the request as JSON, finishing with result code
 * 2000 on success.
 */
package android.ezframework.leesky.com.tdd.mine;

import android.app.Activity;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.loan.DetailsDialog;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.durban.Durban;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 退单
 */

public class BackordersActivity extends BaseActivity {
    private String applyId; //订单号
    private ArrayList<result> reasonItems = new ArrayList<>(); //可选的退单原因
    private MyAdapter adapter;
    private RecyclerView rv;
    private EditText edit;
    private String ascriptionId;
    /**
     * Keyed by request code 4000, 4001 or 4002, so picking a slot again replaces its earlier path
     * and at most three images are uploaded.
     */
    private HashMap<Integer, String> imgs = new HashMap<>();
    private SimpleCameraViewCall cameraViewCall;
    DetailsDialog detailsDialog;
    private TextView tv_edit;
    private String getType; //订单种类
    private ImageView iv0, iv1, iv2; //图片

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backorders);
        // Each extra is null when absent. getType is later compared with "2".equals, so a null
        // never throws there.
        applyId = getIntent() == null ? null : getIntent().getStringExtra("applyId");
        ascriptionId = getIntent() == null ? null : getIntent().getStringExtra("id");
        getType = getIntent() == null ? null : getIntent().getStringExtra("getType");
        initView();
        getData();

    }

    //初始化
    public void initView(){
        iv0=((ImageView) findViewById(R.id.iv0));
        iv1=((ImageView) findViewById(R.id.iv1));
        iv2=((ImageView) findViewById(R.id.iv2));
        edit=((EditText) findViewById(R.id.edit));
        tv_edit=(TextView)findViewById(R.id.tv_edit);
        cameraViewCall=new SimpleCameraViewCall();
        setCamreaViewInit(cameraViewCall);
        adapter=new MyAdapter();
        rv=(RecyclerView)findViewById(R.id.rv);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the typed length over 80; for example, twelve characters show 12/80. This
                // listener only updates the label and does not cut longer text.
                tv_edit.setText(edit.getText().toString().length() + "/80");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    //获取退货原因
    public void getData() {
        // Called once from onCreate. Reasons are appended to reasonItems without clearing it
        // first.
        Requests requests = new Requests(Urls.APP_GET_LOAN_REFUND_REASON_NEW);
        MyHttp.post(requests, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    System.out.println(response.body());
                    if (jsonObject.getInt("code") == 0) {
                        Gson gson = new Gson();
                        // Gson maps each array element onto result by field name: reasonId, status
                        // and text.
                        ArrayList<result> results = gson.fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<ArrayList<result>>() {
                        }.getType());
                        if (results!=null){
                            //只保留status为1的理由
                            for (int i=0;i<results.size();i++){
                                if (results.get(i).getStatus()==1){
                                    reasonItems.add(results.get(i));
                                }
                            }
                            //getType为2时去掉最后一个理由
                            if ("2".equals(getType) && reasonItems.size() > 0) reasonItems.remove(reasonItems.size() - 1);
                        }

                        // Redraws after filtering. On a non-zero code or a parse error, the list
                        // stays as it was.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Draws reasonItems as rows and keeps the selection in alIds, the same list that submit checks
     * and submit_real sends.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_backorders, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            holder.tv.setText(reasonItems.get(position).getText());
            // The extra marker and message views in each row are always hidden, so only the check
            // view shows the selection.
            holder.check_last.setVisibility(View.GONE);
            holder.msg.setVisibility(View.GONE);
            //如果选中的话，显示勾选框
            if (alIds.contains(reasonItems.get(position).getReasonId())){
                holder.check.setVisibility(View.VISIBLE);
            }else {
                holder.check.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because alIds is emptied first, contains is always false and the tapped
                    // reason is always added. A tap therefore selects only that reason, and
                    // tapping it again keeps it selected.
                    alIds.clear();
                    if(alIds.contains(reasonItems.get(position).getReasonId())){
                        alIds.remove(reasonItems.get(position).getReasonId());
                    }else {
                        alIds.add(reasonItems.get(position).getReasonId());
                    }
                    // Redraws every row so that the previously checked row loses its mark.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return reasonItems.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView tv;
            View check;
            TextView msg;
            ImageView check_last;

            public MyHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                tv = ((TextView) itemView.findViewById(R.id.tv));
                check = itemView.findViewById(R.id.check);
                check_last = (ImageView) itemView.findViewById(R.id.check_last);
                msg = (TextView) itemView.findViewById(R.id.msg);
            }
        }

    }

    public void showDialog0(View view) {
        // The code set here matches a case in onActivityResult: 4000 fills iv0, 4001 fills iv1 and
        // 4002 fills iv2.
        cameraViewCall.requestCode = 4000;
        cameraViewCall.showDialog();
    }

    public void showDialog1(View view) {
        cameraViewCall.requestCode = 4001;
        cameraViewCall.showDialog();
    }

    public void showDialog2(View view) {
        cameraViewCall.requestCode = 4002;
        cameraViewCall.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("-------onActivityResult--------  " + requestCode + "---  " + resultCode);
        // Any result other than RESULT_OK, such as a cancelled pick, leaves the images unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4000: {
                    // Only the first path from Durban's result is shown and stored for each slot.
                    ArrayList<String> paths = Durban.parseResult(data);
                    Glide.with(this).load(paths.get(0)).into(iv0);
                    imgs.put(4000, paths.get(0));
                    System.out.println("------crop--------  " + paths.get(0));
                    System.out.println("------crop--------  " + new File(paths.get(0)).length());
                }
                break;
                case 4001: {
                    ArrayList<String> paths = Durban.parseResult(data);
                    Glide.with(this).load(paths.get(0)).into(iv1);
                    imgs.put(4001, paths.get(0));
                }
                break;
                case 4002: {
                    ArrayList<String> paths = Durban.parseResult(data);
                    Glide.with(this).load(paths.get(0)).into(iv2);
                    imgs.put(4002, paths.get(0));
                }
                break;
            }
        }

    }
    /**
     * Blocks submission until a reason is selected. The text and images are optional at this
     * point.
     */
    public void submit(View v){
        if (alIds.size()==0){

            Toast.makeText(this,"请选择退单原因",Toast.LENGTH_SHORT).show();
            return;
        }
        submit_real();
    }
    /**
     * Holds the selected reason ids, shared by the adapter and the request. It holds at most one
     * entry, because each tap clears it first.
     */
    ArrayList<String> alIds=new ArrayList<>();
    ArrayList<File> files;
    Requests requests;
    /**
     * One Req is reused for every submit, and each call overwrites all its settable fields before
     * sending.
     */
    Req req=new Req();
    public void submit_real() {
        // Fields come from the intent extras, the text box and the logged-in user at the moment of
        // the tap.
        req.setApplyId(applyId);
        req.setGetType(getType);
        req.setRefundReason(edit.getText().toString());
        req.setUserId(getMyApp().getUserBean().getUserId());
        req.setAscriptionId(ascriptionId);
        req.setReasons(alIds);
        requests = new Requests(0, req);
        String json = new Gson().toJson(requests);
        // The picked pictures go up as this order's refund proofs (file part "IMG").
        for (String path : imgs.values()) {
            // Each image goes in its own request, with userId and ascriptionId appended to the
            // URL. A non-zero code shows the server message, but the submit below is sent without
            // waiting for these replies.
            OkGo.<String>post(Urls.tuidan_uploadImg() + "userId=" + req.getUserId() + "&ascriptionId=" + ascriptionId).params("IMG", new File(path)).execute(new MyHttp.MyStringCallback(this) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getInt("code") != 0) handlerToast(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Code 0 shows the server message, sets result code 2000 for the caller's onActivityResult
        // and closes the screen. Any other code shows the message and keeps the screen open for
        // another try.
        OkGo.<String>post(Urls.tuidan()).params("json",json).execute(new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    System.out.println("-------------- " + response.body());
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 0) {
                        handlerToast(jsonObject.getString("message"));
                        setResult(2000);
                        finish();
                    } else {
                        handlerToast(jsonObject.getString("message"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Gson target for one reason. Its status decides whether the reason is listed.
     */
    class result{
        private String reasonId;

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

        private String text;
    }
    /**
     * Serialized by Gson as the request body. versionType starts as "1" and has no setter, so
     * every request carries that value.
     */
    class Req{

        /**
         * 申请id号
         */
        private String applyId;
        /**
         * 用户id
         */
        private String userId;
        /**
         * 退单原因
         */
        private String refundReason;
        private String ascriptionId;
        /**
         * 订单种类
         */
        private String getType;

        private ArrayList<String> reasons;
        /**
         * 版本类型
         */
        private String versionType="1";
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

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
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
}

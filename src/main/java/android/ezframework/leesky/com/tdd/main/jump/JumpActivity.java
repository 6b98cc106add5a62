/*
 * Shows the user's queue progress and a button whose behaviour depends on a status fetched from
 * the server. getData posts the user id and writes the returned percentage into the progress bar
 * and label. It then calls setJumpBt to wire the button and, for statuses 2 to 7, shows a message.
 * In clickable mode, each tap posts an open request, refreshes the progress from the reply and
 * shows one of several dialogs for the result. One MsgDialog instance serves every path, so the
 * message set last is what a later tap shows.
 */
package android.ezframework.leesky.com.tdd.main.jump;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.main.dial.NoDialog;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.model.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpActivity extends BaseActivity {
    /**
     * Created once in onCreate and reused. Every setMsg overwrites the text for all later show
     * calls, including those made by the disabled button.
     */
    MsgDialog dialog;
    ProgressBar pro;
    TextView pro_num;
    TextView bt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump);
        getData();
        dialog=new MsgDialog(this);
        pro= (ProgressBar) findViewById(R.id.pro);
        pro_num= (TextView) findViewById(R.id.pro_num);
        bt= (TextView) findViewById(R.id.bt);
        findViewById(R.id.list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(JumpActivity.this,DialAndJumpListActivity.class);
                intent.putExtra("title","插队客户列表");
                startActivity(intent);
            }
        });
        findViewById(R.id.msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(JumpActivity.this, WebActivity.class);
                intent.putExtra("TITLE","插队说明");
                intent.putExtra("serviceUrl", Urls.jump());
                startActivity(intent);
            }
        });
    }
    /**
     * Posts the user id and reads code, result.queueBar and result.status from the reply. The
     * progress is applied before the status switch, so it updates even when the status leaves the
     * button inert.
     */
    public void getData(){
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("userId",getMyApp().getUserBean().getUserId());
        Requests requests=new Requests(Urls.APP_GET_QUEUE_INFO,hashMap);
        MyHttp.post(requests,new MyHttp.MyStringCallback(this){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    Log.e("------1079------",response.body());
                    JSONObject jsonObject=new JSONObject(response.body());
                    // Any code other than 0 skips the result object and only shows the generic
                    // message. The button then gets no listener from this method.
                    if (jsonObject.getInt("code")==0){
                        JSONObject object=jsonObject.getJSONObject("result");
                        int queueBar=object.getInt("queueBar");
                        int  status=object.getInt("status");
                        pro.setProgress(queueBar);
                        pro_num.setText(queueBar+"%");
                        // Status 1 enables the button, and statuses 2 to 7 disable it and show
                        // their message at once. For example, status 6 with queueBar 40 shows 40%
                        // and the six-hour message, and later taps show that message again.
                        switch (status){
                            case 1:
//                                可以插队
                                setJumpBt(queueBar,true);
                                break;
                            case 2:
                                setJumpBt(queueBar,false);
                                dialog.setMsg("忙忙碌碌一天又一天，插队也需要休息一下，请于正常工作日再来，\n谢谢~");
                                dialog.show();
                                break;
                            case 3:
                                setJumpBt(queueBar,false);
                                dialog.setMsg("插队功能正在休养生息~，\n还不能使用");
                                dialog.show();
                                break;
                            case 4:
                                setJumpBt(queueBar,false);
                                dialog.setMsg("您不是会员，请先升级vip再来吧~");
                                dialog.show();
                                break;
                            case 5:
                                setJumpBt(queueBar,false);
                                dialog.setMsg("您不是推送会员，请先升级推送vip再来吧~");
                                dialog.show();
                                break;
                            case 6:
//                                6小时不能重复申请
                                setJumpBt(queueBar,false);
                                dialog.setMsg("插队功能6小时只能用一次哦~");
                                dialog.show();
                                break;
                            case 7:
                                setJumpBt(queueBar,false);
                                dialog.setMsg("您还未认证，请先去认证再来吧~");
                                dialog.show();
                                break;
                            // Unknown statuses show nothing and leave the button without a
                            // listener from setJumpBt.
                            default:
                                break;
                        }
                    }else {
                        dialog.setMsg("程序员开小差了~~~");
                        dialog.show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Wires bt in one of two modes. In disabled mode, a tap re-shows the shared dialog. In
     * clickable mode, a tap sends an open request with type 1 and the current queueBar.
     */
    public void setJumpBt(final int queueBar, boolean isClickable){
        if (isClickable==false){
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });
        }else {
            final HashMap<String,String> hashMap=new HashMap<>();
            hashMap.put("userId",getMyApp().getUserBean().getUserId());
            hashMap.put("type","1");
            hashMap.put("queueBar",""+queueBar);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Requests requests=new Requests(Urls.APP_OPEN_QUEUE_OR_TURNTABLE,hashMap);
                    MyHttp.post(requests, new MyHttp.MyStringCallback(JumpActivity.this) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e("------JumpActivity-----",response.body());
                            try {
                                JSONObject jsonObject=new JSONObject(response.body());
                                if (jsonObject.getInt("code")==0){
                                    // Both queueResult and the new queueBar come from result. The
                                    // progress bar is updated before the switch, whatever the
                                    // result value.
                                    int status=jsonObject.getJSONObject("result").getInt("queueResult");
                                    int curProgress=jsonObject.getJSONObject("result").getInt("queueBar");
                                    pro.setProgress(curProgress);
                                    pro_num.setText(curProgress+"%");
                                    // Keeps the next request in step with the server: if the first
                                    // call sent 60 and the reply says 75, the next tap sends 75.
                                    hashMap.put("queueBar",""+curProgress);
                                    switch (status){
                                        // Results 1 and 2 open a fresh OrderDialog or NoDialog
                                        // each time, while 3 and 4 reuse the shared dialog. Any
                                        // other value shows nothing beyond the updated progress.
                                        case 1:
                                            /*1：成功*/
                                            OrderDialog orderDialog=new OrderDialog(JumpActivity.this);
                                            orderDialog.setMsg("24小时内将会把客户派送到您的帐号，请留意您的插队客户列表");
                                            orderDialog.show();
                                            break;
                                        case 2:
                                            /*2：失败*/
                                            NoDialog noDialog=new NoDialog(JumpActivity.this);
                                            noDialog.setMsg("您未成功申请插队，\n请于6小时后重新申请");
                                            noDialog.show();
                                            break;
                                        case 3:
                                            dialog.setMsg("插队功能6小时只能用一次哦~");
                                            dialog.show();
                                            break;
                                        case 4:
                                            dialog.setMsg("正在为您筛选订单中，请耐心等待");
                                            dialog.show();
                                            break;
                                    }
                                }else {
                                    dialog.setMsg("程序员开小差了~~~");
                                    dialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }
    @Override
    public void back(View view) {
        finish();
    }
}

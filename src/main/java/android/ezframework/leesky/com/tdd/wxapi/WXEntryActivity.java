/*
 * Receives results sent back through the SDK and shows each one in a short dialog. onCreate and
 * onNewIntent both pass the current intent to IWXAPI.handleIntent, which calls back into onReq or
 * onResp. onResp picks a message from the response type and error code, and runs a side effect
 * after a successful payment or share. It then closes the activity about two seconds later, using
 * the dialog field to reach the dialog it showed.
 */
package android.ezframework.leesky.com.tdd.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.values.Values;
import android.os.Bundle;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
    private TextView tv;
    private AlertDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		tv  = (TextView) findViewById(R.id.tv);
    	// The api has to exist before this handleIntent call and before any later onNewIntent,
    	// which reuses it.
    	api = WXAPIFactory.createWXAPI(this, Values.WX_ID);
		api.handleIntent(getIntent(), this);
		System.out.println("-------------------");

	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent before it is dispatched.
        setIntent(intent);
        api.handleIntent(intent, this);
		System.out.println("-------------------");


    }

	@Override
	public void onReq(BaseReq baseReq) {
		System.out.println("-------------------"+"onReq");

	}

	@Override
	public void onResp(BaseResp baseResp) {
		System.out.println("-------------------"+"onResp");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
    		// Only errCode 0 counts as a paid result, and the application's updataVip runs before
    		// the success message is built. Any other code shows the failure text.
    		if(baseResp.errCode == 0){
    			((MyApp) getApplication()).updataVip();
    			builder.setMessage("支付成功");
    		}else {
    			builder.setMessage("支付失败");
			}
        	dialog = builder.show();
    	}else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
    		String msg = "";
    		switch (baseResp.errCode){
				case BaseResp.ErrCode.ERR_OK://分享成功 	
					msg = "分享成功";
					
					// After a successful share, the user's id is posted to the share endpoint. The
					// success callback is empty, so the response is not used.
					Map paramsMap = new HashMap<>();
					paramsMap.put("userId",((MyApp) getApplication()).getUserBean().getUserId());
					MyHttp.post(new Requests(Urls.APP_SHARE_SET_PRICE, paramsMap), new MyHttp.MyStringCallback() {
						@Override			
						public void onSuccess(Response<String> response) {

						}
					});
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL://取消分享
					msg = "取消分享";
					break;
				case BaseResp.ErrCode.ERR_SENT_FAILED://分享失败
					msg = "分享失败";
					break;
				default:
					msg = "分享失败原因未知";
					break;
    		} 
    		builder.setMessage(msg);
        	dialog = builder.show();
    	}
    	
    	// The dialog is dismissed on the UI thread 2000 ms later, and then the activity finishes.
    	// If the type was neither pay nor share, no dialog was shown here, and the activity simply
    	// closes.
    	tv.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (dialog != null) dialog.dismiss();
				finish();
			}
		}, 2000);
	}
}

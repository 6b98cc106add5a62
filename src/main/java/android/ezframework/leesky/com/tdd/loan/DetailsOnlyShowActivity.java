/*
 * Shows one loan application, chosen by the "applyId" intent extra, as a display-only details
 * page. getData posts userId and applyId to the details endpoint and parses the "result" object
 * into data. It then fills the screen through DetailsUiHelper, blurs anonymous entries and may
 * open a dialog. Once data exists, it builds the payment and query helpers. The favourite button
 * toggles through save, which updates data and redraws. DetailsDialog confirmations route to
 * payment, profile, grabbing the order (vip), displacement or the paid-credit flow.
 */
package android.ezframework.leesky.com.tdd.loan;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.helper.DetailsQureyHelper;
import android.ezframework.leesky.com.tdd.helper.DetailsUiHelper;
import android.ezframework.leesky.com.tdd.helper.PayDuoTouJieDaiHelper;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import net.qiujuer.genius.blur.StackBlur;

import org.json.JSONObject;

/**
 * 	详情页
 * */
public class DetailsOnlyShowActivity extends BaseActivity {
	private TextView name, time, zone, salary, iv_save,//收藏
	amount,//贷款金额
	amount_,//分期金额
	deadline, qiangdan,//抢单 或者 客户已丢失
	sourceTypeName,//来源
	tv0,//申请人
	tv1,//补充信息
	tv2,//贷款地区
	tv3,//金融机构
	tv4,//贷款期限
	tv5,//个人年收入
	tv6,//证件类型
	tv7,//身份证有效期
	tv8,//微信号
	tv8_,//微信
	tv9,//邮箱（选填）
	tv10,//其他联系方式(选填)
	tv11;//房产
	private ImageView pull;//上拉或下拉的按钮
	/**
	 * Read once from the intent and sent in every request map built by getRequesMap; it is null if
	 * the extra is missing.
	 */
	private String applyId;
	DetailsUiHelper uiHelper;
	/**
	 * Null until the details response is parsed, so the favourite click and displace check it
	 * before use.
	 */
	private DetailsUiHelper.DetailsBean data;
	private DetailsDialog detailsDialog;
	/**
	 * Lets only one favourite request run at a time: save clears it and only the success runnable
	 * or onError sets it back.
	 */
	boolean canSave = true;//是否可以发送网络请求设置收藏或取消收藏的标记
	DetailsQureyHelper detailsQureyHelper;
	/**
	 * Created only after details load, so dialog code 14 does nothing while it is still null.
	 */
	PayDuoTouJieDaiHelper payDuoTouJieDaiHelper;
	
	@Override
	public void back(View v) {
		finish();
	}

	public void kefu(View view) {
		new ChatHelper(this).openChat(getMyApp().getUserBean().getUserId(), getMyApp().getUserBean().getProvinceCode());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		applyId = getIntent().getStringExtra("applyId");
		findViewById(R.id.zhihuan).setVisibility(View.GONE);//隐藏掉置换按钮
		initView();
		getData();
		// Codes not handled here, such as 3, close nothing and start nothing.
		detailsDialog = new DetailsDialog(getDecorView(), new DetailsDialog.AffirmListener() {
			@Override
			public void affirm(int code) {
				switch (code) {
				case 0:// 前往支付
					startActivity(new Intent(getBaseContext(), PayBeforeActivity.class));
					break;
				case 1:// 个人资料
					startActivity(new Intent(getBaseContext(), PerfectActivity.class));
					break;
				case 2:// VIP
					vip();
					break;
				case 4:// 置换
					displace();
					break;
				case 14://确认付款
					if(payDuoTouJieDaiHelper!=null) {
						payDuoTouJieDaiHelper.pay();
					}
					break;
				}
			}
		});
	}
    
    private void initView(){
    	name = (TextView) findViewById(R.id.name);
    	time = (TextView) findViewById(R.id.time);
    	zone = (TextView) findViewById(R.id.zone);
    	salary = (TextView) findViewById(R.id.salary);
    	iv_save = (TextView) findViewById(R.id.iv_save);
    	amount = (TextView) findViewById(R.id.amount);
    	amount_ = (TextView) findViewById(R.id.amount_);
    	deadline = (TextView) findViewById(R.id.deadline);
    	qiangdan = (TextView) findViewById(R.id.qiangdan);
    	// Set once here; nothing else in this class changes this label.
    	qiangdan.setText("客户已走丢..");
    	sourceTypeName = (TextView) findViewById(R.id.sourceTypeName);
    	tv0 = (TextView) findViewById(R.id.tv0);
    	tv1 = (TextView) findViewById(R.id.tv1);
    	tv2 = (TextView) findViewById(R.id.tv2);
    	tv3 = (TextView) findViewById(R.id.tv3);
    	tv4 = (TextView) findViewById(R.id.tv4);
    	tv5 = (TextView) findViewById(R.id.tv5);
    	tv6 = (TextView) findViewById(R.id.tv6);
    	tv7 = (TextView) findViewById(R.id.tv7);
    	tv8 = (TextView) findViewById(R.id.tv8);
    	tv8_ = (TextView) findViewById(R.id.tv8_);
    	tv9 = (TextView) findViewById(R.id.tv9);
    	tv10 = (TextView) findViewById(R.id.tv10);
    	tv11 = (TextView) findViewById(R.id.tv11);
    	pull = (ImageView) findViewById(R.id.pull);
    	tv5.setVisibility(View.VISIBLE);
		tv6.setVisibility(View.VISIBLE);
		tv7.setVisibility(View.VISIBLE);
		tv8.setVisibility(View.VISIBLE);
		tv11.setVisibility(View.VISIBLE);

		iv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null) {
					// 0 means not yet favourited, so the click adds it; any other value sends the
					// remove request.
					if (data.getIsFravorite() == 0) {
						save(Urls.APP_FAVORITE_CLIENT);
					} else {
						save(Urls.APP_REMOVE_FAVORITE);
					}
				}
			}
		});
	}

	/**
	 * For example, with isFravorite 0 the call uses APP_FAVORITE_CLIENT; a reply code of 0 sets
	 * the flag to 1, shows a toast and redraws. A non-zero code leaves the flag unchanged and only
	 * reopens canSave.
	 */
	public void save(final String func) {
		if(!canSave) {
			return;
		}
		canSave = false;
		Map<String, String> requesMap = getRequesMap();
		System.out.println("--------func---------  "+func);
		MyHttp.post(new Requests(func,requesMap), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
				try {
					JSONObject reader = new JSONObject(response.body());
					final int code = reader.getInt("code");
					// The flag change, toast and setData redraw run on the main thread because
					// they touch views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (code == 0) {
								if (func.equals(Urls.APP_FAVORITE_CLIENT)) {
									data.setIsFravorite(1);
			                		toast("收藏成功");
			                	} else {
									data.setIsFravorite(0);
			                		toast("取消收藏成功");
								}
			                	setData();
							}
							canSave = true;
						}
					});
				} catch (Exception e) {
					// A body that is not JSON or lacks "code" is handled like a network failure,
					// which resets canSave and the flag.
					onError(response);
					e.printStackTrace();
				}
            }

			@Override
					public void onError(Response<String> response) {
						super.onError(response);
						canSave = true;
						// Puts the flag back to its value before the attempt: 0 after a failed
						// add, 1 after a failed remove.
						if (func.equals(Urls.APP_FAVORITE_CLIENT)) {
							data.setIsFravorite(0);
							toast("收藏失败");
						} else {
							data.setIsFravorite(1);
							toast("取消收藏失败");
						}
					}
				});
	}

    public void displace(View view) { }

    public void vip(View view) { }

	//vip
	public void vip(){
		MyHttp.post(new Requests(Urls.APP_GRAB_APPLY,getRequesMap()), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
            	JSONObject reader;
				try {
					reader = new JSONObject(response.body());
					int code = reader.getInt("code");
					System.out.println("-------------  "+reader.toString());
					if(code == 101 || code == 103) {
						detailsDialog.show(0);
					} else if(code == 0) {
						if(reader.getString("message").contains("抢单成功")) {
							handlerToast("抢单成功，请前往我的客户查看");
							finish();
						}
					} else if(code == 3) {//该客户已经跑了
						toast("该客户已走丢...");
					} else if(code == 104) {
						toast(reader.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
	}

	//VIP也需要applyId,userId
	public Map<String, String> getRequesMap() {
		// A new map on each call holding the logged-in user's id from MyApp and this page's
		// applyId.
		Map<String, String> requesMap = new HashMap<String, String>();
		requesMap.put("userId",((MyApp)getApplication()).getUserBean().getUserId());  
		requesMap.put("applyId",applyId);
		return requesMap;
	}

    /**
     * 传递过来当前的用户id和订单申请id
     */
	public void getData() {
    	Map<String, String> requesMap = getRequesMap();
		MyHttp.post(new Requests(Urls.APP_GET_APPLY_INFO,requesMap), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
            	JSONObject reader;
				try {
					reader = new JSONObject(response.body());
					System.out.println(reader.toString());
					Gson gson = new Gson();
					// Only the "result" object is mapped; if it is missing, getJSONObject throws
					// and the catch shows the load-failure toast.
					data = gson.fromJson(reader.getJSONObject("result").toString(), DetailsUiHelper.DetailsBean.class);		
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// Runs before the blur so the snapshot taken below already holds the
							// filled-in fields.
							setData();
							//如果是匿名的,则进行模糊操作
							if(data != null) {
								// With hide_status 1, the parent layout is drawn into a bitmap,
								// blurred with radius 20 and set as the blur view's background.
								// The empty click listener makes the overlay clickable, so it
								// takes the taps meant for views under it.
								if(data.hide_status == 1) {
									final View blur = findViewById(R.id.blur);
									//获取父类布局
									View parentView = (View) blur.getParent();
									//先生成缓存
									parentView.setDrawingCacheEnabled(true);
									parentView.buildDrawingCache();
									// The bitmap is created before the drawing cache is turned
									// off, because turning it off destroys the cache.
									Bitmap bitmap = Bitmap.createBitmap(parentView.getDrawingCache());
									//关闭缓存（节省内存）
									parentView.setDrawingCacheEnabled(false);
									bitmap = StackBlur.blurNatively(bitmap, 20, false);
									blur.setBackground(new BitmapDrawable(bitmap));
									blur.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {}
									});
								}
								//弹出提示
								if(data.alert_status == 1) {
									detailsDialog.show(1);
								}
								if(data.alert_status == 2) {
									detailsDialog.show(0);
								}
							}
							
                            if (data != null) {
                            	payDuoTouJieDaiHelper = new PayDuoTouJieDaiHelper(data.creditSwitchStatus, data.creditOrderPriceShow, data.creditPrice, getMyApp().getUserBean().getUserId(), applyId, detailsDialog, DetailsOnlyShowActivity.this, DetailsOnlyShowActivity.this);
                                // The query helper gets applyId from the response data, not the
                                // intent value, and shares the payment helper.
                                detailsQureyHelper = new DetailsQureyHelper((LinearLayout)findViewById(R.id.query), data.applyId, payDuoTouJieDaiHelper);
                            }
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					toast("加载失败");
				}
            }
        });
	}

	/**
	 * 置换
	 */
	public void displace() {
		// Only status 2 is sent to the server; any other status, or no data yet, gets the refusal
		// toast at once. A reply code of 0 opens DisplaceActivity with the applyId. Other codes
		// and parse errors show a toast.
		if (data != null && data.status == 2) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("applyId", data.getApplyId());
			MyHttp.post(new Requests(Urls.APP_SUBSTITUTION_REQUEST, map), new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                	System.out.println("-------------   "+response.body());
					try {
						JSONObject jsonObject = new JSONObject(response.body());
	                	int code = jsonObject.getInt("code");
	                	if (code == 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(getBaseContext(), DisplaceActivity.class);
									intent.putExtra("applyId", data.getApplyId());

									startActivity(intent);
								}
							});
	                	} else {
	                		handlerToast("sorry,此单已经不能被置换了");
	                	}
					} catch (Exception e) {
						 handlerToast("sorry,程序员开小差了...");
						e.printStackTrace();
					} 
                }
            });
		} else {
			toast("sorry,此单已经不能被置换了");
		}
	}
     
    // 填充数据
	public void setData(){
		// The helper is built on first use and reused; each call reapplies all of data to the
		// whole content view.
		if(uiHelper==null){
			uiHelper=new DetailsUiHelper();
		}
		uiHelper.setUiHelperData(findViewById(android.R.id.content), data);
	}

}

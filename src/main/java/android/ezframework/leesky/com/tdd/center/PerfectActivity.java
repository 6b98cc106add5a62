/*
 * Collects an organisation's enrolment application: the applicant's name and ID number, the
 * organisation type and name, a province and city pick, and six photos. On create it asks the
 * server for the user's approval status. When the returned isCheck is 2 or 3, it loads the stored
 * application, fills and locks the form, and then reopens only the items listed in the rejection
 * list. Each photo button points the shared cameraViewCall at its request code, and the camera or
 * album callback previews the image and uploads it. Only a successful upload writes the local path
 * and the returned URL into reqs, which perfect validates and copies into a fresh Reqs for a
 * single guarded submission.
 */
package android.ezframework.leesky.com.tdd.center;

import android.app.ProgressDialog;
import android.content.Context;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.base.Province;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.CheckUtils;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.views.PickerViewHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 机构入驻信息
public class PerfectActivity extends BaseActivity {
    private EditText edit_name, edit_id, edit_type, edit_c_name;
    private TextView city;
    private ImageView btnMG, btnIDZm, btnIDFm, btnScid, btnGP, btnMP;
    private TextView msg;

    /**
     * Request codes route a camera or album result back to the matching ImageView in the callbacks
     * and to the matching pair of Reqs slots in uploadImg, so each value must stay distinct.
     */
    private static final int CODE_MIANGUAN = 8001;   // 免冠照片
    private static final int CODE_SFZZM = 8002;      // 身份证正面照片
    private static final int CODE_SFZFM = 8003;      // 身份证反面照片
    private static final int CODE_SCSFZ = 8004;      // 手持身份证照片
    private static final int CODE_GOGNPAI = 8005;    // 工牌照片
    private static final int CODE_MINGPIAN = 8006;   // 名片照片

    /**
     * Working state shared by the city picker listener, setReqs, uploadImg and perfect. For each
     * photo it holds a local path in the plain slot and the server URL in the slot ending in an
     * underscore.
     */
    private Reqs reqs;

    /**
     * Built in initView from the application's province list and opened by tapping the city text.
     */
    private PickerViewHelper pickerViewHelper;


    /**
     * One instance serves all six photo buttons. Each click overwrites requestCode before the
     * dialog opens, so the code in effect is the one set by the button tapped last.
     */
    private SimpleCameraViewCall cameraViewCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect);

        // reqs must exist before initView, because the picker listener and the lines below read
        // it. The progress dialog must also exist before any upload can call show on it.
        reqs = new Reqs();
        initView();
        initProgressDialog(this);

        // The click lambdas read this field when a click happens, not when they are created, so
        // creating it after initView still works for any click.
        cameraViewCall = new SimpleCameraViewCall();
        setCamreaViewInit(cameraViewCall);

        // reqs was created a few lines above, so every value read here is still null.
        edit_name.setText(reqs.getName());
        edit_id.setText(reqs.getIdNumber());
        edit_type.setText(reqs.getOrgType());
        edit_c_name.setText(reqs.getOrgName());

        // The status request is asynchronous, so the form may be refilled and locked some time
        // after it first appears.
        perfectStatus();
    }

    /**
     * Submission guard. It is set false while an application post is in flight and set back to
     * true in both onSuccess and onError of that post.
     */
    private boolean tag = true;

    /**
     * Posts the userId to the approval-info endpoint. Only a response with code 0 and a
     * result.isCheck of 2 or 3 leads to getData. Any other status, error code or parse exception
     * leaves the form empty and editable, and the exception is only printed.
     */
    public void perfectStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", getMyApp().getUserBean().getUserId());   //用户id

        Requests requests = new Requests(Urls.APP_GET_USER_APPROVE_INFO, params);
        MyHttp.post(requests, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> strRp) {
                try {
                    JSONObject json = new JSONObject(strRp.body());
                    if (json.getInt("code") == 0) {
                        int isCheck = json.getJSONObject("result").getInt("isCheck");
                        if (isCheck == 3) {
                            getData();
                        } else if (isCheck == 2) {
                            getData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Binds the views and wires the six photo buttons and the city picker. It relies on reqs
     * already existing, since the picker listener writes into it.
     */
    public void initView() {
        msg = (TextView) findViewById(R.id.msg);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_id = (EditText) findViewById(R.id.edit_id);
        edit_type = (EditText) findViewById(R.id.edit_type);
        edit_c_name = (EditText) findViewById(R.id.edit_c_name);
        city = (TextView) findViewById(R.id.city);


        btnMG = (ImageView) findViewById(R.id.iv_mg_btn);
        btnIDZm = (ImageView) findViewById(R.id.iv_idzm_btn);
        btnIDFm = (ImageView) findViewById(R.id.iv_idfm_btn);
        btnScid = (ImageView) findViewById(R.id.iv_scid_btn);
        btnGP = (ImageView) findViewById(R.id.iv_gp_btn);
        btnMP = (ImageView) findViewById(R.id.iv_mp_btn);

        // Each photo button follows the same steps: turn cropping off, set the request code that
        // selects its slot, then open the capture dialog.
        btnMG.setOnClickListener(view -> {
            cameraViewCall.isCrop = false;
            cameraViewCall.requestCode = CODE_MIANGUAN;
            cameraViewCall.showDialog();
        });
        btnIDZm.setOnClickListener(view -> {
            cameraViewCall.isCrop = false;
            cameraViewCall.requestCode = CODE_SFZZM;
            cameraViewCall.showDialog();
        });
        btnIDFm.setOnClickListener(view -> {
            cameraViewCall.isCrop = false;
            cameraViewCall.requestCode = CODE_SFZFM;
            cameraViewCall.showDialog();
        });
        btnScid.setOnClickListener(view -> {
            cameraViewCall.isCrop = false;
            cameraViewCall.requestCode = CODE_SCSFZ;
            cameraViewCall.showDialog();
        });
        btnGP.setOnClickListener(view -> {
            cameraViewCall.isCrop = false;
            cameraViewCall.requestCode = CODE_GOGNPAI;
            cameraViewCall.showDialog();
        });
        btnMP.setOnClickListener(view -> {
            cameraViewCall.isCrop = false;
            cameraViewCall.requestCode = CODE_MINGPIAN;
            cameraViewCall.showDialog();
        });


        pickerViewHelper = new PickerViewHelper(this, ((MyApp) getApplication()).getProvinces());
        // The picker delivers a hyphen-separated string. The first segment is stored as province,
        // and the second is shown and stored as city. For example, "P-C-D" gives province P and
        // city C.
        pickerViewHelper.setCityListener(cityName -> {
            String[] data = cityName.split("-");
            for (int i = 0; i < data.length; i++) {
                if (i == 0) {
                    reqs.setProvince(data[0]);
                } else if (i == 1) {
                    city.setText(data[1]);
                    reqs.setCity(data[1]);
                }
            }
            // When the city segment is exactly "市辖区" or "县", the province segment is shown and
            // stored as the city instead.
            if (cityName.contains("市辖区") && "市辖区".equals(reqs.getCity())) {
                reqs.setCity(data[0]);
                city.setText(data[0]);
            }
            if (cityName.contains("县") && "县".equals(reqs.getCity())) {
                reqs.setCity(data[0]);
                city.setText(data[0]);
            }
            // Resolves numeric codes by matching data[0] against province values, then data[1]
            // against that province's cities, then data[2] against that city's counties. Each
            // match appends its key as an Integer, so temp fills in order as province, city,
            // county. The matching uses the raw segments, not the substituted city.
            List<Province> provinceList = getMyApp().getProvinces();
            if (provinceList != null) {
                List<Integer> temp = new ArrayList<>();
                for (int i = 0, l = provinceList.size(); i < l; i++) {
                    if (provinceList.get(i).getValue().equals(data[0])) {
                        temp.add(Integer.valueOf(provinceList.get(i).getKey()));
                        List<Province.CitysBean> citysBeanList = provinceList.get(i).getCitys();
                        for (int j = 0, k = citysBeanList.size(); j < k; j++) {
                            if (citysBeanList.get(j).getValue().equals(data[1])) {
                                temp.add(Integer.valueOf(citysBeanList.get(j).getKey()));
                                List<Province.CitysBean.CountysBean> countysBeanList = citysBeanList.get(j).getCountys();
                                // The county loop reads data[2], so the picker string is expected
                                // to carry three segments whenever its city segment matches.
                                for (int f = 0, g = countysBeanList.size(); f < g; f++) {
                                    if (countysBeanList.get(f).getValue().equals(data[2])) {
                                        temp.add(Integer.valueOf(countysBeanList.get(f).getKey()));
                                    }
                                }
                            }
                        }
                    }
                }
                // This uses the city after substitution. For the four listed cities, both codes
                // become the province key. For example, temp [11, 1101] gives provinceCode 11 and
                // cityCode 11. Any other city takes 11 and 1101. If nothing matched, the codes
                // keep their earlier values, which are 0 on a fresh Reqs.
                if (reqs.getCity().equals("北京市") || reqs.getCity().equals("重庆市") ||reqs.getCity().equals("天津市") ||
                        reqs.getCity().equals("上海市")) {
                    if (temp.size() > 0) {
                        reqs.setProvinceCode(temp.get(0));
                        reqs.setCityCode(temp.get(0));
                    }
                } else {
                    if (temp.size() > 0) {
                        reqs.setProvinceCode(temp.get(0));
                    }
                    if (temp.size() > 1) {
                        reqs.setCityCode(temp.get(1));
                    }
                }
            }
        });

        city.setOnClickListener(view -> pickerViewHelper.showView());
    }

    /**
     * Posts the userId to the detail endpoint. Success is detected by the response text containing
     * "查询成功" anywhere, not by a code field. The result is then mapped onto Res by Gson and passed
     * to setReqs, and failures are only printed.
     */
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", getMyApp().getUserBean().getUserId());   //用户id


        Requests requests = new Requests(Urls.APP_USER_INFO_CHECK_DETAFAL, params);
        MyHttp.post(requests, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> strRp) {
                System.out.println("------1069" + strRp.body());
                try {
                    JSONObject json = new JSONObject(strRp.body());
                    if (json.toString().contains("查询成功")) {
                        Res re = new Gson().fromJson(json.getString("result"), Res.class);
                        setReqs(re);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the form from a stored application and makes every field read-only. Each photo is
     * copied into both its path slot and its URL slot, so perfect passes without a new upload.
     * Items named in isRefuseList are then cleared and reopened. A null argument changes nothing.
     */
    public void setReqs(Res re) {
        if (re == null) {
            return;
        }

        // The view with id perfect stays visible only when isCheck is 3.
        if (re.isCheck != 3) {
            findViewById(R.id.perfect).setVisibility(View.GONE);
        }
        edit_name.setText(re.userName);
        // Both focus flags are cleared so the field cannot be edited by keyboard or touch.
        edit_name.setFocusable(false);
        edit_name.setFocusableInTouchMode(false);

        edit_id.setText(re.idNumber);
        edit_id.setFocusable(false);
        edit_id.setFocusableInTouchMode(false);

        // City and codes come from the server, and the picker is disabled. A resubmission
        // therefore sends them unchanged unless rejection code 7 reopens the picker.
        reqs.setCity(re.city);
        reqs.setProvince(re.province);
        reqs.setProvinceCode(re.provinceCode);
        reqs.setCityCode(re.cityCode);
        city.setText(re.city);
        city.setEnabled(false);

        edit_type.setText(re.orgType);
        edit_type.setFocusable(false);
        edit_type.setFocusableInTouchMode(false);

        edit_c_name.setText(re.orgName);
        edit_c_name.setFocusable(false);
        edit_c_name.setFocusableInTouchMode(false);

        // The server path fills both slots. The plain slot satisfies the first group of checks in
        // perfect, and the underscore slot satisfies the upload checks and is what gets submitted.
        reqs.setMianguanImg(re.mianguanImgPath);
        reqs.setMianguanImg_(re.mianguanImgPath);
        Glide.with(this).load(re.mianguanImgPath).placeholder(R.mipmap.center_idnum_0).into(btnMG);

        reqs.setSfzzmImg(re.sfzzmImgPath);
        reqs.setSfzzmImg_(re.sfzzmImgPath);
        Glide.with(this).load(re.sfzzmImgPath).placeholder(R.mipmap.center_idnum_0).into(btnIDZm);

        reqs.setSfzfmImg(re.sfzfmImgPath);
        reqs.setSfzfmImg_(re.sfzfmImgPath);
        Glide.with(this).load(re.sfzfmImgPath).placeholder(R.mipmap.center_idnum_0).into(btnIDFm);

        reqs.setSfzscImg(re.sfzscImgPath);
        reqs.setSfzscImg_(re.sfzscImgPath);
        Glide.with(this).load(re.sfzscImgPath).placeholder(R.mipmap.center_idnum_0).into(btnScid);

        reqs.setZzzmGpImg(re.zzzmGpImgPath);
        reqs.setZzzmGpImg_(re.zzzmGpImgPath);
        Glide.with(this).load(re.zzzmGpImgPath).placeholder(R.mipmap.center_idnum_0).into(btnGP);

        reqs.setZzzmMpImg(re.zzzmMpImgPath);
        reqs.setZzzmMpImg_(re.zzzmMpImgPath);
        Glide.with(this).load(re.zzzmMpImgPath).placeholder(R.mipmap.center_idnum_0).into(btnMP);

        // The header message is built up in sb, with one label appended per recognised rejection
        // code.
        if (re.isRefuseList != null) {
            StringBuffer sb = new StringBuffer();
            StringBuffer sbIDFm = new StringBuffer();
            StringBuffer sbMPgp = new StringBuffer();
            sb.append("您的资料并不符合相关规定，请重新上传:");

            // The codes map to items as follows: 1 name, 2 ID number, 3 to 5 the three ID photos,
            // 6 mianguan photo, 7 city, 8 organisation type, 9 organisation name, 10 gongpai, 11
            // mingpian. Any other code changes nothing and appends nothing.
            for (Integer refuseCode : re.isRefuseList) {
                switch (refuseCode) {
                    case 1:
                        edit_name.setText("");
                        // setFocusableInTouchMode(true) also makes the view focusable, so this
                        // single call reopens the field.
                        edit_name.setFocusableInTouchMode(true);
                        sb.append("姓名、");
                        break;
                    case 2:
                        edit_id.setText("");
                        edit_id.setFocusableInTouchMode(true);
                        sb.append("身份证号、");
                        break;
                    case 3:
                        // Clearing both slots makes perfect reject the form until a new upload for
                        // this photo succeeds. The ImageView still shows the old server image.
                        reqs.setSfzzmImg(null);
                        reqs.setSfzzmImg_(null);
                        sb.append("身份证正面、");
                        sbIDFm.append("身份证正面、");
                        break;
                    case 4:
                        reqs.setSfzfmImg(null);
                        reqs.setSfzfmImg_(null);
                        sb.append("身份证反面、");
                        sbIDFm.append("身份证反面、");
                        break;
                    case 5:
                        reqs.setSfzscImg(null);
                        reqs.setSfzscImg_(null);
                        sb.append("手持身份证、");
                        sbIDFm.append("手持身份证、");
                        break;
                    case 6:
                        reqs.setMianguanImg(null);
                        reqs.setMianguanImg_(null);
                        sb.append("免冠照片、");
                        break;
                    case 7:
                        // "城市选择" is the placeholder text that perfect treats as no city chosen.
                        city.setText("城市选择");
                        city.setEnabled(true);
                        sb.append("所在城市、");
                        break;
                    case 8:
                        edit_type.setText("");
                        edit_type.setFocusableInTouchMode(true);
                        sb.append("机构类型、");
                        break;
                    case 9:
                        edit_c_name.setText("");
                        edit_c_name.setFocusableInTouchMode(true);
                        sb.append("机构名称、");
                        break;
                    case 10:
                        reqs.setZzzmGpImg(null);
                        reqs.setZzzmGpImg_(null);
                        sb.append("工牌、");
                        sbMPgp.append("工牌、");
                        break;
                    case 11:
                        reqs.setZzzmMpImg(null);
                        reqs.setZzzmMpImg_(null);
                        sb.append("名片、");
                        sbMPgp.append("名片、");
                        break;
                }
                // The message is rewritten after every code, and the substring drops the last
                // character, normally the trailing "、". For example, the list [1, 4] gives
                // "…请重新上传:姓名、身份证反面".
                msg.setVisibility(View.VISIBLE);
                msg.setText(sb.toString().substring(0, sb.length() - 1));
            }
        }
    }

    /**
     * Submit handler. A single if-else chain picks the first failing check, so the user sees one
     * message at a time. Only when every check passes is a new Reqs built and posted.
     */
    public void perfect(View v) {
        /**
         * 提交
         */

        String msg = "";
        // Local photo slots and text fields are checked first. The underscore URL slots, which
        // only a successful upload or setReqs fills, are checked after them.
        if (reqs.getMianguanImg() == null || reqs.getMianguanImg().isEmpty()) {
            msg = "请选择免冠照";
        } else if (edit_name.getText().toString().isEmpty()) {
            msg = "请填写名称";
        } else if (edit_id.getText().toString().isEmpty()) {
            msg = "请填写身份证号";
        } else if (!CheckUtils.isIDCard(edit_id.getText().toString())) {
            msg = "请正确填写身份证号";
        } else if (edit_type.getText().toString().isEmpty()) {
            msg = "请填写机构类型";
        } else if (edit_c_name.getText().toString().isEmpty()) {
            msg = "请填写机构名称";
        } else if (city.getText().toString().equals("城市选择")) {
            msg = "请选择城市";
        } else if (reqs.getSfzscImg() == null || reqs.getSfzscImg().isEmpty() ||
                reqs.getSfzfmImg() == null || reqs.getSfzfmImg().isEmpty() ||
                reqs.getSfzzmImg() == null || reqs.getSfzzmImg().isEmpty()
                ) {
            msg = "请完善3张身份证信息";
        } else if (reqs.getZzzmMpImg() == null && reqs.getZzzmGpImg() == null) {
            msg = "请选择资质证明";
        } else if ((reqs.getSfzscImg_() == null || reqs.getSfzscImg_().isEmpty()) ||
                (reqs.getSfzfmImg_() == null || reqs.getSfzfmImg_().isEmpty()) ||
                (reqs.getSfzzmImg_() == null || reqs.getSfzzmImg_().isEmpty())
                ) {
            msg = "身份证上传失败，请重新选择";
        } else if ((reqs.getZzzmMpImg_() == null && reqs.getZzzmGpImg_() == null)) {
            msg = "资质证明上传失败，请重新选择";
        } else if (reqs.getMianguanImg_() == null || reqs.getMianguanImg_().isEmpty()) {
            msg = "免冠照上传失败，请重新选择";
        }

        // Logs the full working state whether or not validation passed.
        Log.d("将要上传的参数", new Gson().toJson(reqs));

        if (!msg.isEmpty()) {
            toast(msg);
        } else {
            // A fresh object means only the fields copied below are serialised. The text values
            // are also written back into reqs so they stay in the working state.
            Reqs submitReqs = new Reqs();
            submitReqs.setMianguanImg(reqs.getMianguanImg());


            reqs.setName(edit_name.getText().toString());
            submitReqs.setName(reqs.getName());

            reqs.setIdNumber(edit_id.getText().toString());
            submitReqs.setIdNumber(reqs.getIdNumber());
            submitReqs.setCity(reqs.getCity());
            submitReqs.setCityCode(reqs.getCityCode());
            submitReqs.setProvince(reqs.getProvince());
            submitReqs.setProvinceCode(reqs.getProvinceCode());
            reqs.setOrgType(edit_type.getText().toString());
            submitReqs.setOrgType(reqs.getOrgType());
            reqs.setOrgName(edit_c_name.getText().toString());
            submitReqs.setOrgName(reqs.getOrgName());

            // These lines first copy local paths, and the blocks below then overwrite each photo
            // with its uploaded URL. The URL is what is finally sent. For example, with only a
            // gongpai upload, zzzmMpImg becomes null again from its null URL.
            submitReqs.setSfzzmImg(reqs.getSfzzmImg());
            submitReqs.setSfzfmImg(reqs.getSfzfmImg());
            submitReqs.setSfzscImg(reqs.getSfzscImg());
            submitReqs.setZzzmMpImg(reqs.getZzzmMpImg());
            submitReqs.setZzzmGpImg(reqs.getZzzmGpImg());
            submitReqs.setUserId(((MyApp) getApplication()).getUserBean().getUserId());

            try {
                submitReqs.setMianguanImg(reqs.getMianguanImg_());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                submitReqs.setSfzzmImg(reqs.getSfzzmImg_());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                submitReqs.setSfzfmImg(reqs.getSfzfmImg_());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                submitReqs.setSfzscImg(reqs.getSfzscImg_());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                submitReqs.setZzzmMpImg(reqs.getZzzmMpImg_());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                submitReqs.setZzzmGpImg(reqs.getZzzmGpImg_());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When a post is already pending, the user gets a "请求中..." toast instead of a second
            // request.
            if (tag) {
                tag = false;
                // The whole Requests object, with submitReqs as its params, is serialised to JSON
                // and sent as the "json" form field to Urls.shimingApprove().
                Requests requests = new Requests(Urls.APP_SHIMING_APPROVE);
                submitReqs.setPhone(getMyApp().getUserBean().getTel());
                requests.setParams(submitReqs);
                Gson gson = new Gson();
                System.out.println("-----------rr---  " + requests.getParams());


                OkGo.<String>post(Urls.shimingApprove())
                        .tag(tag)
                        .params("json", gson.toJson(requests))
                        .execute(new MyHttp.MyStringCallback(this) {
                            @Override
                            public void onSuccess(Response<String> strRp) {
                                // The guard is reopened before the body is parsed, so any response
                                // allows another attempt.
                                tag = true;
                                try {
                                    System.out.println("----------  " + strRp.body());
                                    JSONObject json = new JSONObject(strRp.body());
                                    // Code 0 counts as accepted and closes the screen. Code 5
                                    // shows the server's own message, and any other code shows a
                                    // generic failure.
                                    if (json.getInt("code") == 0) {
                                        toast("申请成功，请等待审核");
                                        finish();
                                    } else if (json.getInt("code") == 5) {
                                        toast(json.getString("message"));
                                    } else {
                                        toast("申请认证失败");
                                    }
                                } catch (JSONException e) {
                                    // A body that fails to parse is handled like a transport
                                    // error, which shows the failure toast and resets the guard
                                    // again.
                                    onError(strRp);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                toast("申请认证失败");
                                tag = true;
                            }
                        });
            } else {
                toast("请求中...");
            }
        }


    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void onCameraCallback(int requestCode, String imgUrl) {
        super.onCameraCallback(requestCode, imgUrl);
        switch (requestCode) {
            case CODE_MIANGUAN:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnMG);
                break;
            case CODE_SFZZM:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnIDZm);
                break;
            case CODE_SFZFM:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnIDFm);
                break;
            case CODE_SCSFZ:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnScid);
                break;
            case CODE_GOGNPAI:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnGP);
                break;
            case CODE_MINGPIAN:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnMP);
                break;
        }
        uploadImg(requestCode, imgUrl);
    }

    @Override
    public void onAlbumCallback(int requestCode, String imgUrl) {
        super.onAlbumCallback(requestCode, imgUrl);
        switch (requestCode) {
            case CODE_MIANGUAN:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnMG);
                break;
            case CODE_SFZZM:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnIDZm);
                break;
            case CODE_SFZFM:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnIDFm);
                break;
            case CODE_SCSFZ:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnScid);
                break;
            case CODE_GOGNPAI:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnGP);
                break;
            case CODE_MINGPIAN:
                Glide.with(this).load(imgUrl).placeholder(R.mipmap.center_idnum_0).into(btnMP);
                break;
        }
        uploadImg(requestCode, imgUrl);
    }


    /**
     * Working and submission model, serialised by Gson for both the log and the request, so its
     * field names are the JSON keys the server receives. Each photo has a path field and an
     * underscore field holding the uploaded URL.
     */
    private static class Reqs {
        private String name;
        private String idNumber;
        private String city;
        private String orgType;
        private String orgName;
        private String sfzzmImg;
        private String sfzfmImg;
        private String sfzscImg;
        private String zzzmGpImg;
        private String zzzmMpImg;
        private String mianguanImg;
        private String mianguanImg_;
        private String sfzzmImg_;
        private String sfzfmImg_;
        private String sfzscImg_;
        private String zzzmGpImg_;
        private String zzzmMpImg_;
        private String userId;
        private String phone;
        private String province;
        /**
         * Both codes default to 0 until the picker or setReqs assigns them.
         */
        private int provinceCode;
        private int cityCode;


        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public int getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(int provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMianguanImg() {
            return mianguanImg;
        }

        public void setMianguanImg(String mianguanImg) {
            this.mianguanImg = mianguanImg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getOrgType() {
            return orgType;
        }

        public void setOrgType(String orgType) {
            this.orgType = orgType;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getSfzzmImg() {
            return sfzzmImg;
        }

        public void setSfzzmImg(String sfzzmImg) {
            this.sfzzmImg = sfzzmImg;
        }

        public String getSfzfmImg() {
            return sfzfmImg;
        }

        public void setSfzfmImg(String sfzfmImg) {
            this.sfzfmImg = sfzfmImg;
        }

        public String getSfzscImg() {
            return sfzscImg;
        }

        public void setSfzscImg(String sfzscImg) {
            this.sfzscImg = sfzscImg;
        }

        public String getZzzmGpImg() {
            return zzzmGpImg;
        }

        public void setZzzmGpImg(String zzzmGpImg) {
            this.zzzmGpImg = zzzmGpImg;
        }

        public String getZzzmMpImg() {
            return zzzmMpImg;
        }

        public void setZzzmMpImg(String zzzmMpImg) {
            this.zzzmMpImg = zzzmMpImg;
        }

        public String getSfzzmImg_() {
            return sfzzmImg_;
        }

        public void setSfzzmImg_(String sfzzmImg_) {
            this.sfzzmImg_ = sfzzmImg_;
        }

        public String getSfzfmImg_() {
            return sfzfmImg_;
        }

        public void setSfzfmImg_(String sfzfmImg_) {
            this.sfzfmImg_ = sfzfmImg_;
        }

        public String getSfzscImg_() {
            return sfzscImg_;
        }

        public void setSfzscImg_(String sfzscImg_) {
            this.sfzscImg_ = sfzscImg_;
        }

        public String getZzzmGpImg_() {
            return zzzmGpImg_;
        }

        public void setZzzmGpImg_(String zzzmGpImg_) {
            this.zzzmGpImg_ = zzzmGpImg_;
        }

        public String getZzzmMpImg_() {
            return zzzmMpImg_;
        }

        public void setZzzmMpImg_(String zzzmMpImg_) {
            this.zzzmMpImg_ = zzzmMpImg_;
        }

        public String getMianguanImg_() {
            return mianguanImg_;
        }

        public void setMianguanImg_(String mianguanImg_) {
            this.mianguanImg_ = mianguanImg_;
        }
    }

    /**
     * Gson target for the detail result, so field names must match the server's JSON keys. isCheck
     * and isRefuseList are boxed, so an absent key leaves them null, and setReqs skips a null
     * isRefuseList.
     */
    private static class Res {
        public String idNumber;
        public String city;
        public String province;
        public int provinceCode;
        public int cityCode;
        public String orgType;
        public String orgName;
        public String sfzzmImgPath;
        public String sfzfmImgPath;
        public String sfzscImgPath;
        public String zzzmGpImgPath;
        public String zzzmMpImgPath;
        public String mianguanImgPath;
        public Integer isCheck;
        public String userName;
        public Integer userId;
        public ArrayList<Integer> isRefuseList;
    }


    private ProgressDialog progressDialog;

    /**
     * The dialog cannot be cancelled by back or by an outside touch. It stays up until an upload
     * callback dismisses it.
     */
    private void initProgressDialog(Context context){
        progressDialog = new ProgressDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置ProgressDialog 的进度条风格
        progressDialog.setMessage("图片上传中，请稍后...");
    }

    private void showUploadImgProgressDialog(){
        // The isShowing guard makes a second show a no-op. With two uploads running at once, the
        // first one to finish hides the dialog.
        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void dismissUploadImgProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the file as multipart field imgData with an empty JSON object in the "json" field. On
     * success it reads result.url and stores the local path and URL in the slots chosen by
     * requestCode. That code is the captured argument, so later button taps do not redirect an
     * upload already in flight.
     */
    private void uploadImg(int requestCode, String imgPath) {
        showUploadImgProgressDialog();
        OkGo.<String>post(Urls.uploadImage())
                .params("json", "{}")
                .params("imgData", new File(imgPath))
                .execute(new MyHttp.MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<String> strRp) {
                        dismissUploadImgProgressDialog();
                        try {
                            System.out.println("----------上传图片  " + strRp.body());
                            JSONObject json = new JSONObject(strRp.body());
                            // A missing result or url throws JSONException, which is routed to
                            // onError below.
                            String url = json.getJSONObject("result").getString("url");
                            // Any other code uploads the file but stores nothing.
                            switch(requestCode){
                                case CODE_MIANGUAN:
                                    reqs.setMianguanImg(imgPath);
                                    reqs.setMianguanImg_(url);
                                    break;
                                case CODE_SFZZM:
                                    reqs.setSfzzmImg(imgPath);
                                    reqs.setSfzzmImg_(url);
                                    break;
                                case CODE_SFZFM:
                                    reqs.setSfzfmImg(imgPath);
                                    reqs.setSfzfmImg_(url);
                                    break;
                                case CODE_SCSFZ:
                                    reqs.setSfzscImg(imgPath);
                                    reqs.setSfzscImg_(url);
                                    break;
                                case CODE_GOGNPAI:
                                    reqs.setZzzmGpImg(imgPath);
                                    reqs.setZzzmGpImg_(url);
                                    break;
                                case CODE_MINGPIAN:
                                    reqs.setZzzmMpImg(imgPath);
                                    reqs.setZzzmMpImg_(url);
                                    break;
                             }
                        } catch (JSONException e) {
                            onError(strRp);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the slots keep their earlier values, so perfect's checks see
                        // whatever was stored before this attempt.
                        super.onError(response);
                        dismissUploadImgProgressDialog();
                        toast("上传失败,请重新选择,完成上传");
                    }
                });
    }


}

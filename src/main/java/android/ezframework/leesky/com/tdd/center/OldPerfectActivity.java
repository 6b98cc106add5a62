/*
 * Collects a user's verification profile (a headshot, three ID card images, qualification images,
 * name, ID number, organisation type and name, and city) and submits it for review. On creation it
 * binds the views and asks the server for the review status; for status 2 or 3 it loads the stored
 * details and fills the form. setReqs locks fields and reopens only the items the server refused.
 * The codes in al_is_click decide which items can still be edited. Reqs keeps local image paths in
 * its plain fields and uploaded URLs in its underscore fields; perfect() checks both before
 * posting, and finish() saves Reqs as JSON in SharedPreferences.
 */
package android.ezframework.leesky.com.tdd.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.base.Province;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.center.perfect.IDnumberActivity;
import android.ezframework.leesky.com.tdd.center.perfect.ZZhiActivity;
import android.ezframework.leesky.com.tdd.utils.CheckUtils;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.views.PickerViewHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.durban.Durban;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料
 */
public class OldPerfectActivity extends BaseActivity {

    /**
     * Form state shared by every method here: the plain image fields hold local file paths and the
     * underscore fields hold the server URLs returned by the uploads; setReqs fills both with the
     * server path.
     */
    private Reqs reqs;
    /**
     * Camera/picker dialog for the headshot; click0 sets its requestCode to 4000 before showing
     * it, and onActivityResult handles that code.
     */
    private BaseActivity.SimpleCameraViewCall cameraViewCall;
    /**
     * Used both as the SharedPreferences file name and as the key under which finish() stores
     * Reqs.
     */
    private final String cache="CACHE";

    private TextView
            click0,
            click1,
            click2,
            msg;

    private View
            click0_green,
            click1_green,
            click2_green;

    private EditText
            edit_name,
            edit_id,
            edit_type,
            edit_c_name;

    private TextView city;

    private PickerViewHelper pickerViewHelper;


    /**
     * Refusal codes of the items the user may still change, matching the switch in setReqs: 1
     * name, 2 ID number, 3 to 5 the three ID card images, 6 headshot, 7 city, 8 organisation type,
     * 9 organisation name, 10 work badge, 11 business card.
     */
    ArrayList<Integer> al_is_click = new ArrayList();

    /**
     * Guard against double submission: perfect() clears it before posting and both callbacks set
     * it back to true.
     */
    boolean tag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with codes 1 to 11, so every item stays editable until setReqs replaces the list
        // with the server's view.
        al_is_click.add(1);
        al_is_click.add(2);
        al_is_click.add(3);
        al_is_click.add(4);
        al_is_click.add(5);
        al_is_click.add(6);
        al_is_click.add(7);
        al_is_click.add(8);
        al_is_click.add(9);
        al_is_click.add(10);
        al_is_click.add(11);

        setContentView(R.layout.activity_old_perfect);

        reqs = new Reqs();

        initView();

        cameraViewCall = new SimpleCameraViewCall();
        setCamreaViewInit(cameraViewCall);

        // Each section is marked done only when every image path it needs is non-empty; the
        // headshot needs one, qualifications need both badge and card, and the ID section needs
        // all three images.
        if (reqs.getMianguanImg() != null && !reqs.getMianguanImg().isEmpty()) {
            click0_green.setVisibility(View.VISIBLE);
            click0.setText("已完成");
        }

        if (reqs.getZzzmGpImg() != null && !reqs.getZzzmGpImg().isEmpty() && reqs.getZzzmMpImg() != null && !reqs.getZzzmMpImg().isEmpty()) {
            click1_green.setVisibility(View.VISIBLE);
            click1.setText("已完成");
        }

        if (reqs.getSfzzmImg() != null && !reqs.getSfzzmImg().isEmpty() && reqs.getSfzfmImg() != null && !reqs.getSfzfmImg().isEmpty() && reqs.getSfzscImg() != null && !reqs.getSfzscImg().isEmpty()) {
            click2_green.setVisibility(View.VISIBLE);
            click2.setText("已完成");
        }

        edit_name.setText(reqs.getName());
        edit_id.setText(reqs.getIdNumber());
        edit_type.setText(reqs.getOrgType());
        edit_c_name.setText(reqs.getOrgName());

        // Runs after initView, because the status response can lead to setReqs, which writes into
        // the bound views.
        perfectStatus();
    }


    /**
     * Posts the user id and reads result.isCheck when code is 0; only 2 and 3 go on to getData,
     * while 0, 1 and other values leave the form as it is. Parse errors are printed and otherwise
     * ignored.
     */
    public void perfectStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", getMyApp().getUserBean().getUserId());

        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, params), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.getInt("code") == 0) {
                        int isCheck = json.getJSONObject("result").getInt("isCheck");
                        if (isCheck != 0 && isCheck != 1) {
                            if (isCheck == 3) {
                                getData();
                            } else if (isCheck == 2) {
                                getData();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    ///////////////////////////////////// bean

    class Reqs {
        /**
         * Phone is only set on the copy built in perfect(), from the logged-in user's record;
         * userId is likewise set there from the app.
         */
        private String phone;
        private String userId;

        /**
         * Region codes looked up from the province tree in the city picker listener, or copied
         * from the server in setReqs.
         */
        private int cityCode;
        private String province;
        private int provinceCode;
        private String mianguanImg;
        private String name;
        private String idNumber;
        private String city;
        private String orgType;
        private String orgName;

        /**
         * Local paths of the ID card images, checked in perfect() and opened as files when
         * submitting.
         */
        private String sfzzmImg;
        private String sfzfmImg;
        private String sfzscImg;

        private String zzzmGpImg;
        private String zzzmMpImg;

        /**
         * Server URLs of the images; these, not the local paths, go into the submitted request.
         */
        private String sfzzmImg_;
        private String sfzfmImg_;
        private String sfzscImg_;

        private String zzzmGpImg_;
        private String zzzmMpImg_;

        private String mianguanImg_;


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
     * Gson target for the result object of the detail response, so field names must match its JSON
     * keys; isRefuseList uses the same codes as al_is_click.
     */
    class Res {
        public String userName;
        public String idNumber;
        public String city;
        public String province;
        public int provinceCode;
        public int cityCode;
        public Integer userId;
        public ArrayList<Integer> isRefuseList;
        public Integer isCheck;
        public String orgType;
        public String orgName;

        public String mianguanImgPath;
        public String sfzzmImgPath;
        public String sfzfmImgPath;
        public String sfzscImgPath;
        public String zzzmGpImgPath;
        public String zzzmMpImgPath;
    }


    ///////////////////////////////////// bean





    public void initView() {
        click0 = findViewById(R.id.click0);
        click1 = findViewById(R.id.click1);
        click2 = findViewById(R.id.click2);
        msg = findViewById(R.id.msg);

        click0_green = findViewById(R.id.click0_green);
        click1_green = findViewById(R.id.click1_green);
        click2_green = findViewById(R.id.click2_green);

        edit_name = findViewById(R.id.edit_name);
        edit_id = findViewById(R.id.edit_id);
        edit_type = findViewById(R.id.edit_type);
        edit_c_name = findViewById(R.id.edit_c_name);

        city = findViewById(R.id.city);

        // The headshot can only be retaken while code 6 is in the editable set.
        click0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (al_is_click.contains(6)) {
                    cameraViewCall.requestCode = 4000;
                    cameraViewCall.showDialog();
                }
            }
        });


        // The picker is fed from the province tree held by the application object.
        pickerViewHelper = new PickerViewHelper(this, ((MyApp) getApplication()).getProvinces());

        pickerViewHelper.setCityListener(new PickerViewHelper.CityListener() {
            @Override
            public void choseCity(String cities) {
                // The picked value is "province-city-county"; index 0 goes to the province, index
                // 1 to the city field and label, and index 2 is only used in the code lookup
                // below.
                String cs[] = cities.split("-");
                for (int i = 0; i < cs.length; i++) {
                    if (i == 0) {
                        reqs.setProvince(cs[i]);
                    } else if (i == 1) {
                        city.setText(cs[i]);
                        reqs.setCity(cs[i]);
                    }
                }



                // When the city part is the literal "市辖区" or "县", the province name is used as the
                // city instead, e.g. "A-市辖区-B" shows and stores city "A".
                if (cities.contains("市辖区") && "市辖区".equals(reqs.getCity())) {
                    reqs.setCity(cs[0]);
                    city.setText(cs[0]);
                }
                if (cities.contains("县") && "县".equals(reqs.getCity())) {
                    reqs.setCity(cs[0]);
                    city.setText(cs[0]);
                }


                // Walks the tree in order: it adds the key of the province matching part 0, then
                // the key of its city matching part 1, then the key of the county matching part 2.
                // A full match therefore gives [provinceKey, cityKey, countyKey].
                ArrayList<Province> provinces = getMyApp().getProvinces();
                if (provinces != null) {
                    ArrayList<Integer> list = new ArrayList();

                    int p = provinces.size();
                    for (int i = 0; i < p; i++) {
                        if (provinces.get(i).getValue().equals(cs[0])) {
                            list.add(provinces.get(i).getKey());

                            List<Province.CitysBean> cs2 = provinces.get(i).getCitys();
                            int q = cs2.size();
                            for (int j = 0; j < q; j++) {

                                if (cs2.get(j).getValue().equals(cs[1])) {
                                    list.add(cs2.get(j).getKey());

                                    List<Province.CitysBean.CountysBean> cs3 = cs2.get(j).getCountys();
                                    int k = cs3.size();
                                    for (int l = 0; l < k; l++) {
                                        if (cs3.get(l).getValue().equals(cs[2])) {
                                            list.add(cs3.get(l).getKey());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // For the four municipality names listed, both codes take the province key;
                    // otherwise the province code is list[0] and the city code is list[1] when
                    // present, and codes with no match keep their old values.
                    if (!reqs.getCity().equals("北京市") && !reqs.getCity().equals("重庆市") && !reqs.getCity().equals("天津市") && !reqs.getCity().equals("上海市")) {
                        if (list.size() > 0) {
                            reqs.setProvinceCode(list.get(0));
                        }
                        if (list.size() > 1) {
                            reqs.setCityCode(list.get(1));
                        }
                    } else if (list.size() > 0) {
                        reqs.setProvinceCode(list.get(0));
                        reqs.setCityCode(list.get(0));
                    }
                }
            }
        });


        // The city can only be changed while code 7 is in the editable set.
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (al_is_click.contains(7)) {
                    pickerViewHelper.showView();
                }
            }
        });

    }


    /**
     * Rejection texts naming only the refused ID images (id_msg) or qualification images (zz_msg);
     * built in setReqs and handed to the sub-screens.
     */
    String id_msg;
    String zz_msg;

    /**
     * Posts the user id to the detail endpoint. Success is detected by the phrase "查询成功" appearing
     * anywhere in the body, not by a code; the result object is then mapped to Res and applied.
     */
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", getMyApp().getUserBean().getUserId());

        MyHttp.post(new Requests(Urls.APP_USER_INFO_CHECK_DETAFAL, params), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("------1069" + response.body());
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.toString().contains("查询成功")) {

                        Res res = new Gson().fromJson(json.getString("result"), Res.class);

                        setReqs(res);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * First shows the stored profile as fully complete and read-only. It then undoes that for each
     * refused item, so only those can be edited again.
     */
    public void setReqs(Res res) {
        if (res == null) {
            return;
        }

        // Under status 3 the server's refusal list becomes the editable set; under any other
        // status nothing is editable and the submit view is hidden.
        if (res.isCheck == 3) {
            al_is_click = res.isRefuseList != null ? res.isRefuseList : new ArrayList<>();
        } else {
            al_is_click = new ArrayList<>();
            res.isRefuseList = new ArrayList<>();
            findViewById(R.id.perfect).setVisibility(View.GONE);
        }

        // Both the path and URL fields get the server path, so the checks in perfect() pass for
        // items that are not refused.
        reqs.setMianguanImg(res.mianguanImgPath);
        reqs.setMianguanImg_(res.mianguanImgPath);
        click0_green.setVisibility(View.VISIBLE);
        click1_green.setVisibility(View.VISIBLE);
        click2_green.setVisibility(View.VISIBLE);
        click0.setText("已完成");
        click1.setText("已完成");
        click2.setText("已完成");

        edit_name.setText(res.userName);
        edit_name.setFocusable(false);
        edit_name.setFocusableInTouchMode(false);

        edit_id.setText(res.idNumber);
        edit_id.setFocusable(false);
        edit_id.setFocusableInTouchMode(false);

        reqs.setCity(res.city);
        reqs.setProvince(res.province);
        reqs.setProvinceCode(res.provinceCode);
        reqs.setCityCode(res.cityCode);
        city.setText(res.city);

        edit_type.setText(res.orgType);
        edit_type.setFocusable(false);
        edit_type.setFocusableInTouchMode(false);
        edit_c_name.setText(res.orgName);

        edit_c_name.setFocusable(false);
        edit_c_name.setFocusableInTouchMode(false);

        reqs.setSfzzmImg(res.sfzzmImgPath);
        reqs.setSfzzmImg_(res.sfzzmImgPath);
        reqs.setSfzfmImg(res.sfzfmImgPath);
        reqs.setSfzfmImg_(res.sfzfmImgPath);
        reqs.setSfzscImg(res.sfzscImgPath);
        reqs.setSfzscImg_(res.sfzscImgPath);

        reqs.setZzzmGpImg(res.zzzmGpImgPath);
        reqs.setZzzmGpImg_(res.zzzmGpImgPath);
        reqs.setZzzmMpImg(res.zzzmMpImgPath);
        reqs.setZzzmMpImg_(res.zzzmMpImgPath);

        // Reached when status is 3 but the server sent no refusal list; the form stays fully
        // locked and no message is shown.
        if (res.isRefuseList == null) {

            return;
        }

        StringBuffer buffer = new StringBuffer();
        StringBuffer id = new StringBuffer();
        StringBuffer zz = new StringBuffer();

        buffer.append("您的资料并不符合相关规定，请重新上传:");

        // Each refused item clears its stored value, drops its section's green mark and adds its
        // name to the message. The text fields become editable again because
        // setFocusableInTouchMode(true) also makes a view focusable.
        for (Integer refuseCode : res.isRefuseList) {
            switch (refuseCode) {
                case 3:

                    reqs.setSfzzmImg(null);
                    reqs.setSfzzmImg_(null);
                    click1_green.setVisibility(View.GONE);
                    buffer.append("身份证正面、");
                    id.append("身份证正面、");
                    click1.setText("点击上传");
                    break;
                case 4:

                    reqs.setSfzfmImg(null);
                    reqs.setSfzfmImg_(null);
                    click1_green.setVisibility(View.GONE);
                    buffer.append("身份证反面、");
                    id.append("身份证反面、");
                    click1.setText("点击上传");
                    break;
                case 5:

                    reqs.setSfzscImg(null);
                    reqs.setSfzscImg_(null);
                    click1_green.setVisibility(View.GONE);
                    buffer.append("手持身份证、");
                    id.append("手持身份证、");
                    click1.setText("点击上传");
                    break;
                case 1:

                    edit_name.setText("");
                    edit_name.setFocusableInTouchMode(true);
                    buffer.append("姓名、");
                    break;
                case 2:

                    edit_id.setText("");
                    edit_id.setFocusableInTouchMode(true);
                    buffer.append("身份证号、");
                    break;
                case 6:

                    reqs.setMianguanImg(null);
                    reqs.setMianguanImg_(null);
                    click0_green.setVisibility(View.GONE);
                    click0.setText("点击上传(真人近期照片)");
                    buffer.append("免冠照片、");
                    break;
                case 7:

                    // Resetting the label to "城市选择" makes perfect() treat the city as not chosen.
                    city.setText("城市选择");
                    buffer.append("所在城市、");
                    break;
                case 8:

                    edit_type.setText("");
                    edit_type.setFocusableInTouchMode(true);
                    buffer.append("机构类型、");
                    break;
                case 9:

                    edit_c_name.setText("");
                    edit_c_name.setFocusableInTouchMode(true);
                    buffer.append("机构名称、");
                    break;
                case 10:
                    reqs.setZzzmGpImg(null);
                    reqs.setZzzmGpImg_(null);
                    click2_green.setVisibility(View.GONE);
                    buffer.append("工牌、");
                    zz.append("工牌、");
                    click2.setText("点击上传");
                    break;
                case 11:
                    reqs.setZzzmMpImg(null);
                    reqs.setZzzmMpImg_(null);
                    click2_green.setVisibility(View.GONE);
                    buffer.append("名片、");
                    zz.append("名片、");
                    click2.setText("点击上传");
                    break;
            }

            // Each list ends with "、", so the last character is cut: "身份证正面、身份证反面、" becomes
            // "身份证正面、身份证反面" after the prefix.
            if (id.length() > 0) {
                id_msg = "您的资料并不符合相关规定，请重新上传:" + id.toString().substring(0, id.length() - 1);
            }
            if (zz.length() > 0) {
                zz_msg = "您的资料并不符合相关规定，请重新上传:" + zz.toString().substring(0, zz.length() - 1);
            }

            // Rewritten on every pass, so after the last code it shows the full list without its
            // trailing separator; an empty refusal list never shows it.
            msg.setVisibility(View.VISIBLE);
            msg.setText(buffer.toString().substring(0, buffer.length() - 1));
        }

    }


    /**
     * Validates in a fixed order: headshot, name, ID number and its format, organisation type and
     * name, city, the three ID images, then qualifications, then the uploaded URLs. Only the first
     * failing message is shown.
     */
    public void perfect(View v) {

        String msg = "";

        if (reqs.getMianguanImg() != null && !reqs.getMianguanImg().isEmpty()) {

        } else {
            msg = "请选择免冠照";
        }


        if (msg.isEmpty()) {

            if (edit_name.getText().toString().isEmpty()) {
                msg = "请填写名称";
            }
        }

        if (msg.isEmpty()) {
            if (edit_id.getText().toString().isEmpty()) {
                msg = "请填写身份证号";
            }
        }

        if (msg.isEmpty()) {
            if (!CheckUtils.isIDCard(edit_id.getText().toString())) {
                msg = "请正确填写身份证号";
            }
        }

        if (msg.isEmpty()) {
            if (edit_type.getText().toString().isEmpty()) {
                msg = "请填写机构类型";
            }
        }

        if (msg.isEmpty()) {
            if (edit_c_name.getText().toString().isEmpty()) {
                msg = "请填写机构名称";
            }
        }

        if (msg.isEmpty()) {
            if (city.getText().toString().equals("城市选择")) {
                msg = "请选择城市";
            }
        }


        if (msg.isEmpty()) {
            if (reqs.getSfzscImg() != null && !reqs.getSfzscImg().isEmpty()) {

            } else {
                msg = "请完善3张身份证信息";
            }
        }

        if (msg.isEmpty()) {
            if (reqs.getSfzfmImg() != null && !reqs.getSfzfmImg().isEmpty()) {

            } else {
                msg = "请完善3张身份证信息";
            }
        }

        if (msg.isEmpty()) {
            if (reqs.getSfzzmImg() != null && !reqs.getSfzzmImg().isEmpty()) {

            } else {
                msg = "请完善3张身份证信息";
            }
        }


        if (msg.isEmpty()) {
            // Only a null check: one of badge or card is enough, and an empty string counts as
            // present.
            if (reqs.getZzzmMpImg() == null && reqs.getZzzmGpImg() == null) {
                msg = "请选择资质证明";
            }
        }


        // Second pass checks that each image also has its server URL, which is only set after a
        // successful upload or from the server details.
        if (msg.isEmpty()) {
            if (reqs.getSfzscImg_() != null && !reqs.getSfzscImg_().isEmpty()) {

            } else {
                msg = "身份证上传失败，请重新选择";
            }
        }

        if (msg.isEmpty()) {
            if (reqs.getSfzfmImg_() != null && !reqs.getSfzfmImg_().isEmpty()) {

            } else {
                msg = "身份证上传失败，请重新选择";

            }
        }

        if (msg.isEmpty()) {
            if (reqs.getSfzzmImg_() != null && !reqs.getSfzzmImg_().isEmpty()) {

            } else {
                msg = "身份证上传失败，请重新选择";
            }
        }


        if (msg.isEmpty()) {
            if (reqs.getZzzmMpImg_() == null && reqs.getZzzmGpImg_() == null) {
                msg = "资质证明上传失败，请重新选择";
            }
        }


        if (msg.isEmpty()) {
            if (reqs.getMianguanImg_() != null && !reqs.getMianguanImg_().isEmpty()) {
            } else {
                msg = "免冠照上传失败，请重新选择";
            }
        }


        if (!msg.isEmpty()) {
            toast(msg);
            return;
        }


        // A separate Reqs is sent so the underscore fields stay out of the request. The text
        // fields are also copied into this.reqs so finish() caches what was typed.
        Reqs submitReqs = new Reqs();

        submitReqs.setMianguanImg(this.reqs.getMianguanImg());
        this.reqs.setName(edit_name.getText().toString());
        submitReqs.setName(this.reqs.getName());
        this.reqs.setIdNumber(edit_id.getText().toString());
        submitReqs.setIdNumber(this.reqs.getIdNumber());
        submitReqs.setCity(this.reqs.getCity());
        submitReqs.setCityCode(this.reqs.getCityCode());
        submitReqs.setProvince(this.reqs.getProvince());
        submitReqs.setProvinceCode(this.reqs.getProvinceCode());
        this.reqs.setOrgType(edit_type.getText().toString());
        submitReqs.setOrgType(this.reqs.getOrgType());
        this.reqs.setOrgName(edit_c_name.getText().toString());
        submitReqs.setOrgName(this.reqs.getOrgName());

        submitReqs.setSfzzmImg(this.reqs.getSfzzmImg());
        submitReqs.setSfzfmImg(this.reqs.getSfzfmImg());
        submitReqs.setSfzscImg(this.reqs.getSfzscImg());

        submitReqs.setZzzmMpImg(this.reqs.getZzzmMpImg());
        submitReqs.setZzzmGpImg(this.reqs.getZzzmGpImg());

        submitReqs.setUserId(((MyApp) getApplication()).getUserBean().getUserId());



        // the request carries the uploaded image urls instead of the local paths
        try {
            // Overwrites the local paths copied above with the matching server URLs.
            submitReqs.setMianguanImg(this.reqs.getMianguanImg_());

            submitReqs.setSfzzmImg(this.reqs.getSfzzmImg_());
            submitReqs.setSfzfmImg(this.reqs.getSfzfmImg_());
            submitReqs.setSfzscImg(this.reqs.getSfzscImg_());

            submitReqs.setZzzmMpImg(this.reqs.getZzzmMpImg_());
            submitReqs.setZzzmGpImg(this.reqs.getZzzmGpImg_());

        } catch (Exception e) {
            e.printStackTrace();
        }


        // While a submission is in flight, a second tap only shows the "请求中..." toast.
        if (tag) {
            tag = false;

            Requests requests = new Requests(Urls.APP_SHIMING_APPROVE);

            submitReqs.setPhone(getMyApp().getUserBean().getTel());

            requests.setParams(submitReqs);


            File fangug = new File(this.reqs.getMianguanImg());
            File zzzm = new File(this.reqs.getSfzzmImg());
            File fzm = new File(this.reqs.getSfzfmImg());
            File sc = new File(this.reqs.getSfzscImg());

            File zzzmGp = null;
            File zzzmMp = null;

            if (this.reqs.getZzzmGpImg() != null && !this.reqs.getZzzmGpImg().isEmpty()) {
                zzzmGp = new File(this.reqs.getZzzmGpImg());
            }

            if (this.reqs.getZzzmMpImg() != null && !this.reqs.getZzzmMpImg().isEmpty()) {
                zzzmMp = new File(this.reqs.getZzzmMpImg());
            }

            Gson gson = new Gson();

            System.out.println("-----------rr---  " + requests.getParams());

            // The whole Requests wrapper, with submitReqs as its params, is sent as one form field
            // named "json".
            PostRequest postRequest = OkGo.<String>post(Urls.shimingApprove()).tag(tag);

            postRequest.params("json", gson.toJson(requests));

        postRequest.execute(new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                tag = true;
                try {
                    System.out.println("----------  " + response.body());
                    JSONObject json = new JSONObject(response.body());
                    // Code 0 closes the screen through finish(), which also caches the form; code
                    // 5 shows the server's own message; other codes show a generic failure.
                    if (json.getInt("code") == 0) {
                        toast("申请成功，请等待审核");
                        finish();
                    } else if (json.getInt("code") == 5) {
                        toast(json.getString("message"));
                    } else {
                        toast("申请认证失败");
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is handled like a network error, which also resets
                    // the submission guard.
                    onError(response);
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
        }else {
            toast("请求中...");
        }
    }


    @Override
    public void back(View v) {
        finish();
    }

    /**
     * Every exit from this screen passes here, including after a successful submission. commit()
     * writes the Reqs JSON synchronously before the activity closes.
     */
    @Override
    public void finish() {
        System.out.println("-----------finish-----------   " + new Gson().toJson(reqs));
        SharedPreferences sharedPreferences = getSharedPreferences(cache, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(cache, new Gson().toJson(reqs)).commit();
        super.finish();
    }

    /**
     * Passes the current ID image paths and flags which of codes 3 to 5 may be redone. It adds
     * "shenhetongguo" when none of them may be; the result comes back under request code 4001.
     */
    public void IDnumber(View view) {
        Intent intent = new Intent(this, IDnumberActivity.class);
        intent.putExtra("id0", reqs.getSfzzmImg());
        intent.putExtra("id1", reqs.getSfzfmImg());
        intent.putExtra("id2", reqs.getSfzscImg());

        // Each flag is added only while its code is in the editable set.
        if (al_is_click.contains(3)) {
            intent.putExtra("id0_is_click", "id0_is_click");
        }
        if (al_is_click.contains(4)) {
            intent.putExtra("id1_is_click", "id1_is_click");
        }
        if (al_is_click.contains(5)) {
            intent.putExtra("id2_is_click", "id2_is_click");
        }

        if (!TextUtils.isEmpty(id_msg)) {
            intent.putExtra("id_msg", id_msg);
        }

        if (!al_is_click.contains(3) && !al_is_click.contains(4) && !al_is_click.contains(5)) {
            intent.putExtra("shenhetongguo", "shenhetongguo");
        }
        this.startActivityForResult(intent, 4001);
    }

    public void zzhi(View view) {
        // The two branches are exclusive, so exactly one ZZhiActivity launch happens; only the
        // editable case passes zz_msg, and the other passes "shenhetongguo".
        if (al_is_click.contains(10) || al_is_click.contains(11)) {
            Intent intent = new Intent(this, ZZhiActivity.class);
            intent.putExtra("zizhi0", reqs.getZzzmGpImg());
            intent.putExtra("zizhi1", reqs.getZzzmMpImg());
            if (!TextUtils.isEmpty(zz_msg)) {
                intent.putExtra("zz_msg", zz_msg);
            }
            this.startActivityForResult(intent, 4002);
        }


        if (!al_is_click.contains(10) && !al_is_click.contains(11)) {
            Intent intent = new Intent(this, ZZhiActivity.class);
            intent.putExtra("shenhetongguo", "shenhetongguo");
            intent.putExtra("zizhi0", reqs.getZzzmGpImg());
            intent.putExtra("zizhi1", reqs.getZzzmMpImg());
            this.startActivityForResult(intent, 4002);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("-------onActivityResult--------  " + requestCode + "---  " + resultCode);

        // Headshot flow: the first cropped path becomes the local path and is uploaded as the form
        // field "imgData" together with an empty JSON body.
        if (requestCode == 4000 && resultCode == RESULT_OK) {
            ArrayList<String> pathList = Durban.parseResult(data);

            // An empty crop result keeps the previous headshot.
            if (pathList.size() == 0) {
                return;
            }

            try {
                reqs.setMianguanImg(pathList.get(0));

                OkGo.<String>post(Urls.uploadImage())
                        .params("json", "{}")
                        .params("imgData", new File(reqs.getMianguanImg()))
                        .execute(new MyHttp.MyStringCallback(this) {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    System.out.println("----------上传图片  " + response.body());
                                    JSONObject json = new JSONObject(response.body());

                                    // The returned result.url becomes the upload URL and the
                                    // section is marked done. On failure the underscore field
                                    // keeps whatever it held before.
                                    reqs.setMianguanImg_(json.getJSONObject("result").getString("url"));
                                    click0_green.setVisibility(View.VISIBLE);
                                    click0.setText("已完成");
                                } catch (JSONException e) {
                                    onError(response);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                toast("上传失败,请重新选择,完成上传");
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("------crop--------  " + pathList.get(0));
            System.out.println("------crop--------  " + new File(pathList.get(0)).length());

        }


        // The sub-screens reply with a result code equal to their request code (4001 or 4002), not
        // RESULT_OK. They return both local paths and "_"-suffixed URLs, which are stored without
        // further checks.
        if (requestCode == resultCode && requestCode == 4001) {

            reqs.setSfzzmImg(data.getStringExtra("id0"));
            reqs.setSfzzmImg_(data.getStringExtra("id0_"));
            reqs.setSfzfmImg(data.getStringExtra("id1"));
            reqs.setSfzfmImg_(data.getStringExtra("id1_"));
            reqs.setSfzscImg(data.getStringExtra("id2"));
            reqs.setSfzscImg_(data.getStringExtra("id2_"));
            click1_green.setVisibility(View.VISIBLE);
            click1.setText("已完成");
        }

        if (requestCode == resultCode && requestCode == 4002) {

            reqs.setZzzmGpImg(data.getStringExtra("zizhi0"));
            reqs.setZzzmGpImg_(data.getStringExtra("zizhi0_"));
            reqs.setZzzmMpImg(data.getStringExtra("zizhi1"));
            reqs.setZzzmMpImg_(data.getStringExtra("zizhi1_"));

            click2_green.setVisibility(View.VISIBLE);
            click2.setText("已完成");
        }
    }
}

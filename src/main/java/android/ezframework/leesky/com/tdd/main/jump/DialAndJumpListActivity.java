/*
 * Shows one of two customer lists, each split over two tabs, and pages through it. Whether the
 * launching intent carries a "title" extra picks base list type 1 or 2. The tabs select that type
 * or the type two higher, so list types run from 1 to 4. The single Req object holds the current
 * type and page and is posted by getData. Each reply is cached per type in datas, and the adapter
 * draws the cache for whichever type is current. Pull-to-refresh, tab clicks and onResume restart
 * at page 1 and replace the cache, while load-more asks for the next page and appends to it.
 */
package android.ezframework.leesky.com.tdd.main.jump;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.loan.DetailsOnlyShowActivity;
import android.ezframework.leesky.com.tdd.mine.MineDetailsActivity;
import android.ezframework.leesky.com.tdd.mine.MinePushDetailsActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DialAndJumpListActivity extends BaseActivity {

    RelativeLayout bt0;
    RelativeLayout bt1;
    RecyclerView recyclerView;
    MyAdapter adapter;
    Req req;
    /**
     * Cached rows keyed by list type (1 to 4), so switching tabs keeps each tab's rows. A key may
     * hold null when a reply had no applyList rows to parse.
     */
    private HashMap<Integer, ArrayList<ApplyList>> datas = new HashMap<>();
    /**
     * Last requested page per list type. It is advanced by load-more, set back to 1 by refresh,
     * tab selection and onResume, and lowered again when a load-more fails.
     */
    private HashMap<Integer, Integer> pageIndexs = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_and_jump_list);
        bt0 = findViewById(R.id.bt0);
        bt1 = findViewById(R.id.bt1);
        recyclerView = findViewById(R.id.rv);

        // The adapter reads datas at draw time, so it can be attached before any data arrives;
        // getItemCount reports 0 until then.
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // One request object is built here and reused for every call. Tab clicks and paging change
        // its fields in place, and getData posts whatever they hold at that moment.
        req = new Req();
        req.userId = getMyApp().getUserBean().getUserId();
        // Each page holds up to 10 rows, so a load-more asks for the next 10 after those already
        // cached.
        req.pageSize = 10;
        req.pageIndex = 1;
        req.sortAmount = "";
        req.sortTime = "";
        // Page counters are tracked per list type, all four seeded here: onLoadmore reads the
        // counter for the current type before incrementing it.
        pageIndexs.put(1, 1);
        pageIndexs.put(2, 1);
        pageIndexs.put(3, 1);
        pageIndexs.put(4, 1);
        // A non-empty "title" extra shows that title and uses base type 1. Otherwise a fixed title
        // is shown and base type 2 is used. The same check is repeated when a row is opened, to
        // pick the grabType extra.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
            req.listType = 1;
            req.mylistType = 1;
        } else {
            ((TextView) findViewById(R.id.title)).setText("转盘客户列表");
            req.listType = 2;
            req.mylistType = 2;
        }

        // Selecting the first tab sets listType to the base type and resets its page. No fetch is
        // made here, because Android calls onResume right after onCreate, and onResume does the
        // first load.
        setBtColor(0);

        // setBtColor must run before getData so that the request already carries the new list type
        // and page 1.
        bt0.setOnClickListener(v -> {
            setBtColor(0);
            getData();
        });

        bt1.setOnClickListener(v -> {
            setBtColor(1);
            getData();
        });

        // refreshLayout is a field declared further down. It has to be assigned here, before the
        // listeners below can fire, because the response callback finishes its animations.
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // For example, with type 2 on page 1 the counter becomes 2 and page 2 is
                // requested. Setting isloadmore makes the response append instead of replace.
                pageIndexs.put(req.listType, pageIndexs.get(req.listType) + 1);
                req.pageIndex = pageIndexs.get(req.listType);
                isloadmore = true;
                getData();

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh leaves isloadmore false, so the response replaces the cached list for
                // this type instead of appending to it.
                pageIndexs.put(req.listType, 1);
                req.pageIndex = 1;
                getData();

            }
        });
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * Marks tab p as active and makes its list the current one. Both tabs are first reset to the
     * inactive text colour with their second child (the indicator) hidden, then only the chosen
     * tab is highlighted. For p 0 the type is the base type. For any other p it is the base type
     * plus 2, so with no title extra, tapping bt1 gives type 4.
     */
    public void setBtColor(int p) {
        ((TextView) bt0.getChildAt(0)).setTextColor(0xff333333);
        bt0.getChildAt(1).setVisibility(View.GONE);
        ((TextView) bt1.getChildAt(0)).setTextColor(0xff333333);
        bt1.getChildAt(1).setVisibility(View.GONE);

        RelativeLayout bt;
        if (p == 0) {
            bt = bt0;
            req.listType = req.mylistType;
        } else {
            bt = bt1;
            req.listType = req.mylistType + 2;
        }
        // The chosen list is fetched anew, so it starts again at page 1.
        pageIndexs.put(req.listType, 1);
        req.pageIndex = 1;

        ((TextView) bt.getChildAt(0)).setTextColor(0xff35327C);
        bt.getChildAt(1).setVisibility(View.VISIBLE);
    }

    /**
     * Request body for the list call. listType (1 to 4) names the list being fetched, and
     * mylistType keeps the base type 1 or 2 that the tabs build listType from. The sort fields are
     * always sent as empty strings from this screen.
     */
    class Req {
        private String userId;
        private Integer pageIndex;
        private Integer pageSize;
        private String sortAmount;
        private String sortTime;
        private Integer listType;
        private Integer mylistType;
    }

    private RefreshLayout refreshLayout;
    /**
     * True only between a load-more gesture and its response. Both callback paths clear it, so the
     * next response is treated as a replacement unless load-more sets it again.
     */
    boolean isloadmore = false;

    /**
     * Posts the current Req and handles the reply asynchronously. On success the rows are stored
     * for the list type that was requested and the adapter is told to redraw. On failure the
     * refresh and load-more animations are stopped as failed and any page taken by load-more is
     * given back.
     */
    public void getData() {
        // The reply is filed under the list type it was requested for, even if the tab changed since.
        int listType = req.listType;

        MyHttp.MyStringCallback callback = new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    System.out.println("------------    " + json);


                    // Reads the rows from result.applyList and lets Gson fill ApplyList fields by
                    // matching JSON keys to field names. If either key is missing, a JSONException
                    // is thrown, which sends the reply down the onError path.
                    ArrayList<ApplyList> rows = new Gson().fromJson(json.getJSONObject("result").getJSONArray("applyList").toString(), new TypeToken<ArrayList<ApplyList>>() {
                    }.getType());

                    // A load-more response is appended to the cached list, and an empty page ends
                    // the load-more as unsuccessful. Any other response replaces the cached list
                    // for the requested type, even when it is null. getItemCount treats that null as
                    // zero rows.
                    if (isloadmore) {
                        isloadmore = false;
                        if (rows == null || rows.size() == 0) {
                            refreshLayout.finishLoadmore(false);
                        } else {
                            refreshLayout.finishLoadmore();
                            // Rows are appended to the list already cached for the requested type,
                            // so page 2 follows page 1 in the same list.
                            datas.get(listType).addAll(rows);

                        }
                    } else {
                        datas.put(listType, rows);
                        refreshLayout.finishRefresh();
                    }
                    // Adapter change notifications have to run on the main thread, so the redraw
                    // is posted there whatever thread delivered the reply.
                    runOnUiThread(() -> {
                        adapter.notifyDataSetChanged();
                    });
                } catch (JSONException e) {
                    // Unparseable JSON is handled like a network failure, so the animations stop
                    // and a load-more page counter is rolled back.
                    onError(response);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Both animations are finished as failed, because the request may have come from a
                // refresh, a load-more, a tab click or onResume, and the callback does not track
                // which one.
                refreshLayout.finishLoadmore(false);
                refreshLayout.finishRefresh(false);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (isloadmore) pageIndexs.put(listType, pageIndexs.get(listType) - 1);
                // Cleared so that the next response, whatever starts it, replaces the list rather
                // than appending to it.
                isloadmore = false;
            }
        };


        // This local req shadows the field of the same name. this.req is the shared Req object
        // handed over as the request parameters.
        Requests req = new Requests(Urls.APP_GET_APPLY_LIST_BY_QUEUE_AND_TURNTABLE);
        req.setParams(this.req);
        MyHttp.post(req, callback);
    }

    /**
     * One row of the applyList reply, filled by Gson. The adapter reads only some of these fields:
     * name, amount, amountStatus/amountStr, haveCar, haveHouse, uInsurance, occupationName, zone,
     * applyTime, status, applyStatus, noReturn, getType, revisePrice, and the applyId, id,
     * auditDesc and lockStatus values passed on to the detail screens.
     */
    public class ApplyList {

        private String amount;
        private String applyId;
        private int applyStatus;
        private String applyTime;
        private int auditStatus;
        private String auditDesc;
        private long auditTime;
        private int auditUser;
        private String fullAddress;
        /**
         * In list types 3 and 4, a getType of 0 or 4 picks one of the audit icons and button
         * texts, and any other value hides the icon. noReturn 1 takes precedence over it.
         */
        private int getType;
        private int haveCar;
        private int haveHouse;
        private String id;
        private int lockStatus;
        private String name;
        private int occupation;
        private String occupationName;
        private int payMethods;
        private int salary;
        private int sesamePoint;
        /**
         * Public and read directly by the adapter. Together with applyStatus and the list type, a
         * value of 0 decides whether a row is greyed out and opens the details-only screen.
         */
        public int status;
        private String statusName;
        private String sourceId;
        private int userId;
        private String x_amount;
        private String x_applyTime;
        private int x_cInsurance;
        private int x_carMortgage;
        private String x_city;
        private String x_cityCode;
        private String x_deadline;
        private String x_fullAddress;
        private long x_getTime;
        private int x_getType;
        private int x_haveCar;
        private int x_haveHouse;
        private int x_holdUser;
        private int x_houseFund;
        private int x_houseMortgage;
        private String x_id;
        private int x_lyd;
        private String x_name;
        private int x_occupation;
        private int x_payMethods;
        private String x_phone;
        private int x_price;
        private String x_province;
        private String x_provinceCode;
        private int x_salary;
        private int x_sesamePoint;
        private int x_sex;
        private int x_sourceType;
        private int x_status;
        private int x_taobao4;
        private String x_tel;
        private int x_uInsurance;
        private int x_wld;
        private String zone;
        /**
         * Drives the social-insurance label: 0 shows the "无社保" text, and any other value shows
         * "有社保".
         */
        private int uInsurance;
        private int noReturn;
        private String x_occupationName;
        private String x_zone;
        private String x_applyId;
        private int x_classifyType;
        private int x_isClassify;

        public int getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }

        public int getLockStatus() {
            return lockStatus;
        }

        public void setLockStatus(int lockStatus) {
            this.lockStatus = lockStatus;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getAuditDesc() {
            return auditDesc;
        }

        public void setAuditDesc(String auditDesc) {
            this.auditDesc = auditDesc;
        }

        public String getX_zone() {
            return x_zone;
        }

        public void setX_zone(String x_zone) {
            this.x_zone = x_zone;
        }

        public String getX_occupationName() {
            return x_occupationName;
        }

        public void setX_occupationName(String x_occupationName) {
            this.x_occupationName = x_occupationName;
        }

        public String getX_applyId() {
            return x_applyId;
        }

        public void setX_applyId(String x_applyId) {
            this.x_applyId = x_applyId;
        }

        public String getX_id() {
            return x_id;
        }

        public void setX_id(String x_id) {
            this.x_id = x_id;
        }

        public int getuInsurance() {
            return uInsurance;
        }

        public void setuInsurance(int uInsurance) {
            this.uInsurance = uInsurance;
        }

        public void setGetType(int getType) {
            this.getType = getType;
        }

        public int getNoReturn() {
            return noReturn;
        }

        public void setNoReturn(int noReturn) {
            this.noReturn = noReturn;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getApplyId() {
            return applyId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }

        public int getGetType() {
            return getType;
        }

        public int getHaveCar() {
            return haveCar;
        }

        public void setHaveCar(int haveCar) {
            this.haveCar = haveCar;
        }

        public int getHaveHouse() {
            return haveHouse;
        }

        public void setHaveHouse(int haveHouse) {
            this.haveHouse = haveHouse;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOccupation() {
            return occupation;
        }

        public void setOccupation(int occupation) {
            this.occupation = occupation;
        }

        public String getOccupationName() {
            return occupationName;
        }

        public void setOccupationName(String occupationName) {
            this.occupationName = occupationName;
        }

        public int getPayMethods() {
            return payMethods;
        }

        public void setPayMethods(int payMethods) {
            this.payMethods = payMethods;
        }

        public int getSalary() {
            return salary;
        }

        public void setSalary(int salary) {
            this.salary = salary;
        }

        public int getSesamePoint() {
            return sesamePoint;
        }

        public void setSesamePoint(int sesamePoint) {
            this.sesamePoint = sesamePoint;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getX_amount() {
            return x_amount;
        }

        public void setX_amount(String x_amount) {
            this.x_amount = x_amount;
        }

        public String getX_applyTime() {
            return x_applyTime;
        }

        public void setX_applyTime(String x_applyTime) {
            this.x_applyTime = x_applyTime;
        }

        public int getX_cInsurance() {
            return x_cInsurance;
        }

        public void setX_cInsurance(int x_cInsurance) {
            this.x_cInsurance = x_cInsurance;
        }

        public int getX_carMortgage() {
            return x_carMortgage;
        }

        public void setX_carMortgage(int x_carMortgage) {
            this.x_carMortgage = x_carMortgage;
        }

        public String getX_city() {
            return x_city;
        }

        public void setX_city(String x_city) {
            this.x_city = x_city;
        }

        public String getX_cityCode() {
            return x_cityCode;
        }

        public void setX_cityCode(String x_cityCode) {
            this.x_cityCode = x_cityCode;
        }

        public String getX_deadline() {
            return x_deadline;
        }

        public void setX_deadline(String x_deadline) {
            this.x_deadline = x_deadline;
        }

        public String getX_fullAddress() {
            return x_fullAddress;
        }

        public void setX_fullAddress(String x_fullAddress) {
            this.x_fullAddress = x_fullAddress;
        }

        public long getX_getTime() {
            return x_getTime;
        }

        public void setX_getTime(long x_getTime) {
            this.x_getTime = x_getTime;
        }

        public int getX_getType() {
            return x_getType;
        }

        public void setX_getType(int x_getType) {
            this.x_getType = x_getType;
        }

        public int getX_haveCar() {
            return x_haveCar;
        }

        public void setX_haveCar(int x_haveCar) {
            this.x_haveCar = x_haveCar;
        }

        public int getX_haveHouse() {
            return x_haveHouse;
        }

        public void setX_haveHouse(int x_haveHouse) {
            this.x_haveHouse = x_haveHouse;
        }

        public int getX_holdUser() {
            return x_holdUser;
        }

        public void setX_holdUser(int x_holdUser) {
            this.x_holdUser = x_holdUser;
        }

        public int getX_houseFund() {
            return x_houseFund;
        }

        public void setX_houseFund(int x_houseFund) {
            this.x_houseFund = x_houseFund;
        }

        public int getX_houseMortgage() {
            return x_houseMortgage;
        }

        public void setX_houseMortgage(int x_houseMortgage) {
            this.x_houseMortgage = x_houseMortgage;
        }

        public int getX_lyd() {
            return x_lyd;
        }

        public void setX_lyd(int x_lyd) {
            this.x_lyd = x_lyd;
        }

        public String getX_name() {
            return x_name;
        }

        public void setX_name(String x_name) {
            this.x_name = x_name;
        }

        public int getX_occupation() {
            return x_occupation;
        }

        public void setX_occupation(int x_occupation) {
            this.x_occupation = x_occupation;
        }

        public int getX_payMethods() {
            return x_payMethods;
        }

        public void setX_payMethods(int x_payMethods) {
            this.x_payMethods = x_payMethods;
        }

        public String getX_phone() {
            return x_phone;
        }

        public void setX_phone(String x_phone) {
            this.x_phone = x_phone;
        }

        public int getX_price() {
            return x_price;
        }

        public void setX_price(int x_price) {
            this.x_price = x_price;
        }

        public String getX_province() {
            return x_province;
        }

        public void setX_province(String x_province) {
            this.x_province = x_province;
        }

        public String getX_provinceCode() {
            return x_provinceCode;
        }

        public void setX_provinceCode(String x_provinceCode) {
            this.x_provinceCode = x_provinceCode;
        }

        public int getX_salary() {
            return x_salary;
        }

        public void setX_salary(int x_salary) {
            this.x_salary = x_salary;
        }

        public int getX_sesamePoint() {
            return x_sesamePoint;
        }

        public void setX_sesamePoint(int x_sesamePoint) {
            this.x_sesamePoint = x_sesamePoint;
        }

        public int getX_sex() {
            return x_sex;
        }

        public void setX_sex(int x_sex) {
            this.x_sex = x_sex;
        }

        public int getX_sourceType() {
            return x_sourceType;
        }

        public void setX_sourceType(int x_sourceType) {
            this.x_sourceType = x_sourceType;
        }

        public int getX_status() {
            return x_status;
        }

        public void setX_status(int x_status) {
            this.x_status = x_status;
        }

        public int getX_taobao4() {
            return x_taobao4;
        }

        public void setX_taobao4(int x_taobao4) {
            this.x_taobao4 = x_taobao4;
        }

        public String getX_tel() {
            return x_tel;
        }

        public void setX_tel(String x_tel) {
            this.x_tel = x_tel;
        }

        public int getX_uInsurance() {
            return x_uInsurance;
        }

        public void setX_uInsurance(int x_uInsurance) {
            this.x_uInsurance = x_uInsurance;
        }

        public int getX_wld() {
            return x_wld;
        }

        public void setX_wld(int x_wld) {
            this.x_wld = x_wld;
        }

        public int getX_classifyType() {
            return x_classifyType;
        }

        public void setX_classifyType(int x_classifyType) {
            this.x_classifyType = x_classifyType;
        }

        public int getX_isClassify() {
            return x_isClassify;
        }

        public void setX_isClassify(int x_isClassify) {
            this.x_isClassify = x_isClassify;
        }

        /**
         * amountStatus picks the amount text: 0 shows amount, and any other value shows amountStr.
         */
        public String amountStr;
        public int amountStatus;

        public String x_amountStr;
        public int x_amountStatus;

        public int revisePrice;//是否调价 (1:调价中  2:调价成功  3:调价失败)
    }


    /**
     * Android calls this after onCreate and again whenever the screen comes back to the front, for
     * example after a detail screen opened from a row closes. Each call re-fetches the current tab
     * from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched anew from page 1, so rows loaded beyond it are not replaced by one page.
        pageIndexs.put(req.listType, 1);
        req.pageIndex = 1;
        getData();
    }

    /**
     * Binds the cached rows of whichever list type is current when the RecyclerView draws. A reply
     * stored for another type only shows once that tab is selected again.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        class MyHolder extends RecyclerView.ViewHolder {
            TextView amount;
            TextView name;
            TextView revisePrice;
            TextView occupationName;
            TextView time;
            TextView car;
            TextView house;
            TextView shebao;
            TextView zone;
            ImageView iv;
            TextView bt;

            public MyHolder(View v) {
                super(v);
                // AutoLayout sizing is applied to the whole row before its child views are looked
                // up.
                AutoUtils.autoSize(v);
                amount = (TextView) v.findViewById(R.id.amount);
                name = (TextView) v.findViewById(R.id.name);
                revisePrice = (TextView) v.findViewById(R.id.revisePrice);
                occupationName = (TextView) v.findViewById(R.id.occupationName);
                time = (TextView) v.findViewById(R.id.time);
                car = (TextView) v.findViewById(R.id.car);
                house = (TextView) v.findViewById(R.id.house);
                shebao = (TextView) v.findViewById(R.id.shebao);
                zone = (TextView) v.findViewById(R.id.zone);
                iv = (ImageView) v.findViewById(R.id.iv);
                bt = (TextView) v.findViewById(R.id.bt);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent so its layout params apply, but it is not
            // attached here, because the RecyclerView attaches rows itself.
            View v = LayoutInflater.from(DialAndJumpListActivity.this).inflate(R.layout.item_mine_activity, parent, false);
            MyHolder holder = new MyHolder(v);
            return holder;
        }


        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // The position is valid because getItemCount sized the list from this same
            // datas.get(req.listType) entry.
            ApplyList bean = datas.get(req.listType).get(position);
            // Only haveCar 1 shows the has-car text; 2 and any other value show the no-car text.
            // haveHouse below follows the same rule.
            if (bean.getHaveCar() == 1)
                holder.car.setText("有车产");
            else if (bean.getHaveCar() == 2)
                holder.car.setText("无车产");
            else holder.car.setText("无车产");

            if (bean.getHaveHouse() == 1)
                holder.house.setText("有房产");
            else if (bean.getHaveHouse() == 2)
                holder.house.setText("无房产");
            else holder.house.setText("无房产");

            if (bean.getuInsurance() == 0)
                holder.shebao.setText("无社保");
            else if (bean.getuInsurance() == 2)
                holder.shebao.setText("有社保");
            else holder.shebao.setText("有社保");

            // Rows are recycled, so the icon, colours and button are reset to their normal state
            // first. Otherwise greyed styling from an earlier row would stay on a row that should
            // look normal.
            holder.iv.setVisibility(View.GONE);
            holder.name.setTextColor(getResources().getColor(R.color.mainColor));
            holder.amount.setTextColor(getResources().getColor(R.color.mainColor));
            holder.bt.setBackgroundResource(R.mipmap.button);
            // list types 3 and 4 show the audit state icon
            boolean isget = req.listType == 3 | req.listType == 4;
            // Stays empty unless one of the audit branches below sets it. It reaches the detail
            // screen as the "bt_msg" extra.
            String bt_msg = "";
            if (isget) {
                //审核状态 show
                holder.iv.setVisibility(View.VISIBLE);
                if (bean.getNoReturn() == 1) {//审核拒绝
                    holder.iv.setBackgroundResource(R.mipmap.shenhe2);
                    holder.name.setTextColor(Color.parseColor("#818181"));
                    holder.amount.setTextColor(Color.parseColor("#818181"));
                    holder.bt.setBackgroundResource(R.mipmap.button_gray);
                    bt_msg = "审核被拒";
                } else {
                    if (bean.getGetType() == 0) {//审核中
                        holder.iv.setBackgroundResource(R.mipmap.shenhe0);
                        holder.name.setTextColor(Color.parseColor("#818181"));
                        holder.amount.setTextColor(Color.parseColor("#818181"));
                        holder.bt.setBackgroundResource(R.mipmap.button_gray);
                        bt_msg = "审核中";
                    } else if (bean.getGetType() == 4) {//审核通过
                        holder.iv.setBackgroundResource(R.mipmap.shenhe1);
                        holder.name.setTextColor(Color.parseColor("#818181"));
                        holder.amount.setTextColor(Color.parseColor("#818181"));
                        holder.bt.setBackgroundResource(R.mipmap.button_gray);
                        bt_msg = "审核通过";
                    } else {
                        //不显示
                        holder.iv.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.iv.setVisibility(View.GONE);
            }

            // Greys out a row and shows the shenhe3 icon when status is 0, the list type is 1 or
            // 2, and applyStatus is 1 or 3. For example, status 0, type 2 and applyStatus 3 is
            // greyed, while the same row with applyStatus 2 is drawn normally. The click handler
            // tests the same condition.
            if (bean.status == 0 && req.listType < 3 && (bean.getApplyStatus() == 1 || bean.getApplyStatus() == 3)) {
                holder.iv.setBackgroundResource(R.mipmap.shenhe3);
                holder.iv.setVisibility(View.VISIBLE);
                holder.name.setTextColor(Color.parseColor("#818181"));
                holder.amount.setTextColor(Color.parseColor("#818181"));
                holder.bt.setBackgroundResource(R.mipmap.button_gray);
            }

            // Name and amount are set after the colour rules above, so only their text changes
            // here and the chosen colours stay.
            holder.name.setText(bean.getName());

            if (bean.amountStatus == 0)
                holder.amount.setText(bean.getAmount());
            else
                holder.amount.setText(bean.amountStr);

            // Occupation and zone are joined with " | ". Zone is also shown on its own in the zone
            // view.
            holder.occupationName.setText(bean.getOccupationName() + " | " + bean.getZone());
            holder.time.setText(bean.getApplyTime());
            holder.zone.setText(bean.getZone());

            // bt_msg is assigned in several branches, so it cannot be captured by the listener.
            // This final copy holds its value for this row.
            String finalBt_msg = bt_msg;
            // The listener captures this row's bean, so a tap opens the record that was bound,
            // even if the cache has been replaced since.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.status == 0 && req.listType < 3 && (bean.getApplyStatus() == 1 || bean.getApplyStatus() == 3)) {
                        //仅展示客户信息
                        Intent intent = new Intent(DialAndJumpListActivity.this, DetailsOnlyShowActivity.class);
                        intent.putExtra("applyId", bean.getApplyId());
                        startActivity(intent);
                    } else {
                        Intent intent;
                        // A row with a non-zero status, or any row in list type 3 or 4, opens
                        // MineDetailsActivity. Only status 0 rows in types 1 and 2 that were not
                        // greyed above reach MinePushDetailsActivity.
                        if (bean.status != 0 || req.listType >= 3) {
                            intent = new Intent(DialAndJumpListActivity.this, MineDetailsActivity.class);

                        } else {
                            intent = new Intent(DialAndJumpListActivity.this, MinePushDetailsActivity.class);

                            // grabType follows the same title-extra test as onCreate: "4" when the
                            // screen was opened with a title (base type 1), and "5" otherwise.
                            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                                intent.putExtra("grabType", "4");
                            } else {
                                intent.putExtra("grabType", "5");
                            }
                        }
                        intent.putExtra("applyId", bean.getApplyId());
                        intent.putExtra("id", bean.getId());

                        // Types 1 and 2 send type 3, and types 3 and 4 send type 4. For example,
                        // base type 2 on the second tab (type 4) sends 4.
                        if (req.listType < 3)
                            intent.putExtra("type", 3);
                        else
                            intent.putExtra("type", 4);

                        intent.putExtra("getType", bean.getNoReturn());//审核状态 (1:审核拒绝)
                        intent.putExtra("getType_", bean.getGetType());//审核状态

                        intent.putExtra("msg", bean.getAuditDesc());
                        intent.putExtra("lockStatus", bean.getLockStatus());
                        intent.putExtra("bt_msg", finalBt_msg);

                        // Started for a result with request code 6000. When it closes, onResume
                        // runs and reloads the current tab from page 1.
                        startActivityForResult(intent, 6000);
                    }
                }
            });

            //调价状态: 1调价中 2调价成功 3调价失败
            holder.revisePrice.setVisibility(View.VISIBLE);
            // Only revisePrice values 1, 2 and 3 show a label, each with its own text. Any other
            // value, including the default 0 when the key is absent, hides the view, which was
            // made visible just above.
            switch (bean.revisePrice) {
                case 1:
                    holder.revisePrice.setText("调价中");
                    break;
                case 2:
                    holder.revisePrice.setText("调价成功");
                    break;
                case 3:
                    holder.revisePrice.setText("调价失败");
                    break;
                default:
                    holder.revisePrice.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // A type with no reply yet, or whose reply parsed to null, counts as zero rows, so a
            // never-loaded tab shows an empty list instead of failing.
            return datas != null && datas.get(req.listType) != null ? datas.get(req.listType).size() : 0;
        }


    }
}

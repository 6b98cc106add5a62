/*
 * Shows the user's loan applications in four tabs, each bound to a numeric list type, with a
 * filter panel and a date picker for two of the tabs and pull-to-refresh and load-more for every
 * tab. All state lives in the fragment: one shared Req object holds the active type, page and
 * filters, and it is posted as the request parameters. Replies are kept per type in datas, and
 * page numbers per type in pageIndexs. change() switches tab and either reuses a cached list or
 * calls getData(). The filter rows, the date picker result, the detail screen result and push
 * events all reset the page to 1 and call getData(). MyAdapter always renders the list of
 * whichever type is currently in req.
 */
package android.ezframework.leesky.com.tdd;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.BaseFragment;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.jpush.PushEvent;
import android.ezframework.leesky.com.tdd.loan.DetailsOnlyShowActivity;
import android.ezframework.leesky.com.tdd.mine.MineDetailsActivity;
import android.ezframework.leesky.com.tdd.mine.MinePushDetailsActivity;
import android.ezframework.leesky.com.tdd.mine.SelectTimeActivity;
import android.ezframework.leesky.com.tdd.utils.GsonTools;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list operation reads req.getType() at the moment it runs, so the tab, the cached list, the
 * page number and the adapter all follow the same type field.
 */
public class CustomerFragment extends BaseFragment {
    /**
     * The four tab labels and their underline images, in tab order 0 to 3; change() greys all of
     * them and then highlights one pair.
     */
    private TextView tv0, tv1, tv2, tv3;
    private ImageView iv0, iv1, iv2, iv3;
    private View root;
    /**
     * Single request object shared by every fetch; getData() posts it as-is, so each caller must
     * set its type, page and filters before calling getData().
     */
    private Req req;
    /**
     * select_top is the filter header bar and select is the drop-down panel; select0 to select6
     * are its option rows, and a row's index among its siblings is the filter mark sent to the
     * server.
     */
    private LinearLayout select_top, select, select0, select1, select2, select3, select4, select5, select6;
    private TextView time;
    private RefreshLayout refreshLayout;
    /**
     * Cached lists keyed by request type (1 to 5); a missing key or a null list counts as empty in
     * getItemCount().
     */
    private HashMap<Integer, ArrayList<ApplyList>> datas = new HashMap<>();
    MyAdapter adapter;


    /**
     * Current page per request type. Keys 1 to 4 are seeded in onViewCreated and key 5 is first
     * written when the type-5 filter is chosen, because change() unboxes the stored value and
     * would fail on a missing key.
     */
    private HashMap<Integer, Integer> pageIndexs = new HashMap<>();
    /**
     * Set by onLoadmore just before getData() and cleared by whichever callback handles that
     * reply; it decides whether a reply appends or replaces.
     */
    boolean isloadmore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The push subscription runs from view creation until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        root = inflater.inflate(R.layout.fragment_mine, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: it creates the adapter and the refresh layout that change() and
        // the callbacks use.
        initView();
        req = new Req();
        req.setUserId(baseActivity.getMyApp().getUserBean().getUserId());
        req.setPageSize(10);
        req.setPageIndex(1);
        req.setSortAmount("");
        req.setSortTime("");

        // Each tab type starts on page 1; these entries must exist before change() reads them.
        pageIndexs.put(1, 1);
        pageIndexs.put(2, 1);
        pageIndexs.put(3, 1);
        pageIndexs.put(4, 1);
        // Opens on tab 1, which is request type 1; with nothing cached yet this triggers the first
        // fetch.
        change(1);
    }

    /**
     * Posts req to one of two endpoints and files the parsed applyList under the type that was
     * active at call time. The callback finishes the refresh or load-more animation, and a failure
     * rolls back a load-more page.
     */
    public void getData() {
        // The reply is filed under the type it was requested for, even if the tab changed since.
        int type = req.getType();
        MyHttp.MyStringCallback stringCallback = new MyHttp.MyStringCallback(baseActivity) {
            @Override
            public void onSuccess(final Response<String> response) {

                try {
                    Log.e("json", response.body());
                    // Reads result.applyList from the body; a missing key throws JSONException
                    // before isloadmore is cleared, so the error path still sees the load-more
                    // flag.
                    final ArrayList<ApplyList> list = GsonTools.fromJson(new JSONObject(response.body()).getJSONObject("result").getJSONArray("applyList").toString(), new TypeToken<ArrayList<ApplyList>>() {
                    }.getType());

                    // A load-more reply is appended to the requested type's list, so that list must
                    // already exist from an earlier refresh. An empty or null page ends load-more
                    // as failed and appends nothing.
                    if (isloadmore) {
                        isloadmore = false;
                        if (list == null || list.size() == 0) {
                            refreshLayout.finishLoadmore(false);
                        } else {
                            refreshLayout.finishLoadmore();
                            datas.get(type).addAll(list);
                        }
                    } else {
                        // Any other reply replaces the whole list for the requested type.
                        datas.put(type, list);
                        refreshLayout.finishRefresh();

                    }
                    // The adapter redraws the list for whatever type is current now, which may
                    // differ from the type just stored.
                    baseActivity.runOnUiThread(() -> adapter.notifyDataSetChanged());

                } catch (JSONException e) {
                    // Parse failures go through the same rollback as network errors.
                    onError(response);
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Both animations are closed because the callback does not know which gesture
                // started the request.
                refreshLayout.finishLoadmore(false);
                refreshLayout.finishRefresh(false);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (isloadmore) pageIndexs.put(type, pageIndexs.get(type) - 1);
                isloadmore = false;
            }
        };
        // Type 2 (the tab at position 0) uses its own list endpoint; every other type, including
        // the filter type 5, uses the apply-list endpoint.
        if (req.getType() == 2) {
            Requests requests = new Requests(Urls.APP_GET_MY_SUBSTITUTION_LIST);
            requests.setParams(req);
            MyHttp.post(requests, stringCallback);
        } else {
            Requests requests = new Requests(Urls.APP_GET_APPLY_LIST);
            requests.setParams(req);
            MyHttp.post(requests, stringCallback);
        }

    }

    /**
     * Looks up the views and wires the tabs, the filter panel, the date picker and the refresh
     * listeners; all handlers write into req and then call getData().
     */
    public void initView() {
        root.findViewById(R.id.iv_back).setOnClickListener(v -> baseActivity.finish());
        RecyclerView rv = root.findViewById(R.id.rv);
        adapter = new MyAdapter();
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(baseActivity));

        tv0 = root.findViewById(R.id.tv0);
        iv0 = root.findViewById(R.id.iv0);
        tv0.setOnClickListener(tv_click);
        tv1 = root.findViewById(R.id.tv1);
        iv1 = root.findViewById(R.id.iv1);
        tv1.setOnClickListener(tv_click);
        tv2 = root.findViewById(R.id.tv2);
        iv2 = root.findViewById(R.id.iv2);
        tv2.setOnClickListener(tv_click);
        tv3 = root.findViewById(R.id.tv3);
        iv3 = root.findViewById(R.id.iv3);
        tv3.setOnClickListener(tv_click);
        time = root.findViewById(R.id.time);


        select_top = root.findViewById(R.id.select_top);
        select = root.findViewById(R.id.select);
        select0 = root.findViewById(R.id.select0);
        select1 = root.findViewById(R.id.select1);
        select2 = root.findViewById(R.id.select2);
        select3 = root.findViewById(R.id.select3);
        select4 = root.findViewById(R.id.select4);
        select5 = root.findViewById(R.id.select5);
        select6 = root.findViewById(R.id.select6);
        // Handles a tap on any filter row: it records the row index as the active mark, stores it
        // in the slot for the current type, resets that type's page, closes the panel and fetches.
        View.OnClickListener onClickListener = v -> {
            // select6 is only shown by show_select for type 1 and stays visible while in type 5,
            // so this turns a type-5 view back into type 1 before the new choice is applied.
            if (select6.getVisibility() == View.VISIBLE) {
                req.type = 1;
            }
            // The row's position among its parent's children is the mark; it is also the index
            // show_select uses to highlight the row.
            int pos = ((LinearLayout) v.getParent()).indexOfChild(v);
            req.queryMark = pos;
            switch (req.type) {
                case 1:
                    pageIndexs.put(1, 1);
                    pageIndexs.put(5, 1);
                    req.queryMark_0 = pos;
                    // Row index 6 switches to request type 5, which has its own cache and page.
                    // Example: on type 1, tapping index 6 gives queryMark_0 = 6 and type 5;
                    // tapping index 2 later resets the type to 1 with queryMark_0 = 2.
                    req.type = pos == 6 ? 5 : 1;
                    break;
                case 3:
                    pageIndexs.put(3, 1);
                    req.queryMark_1 = pos;
                    break;
            }
            // Types 2 and 4 match no case above, but the page is still reset here.
            req.setPageIndex(1);
            show_select(View.GONE);
            getData();

        };
        select0.setOnClickListener(onClickListener);
        select1.setOnClickListener(onClickListener);
        select2.setOnClickListener(onClickListener);
        select3.setOnClickListener(onClickListener);
        select4.setOnClickListener(onClickListener);
        select5.setOnClickListener(onClickListener);
        select6.setOnClickListener(onClickListener);


        // Tapping the header toggles the panel; opening goes through show_select so the rows and
        // highlight match the current type first.
        select_top.setOnClickListener(v -> {
            if (select.getVisibility() == View.VISIBLE) {
                select.setVisibility(View.GONE);
            } else {
                show_select(View.VISIBLE);
            }
        });
        // The header's third child opens the date picker with request code 1001; the result is
        // handled in onActivityResult.
        select_top.getChildAt(2).setOnClickListener(v -> {
            startActivityForResult(new Intent(baseActivity, SelectTimeActivity.class), 1001);
        });

        refreshLayout = (RefreshLayout) root.findViewById(R.id.refreshLayout);
        // Both gestures act on the current type's entry in pageIndexs and copy it into req before
        // fetching.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // Example: type 3 on page 2 asks for page 3; if that request fails, onError puts
                // the entry back to 2.
                pageIndexs.put(req.getType(), pageIndexs.get(req.getType()) + 1);
                req.setPageIndex(pageIndexs.get(req.getType()));
                isloadmore = true;
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh always restarts from page 1, and the reply replaces the cached list.
                pageIndexs.put(req.getType(), 1);
                req.setPageIndex(1);
                getData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 6000 from a detail screen opened with the same request code reloads the
        // current tab from page 1.
        if (requestCode == resultCode && requestCode == 6000) {
            pageIndexs.put(req.getType(), 1);
            req.setPageIndex(1);
            getData();
        }

        // The picker must return result code 1001 with a "text" extra; a null Intent is ignored.
        // The date goes into the active pair, and for types 1 and 3 also into that type's saved
        // slot; type 5, a filter of type 1, saves into type 1's slot.
        if (requestCode == resultCode && requestCode == 1001) {
            if (data == null) return;
            String text = data.getStringExtra("text");
            req.queryDate = text;
            switch (req.type) {
                case 1:
                case 5:
                    pageIndexs.put(req.type, 1);
                    req.queryDate_0 = text;
                    break;
                case 3:
                    pageIndexs.put(3, 1);
                    req.queryDate_1 = text;
                    break;
            }
            req.setPageIndex(1);
            show_select(View.GONE);
            getData();


        }
    }

    /**
     * Sets the panel's visibility and brings it in line with req. For types 1 and 3 it shows that
     * type's set of rows and restores the active date and mark from the type's saved slot. It then
     * updates the date label, greys every row and highlights the row at queryMark.
     */
    public void show_select(int visibility) {

        select.setVisibility(visibility);
        // Type 1 offers rows 0, 1, 5 and 6; type 3 offers rows 0 to 5. Type 5 matches no case, so
        // the current rows and the active date and mark are left as they are.
        switch (req.type) {
            case 1:
                select2.setVisibility(View.GONE);
                select3.setVisibility(View.GONE);
                select4.setVisibility(View.GONE);
                select6.setVisibility(View.VISIBLE);
                req.queryDate = req.queryDate_0;
                req.queryMark = req.queryMark_0;
                break;
            case 3:
                select2.setVisibility(View.VISIBLE);
                select3.setVisibility(View.VISIBLE);
                select4.setVisibility(View.VISIBLE);
                select6.setVisibility(View.GONE);
                req.queryDate = req.queryDate_1;
                req.queryMark = req.queryMark_1;
                break;
        }
        // An empty or null date shows the placeholder label instead.
        if (TextUtils.isEmpty(req.queryDate)) {
            time.setText("选择时间");
        } else {
            time.setText(req.queryDate);
        }

        // Each option row is a LinearLayout whose second child is its label; all labels are first
        // reset to grey with no icon.
        for (int i = 0; i < select.getChildCount(); i++) {
            TextView textView = (TextView) ((LinearLayout) select.getChildAt(i)).getChildAt(1);
            textView.setTextColor(Color.parseColor("#808080"));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // queryMark must be a valid child index of select, since it is used directly as the
        // position.
        TextView textView = (TextView) ((LinearLayout) select.getChildAt(req.queryMark)).getChildAt(1);
        textView.setTextColor(getResources().getColor(R.color.black));
        // The header's first child mirrors the text of the selected row.
        TextView headerLabel = (TextView) select_top.getChildAt(0);
        headerLabel.setText(textView.getText());
        Drawable right = getResources().getDrawable(R.mipmap.mine_select_right);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
    }


    /**
     * Switches the visible tab. Tab position p maps to request type 2, 1, 3 or 4 for p = 0, 1, 2,
     * 3, and the filter header is shown only for types 1 and 3. Each tab keeps its own page and
     * cached list.
     */
    public void change(int pos) {
        tv0.setTextColor(getResources().getColor(R.color.gray_666));
        tv1.setTextColor(getResources().getColor(R.color.gray_666));
        tv2.setTextColor(getResources().getColor(R.color.gray_666));
        tv3.setTextColor(getResources().getColor(R.color.gray_666));

        iv0.setVisibility(View.GONE);
        iv1.setVisibility(View.GONE);
        iv2.setVisibility(View.GONE);
        iv3.setVisibility(View.GONE);
        // For the filtered tabs, show_select(GONE) reloads that type's saved date and mark into
        // req before the header is shown.
        switch (pos) {
            case 0:
                req.setType(2);
                tv0.setTextColor(getResources().getColor(R.color.black));
                iv0.setVisibility(View.VISIBLE);
                select_top.setVisibility(View.GONE);
                break;
            case 1:
                req.setType(1);
                tv1.setTextColor(getResources().getColor(R.color.black));
                iv1.setVisibility(View.VISIBLE);
                show_select(View.GONE);
                select_top.setVisibility(View.VISIBLE);
                break;
            case 2:
                req.setType(3);
                tv2.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.VISIBLE);
                show_select(View.GONE);
                select_top.setVisibility(View.VISIBLE);
                break;
            case 3:
                req.setType(4);
                tv3.setTextColor(getResources().getColor(R.color.black));
                iv3.setVisibility(View.VISIBLE);
                select_top.setVisibility(View.GONE);
                break;
        }
        // Restores the tab's last page. Example: type 1 loaded up to page 3, then tab 2 was opened
        // and tab 1 chosen again; req gets page 3, so the next load-more asks for page 4.
        req.setPageIndex(pageIndexs.get(req.getType()));
        // Fetches only when this type has no cached rows; otherwise the adapter just redraws the
        // cached list.
        if (datas.get(req.getType()) == null || datas.get(req.getType()).size() <= 0) {
            getData();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps each tab label's view id to its tab position for change().
     */
    View.OnClickListener tv_click = v -> {
        switch (v.getId()) {
            case R.id.tv0:
                change(0);
                break;
            case R.id.tv1:
                change(1);
                break;
            case R.id.tv2:
                change(2);
                break;
            case R.id.tv3:
                change(3);
                break;
        }
    };


    @Override
    public void onDestroy() {
        // Pairs the registration done in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles push notifications by jumping to the tab that the event code belongs to and
     * reloading it from page 1.
     */
    @Subscribe
    public void onPushEvent(PushEvent pushEvent) {
        // Codes 21 and 22 share tab 3 (type 4), 31 opens tab 2 (type 3) and 41 opens tab 1 (type
        // 1); any other code is ignored.
        switch (Integer.parseInt(pushEvent.type)) {
            case 21:
                //资料退回
            case 22:
                //签约退回时
                change(3);
                // change() may already have fetched when the tab had no cache; this reload still
                // runs, so the tab shows page 1.
                pageIndexs.put(req.getType(), 1);
                req.setPageIndex(1);//要不要翻倒第一页
                getData();
                break;

            case 31:
                //审核通过
                change(2);
                pageIndexs.put(req.getType(), 1);
                req.setPageIndex(1);//要不要翻倒第一页
                getData();
                break;


            case 41:
                //退回借款客户
                change(1);
                pageIndexs.put(req.getType(), 1);
                req.setPageIndex(1);//要不要翻倒第一页
                getData();
                break;

        }

    }

    /**
     * Parameter object posted by getData(). The type, paging, sorting and user fields have
     * accessors, while the filter fields are public and written directly by the fragment.
     */
    public static class Req {
        private int type;//1申请中2审核中3我下单的4我成交的
        private String sortTime;//0升序 1降序
        private String sortAmount;//0升序 1降序
        private int pageIndex;// 页码
        private int pageSize;// 条数
        private String userId;
        /**
         * queryDate and queryMark are the filter values sent with the request. The _0 pair saves
         * them for types 1 and 5, and the _1 pair for type 3; show_select copies a saved pair back
         * into the active pair.
         */
        public String queryDate;
        public int queryMark;
        public String queryDate_0;
        public int queryMark_0;
        public String queryDate_1;
        public int queryMark_1;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSortTime() {
            return sortTime;
        }

        public void setSortTime(String sortTime) {
            this.sortTime = sortTime;
        }

        public String getSortAmount() {
            return sortAmount;
        }

        public void setSortAmount(String sortAmount) {
            this.sortAmount = sortAmount;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * One row of the applyList array as parsed by GsonTools. It has two field families: the plain
     * fields drive the row display, and the x_ fields are copied into them by the adapter for type
     * 2.
     */
    public static class ApplyList {
        private String id;// 主键id
        // 申请编号
        private String applyId;
        // 姓名
        private String name;
        // 职业
        private int occupation;
        //职业名称
        private String occupationName;
        // 申请金额
        private String amount;
        // 申请时间
        private String applyTime;
        // 申请类型 1-信用 2 抵押 3 房贷
        private int getType;
        private int noReturn;
        // 借款人状态
        private String statusName;
        // 地区
        private String zone;
        private String fullAddress;
        // 是否有车
        private int haveCar;
        // 是否有房
        private int haveHouse;
        // 月收入
        private int salary;
        //支付宝分数
        private int sesamePoint;
        // 发放方式
        private int payMethods;
        private String sourceId;
        //有无淘宝四颗星
        private int x_wld;
        //是否直接申请信用贷款
        private int x_lyd;
        //是否直接申请房贷
        private int x_holdUser;
        private int userId;
        //是否社保 0无社保，1为未知，2是有社保
        private int uInsurance;
        private int auditStatus;
        private String auditDesc;
        private long auditTime;
        private int auditUser;
        //借款金额状态
        public int amountStatus;
        //借款金额描述
        public String amountStr;
        //调价状态 1调价中，2调价成功，3调价失败
        public int revisePrice;

        /**
         * Read by the adapter for type 3: with status 0, values 1 and 3 grey the row and open the
         * read-only detail screen.
         */
        public int getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }

        //1 已上锁 0未上锁
        private int lockStatus;
        private int applyStatus;
        //0 准备资料 1签约上锁时
        private int isFree;
        public int status;//0正常单子   1已废单   -1为空



        public int getLockStatus() {
            return lockStatus;
        }

        public void setLockStatus(int lockStatus) {
            this.lockStatus = lockStatus;
        }

        public int getIsFree() {
            return isFree;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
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

        /**
         * The x_ fields are only read in the adapter's type-2 branch, which copies several of them
         * into their plain counterparts.
         */
        private int x_classifyType;
        private String x_city;
        private String x_cityCode;
        //是否分配
        private int x_isClassify;
        //贷款期限
        private String x_deadline;
        //详细地址
        private String x_fullAddress;
        //申请贷款方式 1为车贷 0 未知 2 房产 3公积金 4信用贷
        private int x_getType;
        //0未知 1 有车产 2无车产
        private int x_haveCar;
        //0 未知 1有房 2无房
        private int x_haveHouse;
        //是否有房贷 0 未知 1 有贷款 2 没有贷款
        private int x_houseMortgage;
        //是否有车贷 0 未知 1 有贷款 2 没有贷款
        private int x_carMortgage;
        // 性别 0 未知 1 男 2 女
        private int x_sex;
        //淘宝星期
        private int x_taobao4;
        //职业
        private int x_occupation;
        //发放方式
        private int x_payMethods;
        //月收入
        private int x_salary;
        //芝麻分
        private int x_sesamePoint;
        //房是否有公积金
        private int x_houseFund;
        //二维码
        private String x_id;
        //订单来源 1 其他渠道 2微信 3APP4 H5
        private int x_sourceType;
        //借款状态 10-等待受理 11-等待收资 20-已联系 30-已面谈 40-已交件 50-审批中 51-通过
        // 52-拒贷 61-方案已给出 62-等待放款 70-放款中 71-已放款 72-等待二压
        private int x_status;
        //申请编号
        private String x_applyId;
        //借款金额
        private String x_amount;
        //贷款城市
        private String x_zone;
        //是否社保
        private int x_uInsurance;
        //公司标识
        private int x_cInsurance;
        //申请人
        private String x_name;
        //手机号
        private String x_phone;
        //借款时间
        private String x_applyTime;
        //收件时间
        private long x_getTime;
        //市
        private String x_province;
        //市代码
        private String x_provinceCode;
        private int x_price;
        private String x_tel;
        private String x_occupationName;
        //借款金额状态
        public int x_amountStatus;
        //借款金额描述
        public String x_amountStr;


        public int getX_uInsurance() {
            return x_uInsurance;
        }

        public void setX_uInsurance(int x_uInsurance) {
            this.x_uInsurance = x_uInsurance;
        }

        public String getX_occupationName() {
            return x_occupationName;
        }

        public void setX_occupationName(String x_occupationName) {
            this.x_occupationName = x_occupationName;
        }

        public String getX_tel() {
            return x_tel;
        }

        public void setX_tel(String x_tel) {
            this.x_tel = x_tel;
        }


        public String getX_zone() {
            return x_zone;
        }

        public void setX_zone(String x_zone) {
            this.x_zone = x_zone;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public int getX_classifyType() {
            return x_classifyType;
        }

        public void setX_classifyType(int x_classifyType) {
            this.x_classifyType = x_classifyType;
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

        public int getX_isClassify() {
            return x_isClassify;
        }

        public void setX_isClassify(int x_isClassify) {
            this.x_isClassify = x_isClassify;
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


        public int getX_wld() {
            return x_wld;
        }

        public void setX_wld(int x_wld) {
            this.x_wld = x_wld;
        }
    }

    /**
     * Renders the cached list of the current request type, one row per ApplyList, using the
     * item_mine_activity layout.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        @Override
        public MyAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(baseActivity).inflate(R.layout.item_mine_activity, parent, false);
            MyAdapter.MyHolder holder = new MyAdapter.MyHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MyAdapter.MyHolder holder, int position) {
            // Reads the list again on each bind, so a tab change followed by
            // notifyDataSetChanged() redraws from the new type's list.
            final ApplyList item = datas.get(req.getType()).get(position);
            // Type-2 replies fill the x_ fields, so they are copied into the plain fields that the
            // rest of this method reads; the item itself is changed, and repeated binds write the
            // same values.
            if (req.getType() == 2) {
                item.setHaveCar(item.getX_haveCar());
                item.setHaveHouse(item.getX_haveHouse());
                item.setuInsurance(item.getX_uInsurance());
                // auditStatus 1 gives getType 0 (shown as in review), 2 gives getType 4 with
                // noReturn 2 (shown as approved), and 3 gives noReturn 1 (shown as rejected).
                switch (item.getAuditStatus()) {
                    case 1:
                        item.setGetType(0);
                        break;
                    case 2:
                        item.setGetType(4);
                        item.setNoReturn(2);
                        break;
                    case 3:
                        item.setNoReturn(1);
                        break;
                }
                item.setName(item.getX_name());
                // x_amountStatus 0 means the numeric amount is used; any other value uses the
                // descriptive text.
                if (item.x_amountStatus == 0) {
                    item.setAmount(item.getX_amount());
                } else {
                    item.setAmount(item.x_amountStr);
                }

                item.setOccupationName(item.getX_occupationName());
                item.setApplyTime(item.getX_applyTime());
                item.setZone(item.getX_zone());
                item.setApplyId(item.getX_applyId());
                item.setId(item.getX_id());

            }

            // Only value 1 shows the positive label for car and house; 2 and every other value
            // show the negative one.
            if (item.getHaveCar() == 1) holder.car.setText("有车产");
            else if (item.getHaveCar() == 2) holder.car.setText("无车产");
            else holder.car.setText("无车产");
            if (item.getHaveHouse() == 1) holder.house.setText("有房产");
            else if (item.getHaveHouse() == 2) holder.house.setText("无房产");
            else holder.house.setText("无房产");
            // Only 0 shows no social insurance; every other value, including 1, shows that
            // insurance is present.
            if (item.getuInsurance() == 0) holder.shebao.setText("无社保");
            else if (item.getuInsurance() == 2) holder.shebao.setText("有社保");
            else holder.shebao.setText("有社保");
            // Rows are recycled, so the badge, colours and button background are reset to their
            // defaults before any state-specific styling.
            holder.iv.setVisibility(View.GONE);
            holder.name.setTextColor(getResources().getColor(R.color.black));
            holder.amount.setTextColor(getResources().getColor(R.color.red1));
            holder.bt.setBackgroundResource(R.mipmap.button1);
            String bt_msg = "";
            // For types 2 and 4 the badge is chosen in priority order: noReturn 1 (rejected), then
            // getType 0 (in review), then getType 4 (approved); any other row hides the badge.
            // bt_msg records the matching label.
            if (req.getType() == 4 | req.getType() == 2) {
                holder.iv.setVisibility(View.VISIBLE);
                if (item.getNoReturn() == 1) {
                    holder.iv.setBackgroundResource(R.mipmap.shenhe2);
                    holder.name.setTextColor(Color.parseColor("#818181"));
                    holder.amount.setTextColor(Color.parseColor("#818181"));
                    holder.bt.setBackgroundResource(R.mipmap.button_gray);
                    bt_msg = "审核被拒";
                } else if (item.getGetType() == 0) {
                    holder.iv.setBackgroundResource(R.mipmap.shenhe0);
                    holder.name.setTextColor(Color.parseColor("#818181"));
                    holder.amount.setTextColor(Color.parseColor("#818181"));
                    holder.bt.setBackgroundResource(R.mipmap.button_gray);
                    bt_msg = "审核中";
                } else if (item.getGetType() == 4) {
                    holder.iv.setBackgroundResource(R.mipmap.shenhe1);
                    holder.name.setTextColor(Color.parseColor("#818181"));
                    holder.amount.setTextColor(Color.parseColor("#818181"));
                    holder.bt.setBackgroundResource(R.mipmap.button_gray);
                    bt_msg = "审核通过";
                } else holder.iv.setVisibility(View.GONE);
            } else holder.iv.setVisibility(View.GONE);
            // In type 3, an active order (status 0) with applyStatus 1 or 3 is greyed and badged
            // after the checks above.
            if (item.status == 0 && req.getType() == 3) {
                if (item.getApplyStatus() == 1 || item.getApplyStatus() == 3) {
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.iv.setBackgroundResource(R.mipmap.shenhe3);
                    holder.name.setTextColor(Color.parseColor("#818181"));
                    holder.amount.setTextColor(Color.parseColor("#818181"));
                    holder.bt.setBackgroundResource(R.mipmap.button_gray);
                }
            }


            holder.name.setText(item.getName());
            // amountStatus 0 shows the amount; any other value shows amountStr. For type 2, amount
            // already holds the text chosen during the copy above.
            if (item.amountStatus == 0) {
                holder.amount.setText(item.getAmount());
            } else {
                holder.amount.setText(item.amountStr);
            }
            // A null occupation name shows the placeholder, followed by the zone.
            holder.occupationName.setText((item.getOccupationName() == null ? "暂无" : item.getOccupationName()) + " | " + item.getZone());
            holder.time.setText(item.getApplyTime());
            holder.zone.setText(item.getZone());

            // The lambda needs an effectively final copy of the label computed above.
            String finalBt_msg = bt_msg;
            holder.itemView.setOnClickListener(v -> {


                // The same rows greyed above open only the read-only screen, which gets just the
                // applyId.
                if (item.status == 0 && req.getType() == 3) {
                    if (item.getApplyStatus() == 1 || item.getApplyStatus() == 3) {
                        Intent in = new Intent(baseActivity, DetailsOnlyShowActivity.class);
                        in.putExtra("applyId", item.getApplyId());
                        startActivity(in);
                        return;
                    }
                }

                Intent in;
                // Other active type-3 orders use the push details screen; every other row uses the
                // general details screen.
                if (item.status == 0 && req.getType() == 3) {
                    in = new Intent(baseActivity, MinePushDetailsActivity.class);
                } else {
                    in = new Intent(baseActivity, MineDetailsActivity.class);
                }
                in.putExtra("applyId", item.getApplyId());
                in.putExtra("id", item.getId());
                in.putExtra("type", req.getType());
                // The "getType" extra carries noReturn, and "getType_" carries getType.
                in.putExtra("getType", item.getNoReturn());
                in.putExtra("getType_", item.getGetType());
                in.putExtra("msg", item.getAuditDesc());
                // Type-2 rows always pass lockStatus 1; the other types pass the item's own value.
                if (req.getType() == 2) {
                    in.putExtra("lockStatus", 1);
                } else {
                    in.putExtra("lockStatus", item.getLockStatus());
                }


                in.putExtra("bt_msg", finalBt_msg);
                // Request code 6000 matches the reload branch in onActivityResult when the detail
                // screen returns 6000.
                startActivityForResult(in, 6000);
            });


            // revisePrice 1, 2 and 3 show in progress, succeeded and failed; any other value hides
            // the label.
            holder.revisePrice.setVisibility(View.VISIBLE);
            switch (item.revisePrice) {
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

            // getType 5 and 6 show a corner icon; the default case hides it so a recycled row does
            // not keep an old icon.
            switch (item.getGetType()) {
                case 5:
                    holder.iv1.setVisibility(View.VISIBLE);
                    holder.iv1.setImageResource(R.mipmap.icon_free_order);
                    break;
                case 6:
                    holder.iv1.setVisibility(View.VISIBLE);
                    holder.iv1.setImageResource(R.mipmap.icon_exchange);
                    break;
                default:
                    holder.iv1.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the current type has no entry or a null list, for example before its
            // first reply arrives.
            return datas != null && datas.get(req.getType()) != null ? datas.get(req.getType()).size() : 0;
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView amount, name, revisePrice, occupationName, time, car, house, shebao, zone, bt;
            ImageView iv,iv1;

            public MyHolder(View itemView) {
                super(itemView);
                // Lets the autolayout library scale the inflated row before its child views are
                // looked up.
                AutoUtils.autoSize(itemView);
                amount = itemView.findViewById(R.id.amount);
                name = itemView.findViewById(R.id.name);
                revisePrice = itemView.findViewById(R.id.revisePrice);
                occupationName = itemView.findViewById(R.id.occupationName);
                time = itemView.findViewById(R.id.time);
                car = itemView.findViewById(R.id.car);
                house = itemView.findViewById(R.id.house);
                shebao = itemView.findViewById(R.id.shebao);
                zone = itemView.findViewById(R.id.zone);
                iv = itemView.findViewById(R.id.iv);
                bt = itemView.findViewById(R.id.bt);
                iv1 = itemView.findViewById(R.id.iv1);
            }
        }
    }
}

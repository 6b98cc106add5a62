/*
 * Shows the current user's coupons in a pull-to-refresh list, 20 per page. When started with a
 * "select" extra, it works as a coupon picker instead. onCreate builds one shared request map,
 * with type "1" in picker mode and "2" otherwise, and wires refresh and load-more to getData.
 * getData posts the map, then either replaces or extends alData before handing it to the adapter.
 * The pageIndex and isloadmore fields carry state from the listener to the response callbacks.
 * Tapping a row ends the screen with result 1001 and the chosen coupon in picker mode, or with
 * 1005 otherwise.
 */
package android.ezframework.leesky.com.tdd.center;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.KHolder;
import android.ezframework.leesky.com.tdd.base.KItem;
import android.ezframework.leesky.com.tdd.base.SimpleKAdapter;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.helper.CouponDialogHelper;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CouponListActivity extends BaseActivity {
    // 用于选择时。。不需要操作优惠券使用规则/
    // 判断是我的优惠券还是选择优惠券
    String select;
    RecyclerView recyclerView;
    SimpleKAdapter adapter;
    // 优惠券说明
    View coupon_msg;
    /**
     * Request parameters shared by every getData call. userId, type and pageSize are fixed in
     * onCreate, and only pageIndex changes afterwards.
     */
    Map<String, String> map;
    // 判断是加载更多，还是刷新数据
    boolean isloadmore = false;
    private RefreshLayout refreshLayout;
    /**
     * Page number of the last page requested, counting from 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        if (getIntent() != null) {
            // Only presence matters here: any non-null value switches the screen to picker mode.
            select = getIntent().getStringExtra("select");
        }
        coupon_msg = findViewById(R.id.coupon_msg);
        coupon_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CouponListActivity.this, CouponMsgActivity.class));
            }
        });

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleKAdapter() {
            @Override
            public KItem createKItem(ViewGroup parent, int viewType) {
                return new CouponItem();
            }
        };
        recyclerView.setAdapter(adapter);

        map = new HashMap<>();
        map.put("userId", getMyApp().getUserBean().getUserId());
        if (select != null) {
            // Presets the result, so leaving picker mode without tapping a coupon still returns
            // 1001, with an Intent that has no "CouponBean" extra. A tap later overwrites it.
            setResult(1001, new Intent());
            map.put("type", "1");
        } else {
            map.put("type", "2");
        }
        // 20 rows per page, so page 2 covers rows 21 to 40.
        map.put("pageSize", "20");
        refreshLayout = findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageIndex advances before the request is sent, and onError steps it back if the
                // request fails.
                pageIndex++;
                map.put("pageIndex", pageIndex + "");
                isloadmore = true;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1, and with isloadmore false the response replaces
                // alData instead of appending to it.
                pageIndex = 1;
                map.put("pageIndex", pageIndex + "");
                getData();
                System.out.println("-----------------onRefresh------------------");
            }
        });

        // First load of page 1, handled like a refresh, so its rows replace the empty list.
        getData();

    }

    /**
     * All rows shown so far. A refresh replaces this reference with the new page, and a load-more
     * appends to it.
     */
    ArrayList<CouponDialogHelper.CouponBean> alData = new ArrayList<>();

    public void getData() {
        // Writing pageIndex here keeps the request in step with the field, whichever path called
        // getData.
        map.put("pageIndex", pageIndex + "");
        MyHttp.post(new Requests(Urls.APP_GET_USER_JOIN_VOUCHERS_LIST, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // Only code 0 counts as success. Any other code is handled the same way as a
                    // network error.
                    if (json.getInt("code") == 0) {
                        // Rows sit under result.avResult, and Gson turns that JSON array into
                        // CouponBean objects.
                        ArrayList<CouponDialogHelper.CouponBean> page = new Gson().fromJson(json.getJSONObject("result").getJSONArray("avResult").toString(), new TypeToken<ArrayList<CouponDialogHelper.CouponBean>>() {
                        }.getType());
                        // 刷新还是加载更多
                        if (isloadmore) {
                            // 加载更多
                            isloadmore = false;
                            // An empty page on load-more means no rows were added, so the footer
                            // is closed without touching alData.
                            if (page == null || page.size() == 0) {
                                refreshLayout.finishLoadmore(false);// 传入false表示加载失败
                            } else {
                                // 加载完成
                                refreshLayout.finishLoadmore();
                                // For example, with 20 rows shown and a full page 2, alData grows
                                // from 20 to 40.
                                alData.addAll(page);
                            }
                        } else {
                            // Refresh swaps in the new page whole, so rows from earlier pages are
                            // dropped.
                            alData = page;
                            refreshLayout.finishRefresh();
                        }


                        // The adapter gets the whole alData list each time, not only the new page.
                        runOnUiThread(() -> {
                            adapter.notityData(alData);
                            System.out.println("-----------------alData      " + alData.size());
                        });

                    } else {
                        onError(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or field errors, like a non-zero code, go through onError so the
                    // refresh or load-more indicator still closes.
                    onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed load-more asks for the same page again next time, and does not make the
                // next refresh append.
                if (isloadmore) {
                    pageIndex--;
                    isloadmore = false;
                }
                // 网络挂掉以后也需要刷新
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void back(View v) {
        finish();
    }

    /**
     * Binds one coupon row through CouponDialogHelper.setViewData. The click action depends on
     * whether the screen was opened in picker mode.
     */
    class CouponItem extends KItem<CouponDialogHelper.CouponBean> {

        @Override
        protected int creatItemRes(int viewType) {
            return R.layout.coupon_list_item;
        }

        @Override
        protected void bindItem(KHolder holder, int position, int total, int listPosition) {
            CouponDialogHelper.setViewData(holder.itemView, data);
            if (select != null) {
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    // The coupon goes back as Gson JSON under "CouponBean", so the caller has to
                    // parse it with the same CouponBean class.
                    intent.putExtra("CouponBean", new Gson().toJson(data));
                    setResult(1001, intent);
                    finish();
                });
            } else {
                // 我的优惠券--点击之后设置特殊代码跳回首页
                holder.itemView.setOnClickListener(v -> {
                    setResult(1005);
                    finish();
                });
            }
        }
    }
}

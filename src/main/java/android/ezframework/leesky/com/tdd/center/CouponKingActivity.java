/*
 * Shows a leaderboard with two tabs, today's ranking and history, in one RecyclerView. getData
 * runs on open and on each pull-to-refresh, parses the result with Gson into CouponKingBean, and
 * pushes both lists into their adapters. The tab listeners only swap which adapter the
 * RecyclerView shows, so switching tabs needs no new request. Every path through the response,
 * including parse failures, ends the refresh animation. Each adapter builds a single row type that
 * binds one bean class.
 */
package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.KHolder;
import android.ezframework.leesky.com.tdd.base.KItem;
import android.ezframework.leesky.com.tdd.base.SimpleKAdapter;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.GlideCircleTransform;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class CouponKingActivity extends BaseActivity {
    RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * One adapter per tab. Both are filled on every refresh, whichever one is attached.
     */
    SimpleKAdapter todayAdapter, historyAdapter;

    TextView left, right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_king);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        left = (TextView) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every view type maps to the same row class, so viewType is ignored.
        todayAdapter = new SimpleKAdapter() {
            @Override
            public KItem createKItem(ViewGroup parent, int viewType) {
                return new CouponKingItem0();
            }
        };
        historyAdapter = new SimpleKAdapter() {
            @Override
            public KItem createKItem(ViewGroup parent, int viewType) {
                return new CouponKingItem1();
            }
        };
        // The today tab is shown first, matching the left tab's initial state in the layout.
        recyclerView.setAdapter(todayAdapter);




        refreshLayout = (RefreshLayout) this.findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used. The leaderboard is fetched whole, with no paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener((layout) -> {
            getData();
        });
        getData();

        // Highlights the left tab, clears the right tab's background and colour, and attaches the
        // today adapter. The right listener mirrors this for history.
        left.setOnClickListener((v) -> {
            left.setBackgroundResource(R.mipmap.coupon_king_bt_left);
            left.setTextColor(getResources().getColor(R.color.white));
            right.setBackground(null);
            right.setTextColor(getResources().getColor(R.color.black));
            recyclerView.setAdapter(todayAdapter);
        });
        right.setOnClickListener((v) -> {
            right.setBackgroundResource(R.mipmap.coupon_king_bt_right);
            right.setTextColor(getResources().getColor(R.color.white));
            left.setBackground(null);
            left.setTextColor(getResources().getColor(R.color.black));
            recyclerView.setAdapter(historyAdapter);
        });


    }

    /**
     * Posts the request with no params. On code 0 it fills both adapters from result.todayList and
     * result.historyList. Any other code only stops the refresh, so the lists keep their previous
     * data.
     */
    public void getData() {
        MyHttp.post(new Requests(Urls.APP_GET_JLW_USER_LIST), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    int code = json.getInt("code");
                    if (code == 0) {
                        JSONObject result = json.getJSONObject("result");
                        // Gson maps JSON keys onto CouponKingBean fields by name. A missing list
                        // key leaves that field null, and the null is passed straight to
                        // notityData.
                        CouponKingBean couponKingBean = new Gson().fromJson(result.toString(), CouponKingBean.class);
                        // Ends the refresh before the adapters update. If the parse above throws,
                        // the catch stops it through onError instead.
                        refreshLayout.finishRefresh();
                        todayAdapter.notityData(couponKingBean.todayList);
                        historyAdapter.notityData(couponKingBean.historyList);

                    } else {
                        refreshLayout.finishRefresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Sends parse or binding failures through the same error path as a network
                    // failure, so the refresh indicator never stays spinning.
                    onError(response);
                }

            }

            // Keeps the base error handling and also ends the refresh. Both the network-failure
            // path and the catch above depend on this.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void back(View v) {
        finish();
    }

    /**
     * Row for the today tab, bound from the inherited data field. Appending "" turns each field
     * into text, so a missing field shows as "null" rather than throwing.
     */
    class CouponKingItem0 extends KItem<CouponKingBean.Today> {

        @Override
        protected void bindItem(KHolder holder, int position, int itemViewType, int totalCount) {
            ((TextView) holder.getView(R.id.title)).setText(data.getTodayPhone() + "");
            ((TextView) holder.getView(R.id.time)).setText(data.getTodayOrderCount() + "");
            ((TextView) holder.getView(R.id.dou)).setText(data.getTodayJDCount() + "");
            ImageView touxiang = (ImageView) holder.getView(R.id.touxiang);
            // Loads the avatar URL through GlideCircleTransform. The placeholder image shows while
            // loading and when there is no URL.
            Glide.with(CouponKingActivity.this).load(data.getHeadImg()).transform(new BitmapTransformation[]{new GlideCircleTransform(CouponKingActivity.this)}).placeholder(R.mipmap.coupon_king_item_touxiang).into(touxiang);
            ImageView iv = (ImageView) holder.getView(R.id.iv);
            // The switch unboxes todayRank, so it must be non-null. Only ranks 1 to 3 set a badge
            // image; any other rank clears the one a recycled row may still show.
            switch (data.getTodayRank()) {
                case 1:
                    iv.setImageResource(R.mipmap.coupon_king_item_iv0);
                    break;
                case 2:
                    iv.setImageResource(R.mipmap.coupon_king_item_iv1);
                    break;
                case 3:
                    iv.setImageResource(R.mipmap.coupon_king_item_iv2);
                    break;
                default:
                    iv.setImageDrawable(null);
                    break;
            }
        }

        @Override
        protected int creatItemRes(int viewType) {
            return R.layout.coupon_king_item0;
        }
    }

    /**
     * Row for the history tab. It shows phone, time and JD count but not the history order count
     * or rank.
     */
    class CouponKingItem1 extends KItem<CouponKingBean.History> {

        @Override
        protected void bindItem(KHolder holder, int position, int itemViewType, int totalCount) {
            ((TextView) holder.getView(R.id.title)).setText(data.getHistoryPhone());
            ((TextView) holder.getView(R.id.time)).setText(data.getGetTime());
            ((TextView) holder.getView(R.id.dou)).setText(data.getHistoryJDCount() + "");
            ImageView touxiang = (ImageView) holder.getView(R.id.touxiang);
            // Same avatar loading as the today row, with the same placeholder.
            Glide.with(CouponKingActivity.this).load(data.getHeadImg()).transform(new BitmapTransformation[]{new GlideCircleTransform(CouponKingActivity.this)}).placeholder(R.mipmap.coupon_king_item_touxiang).into(touxiang);
        }

        @Override
        protected int creatItemRes(int viewType) {
            return R.layout.coupon_king_item1;
        }
    }

    /**
     * Target type for Gson. Field names must match the keys of the response's result object,
     * because no naming annotations are used.
     */
    class CouponKingBean {
        private ArrayList<Today> todayList;
        private ArrayList<History> historyList;

        public ArrayList<Today> getTodayList() {
            return todayList;
        }

        public void setTodayList(ArrayList<Today> todayList) {
            this.todayList = todayList;
        }

        public ArrayList<History> getHistoryList() {
            return historyList;
        }

        public void setHistoryList(ArrayList<History> historyList) {
            this.historyList = historyList;
        }


        /**
         * One entry of the today list. Counts and rank are boxed Integers, so absent JSON values
         * stay null instead of defaulting to 0.
         */
        class Today {
            private String todayPhone;
            private Integer todayOrderCount;
            private Integer todayJDCount;
            private Integer todayRank;
            private String headImg;

            public String getTodayPhone() {
                return todayPhone;
            }

            public void setTodayPhone(String todayPhone) {
                this.todayPhone = todayPhone;
            }

            public Integer getTodayOrderCount() {
                return todayOrderCount;
            }

            public void setTodayOrderCount(Integer todayOrderCount) {
                this.todayOrderCount = todayOrderCount;
            }

            public Integer getTodayJDCount() {
                return todayJDCount;
            }

            public void setTodayJDCount(Integer todayJDCount) {
                this.todayJDCount = todayJDCount;
            }

            public Integer getTodayRank() {
                return todayRank;
            }

            public void setTodayRank(Integer todayRank) {
                this.todayRank = todayRank;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }
        }

        /**
         * One entry of the history list. getTime holds the time text shown in the row's time view.
         */
        class History {
            private String historyPhone;
            private Integer historyOrderCount;
            private Integer historyJDCount;
            private Integer historyRank;
            private String getTime;
            private String headImg;

            public String getHistoryPhone() {
                return historyPhone;
            }

            public void setHistoryPhone(String historyPhone) {
                this.historyPhone = historyPhone;
            }

            public Integer getHistoryOrderCount() {
                return historyOrderCount;
            }

            public void setHistoryOrderCount(Integer historyOrderCount) {
                this.historyOrderCount = historyOrderCount;
            }

            public Integer getHistoryJDCount() {
                return historyJDCount;
            }

            public void setHistoryJDCount(Integer historyJDCount) {
                this.historyJDCount = historyJDCount;
            }

            public Integer getHistoryRank() {
                return historyRank;
            }

            public void setHistoryRank(Integer historyRank) {
                this.historyRank = historyRank;
            }

            public String getGetTime() {
                return getTime;
            }

            public void setGetTime(String getTime) {
                this.getTime = getTime;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }
        }

    }


}

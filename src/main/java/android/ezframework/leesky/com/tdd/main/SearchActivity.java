/*
 * Shows a paged list of applications fetched from APP_HOME_LIST, filtered by a keyword or a
 * numeric condition taken from the launching intent. onCreate reads those extras, initView wires
 * the list and the refresh and load-more gestures, init fills the shared request req, and getData
 * posts it. Load-more raises req's page index and sets isloadmore. Refresh resets the index to 1.
 * The reply callback appends to alData or replaces it, depending on that flag, and then redraws
 * the list. A failed load-more rolls the page index back. Tapping a row opens one of two detail
 * screens, chosen by the row's status.
 */
package android.ezframework.leesky.com.tdd.main;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.HomeFragment;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.loan.DetailsActivity;
import android.ezframework.leesky.com.tdd.loan.DetailsOnlyShowActivity;
import android.ezframework.leesky.com.tdd.loan.LoanRequest;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private String keyWord;
    /**
     * Backs the adapter. A refresh replaces the whole list and a load-more appends to it, so the
     * adapter always reads this field directly.
     */
    private ArrayList<HomeFragment.Applylist> alData = new ArrayList<>();
    private RefreshLayout refreshLayout;

    @Override
    public void back(View v) {
        finish();
    }
    /**
     * Used as the filter only when no keyword extra is given; it defaults to 1.
     */
    private int condition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        if(getIntent()!=null){
            // If the extras are missing, condition stays 1 and keyWord stays null, which makes
            // init filter by condition.
            condition = getIntent().getIntExtra("condition", 1);
            keyWord = getIntent().getStringExtra("keyWord");
        }
        ((TextView) findViewById(R.id.title)).setText("搜索结果");
        initView();
        // init must run before getData, since getData sends req as it stands.
        init();
        getData();

    }

    /**
     * One request object serves all pages. Its page index carries over between calls, and gestures
     * change it before each fetch.
     */
    LoanRequest req = new LoanRequest();
    /**
     * Tells the reply callback whether the incoming page is appended or replaces the list. The
     * callback resets it.
     */
    boolean isloadmore = false;

    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        adapter = new MyAdapter();
        recyclerView.addItemDecoration(new MyItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // For example, page 1 becomes 2 here. If that request fails, onError sets it back
                // to 1.
                req.setPageIndex(req.getPageIndex() + 1);
                isloadmore = true;
                getData();
            }

            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 and leaves isloadmore false, so the reply replaces
                // alData.
                req.setPageIndex(1);
                getData();
            }
        });
    }

    public void init() {

        // The keyword and the condition are exclusive: a keyword wins, and the condition is sent
        // only without one.
        if(keyWord!=null){
            req.setKeyword(keyWord);
        } else {
            req.setCondition(condition);
        }
        req.setSourceType(1);
        req.setPageIndex(1);
        // Pages hold 10 items, starting at index 1.
        req.setPageSize(10);
        req.setType(1);
        req.setUserId(((MyApp) getActivity().getApplication()).getUserBean().getUserId());
        req.setProvinceCode(getMyApp().getUserBean().getProvinceCode());
        req.setProvince(getMyApp().getUserBean().getProvince());
        req.setCityCode(getMyApp().getUserBean().getCityCode());
        req.setCity(getMyApp().getUserBean().getCity());
    }

    public void getData() {
        Requests requests = new Requests(Urls.APP_HOME_LIST);
        requests.setParams(req);
        MyHttp.post(requests, new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    System.out.println(json.toString());
                    // Parses the result.applyList array into Applylist beans. A missing key or a
                    // non-array value throws JSONException, which goes to onError.
                    ArrayList<HomeFragment.Applylist> als = new Gson().fromJson(json.getJSONObject("result").getJSONArray("applyList").toString(), new TypeToken<ArrayList<HomeFragment.Applylist>>() {
                    }.getType());
                    if (isloadmore) {
                        isloadmore = false;
                        // An empty page ends the load-more as unsuccessful and adds nothing to the
                        // list.
                        if (als == null || als.size() == 0) {
                            refreshLayout.finishLoadmore(false);
                        } else {
                            refreshLayout.finishLoadmore();
                            alData.addAll(als);
                        }
                    } else {
                        // The refresh path swaps in the new list, dropping every previously loaded
                        // page.
                        alData = als;
                        refreshLayout.finishRefresh();
                    }
                    // Redraws the list on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    // Parse failures share the error path, so the spinners stop and a pending
                    // load-more page is rolled back.
                    onError(response);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Both indicators are ended, because the callback cannot tell which gesture
                // started the request.
                refreshLayout.finishLoadmore(false);
                refreshLayout.finishRefresh(false);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (isloadmore) req.setPageIndex(req.getPageIndex() - 1);
                isloadmore = false;
            }
        });

    }

    class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Leaves a bottom gap under each row of getW() divided by 37.5, cut to an int. For
            // example, 750 gives 20.
            outRect.set(0, 0, 0, (int) (getActivity().getW() / 37.5));
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_save_activity, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            final HomeFragment.Applylist bean = alData.get(position);
            // Only 1 shows "has car". The value 2 and every other value show "no car". The same
            // mapping applies to house below.
            if (bean.getHaveCar() == 1) {
                holder.car.setText("有车产");
            } else if (bean.getHaveCar() == 2) {
                holder.car.setText("无车产");
            } else {
                holder.car.setText("无车产");
            }
            if (bean.getHaveHouse() == 1) {
                holder.house.setText("有房产");
            } else if (bean.getHaveHouse() == 2) {
                holder.house.setText("无房产");
            } else {
                holder.house.setText("无房产");
            }
            // Only 0 shows "no social insurance"; every other value, 2 included, shows "has".
            if (bean.getuInsurance() == 0) {
                holder.shebao.setText("无社保");
            } else if (bean.getuInsurance() == 2) {
                holder.shebao.setText("有社保");
            } else {
                holder.shebao.setText("有社保");
            }
            holder.name.setText(bean.getName());
            // An amountStatus of 0 shows the amount value; any other status shows amountStr.
            if (bean.amountStatus == 0) {
                holder.amount.setText(bean.getAmount());
            } else {
                holder.amount.setText(bean.amountStr);
            }
            holder.occupationName.setText(bean.getOccupationName() + " | " + bean.getZone());
            holder.time.setText(bean.getApplyTime());
            holder.zone.setText(bean.getZone());

            // Status 2 rows get the red "去抢单" button and hide beiqiang. Every other status gets
            // the gray "查看详情" look. Both branches set each styled property, so a recycled holder
            // never keeps a previous row's look.
            if (bean.getStatus() == 2) {
                holder.beiqiang.setVisibility(View.GONE);
                holder.name.setTextColor(getResources().getColor(R.color.black));
                holder.amount.setTextColor(getResources().getColor(R.color.red1));
                holder.bt.setBackgroundResource(R.mipmap.button1);
                holder.bt.setText("去抢单");
            } else {
                holder.beiqiang.setVisibility(View.VISIBLE);
                holder.name.setTextColor(Color.parseColor("#818181"));
                holder.amount.setTextColor(Color.parseColor("#818181"));
                holder.bt.setBackgroundResource(R.mipmap.button_gray);
                holder.bt.setText("查看详情");
            }
            // The listener is bound again on each bind and captures this row's bean. Status 2
            // opens DetailsActivity, and any other status opens DetailsOnlyShowActivity, both
            // given the applyId.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getStatus() == 2) {
                        Intent intent = new Intent(getActivity(), DetailsActivity.class);
                        intent.putExtra("applyId", bean.getApplyId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), DetailsOnlyShowActivity.class);
                        intent.putExtra("applyId", bean.getApplyId());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads alData each time, so a refresh that replaced the list is seen after
            // notifyDataSetChanged.
            return alData.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView amount;
            TextView occupationName;
            TextView time, car, house, shebao, zone;
            TextView bt;
            View beiqiang;

            public MyHolder(View itemView) {
                super(itemView);
                // The row is passed to AutoUtils.autoSize before its children are looked up.
                AutoUtils.autoSize(itemView);
                amount = (TextView) itemView.findViewById(R.id.amount);
                name = (TextView) itemView.findViewById(R.id.name);
                occupationName = (TextView) itemView.findViewById(R.id.occupationName);
                time = (TextView) itemView.findViewById(R.id.time);
                car = (TextView) itemView.findViewById(R.id.car);
                house = (TextView) itemView.findViewById(R.id.house);
                shebao = (TextView) itemView.findViewById(R.id.shebao);
                zone = (TextView) itemView.findViewById(R.id.zone);
                beiqiang = itemView.findViewById(R.id.beiqiang);
                bt = (TextView) itemView.findViewById(R.id.bt);
            }
        }
    }


}

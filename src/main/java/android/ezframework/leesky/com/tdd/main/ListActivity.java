package android.ezframework.leesky.com.tdd.main;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.HomeFragment;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.loan.DetailsActivity;
import android.ezframework.leesky.com.tdd.loan.DetailsOnlyShowActivity;
import android.ezframework.leesky.com.tdd.loan.LoanRequest;
import android.ezframework.leesky.com.tdd.utils.GsonTools;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The orders of one kind, opened from the home board with extra orderType: 1 信用贷, 2 抵押贷,
 * 3 零用贷, 4 现金贷, 5 限时开放区 (ActiActivity), 6 会员福利. It is request 1012 of that type,
 * ten a page; an open order goes to DetailsActivity with its orderType, any other to
 * DetailsOnlyShowActivity.
 */
public class ListActivity extends BaseActivity {
    private static final String[] TITLES = {"", "信用贷", "抵押贷", "零用贷", "现金贷", "限时开放区", "会员福利"};
    int orderType;
    private final LoanRequest req = new LoanRequest();
    private ArrayList<HomeFragment.Applylist> alData = new ArrayList<>();
    private boolean isloadmore = false;
    private RefreshLayout refreshLayout;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(ListActivity.this).inflate(R.layout.item_save_activity, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HomeFragment.Applylist bean = alData.get(position);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.name)).setText(bean.getName());
            ((TextView) v.findViewById(R.id.amount)).setText(bean.amountStatus == 0 ? bean.getAmount() : bean.amountStr);
            ((TextView) v.findViewById(R.id.occupationName)).setText(bean.getOccupationName() + " | " + bean.getZone());
            ((TextView) v.findViewById(R.id.time)).setText(bean.getApplyTime());
            ((TextView) v.findViewById(R.id.zone)).setText(bean.getZone());
            ((TextView) v.findViewById(R.id.car)).setText(bean.getHaveCar() == 1 ? "有车产" : "无车产");
            ((TextView) v.findViewById(R.id.house)).setText(bean.getHaveHouse() == 1 ? "有房产" : "无房产");
            ((TextView) v.findViewById(R.id.shebao)).setText(bean.getuInsurance() == 0 ? "无社保" : "有社保");
            boolean open = bean.getStatus() == 2;
            v.findViewById(R.id.beiqiang).setVisibility(open ? View.GONE : View.VISIBLE);
            ((TextView) v.findViewById(R.id.name)).setTextColor(open ? getResources().getColor(R.color.black) : Color.parseColor("#818181"));
            ((TextView) v.findViewById(R.id.amount)).setTextColor(open ? getResources().getColor(R.color.red1) : Color.parseColor("#818181"));
            TextView bt = v.findViewById(R.id.bt);
            bt.setBackgroundResource(open ? R.mipmap.button1 : R.mipmap.button_gray);
            bt.setText(open ? "去抢单" : "查看详情");
            v.setOnClickListener(view -> {
                Intent intent = new Intent(ListActivity.this, open ? DetailsActivity.class : DetailsOnlyShowActivity.class);
                intent.putExtra("applyId", bean.getApplyId());
                intent.putExtra("orderType", orderType);
                // The time-limited area's orders are bought as they are: no coupon, no displacement.
                if (orderType == 5) {
                    intent.putExtra("miaosha", "miaosha");
                }
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return alData == null ? 0 : alData.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        orderType = getIntent().getIntExtra("orderType", 1);
        ((TextView) findViewById(R.id.title)).setText(TITLES[orderType < TITLES.length ? orderType : 0]);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                req.setPageIndex(req.getPageIndex() + 1);
                isloadmore = true;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                req.setPageIndex(1);
                getData();
            }
        });
        req.setSourceType(1);
        req.setPageIndex(1);
        req.setPageSize(10);
        req.setType(orderType);
        req.setUserId(getMyApp().getUserBean().getUserId());
        req.setProvinceCode(getMyApp().getUserBean().getProvinceCode());
        req.setProvince(getMyApp().getUserBean().getProvince());
        req.setCityCode(getMyApp().getUserBean().getCityCode());
        req.setCity(getMyApp().getUserBean().getCity());
        getData();
    }

    @Override
    public void back(View view) {
        finish();
    }

    private void getData() {
        Requests requests = new Requests("1012");
        requests.setParams(req);
        MyHttp.post(requests, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    ArrayList<HomeFragment.Applylist> als = GsonTools.fromJson(new JSONObject(response.body()).getJSONObject("result")
                            .getJSONArray("applyList").toString(), new TypeToken<ArrayList<HomeFragment.Applylist>>() {
                    }.getType());
                    if (isloadmore) {
                        isloadmore = false;
                        if (als == null || als.size() == 0) {
                            refreshLayout.finishLoadmore(false);
                        } else {
                            refreshLayout.finishLoadmore();
                            alData.addAll(als);
                        }
                    } else {
                        alData = als;
                        refreshLayout.finishRefresh();
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                refreshLayout.finishLoadmore(false);
                refreshLayout.finishRefresh(false);
                isloadmore = false;
            }
        });
    }
}

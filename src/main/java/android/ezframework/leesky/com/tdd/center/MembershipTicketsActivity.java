/*
 * Lists the current user's membership tickets. initData posts the user id, type 2 and a single
 * large page to the tickets endpoint. It parses the body into MembershipTicketsBean and shows
 * result.avResult in a divided vertical list. The RecyclerView is found in onCreate before the
 * request, and the layout manager, divider and adapter are attached only when the response
 * arrives.
 */
package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.adapter.MembershipTicketsAdapter;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.MembershipTicketsBean;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MembershipTicketsActivity extends BaseActivity {

    private RecyclerView mRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_tickets);
        initView();
        initData();
    }

    @Override
    public void back(View v) {
        finish();
    }

    private void initView() {
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    private void initData() {

        Map<String,Object> map = new HashMap<>();

        map.put("userId", getMyApp().getUserBean().getUserId());
        map.put("type", 2);
        // pageSize 10000 at pageIndex 1 fetches the list in one request, and this screen does no
        // paging.
        map.put("pageSize", 10000);
        map.put("pageIndex", 1);
        MyHttp.post(new Requests(Urls.MEMBER_SHIP_TICKETS,map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson=new Gson();
                // The rows sit under result.avResult, the same path CouponListActivity reads for
                // its coupons.
                MembershipTicketsBean membershipTicketsBean = gson.fromJson(response.body(), MembershipTicketsBean.class);
                List<MembershipTicketsBean.ResultBean.AvResultBean> avResult = membershipTicketsBean.getResult().getAvResult();
                // The adapter is built from avResult for each response and is not kept in a field,
                // so the list can only change through a new request.
                MembershipTicketsAdapter adapter=new MembershipTicketsAdapter(context,avResult);
                mRv.setLayoutManager(new LinearLayoutManager(context));
                mRv.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
                mRv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }
}

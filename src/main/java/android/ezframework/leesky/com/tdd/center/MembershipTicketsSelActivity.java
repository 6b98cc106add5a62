/*
 * Fetches the current user's membership tickets from the selection endpoint and lists them with
 * MembershipTicketsSelAdapter. onCreate finds the RecyclerView, and then initData posts only the
 * user id. The success callback parses the body into MembershipTicketsSelBean, whose result is the
 * ticket list itself. It then attaches the layout manager, divider and adapter, so nothing shows
 * until the response arrives.
 */
package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.adapter.MembershipTicketsSelAdapter;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.MembershipTicketsBean;
import android.ezframework.leesky.com.tdd.bean.MembershipTicketsSelBean;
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

public class MembershipTicketsSelActivity extends BaseActivity {

    private RecyclerView mRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen reuses MembershipTicketsActivity's layout, so the RecyclerView id rv has to
        // stay in activity_membership_tickets for both screens.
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
        // Only the user id is sent, with no type, page size or page index, unlike the tickets list
        // screen.
        map.put("userId", getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.MEMBER_SHIP_TICKETS_SEL,map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson=new Gson();
                MembershipTicketsSelBean membershipTicketsSelBean = gson.fromJson(response.body(), MembershipTicketsSelBean.class);
                // Here result is the list itself rather than a wrapper holding avResult. Its items
                // use the same AvResultBean type as MembershipTicketsActivity, so changing that
                // bean affects both screens.
                List<MembershipTicketsBean.ResultBean.AvResultBean> avResult = membershipTicketsSelBean.getResult();
                // The adapter and decoration are attached inside the callback, so the list stays
                // blank until this response succeeds.
                MembershipTicketsSelAdapter adapter=new MembershipTicketsSelAdapter(context,avResult);
                mRv.setLayoutManager(new LinearLayoutManager(context));
                mRv.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
                mRv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

}

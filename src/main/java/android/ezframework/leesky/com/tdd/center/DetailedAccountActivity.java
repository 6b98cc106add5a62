/*
 * Loads the current user's account detail records in a single request and shows them as a divided
 * vertical list. onCreate finds the RecyclerView first, and then initData posts the user id. The
 * success callback parses the whole body into DetailedAccountBean and takes result.accList. Only
 * then does it attach the layout manager, divider and adapter, so the list stays blank until a
 * response arrives.
 */
package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.adapter.DetailedAccountAdapter;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.DetailedAccountBean;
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

public class DetailedAccountActivity extends BaseActivity {

    private RecyclerView mRv;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detaied_account);
        initView();
        initData();
    }

    private void initData() {
        Map<String,Object> map = new HashMap<>();

        map.put("userId", getMyApp().getUserBean().getUserId());
        // pageSize 10000 at pageIndex 1 asks for everything in one page. This screen has no
        // refresh or load-more, so it never asks for a second page.
        map.put("pageSize", 10000);
        map.put("pageIndex", 1);

        MyHttp.post(new Requests(Urls.DETAILE_ACCOUNT,map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson=new Gson();
                // Gson maps the whole response body, including the result wrapper, onto
                // DetailedAccountBean.
                DetailedAccountBean detailedAccountBean = gson.fromJson(response.body(), DetailedAccountBean.class);
                List<DetailedAccountBean.ResultBean.AccListBean> accList = detailedAccountBean.getResult().getAccList();
                DetailedAccountAdapter adapter=new DetailedAccountAdapter(DetailedAccountActivity.this,accList);
                // This setup sits inside the callback, so it runs once for each successful
                // response. initData is only called from onCreate.
                mRv.setLayoutManager(new LinearLayoutManager(DetailedAccountActivity.this));
                mRv.addItemDecoration(new DividerItemDecoration(DetailedAccountActivity.this,DividerItemDecoration.VERTICAL));
                mRv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });


    }

    private void initView() {
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

}

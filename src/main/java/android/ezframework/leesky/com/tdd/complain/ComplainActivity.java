/*
 * Shows a paged list of complaints fetched by POST to Urls.APP_USER_DEVICE, with pull-to-refresh
 * and load-more, and opens detail or category screens from it. The shared map holds the request
 * parameters. onCreate fills it, and each refresh or load-more rewrites pageIndex before calling
 * getData. getData's callback either replaces alData (refresh) or appends to it (load-more),
 * chosen by the isloadmore flag, then pushes the list to the adapter. A ComplainHelper bound to
 * the decor view and the float_bt view supplies the floating action menu.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.KItem;
import android.ezframework.leesky.com.tdd.base.SimpleKAdapter;
import android.ezframework.leesky.com.tdd.bean.Requests;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainActivity extends BaseActivity {
    /**
     * Set only by onLoadmore and cleared by the next success or error, so it tells the response
     * callback whether to append or replace.
     */
    boolean isloadmore = false;
    /**
     * 1-based page index: refresh resets it to 1, load-more advances it, and an empty or failed
     * load-more steps it back.
     */
    int page = 1;
    /**
     * Request parameters reused by every getData call; pageIndex is the only key rewritten after
     * onCreate.
     */
    HashMap<String, String> map = new HashMap<>();
    ComplainHelper helper;
    private RefreshLayout refreshLayout;
    /**
     * Rows currently shown; a refresh response replaces them and a load-more response extends
     * them.
     */
    ArrayList<ComplainBean> alData = new ArrayList<>();
    RecyclerView rv;
    SimpleKAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleKAdapter() {
            @Override
            public KItem createKItem(ViewGroup parent, int viewType) {
                ComplainItem item = new ComplainItem();
                // The listener reads item.data at click time, so it opens whichever bean the item
                // holds when tapped, not when it was created.
                item.setItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ComplainActivity.this, ComplainDetailsActivity.class);
                        intent.putExtra("USERID", ((ComplainBean) item.data).getUserId());
                        intent.putExtra("ID", ((ComplainBean) item.data).getId());
                        intent.putExtra("TYPE", ((ComplainBean) item.data).getType());
                        startActivity(intent);
                    }
                });
                return item;
            }
        };
        rv.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before sending, e.g. from page 2 the request asks for
                // pageIndex 3; the flag then makes the response append.
                page++;
                map.put("pageIndex", page + "");
                isloadmore = true;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1, and with isloadmore false the response replaces the
                // whole list.
                page = 1;
                map.put("pageIndex", page + "");
                getData();
            }
        });
        helper = new ComplainHelper(this, getDecorView(), findViewById(R.id.float_bt));
        // All parameters must be in place before the first getData; every page requests 10 rows.
        map.put("userId", getMyApp().getUserBean().getUserId());
        map.put("type", null);
        map.put("pageIndex", "" + page);
        map.put("pageSize", "10");
        getData();
    }

    public void getData() {
        MyHttp.post(new Requests(Urls.APP_USER_DEVICE, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("-------------ComplainActivity  "+response.body());
                try {
                    // The body must be a JSON object with a result array; bad JSON or a missing
                    // key throws JSONException, which is routed to onError so the indicators still
                    // finish.
                    JSONObject jsonObject = new JSONObject(response.body());
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    Gson gson = new Gson();
                    ArrayList<ComplainBean> arrayList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<ComplainBean>>() {
                    }.getType());
                    if (isloadmore) {
                        isloadmore = false;
                        if (arrayList == null || arrayList.size() == 0) {
                            // An empty page ends load-more with false. page steps back, so the
                            // next load-more asks for the same page again.
                            page--;
                            refreshLayout.finishLoadmore(false);
                        } else {
                            refreshLayout.finishLoadmore();
                            alData.addAll(arrayList);
                        }
                    } else {
                        // Refresh adopts the parsed list itself as alData, so later load-more
                        // pages are appended to it.
                        alData = arrayList;
                        refreshLayout.finishRefresh();
                    }
                    // Runs in every success branch, including an empty load-more, so the adapter
                    // always receives the current alData.
                    adapter.notityData(alData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Both indicators are finished because this callback does not know which one is
                // running. Clearing isloadmore keeps the next success from appending; a failed
                // load-more steps the page back.
                super.onError(response);
                refreshLayout.finishLoadmore(false);
                refreshLayout.finishRefresh(false);
                if (isloadmore) page--;
                isloadmore = false;
            }
        });
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void myComplain(View view) {
        startActivity(new Intent(this,MyComplainActivity.class));
    }

    Intent intent;

    public void click0(View view) {
        intent = new Intent(this, ComplainTypeActivity.class);
        intent.putExtra("TYPE", "1");
        intent.putExtra("TITLE", "当前活动");
        startActivity(intent);
    }

    public void click1(View view) {
        intent = new Intent(this, ComplainTypeActivity.class);
        intent.putExtra("TYPE", "2");
        intent.putExtra("TITLE", "服务质量");
        startActivity(intent);
    }

    public void click2(View view) {
        intent = new Intent(this, ComplainTypeActivity.class);
        intent.putExtra("TYPE", "3");
        intent.putExtra("TITLE", "功能体验");
        startActivity(intent);
    }

    public void click3(View view) {
        intent = new Intent(this, ComplainTypeActivity.class);
        intent.putExtra("TYPE", "4");
        intent.putExtra("TITLE", "客户");
        startActivity(intent);
    }
}

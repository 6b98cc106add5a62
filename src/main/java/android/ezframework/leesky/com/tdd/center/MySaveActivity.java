/*
 * Lists the user's saved applications with paging, pull-to-refresh and a swipe-to-delete menu. One
 * shared parameter map (user id, descending sortTime, page size 10, pageIndex) is sent by every
 * getData call. Refresh resets pageIndex to 1 and replaces alData, while load-more bumps
 * pageIndex, sets isloadmore and appends the page; a failed load-more rolls pageIndex back.
 * Deleting posts the row's applyId and removes that row from alData once the server answers with
 * code 0. Rows with applyStatus 2 are drawn in the main colour and open DetailsActivity when
 * tapped, while other rows are greyed out and ignore taps.
 */
package android.ezframework.leesky.com.tdd.center;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.HomeFragment;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.loan.DetailsActivity;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySaveActivity extends BaseActivity {

    private SwipeMenuRecyclerView recyclerView;
    private MenuAdapter adapter;

    /**
     * Request parameters shared by getData and changed by the refresh and load-more listeners.
     * pageIndex is kept here as a string and in the field below as an int, and both are changed
     * together.
     */
    private Map<String, String> map = new HashMap<>();
    private int pageIndex = 1;
    private RefreshLayout refreshLayout;
    /**
     * Backing list of MenuAdapter; a refresh response replaces it and a load-more response appends
     * to it.
     */
    private ArrayList<HomeFragment.Applylist> alData = new ArrayList<>();

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            SwipeMenuItem rightItem = new SwipeMenuItem(getActivity())
                    .setBackgroundColor(Color.parseColor("#52317b"))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(16);
            // Sizes are fractions of getW(): with a getW() of 750, the button is 120 wide and 250
            // high.
            rightMenu.addMenuItem(rightItem.setWidth((int) (getW() / 6.25)).setHeight((int) (getW() / 3)));
        }
    };

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_save);

        // userId, sort order and page size stay fixed for the activity's lifetime; only pageIndex
        // changes later.
        map.put("userId", getMyApp().getUserBean().getUserId());
        map.put("sortTime", "desc");
        map.put("pageSize", "10");
        map.put("pageIndex", "" + pageIndex);
        initView();
        // The first request runs with isloadmore false, so its page replaces alData.
        getData();
    }

    /**
     * Set by onLoadmore before calling getData and cleared by both callbacks. It decides whether a
     * response appends or replaces, and whether a failure rolls pageIndex back.
     */
    boolean isloadmore = false;

    public void initView() {
        recyclerView = findViewById(R.id.rv);
        adapter = new MenuAdapter();
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.addItemDecoration(new MyItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge closeable) {
                // The adapter position names the row whose delete button was tapped, and it
                // indexes alData as it stands at the moment of the tap.
                int adapterPosition = closeable.getAdapterPosition();
                System.out.println("-----------  " + adapterPosition);
                Map map = new HashMap<>();
                map.put("userId", ((MyApp) getApplication()).getUserBean().getUserId());
                // The row is looked up by adapterPosition when tapped. The same entry is removed
                // after the server confirms, even if the list was reloaded meanwhile.
                HomeFragment.Applylist item = alData.get(adapterPosition);
                // The removal request carries its own map with only userId and applyId, leaving
                // the shared paging map untouched.
                map.put("applyId", item.getApplyId());
                Requests requests = new Requests(Urls.APP_REMOVE_FAVORITE, map);

                MyHttp.post(requests, new MyHttp.MyStringCallback(MySaveActivity.this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A nonzero code leaves the row and the open menu as they are,
                                    // with no toast.
                                    if (code == 0) {
                                        closeable.closeMenu();
                                        // Removing by object rather than by index means a shift in
                                        // positions while the request was in flight does not
                                        // delete a neighbouring row.
                                        alData.remove(item);
                                        adapter.notifyDataSetChanged();
                                        toast("删除成功");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A body that is not JSON or lacks an integer code is handled as a
                            // failure: the menu closes and the failure toast shows.
                            onError(response);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeable.closeMenu();
                                toast("删除失败");
                            }
                        });
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }
        });
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Both page counters advance by one, for example from 1 to 2; the map value is
                // recomputed from its own string rather than from the field.
                pageIndex++;
                map.put("pageIndex", "" + (Integer.valueOf(map.get("pageIndex")) + 1));
                isloadmore = true;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh leaves isloadmore false, so getData replaces alData with page 1.
                pageIndex = 1;
                map.put("pageIndex", "1");
                getData();
                System.out.println("-----------------onRefresh------------------");
            }
        });
    }

    public void getData() {
        Requests requests = new Requests(Urls.APP_MY_FAVORITE, map);
        MyHttp.post(requests, new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    System.out.print("-------------jsonObject  " + jsonObject);
                    // The page is read from result.applyList; a missing key or a non-array value
                    // throws JSONException and is routed to onError.
                    JSONObject result = jsonObject.getJSONObject("result");
                    ArrayList<HomeFragment.Applylist> page = new Gson().fromJson(result.getJSONArray("applyList").toString(), new TypeToken<ArrayList<HomeFragment.Applylist>>() {
                    }.getType());

                    if (isloadmore) {
                        isloadmore = false;
                        // An empty page ends load-more as failed. pageIndex is not rolled back
                        // here, so the next load-more asks for the page after this empty one.
                        if (page == null || page.size() == 0) {
                            refreshLayout.finishLoadmore(false);
                        } else {
                            refreshLayout.finishLoadmore();
                            alData.addAll(page);
                        }
                    } else {
                        // On a refresh the new page replaces the whole list, so rows appended by
                        // earlier load-mores are dropped.
                        alData = page;
                        refreshLayout.finishRefresh();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    onError(response);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Both indicators are finished as failed because this callback does not track
                // which gesture started the request.
                refreshLayout.finishLoadmore(false);
                refreshLayout.finishRefresh(false);
                // A failed load-more asks for the same page again next time.
                if (isloadmore) {
                    // For example, a failed request for page 3 sets both counters back to 2.
                    pageIndex--;
                    map.put("pageIndex", "" + (Integer.valueOf(map.get("pageIndex")) - 1));
                }
                isloadmore = false;
            }
        });
    }

    public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MyHolder> {

        public class MyHolder extends RecyclerView.ViewHolder {


            TextView amount;
            TextView name;
            TextView occupationName;
            TextView time;
            TextView car;
            TextView house;
            TextView shebao;
            TextView zone;
            View beiqiang;
            TextView bt;
            /**
             * Views are looked up once per holder after AutoUtils scales the inflated item, then
             * reused across binds.
             */
            public MyHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);

                amount = itemView.findViewById(R.id.amount);
                name = itemView.findViewById(R.id.name);
                occupationName = itemView.findViewById(R.id.occupationName);
                time = itemView.findViewById(R.id.time);
                car = itemView.findViewById(R.id.car);
                house = itemView.findViewById(R.id.house);
                shebao = itemView.findViewById(R.id.shebao);
                zone = itemView.findViewById(R.id.zone);
                beiqiang = itemView.findViewById(R.id.beiqiang);
                bt = itemView.findViewById(R.id.bt);
            }
        }

        @Override
        public int getItemCount() {
            // alData starts empty, so the list counts as empty until the first successful
            // response.
            return alData == null ? 0 : alData.size();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(MySaveActivity.this).inflate(R.layout.item_save_activity, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            HomeFragment.Applylist bean = alData.get(position);

            // Only haveCar 1 gets the first label; 2 and every other value, including 0, share the
            // second.
            if (bean.getHaveCar() == 1) {
                holder.car.setText("有车产");
            } else if (bean.getHaveCar() == 2) {
                holder.car.setText("无车产");
            } else {
                holder.car.setText("无车产");
            }
            // Same rule as the car field: only haveHouse 1 gets the first label.
            if (bean.getHaveHouse() == 1) {
                holder.house.setText("有房产");
            } else if (bean.getHaveHouse() == 2) {
                holder.house.setText("无房产");
            } else {
                holder.house.setText("无房产");
            }
            // The insurance test is the other way round: only 0 gets the first label, and any
            // other value gets the second.
            if (bean.getuInsurance() == 0) {
                holder.shebao.setText("无社保");
            } else if (bean.getuInsurance() == 2) {
                holder.shebao.setText("有社保");
            } else {
                holder.shebao.setText("有社保");
            }

            holder.name.setText(bean.getName());

            // amountStatus 0 shows the value from getAmount(); any other status shows the
            // amountStr field instead.
            if (bean.amountStatus == 0) {
                holder.amount.setText(bean.getAmount());
            } else {
                holder.amount.setText(bean.amountStr);
            }

            // The zone appears twice, once appended to the occupation line and once in its own
            // view.
            holder.occupationName.setText(bean.getOccupationName() + " | " + bean.getZone());
            holder.time.setText(bean.getApplyTime());
            holder.zone.setText(bean.getZone());

            // Both branches set visibility, both text colours and the button background, so a
            // recycled holder carries nothing over from its previous row.
            if (bean.getApplyStatus() == 2) {
                holder.beiqiang.setVisibility(View.GONE);
                holder.name.setTextColor(getResources().getColor(R.color.mainColor));
                holder.amount.setTextColor(getResources().getColor(R.color.mainColor));
                holder.bt.setBackgroundResource(R.mipmap.button);
            } else {
                holder.beiqiang.setVisibility(View.VISIBLE);
                holder.name.setTextColor(Color.parseColor("#818181"));
                holder.amount.setTextColor(Color.parseColor("#818181"));
                holder.bt.setBackgroundResource(R.mipmap.button_gray);
            }

            // The listener is set on every bind and reads the bound bean, so a tap acts on the row
            // currently shown; statuses other than 2 do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getApplyStatus() == 2) {
                        Intent mIntent = new Intent(getActivity(), DetailsActivity.class);
                        mIntent.putExtra("applyId", bean.getApplyId());
                        startActivity(mIntent);
                    }
                }
            });
        }
    }

    /**
     * Adds a bottom gap of getW()/37.5 pixels below each row, which is 20 for a getW() of 750.
     */
    class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, (int) (getW() / 37.5));
        }
    }
}

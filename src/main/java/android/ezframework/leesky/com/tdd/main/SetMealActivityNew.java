/*
 * Shows a package-purchase screen: seven package tabs (tags 0 to 6), one tab describing the
 * optional items, and a two-column grid of optional items the user can pick. Clicking a tab stores
 * its index in req.tcId, shows that package's text from alMsgs and clears any earlier picks. The
 * grid is rebuilt from alls on every refresh, leaving out the items a package already includes. On
 * confirm, the approval status is checked first, then the minimum number of picks. The selection
 * is then copied into a new Req with the recharge amount and service period, serialized with Gson
 * and passed to PayActivity.
 */
package android.ezframework.leesky.com.tdd.main;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.loan.DetailsDialog;
import android.ezframework.leesky.com.tdd.pay.PayActivity;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetMealActivityNew extends BaseActivity {

    /**
     * Grid of selectable optional items, driven by adapter and refreshed through initCheck.
     */
    private RecyclerView rv;

    @Override
    public void back(View view) {
        finish();
    }

    private TextView tv_msg0;
    private TextView tv_msg1;
    private View root_check;
    private View root_msg;
    private TextView tv_click7;
    private LinearLayout ll_click0;
    private LinearLayout ll_click1;
    private LinearLayout ll_click2;
    private LinearLayout ll_click3;
    private LinearLayout ll_click4;
    private LinearLayout ll_click5;
    private LinearLayout ll_click6;
    private TextView set_meal;
    private TextView tv_title;
    /**
     * Selection being built on this screen; tcId is the 0-based tab index and stays 0 until a tab
     * is clicked, so confirming without a click counts as package 0.
     */
    private Req req;
    private DetailsDialog detailsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_meal_new);
        req = new Req();
        initData();
        initView();
        // The flag stays false until tab 5 or 6 is first clicked, so both hot badges show only
        // before that first click.
        boolean isFirst = getActivity().getSharedPreferences("first_start2", MODE_PRIVATE).getBoolean("first_start2", false);
        if (!isFirst) {
            findViewById(R.id.hot0).setVisibility(View.VISIBLE);
            findViewById(R.id.hot1).setVisibility(View.VISIBLE);
        }

    }

    public void initView() {

        // Dialog callback: choice 0 opens PayBeforeActivity and choice 1 opens PerfectActivity;
        // any other value does nothing.
        detailsDialog =new DetailsDialog(getDecorView(),choice->{
            switch (choice)
            {
                case 0:
                    startActivity(new Intent(getBaseContext(), PayBeforeActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(getBaseContext(), PerfectActivity.class));
                    break;
            }

        });
        ll_click0 = (LinearLayout) findViewById(R.id.ll_click0);
        ll_click1 = (LinearLayout) findViewById(R.id.ll_click1);
        ll_click2 = (LinearLayout) findViewById(R.id.ll_click2);
        ll_click3 = (LinearLayout) findViewById(R.id.ll_click3);
        ll_click4 = (LinearLayout) findViewById(R.id.ll_click4);
        ll_click5 = (LinearLayout) findViewById(R.id.ll_click5);
        ll_click6 = (LinearLayout) findViewById(R.id.ll_click6);
        ll_click0.setOnClickListener(this.click);
        ll_click1.setOnClickListener(this.click);
        ll_click2.setOnClickListener(this.click);
        ll_click3.setOnClickListener(this.click);
        ll_click4.setOnClickListener(this.click);
        ll_click5.setOnClickListener(this.click);
        ll_click6.setOnClickListener(this.click);
        // Each tag is the package index that click stores in req.tcId and uses to pick the text
        // from alMsgs.
        ll_click0.setTag(0);
        ll_click1.setTag(1);
        ll_click2.setTag(2);
        ll_click3.setTag(3);
        ll_click4.setTag(4);
        ll_click5.setTag(5);
        ll_click6.setTag(6);
        tv_click7 = (TextView) findViewById(R.id.tv_click7);
        // The views used here are assigned further down in initView; this works because the
        // listener only runs after initView returns. The optional-items tab clears the picks but
        // keeps the previous tcId.
        tv_click7.setOnClickListener(v -> {
            initClick();
            set_meal.setVisibility(View.GONE);
            root_check.setVisibility(View.GONE);
            root_msg.setVisibility(View.VISIBLE);
            tv_title.setText("自选项服务标准");
            tv_click7.setTextColor(getResources().getColor(R.color.center));
        });
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(context, 2));
        rv.setAdapter(adapter);
        root_msg = findViewById(R.id.root_msg);
        root_check = findViewById(R.id.root_check);
        tv_msg0 = ((TextView) findViewById(R.id.tv_msg0));
        tv_msg1 = ((TextView) findViewById(R.id.tv_msg1));
        set_meal = ((TextView) findViewById(R.id.set_meal));
        tv_title = ((TextView) findViewById(R.id.tv_title));
    }

    /**
     * Rebinding redraws every highlight, and because getItemCount rebuilds alls, it also filters
     * the grid again for the current tcId.
     */
    public void initCheck() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears all picks and resets every tab to its unselected look (indicator child 0 hidden,
     * label black), including the optional-items tab.
     */
    public void initClick() {
        req.itemId.clear();
        initCheck();
        ll_click0.getChildAt(0).setVisibility(View.GONE);
        ((TextView) ll_click0.getChildAt(1)).setTextColor(getResources().getColor(R.color.black));
        ll_click1.getChildAt(0).setVisibility(View.GONE);
        ((TextView) ll_click1.getChildAt(1)).setTextColor(getResources().getColor(R.color.black));
        ll_click2.getChildAt(0).setVisibility(View.GONE);
        ((TextView) ll_click2.getChildAt(1)).setTextColor(getResources().getColor(R.color.black));
        ll_click3.getChildAt(0).setVisibility(View.GONE);
        ((TextView) ll_click3.getChildAt(1)).setTextColor(getResources().getColor(R.color.black));
        ll_click4.getChildAt(0).setVisibility(View.GONE);
        ((TextView) ll_click4.getChildAt(1)).setTextColor(getResources().getColor(R.color.black));
        ll_click5.getChildAt(0).setVisibility(View.GONE);
        ((TextView) ((ViewGroup) ll_click5.getChildAt(1)).getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
        ll_click6.getChildAt(0).setVisibility(View.GONE);
        ((TextView) ((ViewGroup) ll_click6.getChildAt(1)).getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
        tv_click7.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * While the tag field is false, approval status is fetched first: isCheck 0 shows the dialog
     * with 1, 1 (under review) and 3 (rejected) only toast, and any other value goes on to
     * makeSure(). A non-zero code toasts the server message, and a parse error is only printed.
     */
    public void makeSure(View view) {
        if (!tag) {
            Map map = new HashMap<>();
            map.put("userId", ((MyApp) getApplication()).getUserBean().getUserId());
            MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback(this) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject json = new JSONObject(response.body());
                        if (json.getInt("code") == 0) {
                            int isCheck = json.getJSONObject("result").getInt("isCheck");
                            if (isCheck == 0) {
                                detailsDialog.show(1);
                            } else if (isCheck == 1) {
                                toast("您的认证信息正在审核中...不能执行此操作");
                            } else if (isCheck == 3) {
                                toast("您的认证信息未通过...不能执行此操作");
                            } else {
                                makeSure();
                            }
                        } else {
                            toast(json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else
            makeSure();
    }

    /**
     * Checks the minimum picks per package before building the payment request: tabs 0 to 4 need
     * at least 1, tab 5 at least 4, and tab 6 at least 2.
     */
    public void makeSure() {

        String msg = null;
        // With too few picks msg stays set, and the toast replaces the payment step.
        if (req != null) {
            if (req.getTcId() <= 4) {
                if (req.itemId.size() < 1)
                    msg = "请继续选择套餐选项";
            } else if (req.getTcId() == 5) {
                if (req.itemId.size() < 4)
                    msg = "请继续选择套餐选项";
            } else if (req.itemId.size() < 2)
                msg = "请继续选择套餐选项";
        }

        if (msg != null) {
            toast(msg);
        } else {
            // Maps the tab to recharge and period (in the units PayActivity expects): tabs 0 to 2
            // give 1000 and 3, tabs 3 and 4 give 1000 and 6, tab 5 gives 3000 and 6, tab 6 gives
            // 5000 and 12.
            if (req.getTcId() <= 2) {
                req.setRecharge(1000);
                req.setServicePeriod(3);
            } else if (req.getTcId() <= 4) {
                req.setRecharge(1000);
                req.setServicePeriod(6);
            } else if (req.getTcId() == 5) {
                req.setRecharge(3000);
                req.setServicePeriod(6);
            } else {
                req.setRecharge(5000);
                req.setServicePeriod(12);
            }
            // setId groups the packages: tabs 0 to 4 are "1", tab 5 is "2", and tab 6 is "3".
            String setId;
            if (req.getTcId() <= 4)
                setId = "1";
            else if (req.getTcId() == 5)
                setId = "2";
            else
                setId = "3";
            // A fresh Req is sent so that the fixed items added below do not enter the screen's
            // own selection; its tcId is shifted to 1-based.
            Req obj = new Req();
            obj.setTcId(req.getTcId() + 1);
            obj.setServicePeriod(req.getServicePeriod());
            obj.setRecharge(req.getRecharge());
            obj.setUserId(getMyApp().getUserBean().getUserId());
            int size = req.itemId.size();
            for (int i = 0; i < size; i++)
                obj.itemId.add(req.itemId.get(i));
            // Tabs 0 to 4 also carry the items built into that package, the same ids getItemCount
            // hides. Example: tab 0 with item 3 picked sends tcId 1, itemId [3, 1, 4, 12],
            // recharge 1000, period 3, and setId "1".
            switch (req.getTcId()) {
                case 0:
                    obj.itemId.add(1);
                    obj.itemId.add(4);
                    obj.itemId.add(12);
                    break;
                case 1:
                    obj.itemId.add(5);
                    obj.itemId.add(6);
                    obj.itemId.add(12);
                    break;
                case 2:
                    obj.itemId.add(4);
                    obj.itemId.add(7);
                    obj.itemId.add(12);
                    break;
                case 3:
                    obj.itemId.add(2);
                    obj.itemId.add(10);
                    obj.itemId.add(11);
                    break;
                case 4:
                    obj.itemId.add(2);
                    obj.itemId.add(8);
                    obj.itemId.add(9);
                    break;

            }
            Intent intent = new Intent(getActivity(), PayActivity.class);
            intent.putExtra("setId", setId);
            // PayActivity receives the request as JSON text under "obj", next to the setId group.
            intent.putExtra("obj", new Gson().toJson(obj, Req.class));
            System.out.println("----------size           " + obj.itemId.size());
            for (int i = 0; i < obj.itemId.size(); i++)
                System.out.println("----------           " + String.valueOf(obj.itemId.get(i)));
            startActivity(intent);
        }

    }

    /**
     * Fills alMsgs with the seven package descriptions, in tab order, and fills alls with the
     * fifteen optional items. It runs again on every getItemCount call, which restores alls before
     * filtering.
     */
    public void initData() {
        alMsgs.add("预充值：1000\n①打卡工资2000以上\n②连续6个月社保\n③零用贷订单\n④自选一项");
        alMsgs.add("预充值：1000\n①一年以上商业保险\n②连续6个月公积金\n③零用贷订单\n④自选一项");
        alMsgs.add("预充值：1000\n①连续6个月社保\n②有微粒贷订单\n③零用贷订单\n④自选一项");
        alMsgs.add("预充值：1000\n①车产抵押订单\n②车产不抵押订单\n③现金流水4000以上\n④自选一项");
        alMsgs.add("预充值：1000\n①房产抵押订单\n②房产不抵押订单\n③现金流水4000以上\n④自选一项");
        alMsgs.add("预充值：3000\n①至少自选四项");
        alMsgs.add("预充值：5000\n①至少自选二项");

        // The keys of alls are the item ids stored in Req.itemId and sent to payment.
        alls.put(1, "打卡工资2000以上");
        alls.put(2, "现金流水4000以上");
        alls.put(3, "芝麻分600以上");
        alls.put(4, "连续6个月社保");

        alls.put(5, "连续6个月公积金");
        alls.put(6, "一年以上商业保险");
        alls.put(7, "有微粒贷订单");
        alls.put(8, "房产抵押订单");


        alls.put(9, "房产不抵押订单");
        alls.put(10, "车产抵押订单");
        alls.put(11, "车产不抵押订单");
        alls.put(12, "零用贷订单");
        alls.put(13, "淘宝四星以上订单");
        alls.put(14, "有营业执照");
        alls.put(15, "有信用卡");


    }

    /**
     * Shared by the seven package tabs: shows the package text and the item grid and saves the tab
     * index as tcId. Through initClick it also clears earlier picks, so changing package always
     * starts empty.
     */
    private final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tv_title.setText("客户推送情况");
            set_meal.setVisibility(View.VISIBLE);
            int tag = (int) v.getTag();
            // Clicking tab 5 or 6 sets the first-start flag and hides that tab's hot badge; on the
            // next launch onCreate shows neither badge.
            if (tag == 5) {
                getSharedPreferences("first_start2", MODE_PRIVATE).edit().putBoolean("first_start2", true).commit();
                findViewById(R.id.hot0).setVisibility(View.GONE);
            }
            if (tag == 6) {
                getSharedPreferences("first_start2", MODE_PRIVATE).edit().putBoolean("first_start2", true).commit();
                findViewById(R.id.hot1).setVisibility(View.GONE);
            }
            set_meal.setText(alMsgs.get(tag));
            req.setTcId(tag);
            root_check.setVisibility(View.VISIBLE);
            root_msg.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout) v;
            // initClick must run before the highlight below, since it resets every tab, including
            // this one.
            initClick();
            ll.getChildAt(0).setVisibility(View.VISIBLE);
            if (tag < 5)
                ((TextView) ll.getChildAt(1)).setTextColor(getResources().getColor(R.color.center));
            else {
                ((TextView) ((ViewGroup) ll.getChildAt(1)).getChildAt(0)).setTextColor(getResources().getColor(R.color.center));
            }
        }
    };
    private MyAdapter adapter = new MyAdapter();
    /**
     * While false, makeSure(View) checks approval status first; otherwise it goes straight to
     * makeSure(). The local int tag in click is a separate variable.
     */
    boolean tag = false;
    private ArrayList<String> alMsgs = new ArrayList<>();
    /**
     * Optional items keyed by id; getItemCount rebuilds and filters it, and onBindViewHolder reads
     * it.
     */
    HashMap<Integer, String> alls = new HashMap<>();

    /**
     * Selection data that is also the Gson payload; field names become the JSON keys.
     */
    public class Req {
        int tcId;  // 套餐 Id
        ArrayList<Integer> itemId = new ArrayList<>(); // 选中的自选项 ID
        int recharge;// 预充值金额
        int servicePeriod;// 服务期限
        String userId;// 用户ID

        public ArrayList<Integer> getItemId() {
            return itemId;
        }

        public void setItemId(ArrayList<Integer> itemId) {
            this.itemId = itemId;
        }

        public int getTcId() {
            return tcId;
        }

        public void setTcId(int tcId) {
            this.tcId = tcId;
        }

        public int getRecharge() {
            return recharge;
        }

        public void setRecharge(int recharge) {
            this.recharge = recharge;
        }

        public int getServicePeriod() {
            return servicePeriod;
        }

        public void setServicePeriod(int servicePeriod) {
            this.servicePeriod = servicePeriod;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Binds alls to the grid and toggles req.itemId when an item is tapped.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        @Override
        public MyAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.item_set_meal_activity,
                    parent, false);
            return new MyAdapter.MyHolder(root);
        }

        @Override
        public void onBindViewHolder(MyAdapter.MyHolder holder, int position) {
            final int setId;
            int index = 0;
            int found = -1;
            // Finds the key at index position in the map's iteration order. If position goes past
            // the entries, found stays -1 and the text is null.
            for (Integer key : alls.keySet()) {
                if (position == index) {
                    found = key;
                }
                index++;
            }
            setId = found;
            holder.tv.setText(alls.get(setId));
            // Tapping a picked item removes it unless it is the only pick. Tapping a new one
            // replaces the pick on tabs 0 to 4 (single choice) and adds to the picks on tabs 5 and
            // 6.
            holder.tv.setOnClickListener(v -> {
                if (req.itemId.contains(setId)) {
                    if (req.itemId.size() > 1)  // 至少保留一项
                        req.itemId.remove((Integer) setId);
                } else {
                    if (req.getTcId() <= 4) {
                        req.itemId.clear();
                        req.itemId.add(setId);
                    } else if (req.getTcId() == 5) {
                        req.itemId.add(setId);
                    } else {
                        req.itemId.add(setId);
                    }
                }
                initCheck();
            });
            // A picked item uses the filled background with the write-color text, and an unpicked
            // item uses the plain background with black text.
            if (req.itemId.contains(setId)) {
                holder.tv.setBackgroundResource(R.drawable.round_set_meal_button_);
                holder.tv.setTextColor(getResources().getColor(R.color.write));
            } else {
                holder.tv.setBackgroundResource(R.drawable.round_set_meal_button);
                holder.tv.setTextColor(getResources().getColor(R.color.black));
            }
        }

        @Override
        public int getItemCount() {
            // Restores all fifteen items, then hides those already in the package plus item 14 for
            // tabs 0 to 4. For example, tab 0 leaves 11 items, while tabs 5 and 6 keep all 15.
            initData();
            switch (req.getTcId()) {
                case 0: {
                    alls.remove(1);
                    alls.remove(4);
                    alls.remove(12);
                    alls.remove(14);
                    break;
                }
                case 1: {
                    alls.remove(5);
                    alls.remove(6);
                    alls.remove(12);
                    alls.remove(14);
                    break;
                }
                case 2: {
                    alls.remove(4);
                    alls.remove(7);
                    alls.remove(12);
                    alls.remove(14);
                    break;
                }
                case 3: {
                    alls.remove(2);
                    alls.remove(10);
                    alls.remove(11);
                    alls.remove(14);
                    break;
                }
                case 4: {
                    alls.remove(2);
                    alls.remove(8);
                    alls.remove(9);
                    alls.remove(14);
                    break;
                }
            }
            return alls.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public MyHolder(View itemView) {
                super(itemView);
                // Scales the item view with AutoUtils before its TextView is looked up.
                AutoUtils.autoSize(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv);
            }
        }
    }

}

/*
 * Shows the home tab: a grid of fixed links built from LINKS, a search box, and a paged list of
 * applicants fetched from the home list endpoint. onViewCreated wires the links and the search,
 * builds an ApplyPager over the list view and refresh layout, then calls getData(null) for the
 * first page. getData sets the keyword on the pager's shared LoanRequest, resets it to page 1 and
 * calls load, while pull to refresh and load more change the same request's page and load again.
 * load parses result.applyList from the answer and either replaces or appends to the rows. A row's
 * click opens a details screen chosen by the row's status.
 */
package android.ezframework.leesky.com.tdd;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.BaseFragment;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.center.CouponKingActivity;
import android.ezframework.leesky.com.tdd.loan.DetailsActivity;
import android.ezframework.leesky.com.tdd.loan.DetailsOnlyShowActivity;
import android.ezframework.leesky.com.tdd.loan.LoanActivity;
import android.ezframework.leesky.com.tdd.loan.LoanRequest;
import android.ezframework.leesky.com.tdd.loan.integral_zone.IntegralZoneListActivity;
import android.ezframework.leesky.com.tdd.main.actarea.ActAreaSecKillMainActivity;
import android.ezframework.leesky.com.tdd.main.adapter.HomeHotLinkAdapter;
import android.ezframework.leesky.com.tdd.main.bean.HomeBean;
import android.ezframework.leesky.com.tdd.share.ShareActivity;
import android.ezframework.leesky.com.tdd.utils.DataManager;
import android.ezframework.leesky.com.tdd.utils.GsonTools;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Home tab: the home links, and the applicants open for grabbing (request 1012), found by keyword, ten a page.
 */
public class HomeFragment extends BaseFragment {

    /**
     * An applicant row of request 1012; the same record as a customer row.
     */
    public static class Applylist extends CustomerFragment.ApplyList {
        /** For the Kotlin rows (IntegralZoneAdapter), which read it as the property uInsurance. */
        public int getUInsurance() {
            // Returns the same value as getuInsurance; only the getter name differs.
            return getuInsurance();
        }
    }

    /**
     * The home links: title, icon name (DataManager.homeLinkIcons) and the screen each opens.
     */
    private static final Object[][] LINKS = {
            {"秒单专区", "icon-md", ActAreaSecKillMainActivity.class},
            {"券王榜", "icon-yhq", CouponKingActivity.class},
            {"分享有礼", "icon-share", ShareActivity.class},
            {"积分兑换", "icon-dghz", IntegralZoneListActivity.class},
    };

    /**
     * Created in onViewCreated, and getData reads it, so getData only works once the view exists.
     */
    private ApplyPager pager;
    /**
     * Kept so getData can put a keyword that came from elsewhere into the search box.
     */
    private EditText etSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSearch = view.findViewById(R.id.et_search);
        // The search button passes the trimmed box text; an empty box becomes null in getData and
        // lists every applicant.
        view.findViewById(R.id.search).setOnClickListener(v -> getData(etSearch.getText().toString().trim()));
        view.findViewById(R.id.loan_type).setOnClickListener(v -> startActivity(new Intent(getContext(), LoanActivity.class)));
        HomeHotLinkAdapter links = new HomeHotLinkAdapter();
        RecyclerView rvLinks = view.findViewById(R.id.rv_links);
        // One grid column per link, so the four links sit in a single row.
        rvLinks.setLayoutManager(new GridLayoutManager(getContext(), LINKS.length));
        links.bindToRecyclerView(rvLinks);
        ArrayList<HomeBean> beans = new ArrayList<>();
        for (Object[] link : LINKS) {
            // Beans are added in LINKS order with the title and the icon found by the link's icon
            // name, so a clicked position indexes straight back into LINKS.
            beans.add(new HomeBean((String) link[0], DataManager.homeLinkIcons.get(link[1])));
        }
        links.setNewData(beans);
        links.setOnItemClickListener((adapter, v, position) -> {
            // Position n of the grid is row n of LINKS, which holds because the beans were built
            // in that order.
            Intent intent = new Intent(getContext(), (Class<?>) LINKS[position][2]);
            // Only the share link gets extras: its title and the invite URL built from the
            // signed-in user's id.
            if (intent.getComponent().getClassName().equals(ShareActivity.class.getName())) {
                intent.putExtra("TITLE", "分享有礼");
                intent.putExtra("serviceUrl", Urls.getInviteFriends(baseActivity.getMyApp().getUserBean().getUserId()));
            }
            startActivity(intent);
        });
        // The fragment itself serves as the progress listener of every request the pager sends.
        pager = new ApplyPager(baseActivity, this, view.findViewById(R.id.rv), (RefreshLayout) view.findViewById(R.id.refreshLayout));
        // First load: all applicants, page 1.
        getData(null);
    }

    /**
     * Lists from page 1 the applicants matching keyword; null or empty lists them all.
     */
    public void getData(String keyword) {
        // An empty keyword is sent as null rather than as an empty string.
        pager.req.setKeyword(keyword == null || keyword.isEmpty() ? null : keyword);
        // Writes the keyword into the box when it came from elsewhere; this is skipped when it is
        // null or already equal to the box text, so a search typed in the box leaves the box
        // untouched.
        if (etSearch != null && keyword != null && !keyword.equals(etSearch.getText().toString())) {
            etSearch.setText(keyword);
        }
        // A new search always restarts at page 1 with isloadmore false, so the answer replaces the
        // rows instead of appending.
        pager.req.setPageIndex(1);
        pager.load();
    }

    /**
     * The applicants of request 1012 in a list with pull to refresh and load more, ten a page. A row opens
     * DetailsActivity while the order is open (status 2), DetailsOnlyShowActivity otherwise.
     */
    public static class ApplyPager extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * This single request object is sent by every load; getData, refresh and load more only
         * edit its keyword and page before calling load.
         */
        public final LoanRequest req = new LoanRequest();
        private final BaseActivity activity;
        private final MyHttp.ProgressListener progressListener;
        private final RefreshLayout refreshLayout;
        /**
         * A page-1 answer replaces this list object itself rather than its contents; getItemCount
         * treats null as empty.
         */
        private ArrayList<Applylist> alData = new ArrayList<>();
        /**
         * Set by load more and cleared when its answer or error arrives, this flag tells onSuccess
         * to append instead of replace.
         */
        private boolean isloadmore = false;

        public ApplyPager(BaseActivity activity, MyHttp.ProgressListener progressListener, RecyclerView rv, RefreshLayout refreshLayout) {
            this.activity = activity;
            this.progressListener = progressListener;
            this.refreshLayout = refreshLayout;
            rv.setLayoutManager(new LinearLayoutManager(activity));
            rv.setAdapter(this);
            refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    // Load more asks for the next page of the same request: after page 1, the
                    // first load more sends page 2 with the same keyword and page size 10.
                    req.setPageIndex(req.getPageIndex() + 1);
                    isloadmore = true;
                    load();
                }

                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Refresh goes back to page 1, so its answer replaces the rows.
                    req.setPageIndex(1);
                    load();
                }
            });
            // The fixed filters and the user's id, province and city are set once here; later
            // calls only change the keyword and the page.
            req.setSourceType(1);
            req.setPageIndex(1);
            req.setPageSize(10);
            req.setType(1);
            req.setUserId(activity.getMyApp().getUserBean().getUserId());
            req.setProvinceCode(activity.getMyApp().getUserBean().getProvinceCode());
            req.setProvince(activity.getMyApp().getUserBean().getProvince());
            req.setCityCode(activity.getMyApp().getUserBean().getCityCode());
            req.setCity(activity.getMyApp().getUserBean().getCity());
        }

        /**
         * Opens a row's details; the order kinds add their extras.
         */
        protected void open(Intent intent) {
            // This overridable hook lets a row's click add extras before starting; as shown, it
            // starts the intent unchanged.
            activity.startActivity(intent);
        }

        /**
         * Requests req's page; page 1 replaces the list, a load more appends to it.
         */
        public void load() {
            // Each call posts req's current fields to the home list endpoint.
            Requests requests = new Requests(Urls.APP_HOME_LIST);
            requests.setParams(req);
            MyHttp.post(requests, new MyHttp.MyStringCallback(progressListener) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // Reads result.applyList and turns it into rows with Gson; a missing key
                        // throws JSONException, which is handled like a network error.
                        ArrayList<Applylist> als = GsonTools.fromJson(new JSONObject(response.body()).getJSONObject("result")
                                .getJSONArray("applyList").toString(), new TypeToken<ArrayList<Applylist>>() {
                        }.getType());
                        if (isloadmore) {
                            isloadmore = false;
                            // An empty next page ends the load-more spinner as failed and leaves
                            // the existing rows as they are.
                            if (als == null || als.size() == 0) {
                                refreshLayout.finishLoadmore(false);
                            } else {
                                refreshLayout.finishLoadmore();
                                alData.addAll(als);
                            }
                        } else {
                            // A refresh or new search answer replaces the rows outright.
                            alData = als;
                            refreshLayout.finishRefresh();
                        }
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Malformed bodies go down the same path as failed requests.
                        onError(response);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // Both spinners are stopped, since the failed call may have been either a
                    // refresh or a load more.
                    refreshLayout.finishLoadmore(false);
                    refreshLayout.finishRefresh(false);
                    // Cleared so the next answer is not mistaken for a load more.
                    isloadmore = false;
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A plain holder; the row's views are looked up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_save_activity, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Applylist bean = alData.get(position);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.name)).setText(bean.getName());
            ((TextView) v.findViewById(R.id.amount)).setText(bean.amountStatus == 0 ? bean.getAmount() : bean.amountStr);
            ((TextView) v.findViewById(R.id.occupationName)).setText(bean.getOccupationName() + " | " + bean.getZone());
            ((TextView) v.findViewById(R.id.time)).setText(bean.getApplyTime());
            ((TextView) v.findViewById(R.id.zone)).setText(bean.getZone());
            ((TextView) v.findViewById(R.id.car)).setText(bean.getHaveCar() == 1 ? "有车产" : "无车产");
            ((TextView) v.findViewById(R.id.house)).setText(bean.getHaveHouse() == 1 ? "有房产" : "无房产");
            ((TextView) v.findViewById(R.id.shebao)).setText(bean.getuInsurance() == 0 ? "无社保" : "有社保");
            // Status 2 is an open order, shown with dark text, a red amount, a grab button and the
            // taken mark hidden; any other status is greyed out and opens the view-only details.
            boolean open = bean.getStatus() == 2;
            v.findViewById(R.id.beiqiang).setVisibility(open ? View.GONE : View.VISIBLE);
            ((TextView) v.findViewById(R.id.name)).setTextColor(open ? activity.getResources().getColor(R.color.black) : Color.parseColor("#818181"));
            ((TextView) v.findViewById(R.id.amount)).setTextColor(open ? activity.getResources().getColor(R.color.red1) : Color.parseColor("#818181"));
            TextView bt = v.findViewById(R.id.bt);
            bt.setBackgroundResource(open ? R.mipmap.button1 : R.mipmap.button_gray);
            bt.setText(open ? "去抢单" : "查看详情");
            // open is captured at bind time, so the click uses the status the row had when it was
            // bound.
            v.setOnClickListener(view -> open(new Intent(activity, open ? DetailsActivity.class : DetailsOnlyShowActivity.class)
                    .putExtra("applyId", bean.getApplyId())));
        }

        @Override
        public int getItemCount() {
            // Null-safe because a page-1 answer assigns alData directly.
            return alData == null ? 0 : alData.size();
        }
    }
}

/*
 * Lets the user pick a place in up to three steps, province, then city, then county, from the
 * province list held by the app, with headers showing the current place and a located place. count
 * marks the current step and ss keeps the name chosen at each step. A tap on a body item looks
 * that name up at the current step and either moves deeper, rebuilding the list through
 * initDatasBefore and initDatas, or ends with myFinish when there is nothing below. finish is
 * overridden so back steps up one level until count is zero. A location lookup fills ss_dingwei
 * and the located-city header, which can be tapped to take that result as the choice.
 */
package android.ezframework.leesky.com.tdd.utils.location;

import android.content.Context;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.Province;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.location.CommonAdapter;
import com.mcxtzhang.indexlib.location.DividerItemDecoration;
import com.mcxtzhang.indexlib.location.HeaderRecyclerAndFooterWrapperAdapter;
import com.mcxtzhang.indexlib.location.MeiTuanBean;
import com.mcxtzhang.indexlib.location.MeituanAdapter;
import com.mcxtzhang.indexlib.location.MeituanHeaderBean;
import com.mcxtzhang.indexlib.location.MeituanTopHeaderBean;
import com.mcxtzhang.indexlib.location.OnItemClickListener;
import com.mcxtzhang.indexlib.location.ViewHolder;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

public class MeituanSelectCityActivity extends BaseActivity {

    private static final String TAG = "zxt";


    private Context mContext;
    private RecyclerView mRv;
    private LinearLayoutManager mManager;
    private IndexBar mIndexBar;

    /**
     * 头部
     */
    private List<MeituanHeaderBean> mHeaderDatas;

    /**
     * 原始数据
     **/
    private List<BaseIndexPinyinBean> mSourceDatas;

    /**
     * body部分数据
     */
    private List<MeiTuanBean> mBodyDatas;
    private TextView mTvSideBarHint;
    private SuspensionDecoration mDecoration;
    private MeituanAdapter mAdapter;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
    /**
     * Intent extra key for the text shown after "当前：" in the top header.
     */
    public static final String INTENT = "THIS";

    /**
     * Chosen names by step: index 0 province, 1 city, 2 county; entries past the last step reached
     * stay null.
     */
    String ss[] = new String[3];
    /**
     * Located province, city and county from the last location result, copied into ss when the
     * located header is tapped.
     */
    String ss_dingwei[] = new String[3];
    /**
     * Current step, 0 to 2; it selects which list initDatasBefore shows and which slot of ss a tap
     * fills.
     */
    int count = 0;
    /**
     * Children of the chosen province and city, kept so the next step and initDatasBefore can read
     * them.
     */
    List<Province.CitysBean> citys;
    List<Province.CitysBean.CountysBean> countys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meituan);

        mContext = this;
        mRv = (RecyclerView) findViewById(R.id.rv);
        mManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(mManager);

        mSourceDatas = new ArrayList<>();
        mHeaderDatas = new ArrayList<>();
        List<String> locatedCity = new ArrayList<>();
        locatedCity.add("定位中");
        // The located-city header starts with the "定位中" placeholder, which the header click
        // ignores until location() replaces it.
        mHeaderDatas.add(new MeituanHeaderBean(locatedCity, "定位城市", "定"));
        // Header data goes into mSourceDatas first, so the section decoration sees the
        // located-city header as its first entry.
        mSourceDatas.addAll(mHeaderDatas);
        //init data
        mAdapter = new MeituanAdapter(this, R.layout.meituan_item_select_city, mBodyDatas);
        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o) {
                if (layoutId == R.layout.meituan_item_header) {
                    MeituanHeaderBean data = (MeituanHeaderBean) o;
                    //处理RecyclerView
                    RecyclerView rv = holder.getView(R.id.rvCity);
                    rv.setAdapter(new CommonAdapter<String>(mContext, R.layout.meituan_item_header_item, data.getCityList()) {
                        @Override
                        public void convert(ViewHolder holder, final String cityName) {
                            holder.setText(R.id.tvName, cityName);
                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!cityName.equals("定位中")) {
                                        ss[0] = ss_dingwei[0];
                                        ss[1] = ss_dingwei[1];
                                        ss[2] = ss_dingwei[2];
                                        // Copies all three located names over any partial choice
                                        // before closing.
                                        myFinish();
                                    }
                                }
                            });
                        }
                    });
                    rv.setLayoutManager(new GridLayoutManager(mContext, 3));
                } else if (layoutId == R.layout.meituan_item_header_top) {
                    holder.setText(R.id.tvCurrent, ((MeituanTopHeaderBean) o).getTxt());
                }
            }
        };
        // Position 0 is the top header showing the current place; position 1 is the located-city
        // header, bound through onBindHeaderHolder above.
        mHeaderAdapter.setHeaderView(0, R.layout.meituan_item_header_top, new MeituanTopHeaderBean("当前：" + (getIntent() == null ? "" : getIntent().getStringExtra(INTENT))));
        // With two header views and one header data entry, 2 - 1 = 1 is passed as the header count
        // to the decoration and index bar, so only the top header is skipped and the located-city
        // header takes part as the first indexed entry.
        mHeaderAdapter.setHeaderView(1, R.layout.meituan_item_header, mHeaderDatas.get(0));
        //set adapter
        mRv.setAdapter(mHeaderAdapter);
        //悬停ItemDecoration 处理城市置顶
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, mSourceDatas)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()))
                .setColorTitleBg(0xffefefef)
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()))
                .setColorTitleFont(mContext.getResources().getColor(android.R.color.black))
                //如果有HeaderView 需要setHeaderViewCount
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size()));

        mRv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        //indexbar初始化
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar


        // With no province data the screen shows headers only: no item click handling, no list and
        // no location lookup.
        provinces = getMyApp().getProvinces();
        if (provinces == null || provinces.size() == 0)//没有数据
            return;


        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                MeiTuanBean data = (MeiTuanBean) o;
                // Each step matches the tapped name against that step's list by value; a match
                // with no children ends the selection, otherwise count moves on and the next
                // level's names are shown. For example, tapping a province whose city list is
                // empty saves only ss[0] and closes.
                if (count == 0) {
                    for (int i = 0; i < provinces.size(); i++) {
                        if (provinces.get(i).getValue().equals(data.getCity())) {
                            ss[0] = data.getCity();
                            citys = provinces.get(i).getCitys();
                            if (citys == null || citys.size() == 0) {
                                myFinish();
                            } else {
                                count++;
                                initDatasBefore();
                            }
                        }

                    }
                } else if (count == 1) {
                    for (int i = 0; i < citys.size(); i++) {
                        if (citys.get(i).getValue().equals(data.getCity())) {
                            ss[1] = data.getCity();
                            countys = citys.get(i).getCountys();
                            if (countys == null || countys.size() == 0) {
                                myFinish();
                            } else {
                                count++;
                                initDatasBefore();
                            }
                        }
                    }
                } else if (count == 2) {
                    // The county step is the last one, so any match ends the selection.
                    for (int i = 0; i < countys.size(); i++) {
                        if (countys.get(i).getValue().equals(data.getCity())) {
                            ss[2] = data.getCity();
                            myFinish();
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        initDatasBefore();
        location();
    }


    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void myFinish() {
        // Saves the chosen names to the app, with unreached steps still null, and resets count to
        // 0 so the finish call below really closes instead of stepping back.
        getMyApp().setCitys(ss[0], ss[1], ss[2]);
        count = 0;
        // Result code 5000 marks a completed choice; leaving with back at the first step never
        // sets a result.
        setResult(5000);
        finish();
    }

    @Override
    public void finish() {
        // Back steps up one level: from count 2 it becomes 1, clears the city in ss[1] and shows
        // the selected province's cities again; only at count 0 does the activity close.
        if (count > 0) {
            count--;
            ss[count] = null;
            initDatasBefore();
        } else
            super.finish();
    }


    ArrayList<Province> provinces;

    public void initDatasBefore() {
        // Starts empty, so a count outside 0 to 2 shows an empty list.
        String[] names = {};
        if (count == 0) {
            names = new String[provinces.size()];
            for (int i = 0; i < provinces.size(); i++)
                names[i] = provinces.get(i).getValue();
        } else if (count == 1) {
            names = new String[citys.size()];
            for (int i = 0; i < citys.size(); i++)
                names[i] = citys.get(i).getValue();
        } else if (count == 2) {
            names = new String[countys.size()];
            for (int i = 0; i < countys.size(); i++)
                names[i] = countys.get(i).getValue();
        }
        initDatas(names);
    }


    private void initDatas(final String[] data) {
        // Posted to the decor view with no delay, so the rebuild runs on the UI thread's queue
        // after the current event, including when it is triggered from a click.
        getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBodyDatas = new ArrayList<>();
                for (int i = 0; i < data.length; i++) {
                    MeiTuanBean cityBean = new MeiTuanBean();
                    cityBean.setCity(data[i]);//设置城市名称
                    mBodyDatas.add(cityBean);
                }
                //更新数据
                mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                        .setNeedRealIndex(true)//设置需要真实的索引
                        .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                        .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size());

                // Sorting happens before the adapter and mSourceDatas get the list, so item
                // positions, index letters and section titles all follow the same order.
                mIndexBar.getDataHelper().sortSourceDatas(mBodyDatas);//排序
                mAdapter.setDatas(mBodyDatas);//设置数据
                mHeaderAdapter.notifyDataSetChanged();
                // mSourceDatas is rebuilt as header data followed by body entries, matching the
                // adapter layout after the top header that the header count skips.
                mSourceDatas.clear();
                mSourceDatas.addAll(mHeaderDatas);
                mSourceDatas.addAll(mBodyDatas);
                mIndexBar.setmSourceDatas(mSourceDatas)
                        .invalidate();
                mDecoration.setmDatas(mSourceDatas);
            }
        }, 0);
    }


    public void location() {

        new LocationUtlis().getlocation(getActivity(), new LocationUtlis.LocaListener() {
            @Override
            public void getLocation(String[] s) {
                // Results with fewer than three parts, or with no first part, are ignored and
                // leave the placeholder in the header.
                if (s == null || s.length <= 2 || s[0] == null)
                    return;
                // The header change is posted to the decor view so it runs on the UI thread's
                // queue.
                getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //定位结果返回后更新header
                        MeituanHeaderBean header = mHeaderDatas.get(0);
                        header.getCityList().clear();

                        // The header shows the city, or the province when the city is missing or
                        // empty; ss_dingwei still keeps all three parts.
                        if (s[1] == null || s[1].isEmpty()) {
                            header.getCityList().add(s[0]);
                        } else {
                            header.getCityList().add(s[1]);
                        }

                        ss_dingwei[0] = s[0];
                        ss_dingwei[1] = s[1];
                        ss_dingwei[2] = s[2];

                        // Refreshes from adapter position 1, the located-city header, so its inner
                        // list is rebound with the new name.
                        mHeaderAdapter.notifyItemRangeChanged(1, 3);
                    }
                }, 0);
            }
        });

    }


}

package android.ezframework.leesky.com.tdd.main;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.HomeFragment;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The orders of one kind, opened from the home board with extra orderType: 1 信用贷, 2 抵押贷,
 * 3 零用贷, 4 现金贷, 5 限时开放区 (ActiActivity), 6 会员福利. It is the home list (request 1012)
 * of that type; the details get the orderType.
 */
public class ListActivity extends BaseActivity {
    private static final String[] TITLES = {"", "信用贷", "抵押贷", "零用贷", "现金贷", "限时开放区", "会员福利"};
    int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        orderType = getIntent().getIntExtra("orderType", 1);
        ((TextView) findViewById(R.id.title)).setText(TITLES[orderType < TITLES.length ? orderType : 0]);
        HomeFragment.ApplyPager pager = new HomeFragment.ApplyPager(this, this, findViewById(R.id.rv), (RefreshLayout) findViewById(R.id.refreshLayout)) {
            @Override
            protected void open(Intent intent) {
                intent.putExtra("orderType", orderType);
                // The time-limited area's orders are bought as they are: no coupon, no displacement.
                if (orderType == 5) {
                    intent.putExtra("miaosha", "miaosha");
                }
                super.open(intent);
            }
        };
        pager.req.setType(orderType);
        pager.load();
    }

    @Override
    public void back(View view) {
        finish();
    }
}

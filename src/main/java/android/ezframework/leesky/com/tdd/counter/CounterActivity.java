/*
 * Shows a horizontal tab strip of loan calculator types above a container that holds one
 * calculator view at a time. initData builds a Title with one CounterHelper per tab plus the
 * selected index, and shows the first helper's view. The adapter then binds one CounterItem per
 * helper. Tapping a tab stores its index, rebinds every tab so only that one is highlighted, and
 * swaps the container's content to that helper's view.
 */
package android.ezframework.leesky.com.tdd.counter;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.KHolder;
import android.ezframework.leesky.com.tdd.base.KItem;
import android.ezframework.leesky.com.tdd.base.SimpleKAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CounterActivity extends BaseActivity {
    LinearLayout root;
    RecyclerView recyclerView;
    SimpleKAdapter adapter;

    /**
     * Created from the decor view in initData and passed to the fifth helper only; released in
     * onDestroy.
     */
    OnSoftKeyboardStateChangedHelper softKeyboardHelper;

    Title title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        root = (LinearLayout) findViewById(R.id.root);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(ll);
        adapter = new SimpleKAdapter() {
            @Override
            public KItem createKItem(ViewGroup parent, int viewType) {
                return new CounterItem();
            }
        };

        // Must run before notityData, because it creates title, whose helpers list becomes the
        // adapter's data.
        initData();
        adapter.notityData(title.helpers);
        recyclerView.setAdapter(adapter);
    }

    public void back(View view) {
        finish();
    }

    class Title {
        ArrayList<CounterHelper> helpers = new ArrayList<>();
        /**
         * Index of the highlighted tab; it starts at 0 to match the addview(0) call in initData.
         */
        int position = 0;
    }

    public void initData() {
        softKeyboardHelper = new OnSoftKeyboardStateChangedHelper(getDecorView());
        title = new Title();

        title.helpers.add(new CounterHelper("商业贷", getActivity()));
        title.helpers.add(new CounterHelper("公积金贷", getActivity()));
        title.helpers.add(new CounterHelper("组合贷", getActivity()));
        title.helpers.add(new CounterHelper("民间贷", getActivity()));
        title.helpers.add(new CounterHelper("零用贷", getActivity(), softKeyboardHelper));
        title.helpers.add(new CounterHelper("垫资过桥", getActivity()));
        title.helpers.add(new CounterHelper("小额贷款", getActivity()));


        // Show the first tab's view so the container matches the initial selection.
        addview(0);
    }

    public void addview(int position) {
        // Clearing first keeps exactly one helper view in root; position must be 0 to 6 for the
        // seven helpers, or get throws.
        root.removeAllViews();
        root.addView(title.helpers.get(position).getView());
    }

    class CounterItem extends KItem<CounterHelper> {

        @Override
        protected int creatItemRes(int viewType) {
            return R.layout.activity_counter_title_item;
        }

        @Override
        protected void bindItem(KHolder holder, final int position, int itemPosition, int allItemCount) {
            ((TextView) holder.getView(R.id.tv)).setText(data.mode.name);
            ((TextView) holder.getView(R.id.tv)).setTextColor(getResources().getColor(R.color.black));
            // Reset colour and underline on every bind, since a recycled holder may still show an
            // earlier highlight.
            holder.getView(R.id.line).setVisibility(View.GONE);
            if (title.position == position) {
                ((TextView) holder.getView(R.id.tv)).setTextColor(getResources().getColor(R.color.mainColor));
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(v -> {
                title.position = position;
                // Rebinding all tabs clears the old highlight and draws the new one before the
                // content is swapped.
                adapter.notifyDataSetChanged();
                addview(position);
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Skip the release if initData never created the helper.
        if (softKeyboardHelper != null) {
            softKeyboardHelper.onDestory();
        }
        super.onDestroy();
    }
}

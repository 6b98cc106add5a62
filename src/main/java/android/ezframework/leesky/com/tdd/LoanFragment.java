/*
 * Shows the loan tab: a search entry that opens LoanActivity and a three-column grid of categories
 * fetched once when the view is created. onViewCreated posts the user id to the search-condition
 * endpoint. On a code of 0 it replaces categories with result.keywordList and tells the adapter to
 * redraw. Each category button opens SearchActivity with the category's id as the extra
 * "condition".
 */
package android.ezframework.leesky.com.tdd;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.BaseFragment;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.loan.LoanActivity;
import android.ezframework.leesky.com.tdd.main.SearchActivity;
import android.ezframework.leesky.com.tdd.utils.GsonTools;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loan tab: the loan categories of request 1013, each opening its applicants in SearchActivity, and
 * the search with its history in LoanActivity.
 */
public class LoanFragment extends BaseFragment {

    /**
     * The fetch replaces this list wholesale; getItemCount treats null as empty.
     */
    private ArrayList<LoanActivity.Text> categories = new ArrayList<>();
    /**
     * The anonymous adapter reads the categories field at bind time, so after notifyDataSetChanged
     * it picks up the list that replaced the old one.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_loan_frag, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LoanActivity.Text text = categories.get(position);
            TextView tv = holder.itemView.findViewById(R.id.tv);
            tv.setText(text.getName());
            tv.setBackgroundResource(R.drawable.round_ss);
            // The click captures this row's Text, so the id sent is the one bound to this row.
            tv.setOnClickListener(v -> startActivity(new Intent(getContext(), SearchActivity.class).putExtra("condition", text.getId())));
        }

        @Override
        public int getItemCount() {
            return categories == null ? 0 : categories.size();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.search).setOnClickListener(v -> startActivity(new Intent(getContext(), LoanActivity.class)));
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.setAdapter(adapter);
        // The only parameter is the signed-in user's id.
        Map<String, String> map = new HashMap<>();
        map.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_SEARCH_CONDITION, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject reader = new JSONObject(response.body());
                    // Any other code leaves the grid empty, and parse errors are only logged.
                    if (reader.getInt("code") == 0) {
                        categories = GsonTools.fromJson(reader.getJSONObject("result").getJSONArray("keywordList").toString(),
                                new TypeToken<ArrayList<LoanActivity.Text>>() {
                                }.getType());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

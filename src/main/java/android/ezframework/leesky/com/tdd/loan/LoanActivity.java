/*
 * Keyword picker for loan search. initView sets up two horizontal grids, each 4 rows deep, backed
 * by MyAdapter, and getData then fills them with the history and keyword lists from
 * APP_SEARCH_CONDITION. Two selections share state: adapterString marks the highlighted grid item
 * and map holds the highlighted fixed button. Picking from one clears the other. Tapping a grid
 * item opens SearchActivity with that item's id as "condition". makeSure sends tv_root's text as
 * "keyWord", either back to the caller or on to SearchActivity.
 */
package android.ezframework.leesky.com.tdd.loan;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.main.SearchActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class LoanActivity extends BaseActivity{
	/**
	 * Is -1 when the intent has no "orderType" extra; only 6 changes what makeSure does.
	 */
	private int orderType;
	private RecyclerView rv,rv0;
	private MyAdapter adapter,adapter0;
	private TextView tv0,tv_root,make_sure;
	private final String sp = "LoanActivity";
	/**
	 * Keyed by button label; it holds at most one entry, the selected fixed button.
	 */
	private HashMap<String,TextView> map = new HashMap<String,TextView>();
	/**
	 * Name of the highlighted grid item, or "" when none is highlighted.
	 */
	private String adapterString = "";
	/**
	 * Starts empty and is replaced by getData; the adapters get the new list through
	 * notifyDataSetChanged(list).
	 */
	private ArrayList<Text> historyList = new ArrayList<LoanActivity.Text>();
	private ArrayList<Text> keywordList = new ArrayList<LoanActivity.Text>();
	private Gson gson = new Gson();
	
	@Override
	public void back(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan);
		
		if(getIntent() != null) {
			orderType = getIntent().getIntExtra("orderType", -1);
		} 
		initView();
		
		getData();
	}
	
	private void getData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", getMyApp().getUserBean().getUserId());
		MyHttp.post(new Requests(Urls.APP_SEARCH_CONDITION, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
            	try {
            		JSONObject reader = new JSONObject(response.body());
            		System.out.println("-   "+reader.toString());
            		
            		int code = reader.getInt("code");
            		if(code == 0) {
            			JSONObject result = reader.getJSONObject("result");
            			Gson gson = new Gson();
            			// The array keys are read as spelled here. If either array is missing, the
            			// exception is only printed and neither adapter is refreshed.
            			historyList = gson.fromJson(result.getJSONArray("histoyList").toString(), new TypeToken<ArrayList<Text>>() {}.getType());
            			keywordList = gson.fromJson(result.getJSONArray("keywordList").toString(), new TypeToken<ArrayList<Text>>() {}.getType());
            			adapter.notifyDataSetChanged(historyList);
            			adapter0.notifyDataSetChanged(keywordList);
            		}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
	}
	
	/**
	 * Any grid highlight is cleared first. Tapping the selected button again resets its
	 * background, empties tv_root and clears map. Tapping another button resets every stored
	 * button, then stores and highlights this one, so at most one stays selected.
	 */
	public void textViewClick(TextView tv) {
		if(!adapterString.equals("")) {
			adapterString = "";
			adapter.notifyDataSetChanged(historyList);
			adapter0.notifyDataSetChanged(keywordList);
		}
		
		if(map.containsKey(tv.getText().toString())) {
			tv.setBackgroundResource(R.mipmap.loan_button_);
			tv_root.setText("");
			map.clear();
		} else {
			Set<Entry<String, TextView>> set = map.entrySet();
			for (Entry<String, TextView> entry : set) {
				TextView value = entry.getValue();
				value.setBackgroundResource(R.mipmap.loan_button_);
			}
			map.clear();
			map.put(tv.getText().toString(), tv);
			tv.setBackgroundResource(R.mipmap.loan_button);
		}
	}
	
	/**
	 * An empty tv_root stops with a toast. With orderType 6, the intent goes back to the caller as
	 * result 2001 and the page closes without starting SearchActivity.
	 */
	public void makeSure(){
		String string = tv_root.getText().toString();
		if(string == null || string.isEmpty()) {
			toast("请选择分类");
			return ;
		}
		
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		intent.putExtra("keyWord", string);
		
		if(orderType == 6) {
			setResult(2001, intent);
			finish();
			return ;
		}
		
		if(!historyList.contains(string)) {
			adapter.notifyDataSetChanged(historyList);
		}
		
		startActivity(intent);
	}
	
	private void initView(){
		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textViewClick((TextView)view);
			}
		};
	
		tv_root = (TextView) findViewById(R.id.tv_root);
		make_sure = (TextView) findViewById(R.id.make_sure);
		make_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				makeSure();
			}
		});
		
    	tv0 = (TextView) findViewById(R.id.tv0);
		
    	rv = (RecyclerView) findViewById(R.id.rv);
    	rv0 = (RecyclerView) findViewById(R.id.rv0);
    	
    	// With the HORIZONTAL orientation, the 4 is the row count and items scroll sideways.
    	rv.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.HORIZONTAL));
    	rv0.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.HORIZONTAL));
    	
    	adapter = new MyAdapter(historyList);
    	adapter0 = new MyAdapter(keywordList);
		
    	rv.setAdapter(adapter);
    	rv0.setAdapter(adapter0);
	}
	
	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{
		private ArrayList<Text> items;
		
		public MyAdapter(ArrayList<Text> items) {
			this.items = items;
		}
		
		/**
		 * Swaps in the new list reference before redrawing, so the adapter shows whatever list
		 * getData assigned.
		 */
		public void notifyDataSetChanged(ArrayList<Text> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MyHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_loan_frag, parent, false));
		}

		@Override
		public void onBindViewHolder(final MyHolder holder, final int position) {
		    holder.tv.setText(items.get(position).getName());
			// Names are compared with adapterString, so only the matching item gets the round_s
			// background.
			if(holder.tv.getText().toString().equals(adapterString)) {
				holder.tv.setBackgroundResource(R.drawable.round_s);
			} else {
				holder.tv.setBackgroundResource(R.drawable.round_ss);
			}
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clears the fixed-button selection and toggles this item's highlight, for
					// example tapping the highlighted item resets adapterString to "".
					// SearchActivity opens with the item id either way.
					String string;
					Set<Entry<String, TextView>> entrySet = map.entrySet();
					for (Entry<String, TextView> entry : entrySet) {
						TextView value = entry.getValue();
						value.setBackgroundResource(R.mipmap.loan_button_);
					}
					map.clear();
					
					string = holder.tv.getText().toString();
		    		if(string.equals(adapterString)) {
		    			adapterString = "";
		    		} else {
		    			adapterString = string;
		    		}
		    		
		    		notifyDataSetChanged();
		    		
		    		Intent intent = new Intent(getActivity(),SearchActivity.class);
					intent.putExtra("condition", items.get(position).getId());
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty rather than throwing.
			return items==null?0:items.size();
		}
		
		class MyHolder extends RecyclerView.ViewHolder{
			TextView tv;
			public MyHolder(View itemView) {
				super(itemView);
				AutoUtils.autoSize(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv);
			}
		}
	}
	
	/**
	 * Gson fills id and name from each element of the response arrays.
	 */
	public class Text{
		private int id;
		private String name;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Clears history only on this screen; no request is sent.
	 */
	public void cancel(View view) {
		historyList.clear();
		adapter.notifyDataSetChanged(historyList);
	}

}

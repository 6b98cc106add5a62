/*
 * Shows a recharge-explanation screen. onCreate sets up a RecyclerView whose adapter draws one row
 * per string in datas, then requests dictionary type 3. The response's content text is shown in
 * the content view with its line breaks doubled so paragraphs are separated by blank lines.
 * Request errors are only printed.
 */
package android.ezframework.leesky.com.tdd.pay;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayShuomingActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private TextView content;
    /**
     * Backing list for MyAdapter, whose getItemCount and onBindViewHolder read it directly.
     */
    ArrayList<String > datas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_shuoming);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        getData();
        content = (TextView) findViewById(R.id.content);
    }


    public void getData(){
        Map<String, String> map = new HashMap<>();
        map.put("type", "3");
        MyHttp.post(new Requests(Urls.APP_GET_DIC, map), new MyHttp.MyStringCallback(PayShuomingActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("----------  " + response.body());
                try {
                    JSONObject result =  new JSONObject(response.body()).getJSONObject("result");
                    // Doubles line breaks: "a\nb" becomes "a\n\nb", while "a\r\nb" first becomes
                    // "a\r\n\nb" and the next replace turns it into "a\r\n\r\nb", so both
                    // line-ending styles end up with one blank line.
                    String text = result.getString("content").replace("\n", "\n\n");
                        text = text.replace("\r\n\n", "\r\n\r\n");
                    content.setText(text);
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * Inflates item_pay_shuoming_activity for each row and binds the row's text from datas by
     * position.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_pay_shuoming_activity, viewGroup, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.tv.setText(datas.get(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder{
            TextView tv;

            public MyHolder(View itemView) {
                super(itemView);
                // Scales the inflated row through AutoUtils.autoSize before its text view is
                // looked up.
                AutoUtils.autoSize(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv);
            }
        }
    }
}

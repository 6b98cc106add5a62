/*
 * Shows the current user's message notifications in a vertical list. onCreate builds the
 * RecyclerView and adapter and gives messages an empty list, then getData posts the user id. On a
 * zero code, getData replaces messages with the parsed result and refreshes the adapter. The
 * adapter reads the messages field on every call, so swapping the list and notifying is enough to
 * redraw. Rows whose title equals the literal checked in onBindViewHolder hold a JSON payload that
 * is unpacked into a title, a message and a tap action that posts a PushEvent on the default
 * EventBus.
 */
package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.jpush.PushEvent;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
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
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyMsgActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Read by every adapter callback and replaced wholesale by getData rather than mutated; it
     * must be non-null before the first layout pass, since getItemCount calls size() on it.
     */
    private ArrayList<Reqs> messages;
    private MyAdapter adapter;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);

        initView();

        // messages is assigned after initView but still inside onCreate, before any layout pass
        // asks the adapter for its count.
        messages = new ArrayList<>();
        getData();
    }

    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", getMyApp().getUserBean().getUserId());

        Requests requests = new Requests(Urls.APP_GET_USER_MESSAGE_NOTIFY, map);
        MyHttp.post(requests, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("------------  " + response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    // Any other code, or a body that fails to parse, leaves the current list and
                    // the stored count unchanged; parse errors are only printed.
                    if (code == 0) {
                        messages = new Gson().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<ArrayList<Reqs>>() {
                        }.getType());
                        adapter.notifyDataSetChanged();
                        // The number of messages received is written under MSG_TAG in private
                        // preferences with a synchronous commit; an empty result stores 0.
                        getSharedPreferences("MSG_TAG", MODE_PRIVATE).edit().putInt("MSG_TAG", messages.size()).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void initView() {
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }


    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(MyMsgActivity.this).inflate(R.layout.item_msg_activity, parent, false);
            return new MyHolder(inflate);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            Reqs reqs = messages.get(position);
            // createTime is epoch milliseconds, and DateFormat.format takes the boxed long as a
            // Number, so 86400000 prints as 1970-01-02 when the default zone is UTC.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            holder.time.setText(simpleDateFormat.format(reqs.getCreateTime()));
            holder.title.setText(reqs.getTitle());
            holder.content.setText(reqs.getContent());
            // recycled holders must not keep a listener from another item
            holder.itemView.setOnClickListener(null);

            // The content of such rows must be a JSON object with title, message, url and type
            // keys. If any key is missing or the text is not JSON, the exception is caught and the
            // row keeps the raw title and content set above, with no click listener.
            if ("极光通知".equals(reqs.getTitle())) {
                try {
                    JSONObject json = new JSONObject(reqs.getContent());
                    String localTitle = json.getString("title");
                    String localMsg = json.getString("message");
                    String localUrl = json.getString("url");
                    String type = json.getString("type");
                    holder.title.setText(localTitle);
                    holder.content.setText(localMsg);

                    holder.itemView.setOnClickListener(view -> {
                        // The event is posted through the activity's handler 500 ms after the tap.
                        // Only type "1" carries the url; every other type sends the type alone.
                        getHandler().postDelayed(() -> {
                            if ("1".equals(type)) {
                                EventBus.getDefault().post(new PushEvent(type,localUrl));
                            }else{
                                EventBus.getDefault().post(new PushEvent(type));
                            }
                        }, 500);
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            TextView content;
            TextView time;
            TextView title;

            public MyHolder(View itemView) {
                super(itemView);
                time = itemView.findViewById(R.id.time);
                content = itemView.findViewById(R.id.content);
                title = itemView.findViewById(R.id.title);
                AutoUtils.autoSize(itemView);
            }
        }
    }

    /**
     * Gson fills these fields by name from each element of the result array; createTime is treated
     * as milliseconds by the date formatting in onBindViewHolder.
     */
    public class Reqs {
        /**
         * id 推送id
         * userId 用户id
         * title 推送标题
         * content 推送内容
         * createTime 推送时间
         */

        private int id;
        private Integer userId;
        private String title;
        private String content;
        private long createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }


}

/*
 * Shows the current user's complaint posts in a paged list with pull-to-refresh and load-more, and
 * lets the user select several posts and delete them together. onCreate runs init, which wires the
 * views and the adapter and fills the shared request map, then calls getData. getData posts that
 * map; its callback replaces alData on refresh or appends to it on load-more. delete switches a
 * selection mode on and off through setDelete and restoreDelete by flipping delete_tag, which each
 * row reads through its Controller. real_delete gathers the checked indexes for remove, which
 * posts their ids and, on code 0, drops the posts in removeSucc.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.KItem;
import android.ezframework.leesky.com.tdd.base.SimpleKAdapter;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyComplainActivity extends BaseActivity {

    RecyclerView rv;
    SimpleKAdapter adapter;
    /**
     * Stays null until the first successful response. A refresh replaces it with the parsed list
     * and a load-more appends to it; remove receives indexes into it.
     */
    ArrayList<MyComplainItemBean> alData;
    TextView delete_tv;
    TextView check_all;
    View real_delete;
    private RefreshLayout refreshLayout;
    /**
     * onLoadmore sets this before calling getData so the shared callback appends instead of
     * replacing; both callback paths clear it again.
     */
    boolean isloadmore=false;
    /**
     * The page index starts at 1 and is copied into map's "pageIndex" before each request.
     */
    int page=1;
    /**
     * The list request and the delete request both post this one map, so the "ids" entry that
     * remove adds stays in it for later list requests too.
     */
    HashMap<String,String> map=new HashMap<>();
    //底部按钮
    View bt_root;
    //设置tag
    boolean delete_tag=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complain);

        // init has to run before getData because it puts userId, type, pageIndex and pageSize into
        // map, and the request sends those.
        init();
        getData();
    }

    private void init(){
        delete_tv=findViewById(R.id.delete_tv);
        bt_root=findViewById(R.id.bt_root);
        rv=findViewById(R.id.rv);
        real_delete=findViewById(R.id.real_delete);
        check_all=findViewById(R.id.check_all);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Each row's Controller reads delete_tag when the row is bound, so flipping delete_tag and
        // then calling notityData shows or hides the checkbox on every row.
        adapter=new SimpleKAdapter<MyComplainItemBean>(){
            @Override
            public KItem<MyComplainItemBean> createKItem(ViewGroup parent, int viewType) {
                MyComplainItem myComplainItem=new MyComplainItem(new MyComplainItem.Controller() {
                    @Override
                    public boolean isShowDelete() {
                        return delete_tag;
                    }
                });
                myComplainItem.setItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入吐槽详情页面
                        Intent intent=new Intent(MyComplainActivity.this,ComplainDetailsActivity.class);
                        // These extras are read from the bean bound to the row at click time, so
                        // with reused holders they match whatever the row currently shows.
                        intent.putExtra("USERID",myComplainItem.data.getUserId());
                        intent.putExtra("ID",myComplainItem.data.getId());
                        intent.putExtra("TYPE",myComplainItem.data.getType());
                        startActivity(intent);
                    }
                });
                return myComplainItem;
            }

            @Override
            public void notityData(ArrayList<MyComplainItemBean> alData) {
                // Only the first item in a run of consecutive items with the same month and day
                // shows the date. Items dated Mar 5, Mar 5, Mar 6 get true, false, true. Each item
                // is compared only with the one before it.
                if(alData!=null){
                    for(int i=0;i<alData.size();i++){
                        alData.get(i).isShowTime=true;
                        if(i>0){
                            if(alData.get(i).getmMonth()==alData.get(i-1).getmMonth()&&
                                    TextUtils.equals(alData.get(i).getmDay(),alData.get(i-1).getmDay())){
                                alData.get(i).isShowTime=false;
                            }

                        }
                    }
                }
                super.notityData(alData);
            }

        };
        rv.setAdapter(adapter);
        //真实删除
        real_delete.setOnClickListener(v->{
            //执行删除
            ArrayList<Integer> positions=new ArrayList<>();
            // Indexes are collected in ascending order, and remove maps them to ids by looking
            // them up in alData.
            if(alData!=null){
                for(int i=0;i<alData.size();i++){
                    if(alData.get(i).isCheckDelete){
                        positions.add(i);
                    }
                }
            }
            remove(positions);
        });
        //点击全选
        check_all.setTag(true);
        // A tag of true means this click selects all. Every item gets the old tag value and the
        // tag is then stored negated, so label and action alternate with each click.
        check_all.setOnClickListener(v->{
            boolean tag_click=(boolean)check_all.getTag();
            if(tag_click){//置为全选
                check_all.setText("取消全选");
            }else{//置为取消
                check_all.setText("全选");
            }
            check_all.setTag(!tag_click);
            if(alData!=null){
                for(int i=0;i<alData.size();i++){
                    alData.get(i).isCheckDelete=tag_click;
                }
            }
            adapter.notityData(alData);
        });



        //设置刷新
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {//加载更多
                // The page is advanced before the request; the callback steps it back if the page
                // comes back empty or the request fails.
                page++;
                map.put("pageIndex",""+page);
                //请求网络
                isloadmore=true;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh goes back to page 1 and leaves isloadmore false, so the callback
                // replaces alData instead of appending.
                page=1;
                map.put("pageIndex",""+page);
                //请求网络
                getData();
            }
        });

        map.put("userId",getMyApp().getUserBean().getUserId());
        map.put("type",null);
        map.put("pageIndex",page+"");
        map.put("pageSize","10");
    }

    public void getData(){
        // One callback serves the first load, refresh and load-more, and isloadmore decides which
        // branch runs.
        MyHttp.post(new Requests(Urls.APP_MY_COMPLAIN_LIST_INFO,map),new MyHttp.MyStringCallback(this){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jo=new JSONObject(response.body());
                    JSONArray ja=jo.getJSONArray("result");
                    // Gson turns the "result" array into beans. A body that is not JSON, or one
                    // without a "result" array, throws JSONException and is passed to onError.
                    ArrayList<MyComplainItemBean> items=new Gson().fromJson(
                            ja.toString(),new TypeToken<ArrayList<MyComplainItemBean>>(){}.getType());

                    if(isloadmore){
                        isloadmore=false;
                        // An empty page ends load-more with a failure state, leaves the list as
                        // it is and steps the page back, so the next load-more asks for it again.
                        if(items==null||items.size()==0){
                            page--;
                            refreshLayout.finishLoadmore(false);
                        }else{
                            refreshLayout.finishLoadmore();
                            alData.addAll(items);
                        }
                    }else{
                        // A refresh swaps in the new list as a whole, so any checks on the
                        // previous items are gone.
                        alData=items;
                        refreshLayout.finishRefresh();
                    }
                    adapter.notityData(alData);

                } catch (JSONException e) {
                    e.printStackTrace();
                    this.onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Both indicators are finished because this callback does not know which gesture
                // started the request. A failed load-more steps the page back.
                refreshLayout.finishLoadmore(false);
                refreshLayout.finishRefresh(false);
                if(isloadmore) page--;
                isloadmore=false;
            }
        });
    }


    /**
     * Called with a View, so it is bound as a click handler. It refuses to enter selection mode
     * while the list is empty or not yet loaded, and otherwise toggles the mode.
     */
    public void delete(View view){
        if(alData==null||alData.size()==0){
            toast("请先发布吐槽~");
            return;
        }
        if(delete_tag){
            //取消
            restoreDelete();
        }else{
            //设置中
            setDelete();
        }
    }


    //设置删除ui
    public void setDelete(){
        // delete calls this only while delete_tag is false, so the flag becomes true. Refresh and
        // load-more are turned off so that alData, and with it the indexes collected for deletion,
        // cannot change while the user is selecting.
        delete_tag=!delete_tag;
        delete_tv.setText("取消");
        delete_tv.setBackground(null);
        bt_root.setVisibility(View.VISIBLE);
        adapter.notityData(alData);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
    }
    //取消删除
    public void restoreDelete(){
        refreshLayout.isEnableAutoLoadmore();
        refreshLayout.isEnableRefresh();
        check_all.setText("全选");
        // The flag goes back to false and every check is cleared. The check_all tag is reset to
        // true so that the next tap selects all.
        delete_tag=!delete_tag;
        delete_tv.setText("");
        delete_tv.setBackgroundResource(R.mipmap.complain_delete);
        bt_root.setVisibility(View.GONE);
        if(alData!=null){
            for(int i=0;i<alData.size();i++){
                alData.get(i).isCheckDelete=false;
            }
        }
        check_all.setTag(true);
        adapter.notityData(alData);

        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
    }

    /**
     * positions are indexes into alData. An empty selection only shows a toast and sends nothing.
     */
    public void remove(ArrayList<Integer> positions){
        if(positions.size()==0){
            toast("请选择要删除的吐槽~");
            return;
        }
        // Ids are joined with spaces, then trimmed, and the spaces are replaced by commas; ids 7
        // and 12 become "7,12".
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<positions.size();i++){
            sb.append(alData.get(positions.get(i)).getId()+" ");
        }

        String ids=sb.toString().trim().replace(" ",",");
        map.put("ids",ids);

        MyHttp.post(new Requests(Urls.remove_complain,map),new MyHttp.MyStringCallback(this){
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("-------------MyComplainActivity  "+response.body());
                try {
                    JSONObject jo=new JSONObject(response.body());
                    int code=jo.getInt("code");
                    // Only code 0 counts as success. Any other code, or a body that does not
                    // parse, goes to onError, which shows the failure toast and leaves the list
                    // and the selection mode as they are.
                    if (code==0){
                        removeSucc(positions);
                    }else{
                        onError(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                toast("删除失败");
            }
        });
    }

    /**
     * restoreDelete clears the selection mode first. The beans are gathered by index before any
     * removal because removing one at a time by index shifts the later ones; in a list of five,
     * removing index 1 would move the original index 3 to index 2. List.remove(Object) then
     * removes the first element that equals each bean.
     */
    public void removeSucc(ArrayList<Integer> positions){
        toast("删除成功");
        restoreDelete();
        ArrayList<MyComplainItemBean> removed=new ArrayList<>();
        for(int i=0;i<positions.size();i++){
            removed.add(alData.get(positions.get(i)));
        }
        for(int i=0;i<removed.size();i++){
            alData.remove(removed.get(i));
            adapter.notityData(alData);
        }
    }

    @Override
    public void back(View view) {
        // Bound as a click handler through the View parameter; it just closes this activity.
        finish();
    }
}

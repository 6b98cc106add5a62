/*
 * Shows a static list of eight feature cards, each holding a title, a description and an icon.
 * onCreate builds the Mode entries in order and passes the list to a SimpleKAdapter. The adapter
 * creates a YouShiItem for each row, and that item binds one Mode to the you_shi_item layout.
 */
package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.KHolder;
import android.ezframework.leesky.com.tdd.base.KItem;
import android.ezframework.leesky.com.tdd.base.SimpleKAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class YouShiActivity extends BaseActivity {

    /**
     * Holds the data for one card: the heading, the body text and a drawable resource id.
     */
    class Mode{
        String title;
        String content;
        int icon_res;
    }
    RecyclerView recyclerView;
    SimpleKAdapter adapter;
    /**
     * The cards appear in the same order in which they are added to this list.
     */
    ArrayList<Mode> modes=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_shi);
        recyclerView=findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every view type gets the same YouShiItem, so all rows share one layout.
        adapter=new SimpleKAdapter() {
            @Override
            public KItem createKItem(ViewGroup parent, int viewType) {
                return new YouShiItem();
            }
        };
        recyclerView.setAdapter(adapter);

        // A new Mode is created before each entry because the list keeps references; reusing one
        // object would make every row show the last card.
        Mode m=new Mode();
        m.title="实时推送";
        m.content="可根据业务范围选择指定城市和资质的客户订单，平台会筛选出符合条件的客户实时推送，保证订单的时效性。";
        m.icon_res=R.mipmap.new1;
        modes.add(m);

        m=new Mode();
        m.title="客户独享";
        m.content="同一订单只会被推送给一位信贷经理，其余信贷经理无法看到本订单信息，独享订单，尊享服务。";
        m.icon_res=R.mipmap.new2;
        modes.add(m);

        m=new Mode();
        m.title="24h无理由退单";
        m.content="所购订单支持24小时内无理由退单，订单金额全额返还。";
        m.icon_res=R.mipmap.new3;
        modes.add(m);

        m=new Mode();
        m.title="自选资质";
        m.content="车押贷/房押贷/车信贷/房信贷/打卡工资/社保贷/公积金贷/保单贷/微粒贷等多种资质随意搭配，可根据业务需求定制符合自己的推送套餐。";
        m.icon_res=R.mipmap.new4;
        modes.add(m);

        m=new Mode();
        m.title="双模获客";
        m.content="除了系统自动推动实时订单，更有海量淘订单可自由选择。";
        m.icon_res=R.mipmap.new5;
        modes.add(m);

        m=new Mode();
        m.title="一键调价";
        m.content="虚拟拨号通话过程中担心资质不够，额度过低，面签距离远等，一键调价，解决您的所有顾虑。";
        m.icon_res=R.mipmap.new6;
        modes.add(m);

        m=new Mode();
        m.title="虚拟拨号";
        m.content="一键拨打，方便省心，通话录音，保障权益。";
        m.icon_res=R.mipmap.new7;
        modes.add(m);

        m=new Mode();
        m.title="专属客服";
        m.content="一对一客服，实时回复，及时解决您的问题。";
        m.icon_res=R.mipmap.new8;
        modes.add(m);
        // The data is handed over only after all eight entries are in the list.
        adapter.notityData(modes);
    }

    @Override
    public void back(View v) {
        finish();
    }

    /**
     * Fills one row from its Mode through the inherited data field, setting the title, content
     * text and icon, and uses you_shi_item as the layout for every view type.
     */
    class YouShiItem extends KItem<Mode>{
        @Override
        protected void bindItem(KHolder holder, int position, int viewType, int size) {
            ((TextView) holder.getView(R.id.title)).setText(data.title);
            ((TextView) holder.getView(R.id.content)).setText(data.content);
            ((ImageView) holder.getView(R.id.icon)).setImageResource(data.icon_res);
        }

        @Override
        protected int creatItemRes(int viewType) {
            return R.layout.you_shi_item;
        }
    }
}

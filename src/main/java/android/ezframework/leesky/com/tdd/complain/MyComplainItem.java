/*
 * Binds one MyComplainItemBean to a row of the complaint list: the delete checkbox, the text, up
 * to three images, the avatar, a category tag and a date column. The owning adapter passes in a
 * Controller, and its isShowDelete decides on each bind whether the checkbox shows. Tapping the
 * checkbox flips the bean's isCheckDelete, which the activity reads later to choose the rows it
 * deletes. The date and the divider line depend on the isShowTime value set on the bean before
 * binding.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.KHolder;
import android.ezframework.leesky.com.tdd.base.KItem;
import android.ezframework.leesky.com.tdd.utils.GlideCircleTransform;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MyComplainItem extends KItem<MyComplainItemBean> {

    /**
     * Twelve month labels built once per item and looked up by month minus one.
     */
    ArrayList<String> months;
    public MyComplainItem(Controller controller){
        this.controller=controller;
        months=new ArrayList<>();
        months.add("一月");
        months.add("二月");
        months.add("三月");
        months.add("四月");
        months.add("五月");
        months.add("六月");
        months.add("七月");

        months.add("八月");
        months.add("九月");
        months.add("十月");
        months.add("十一月");
        months.add("十二月");
    }

    @Override
    protected int creatItemRes(int viewType) {
        return R.layout.item_complain_my;
    }

    @Override
    protected void bindItem(KHolder holder,final int pos, int itemPosition, int allItemCount) {
        //根据controller设定是否显示
        View cb_root = holder.getView(R.id.delete_root);
        ImageView cb_iv = (ImageView) holder.getView(R.id.delete_iv);

        // Visibility is decided again on every bind, so a single notityData after delete_tag
        // changes updates every visible row.
        if(controller.isShowDelete()){
            cb_root.setVisibility(View.VISIBLE);
        }else{
            cb_root.setVisibility(View.GONE);
        }
        if(data.isCheckDelete){
            cb_iv.setImageResource(R.mipmap.com_check);
        }else{
            cb_iv.setImageResource(R.drawable.complain_delete0);
        }
        ((TextView)holder.getView(R.id.content)).setText(data.getContent());
        // A tap changes only the bean flag and this row's icon and does not notify the adapter;
        // the activity reads the flag later, when deletion or select-all runs.
        cb_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.isCheckDelete=!data.isCheckDelete;
                if(data.isCheckDelete){
                    cb_iv.setImageResource(R.mipmap.com_check);
                }else{
                    cb_iv.setImageResource(R.drawable.complain_delete0);
                }
            }
        });
        //语音
        if(TextUtils.isEmpty(data.getVoiceUrl())){
            ((ImageView)holder.getView(R.id.talk)).setVisibility(View.GONE);
        }else{
            ((ImageView)holder.getView(R.id.talk)).setVisibility(View.VISIBLE);
            ((ImageView)holder.getView(R.id.talk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        //图片
        holder.getView(R.id.iv_root).setVisibility(View.GONE);
        // All image views are hidden first because holders are reused, and images from a
        // previously bound row would otherwise stay visible.
        holder.getView(R.id.iv0).setVisibility(View.GONE);
        holder.getView(R.id.iv1).setVisibility(View.GONE);
        holder.getView(R.id.iv2).setVisibility(View.GONE);
        if(!TextUtils.isEmpty(data.getImgGroupUrl())){
            // Splitting on commas maps the first three urls to iv0 through iv2, and the switch
            // ignores any beyond that; "a,b,c,d" shows a, b and c. A value such as "," splits into
            // an empty array, so the container stays hidden.
            String[] urls=data.getImgGroupUrl().split(",");
            if(urls.length>0){
                holder.getView(R.id.iv_root).setVisibility(View.VISIBLE);
                for(int i=0;i<urls.length;i++){
                    switch (i) {
                        case 0:
                            setImg(urls[i],((ImageView)holder.getView(R.id.iv0)));
                            break;
                        case 1:
                            setImg(urls[i],((ImageView)holder.getView(R.id.iv1)));
                            break;
                        case 2:
                            setImg(urls[i],((ImageView)holder.getView(R.id.iv2)));
                            break;
                    }
                }
            }
        }

        //头像
        Glide.with(holder.itemView.getContext())
                .load(data.getHeadimg())
                .centerCrop()
                .transform(new GlideCircleTransform(holder.itemView.getContext()))
                .placeholder(R.mipmap.touxiang)
                .into(((ImageView)holder.getView(R.id.touxiang)));

        //现在设置内容
        ((TextView)holder.getView(R.id.name)).setText(data.getUserName());
        ((TextView)holder.getView(R.id.title)).setText(data.getTitle());
        String tag="";
        // Types 1 to 4 each get a fixed tag, and any other value gets the unknown tag.
        switch (data.getType()){
            case 1:
                tag="#当前活动#";
                break;
            case 2:
                tag="#服务质量#";
                break;
            case 3:
                tag="#功能体验#";
                break;
            case 4:
                tag="#客户#";
                break;
            default:
                tag="#未知#";
                break;
        }
        ((TextView)holder.getView(R.id.tag)).setText(tag);

        //设置时间
        if(data.isShowTime){
            ((TextView)holder.getView(R.id.day)).setText(data.getmDay());
            // The 1 to 12 check keeps months.get within range; a month outside it leaves the month
            // view's text as it was.
            if(data.getmMonth()>0&&data.getmMonth()<13){
                ((TextView)holder.getView(R.id.month)).setText(months.get(data.getmMonth()-1));
            }
        }else{
            ((TextView)holder.getView(R.id.day)).setText("");
            ((TextView)holder.getView(R.id.month)).setText("");
        }
        //是否显示线
        if(data.isShowTime&&pos!=0){
            // A line is drawn above each row that starts a date group, except the first row at
            // position 0.
            holder.getView(R.id.line).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.line).setVisibility(View.GONE);
        }
    }
    /**
     * Makes the target view visible and has Glide load the url into it.
     */
    private void setImg(String url,ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        //图片
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }

    /**
     * Set once in the constructor; the activity's adapter supplies an implementation that returns
     * its delete_tag.
     */
    Controller controller;
    public interface Controller{
        boolean isShowDelete();
    }
}

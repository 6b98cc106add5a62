/*
 * Binds one ComplainBean to the item_complain row of the complaint lists. bindItem loads the
 * avatar as a centre-cropped circle with a placeholder and fills the text views. The voice mark
 * shows only when voiceUrl is set. Up to three images are then laid out from the comma-joined
 * imgGroupUrl.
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

/**
 * One row of the complaint lists: avatar, name, time, title, text, voice mark, up to three images
 * and its count (mCount, as the detail page shows it).
 */
public class ComplainItem extends KItem<ComplainBean> {

    @Override
    protected int creatItemRes(int type) {
        // Every row uses the same layout, whatever type is passed.
        return R.layout.item_complain;
    }

    @Override
    protected void bindItem(KHolder holder, int pos, int index, int k) {
        Glide.with(holder.itemView.getContext())
                .load(data.getHeadimg())
                .centerCrop()
                .transform(new GlideCircleTransform(holder.itemView.getContext()))
                .placeholder(R.mipmap.touxiang)
                .into(((ImageView) holder.getView(R.id.touxiang)));
        ((TextView) holder.getView(R.id.name)).setText(data.getUserName());
        ((TextView) holder.getView(R.id.time)).setText(data.getCreateTime());
        ((TextView) holder.getView(R.id.title)).setText(data.getTitle());
        ((TextView) holder.getView(R.id.content)).setText(data.getContent());
        ((TextView) holder.getView(R.id.count)).setText("" + data.getmCount());
        holder.getView(R.id.talk).setVisibility(TextUtils.isEmpty(data.getVoiceUrl()) ? View.GONE : View.VISIBLE);

        // Holders are reused, so every image view is hidden before this row's images are set.
        int[] ivs = {R.id.iv0, R.id.iv1, R.id.iv2};
        for (int id : ivs) {
            holder.getView(id).setVisibility(View.GONE);
        }
        // The image area stays hidden when there are no URLs.
        holder.getView(R.id.iv_root).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.getImgGroupUrl())) {
            holder.getView(R.id.iv_root).setVisibility(View.VISIBLE);
            String[] urls = data.getImgGroupUrl().split(",");
            // URLs beyond the third are dropped; for example "a,b" shows iv0 and iv1 and leaves
            // iv2 hidden.
            for (int i = 0; i < urls.length && i < ivs.length; i++) {
                ImageView imageView = holder.getView(ivs[i]);
                imageView.setVisibility(View.VISIBLE);
                // Each URL is loaded into its own view, with the context taken from that view.
                Glide.with(imageView.getContext()).load(urls[i]).into(imageView);
            }
        }
    }
}

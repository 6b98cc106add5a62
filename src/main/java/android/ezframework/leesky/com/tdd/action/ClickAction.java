/*
 * Lets an implementer register itself as the click listener for views by id; onClick does nothing
 * by default, so implementers override it to dispatch.
 */
package android.ezframework.leesky.com.tdd.action;

import android.view.View;

import androidx.annotation.IdRes;

/**
 *    desc   : View 单击事件代理
  */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    /**
     * 设置点击监听
     */
    default void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 点击事件分发
     */
    @Override
    default void onClick(View view) {}
}

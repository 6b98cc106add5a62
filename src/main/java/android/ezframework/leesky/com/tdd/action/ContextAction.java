/*
 * Supplies resources, strings, drawables, colors, system services and Activity launches from the
 * single getContext() an implementer provides, so every default method delegates to that one
 * Context.
 */
package android.ezframework.leesky.com.tdd.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * desc   : Context 代理
  */
public interface ContextAction {

    /**
     * Every default method calls this on each use, so it must return a non-null Context.
     */
    Context getContext();

    /**
     * 获取资源对象
     */
    default Resources getResources () {
        return getContext().getResources();
    }

    /**
     * 获取 String
     */
    default String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * 获取 String
     */
    default String getString(int id, Object... args) {
        // Goes through Resources so that args fill the format placeholders of the string.
        return getResources().getString(id, args);
    }

    /**
     * 获取 Drawable
     */
    default Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * 获取颜色
     */
    @ColorInt
    default int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * 跳转另一个 Activity
     */
    default void startActivity(Class<? extends Activity> clazz) {
        // Builds an explicit Intent and routes it through the overload below, so the new-task rule
        // applies here too.
        startActivity(new Intent(getContext(), clazz));
    }

    /**
     * 跳转另一个 Activity
     */
    default void startActivity(Intent intent) {
        // 如果当前的上下文不是 Activity，请注意加入新任务栈的标记
        if (!(getContext() instanceof Activity)) {
            // A Context that is not an Activity has no task to start into, so Android requires
            // this flag there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    /**
     * Get a top level system service by class.
     */
    default <S> S getSystemService(Class<S> serviceClass) {
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }
}

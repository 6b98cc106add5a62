/*
 * Schedules Runnables on one Handler bound to the main Looper and shared by all implementers. Each
 * post carries the implementer as its token, so removeCallbacks clears only that implementer's
 * posts.
 */
package android.ezframework.leesky.com.tdd.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * desc   : Handler 代理类，先执行在延迟执行
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    default Handler getHandler() {
        return HANDLER;
    }

    /**
     * 延迟执行
     */
    default boolean post(Runnable r) {
        return postDelayed(r, 0);
    }

    /**
     * 延迟一段时间执行
     */
    default boolean postDelayed(Runnable r, long delayMillis) {
        // Negative delays are clamped, so -500 runs as soon as possible, like post.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return postAtTime(r, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * 在这段时间执行
     */
    default boolean postAtTime(Runnable r, long uptimeMillis) {
        // 发送的这个 Message 对象会自动设置 target 为当前的 Handler
        return HANDLER.postAtTime(r, this, uptimeMillis);
    }

    /**
     * 移除消息
     */
    default void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}

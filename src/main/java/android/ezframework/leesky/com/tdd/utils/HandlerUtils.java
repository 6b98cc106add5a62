/*
 * Shares one Handler bound to the main looper, so any thread can post work to the UI thread.
 */
package android.ezframework.leesky.com.tdd.utils;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtils {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private HandlerUtils() {

    }
}

/*
 * Reads the pixel size from the application context's display metrics on each call and caches
 * nothing.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.ezframework.leesky.com.tdd.base.MyApp;

/**
 * The screen's size in pixels.
 */
public class ScreenUtils {

    public static int getScreenW() {
        return MyApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH() {
        return MyApp.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}

package android.ezframework.leesky.com.tdd.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark status bar icons on a light title bar.
 */
public class StatusBar {

    /**
     * Way of turning the icons dark: none before Android 6.0.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_ANDROID_M = 1;

    /**
     * Turns the icons dark where the platform can and returns the way it used.
     */
    public static int StatusBarLightMode(Activity activity) {
        int type = TYPE_NONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            type = TYPE_ANDROID_M;
            StatusBarLightMode(activity, type);
        }
        return type;
    }

    /**
     * Turns the icons dark the given way, keeping the other system UI flags.
     */
    public static void StatusBarLightMode(Activity activity, int type) {
        if (type == TYPE_ANDROID_M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}

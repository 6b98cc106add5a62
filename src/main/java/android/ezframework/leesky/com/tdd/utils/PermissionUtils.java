/*
 * Asks for Android runtime permissions through AndPermission and reports the outcome through
 * PermListener. The Activity and Context overloads work the same way. Below Android 6.0 (API 23),
 * where permissions are granted at install, the three-argument forms report success right away.
 * Otherwise they pass a fixed message on to the four-argument forms, which start the request with
 * code 101, show the library's rationale dialog when asked, and call succ or fail from the result.
 */
package android.ezframework.leesky.com.tdd.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class PermissionUtils {

    /**
     * Makes no version check of its own, unlike the three-argument overload below.
     */
    public static void checkPermission(final Activity activity, String[] permissionsName, final PermListener permListener, String text) {
        AndPermission.with(activity)
                .requestCode(101)
                .permission(permissionsName)
                .rationale((requestCode, rationale) -> {
                    // When the library asks for a rationale, its stock rationale dialog is shown
                    // over the activity.
                    AndPermission.rationaleDialog(activity, rationale).show();
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        permListener.succ();
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        permListener.fail();
                    }
                })
                .start();
    }

    /**
     * Below API 23, succ runs synchronously on the caller's thread before this method returns.
     */
    public static void checkPermission(final Activity activity, String[] permissionsName, final PermListener permListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permListener.succ();
            return;
        }
        checkPermission(activity, permissionsName, permListener, "您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！");
    }

    /**
     * Same flow as the Activity overload but built from a Context; passing an Activity picks the
     * Activity overload, since it is the more specific type.
     */
    public static void checkPermission(final Context context, String[] permissionsName, final PermListener permListener, String text) {
        AndPermission.with(context)
                .requestCode(101)
                .permission(permissionsName)
                .rationale((requestCode, rationale) -> {
                    AndPermission.rationaleDialog(context, rationale).show();
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        permListener.succ();
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        permListener.fail();
                    }
                })
                .start();
    }

    public static void checkPermission(final Context context, String[] permissionsName, final PermListener permListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permListener.succ();
            return;
        }
        checkPermission(context, permissionsName, permListener, "您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！");
    }


    /**
     * Implementations may be called synchronously inside checkPermission on old API levels, so
     * they must not rely on that call having already returned.
     */
    public interface PermListener {
        void succ();

        void fail();
    }
}

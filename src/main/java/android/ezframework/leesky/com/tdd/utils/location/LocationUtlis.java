/*
 * Starts a location lookup by creating an AmapHelper with the caller's listener and calling its
 * init only after location permissions are granted; on denial nothing more happens, so the
 * listener is never called.
 */
package android.ezframework.leesky.com.tdd.utils.location;

import android.app.Activity;
import android.ezframework.leesky.com.tdd.utils.PermissionUtils;

import com.yanzhenjie.permission.Permission;

public class LocationUtlis {

    public interface LocaListener {
        void getLocation(String location[]);
    }


    public void getlocation(Activity activity, LocaListener listener) {
        AmapHelper amap = new AmapHelper(activity, listener);
        checkPermission(activity, amap);
    }

    private void checkPermission(Activity activity, AmapHelper amap) {
        PermissionUtils.checkPermission(activity, Permission.LOCATION, new PermissionUtils.PermListener() {
            @Override
            public void succ() {
                amap.init();
            }

            @Override
            public void fail() {
            }
        });
    }

}

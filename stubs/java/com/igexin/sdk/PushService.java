// Stands in for GeTui's PushService (com.igexin.sdk), which no registry serves: a plain stand-in
// service that offers no binding.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stands in for GeTui's PushManager (com.igexin.sdk), which no registry serves: a plain stand-in with
// no push service behind it, so there is no client id and no receipt goes out.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** False: no receipt is sent. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return false;
    }

    /** Null: the device was never registered. */
    public String getClientid(Context context) {
        return null;
    }
}

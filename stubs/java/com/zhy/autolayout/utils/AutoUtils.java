// Stands in for AutoLayout's AutoUtils (com.zhy.autolayout.utils.AutoUtils): sizes are kept as written.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    /** Leaves the view's sizes as its layout gives them. */
    public static void autoSize(View view) {
    }
}

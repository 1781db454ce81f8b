/*
 * Stand-in for a status-bar helper from an unknown library: sets the status bar colour.
 */
package com.a.a;

import android.app.Activity;
import android.os.Build;

public class b {
    public static void a(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}

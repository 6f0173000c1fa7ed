/*
 * Sends debug lines to Logcat under the fixed tag WLog.
 */
package com.belletra.f3d.debug;

import android.util.Log;

/**
 * 框架日志，固定tag
 */
public final class WLog {
    public static final String TAG = "WLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

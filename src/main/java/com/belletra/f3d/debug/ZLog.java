/*
 * Sends debug lines to Logcat under a tag the caller chooses.
 */
package com.belletra.f3d.debug;

import android.util.Log;

/**
 * 按模块tag输出的日志
 */
public final class ZLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

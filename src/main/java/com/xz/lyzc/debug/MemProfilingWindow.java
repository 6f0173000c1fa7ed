/*
 * Overlays a red memory readout on an activity and refreshes it every second.
 */
package com.xz.lyzc.debug;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 内存监控小窗口（AppConfig.ENABLE_DEBUG_WINDOW打开时使用）
 */
public class MemProfilingWindow {
    /**
     * 在activity上方显示本应用的内存用量，每秒刷新；cls的名字作为标题
     */
    public static void enable(Activity activity, Class<?> cls) {
        final String title = cls.getSimpleName();
        final TextView tv = new TextView(activity);
        tv.setTextColor(Color.RED);
        // 加在DecorView上，setContentView不会把它移除
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tv,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.post(new Runnable() {
            @Override
            public void run() {
                Runtime rt = Runtime.getRuntime();
                // Used heap is total minus free, in whole MB by integer division: 50 MB total with
                // 20 MB free shows 30MB; maxMemory gives the heap limit shown after the slash.
                long used = (rt.totalMemory() - rt.freeMemory()) / 1024 / 1024;
                tv.setText(title + ": " + used + "MB / " + rt.maxMemory() / 1024 / 1024 + "MB");
                // Reposting the same runnable each second keeps the update running on the UI
                // thread.
                tv.postDelayed(this, 1000);
            }
        });
    }
}

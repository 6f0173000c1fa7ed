/*
 * Times named code sections and checks for null: startProfiling stores a nanoTime stamp under a
 * name, and endProfiling removes it and logs the elapsed whole milliseconds through WLog.
 */
package com.belletra.f3d.debug;

import java.util.HashMap;

/**
 * 调试工具：计时与断言
 */
public final class Debug {
    private static final HashMap<String, Long> sStartTimes = new HashMap<String, Long>();

    public static synchronized void startProfiling(String name) {
        sStartTimes.put(name, System.nanoTime());
    }

    /**
     * 输出与同名startProfiling之间的耗时（毫秒）
     */
    public static synchronized void endProfiling(String name) {
        Long start = sStartTimes.remove(name);
        // An end without a matching start logs nothing, and each start is consumed by one end.
        if (start != null) {
            WLog.d("profiling " + name + ": " + (System.nanoTime() - start) / 1000000 + " ms");
        }
    }

    public static void assertNotNull(Object o) {
        if (o == null) {
            throw new RuntimeException("assertNotNull failed");
        }
    }
}

/*
 * Wraps Thread.sleep so callers need not handle InterruptedException; on interruption the stack
 * trace is printed and the call returns early.
 */
package com.belletra.f3d.util;

public final class ThreadUtils {
    /**
     * 休眠指定毫秒，被打断时提前返回
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Makes order ids from the pay point id, the current time in milliseconds and a counter kept for
 * the whole process.
 */
package com.xz.lyzc.thridparty.report;

/**
 * 支付统计用的订单号
 */
public final class Pay {
    private static int sSeq = 0;

    /**
     * 每次调用返回不同的订单号：计费点ID-时间-序号
     */
    public static synchronized String createOrderId(String payId) {
        // The counter keeps ids distinct when two calls land in the same millisecond, and
        // synchronized keeps two increments from racing.
        sSeq++;
        return payId + "-" + System.currentTimeMillis() + "-" + sSeq;
    }
}

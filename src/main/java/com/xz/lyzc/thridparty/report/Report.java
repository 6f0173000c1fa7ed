/*
 * Groups report calls by kind into six static singleton objects, one per report area. Each method
 * passes its report name and its arguments as alternating key/value pairs to log, which writes one
 * info line under TAG. The Context parameters are accepted but never read, so callers may pass
 * null.
 */
package com.xz.lyzc.thridparty.report;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service the game reports to (not part of this project): every report
 * is written as one android.util.Log line, tag "Report", naming the report and its values.
 */
public final class Report {
    public static final String TAG = "Report";

    public static final Mission mission = new Mission();
    public static final Base base = new Base();
    public static final EventReport event = new EventReport();
    public static final PayReport pay = new PayReport();
    public static final Item item = new Item();
    public static final Purchase purchase = new Purchase();

    /** 输出一行：名称 key=value, ... */
    static void log(String name, Object... keyValues) {
        StringBuilder sb = new StringBuilder(name);
        // Pairs are read two at a time: a trailing odd argument is dropped, and with no pairs only
        // the name is written. For example, log("a", "k", 1, "m", 2) writes "a k=1, m=2".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append(i == 0 ? " " : ", ").append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.i(TAG, sb.toString());
    }

    /** 任务 */
    public static final class Mission {
        public void onBegin(String mission) {
            log("mission.onBegin", "mission", mission);
        }

        public void onCompleted(String mission) {
            log("mission.onCompleted", "mission", mission);
        }
    }

    /** 应用生命周期 */
    public static final class Base {
        public void onPause(Context context) {
            log("base.onPause");
        }
    }

    /** 自定义事件 */
    public static final class EventReport {
        public void onEvent(Context context, String id, Map<String, Object> desc) {
            // The map is appended with its own toString, so the line shows the entries in the
            // map's iteration order.
            log("event.onEvent", "id", id, "desc", desc);
        }
    }

    /** 支付请求与结果 */
    public static final class PayReport {
        public void onPayRequest(String orderId, String name, int priceRmb, String currency, int giveGold,
                String sdkType) {
            log("pay.onPayRequest", "orderId", orderId, "name", name, "priceRmb", priceRmb, "currency", currency,
                    "giveGold", giveGold, "sdkType", sdkType);
        }

        public void onPaySuccess(String orderId) {
            log("pay.onPaySuccess", "orderId", orderId);
        }
    }

    /** 道具购买与使用 */
    public static final class Item {
        public void onPurchaseItem(String item, int num, double price) {
            log("item.onPurchaseItem", "item", item, "num", num, "price", price);
        }

        public void onUseItem(String item, int num) {
            log("item.onUseItem", "item", item, "num", num);
        }
    }

    /** 真实付费 */
    public static final class Purchase {
        public void onRealPurchaseByCash(String point, String orderId, String paySdk, String desc, String payType,
                int num, double rmb) {
            // rmb is logged as a double, so a whole amount prints with a trailing .0, for example
            // 6.0.
            log("purchase.onRealPurchaseByCash", "point", point, "orderId", orderId, "paySdk", paySdk, "desc", desc,
                    "payType", payType, "num", num, "rmb", rmb);
        }
    }
}

/*
 * Starts an event parameter map with one key and value; the returned HashMap is mutable, so
 * callers add more entries to it.
 */
package com.xz.lyzc.thridparty.report;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件参数
 */
public final class Event {
    /**
     * 返回含一对键值的参数表，可继续put
     */
    public static Map<String, Object> create(String key, String value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }
}

/*
 * Sends a page event whose values are the page name and the two static player flags, through
 * Report.event.
 */
package com.xz.lyzc.report;

import com.xz.lyzc.thridparty.report.Event;
import com.xz.lyzc.thridparty.report.Report;

import java.util.Map;

/**
 * 页面统计：上报当前页面及玩家状态
 */
public final class ReportHelper {
    public static boolean isNewPlayer = false;
    public static boolean isFirstRace = false;

    public static void setActivityName(String name) {
        Map<String, Object> desc = Event.create("页面", name);
        // The flags are turned into "true" or "false" strings, so the report map holds only
        // strings.
        desc.put("新玩家", "" + isNewPlayer);
        desc.put("首次比赛", "" + isFirstRace);
        // 统计服务不需要界面，context传null
        Report.event.onEvent(null, "页面", desc);
    }
}

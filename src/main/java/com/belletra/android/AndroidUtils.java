/*
 * Builds a broadcast that asks the launcher to place a home-screen shortcut which reopens the
 * calling activity, pairing a MAIN/LAUNCHER launch intent with the install-shortcut request.
 */
package com.belletra.android;

import android.app.Activity;
import android.content.Intent;

public final class AndroidUtils {
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * 请求桌面添加启动本应用的快捷方式
     */
    public static void addShortcutToDesktop(Activity activity, int nameRes, int iconRes) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        // Uses the activity's own runtime class, so the shortcut reopens whichever subclass made
        // the call.
        launch.setClassName(activity, activity.getClass().getName());

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(nameRes));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, iconRes));
        activity.sendBroadcast(shortcut);
    }
}

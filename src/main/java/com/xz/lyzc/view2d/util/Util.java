/*
 * Turns numbers and times into rows of digit images, using the large digit set for STYLE_LARGE and
 * the small set for any other style. It also checks whether a file exists in app-private storage.
 */
package com.xz.lyzc.view2d.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmedor.ys.egame.R;

/**
 * 2D界面工具：文件检查与数字图片
 */
public final class Util {
    /** 使用大号数字图片的样式（速度表） */
    public static final int STYLE_LARGE = 3;

    private static final int[] NUM_25 = { R.drawable.num25_0, R.drawable.num25_1, R.drawable.num25_2,
            R.drawable.num25_3, R.drawable.num25_4, R.drawable.num25_5, R.drawable.num25_6,
            R.drawable.num25_7, R.drawable.num25_8, R.drawable.num25_9 };

    private static final int[] NUM_72 = { R.drawable.num72_0, R.drawable.num72_1, R.drawable.num72_2,
            R.drawable.num72_3, R.drawable.num72_4, R.drawable.num72_5, R.drawable.num72_6,
            R.drawable.num72_7, R.drawable.num72_8, R.drawable.num72_9 };

    /**
     * 应用私有目录中是否有该文件
     */
    public static boolean isFileExist(String name, Context context) {
        return context.getFileStreamPath(name).exists();
    }

    /**
     * 用数字图片显示num，每位一张，替换group原有内容
     */
    public static void showNum(ViewGroup group, Context context, int num, int style) {
        group.removeAllViews();
        // Each decimal digit becomes one ImageView, so 305 adds three views; num must not be
        // negative, because a minus sign maps to no digit image.
        String digits = String.valueOf(num);
        for (int i = 0; i < digits.length(); i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(numToImg(digits.charAt(i) - '0', style));
            group.addView(iv);
        }
    }

    /**
     * 以 分:秒:百分秒 显示时间，如83456毫秒显示为01:23:45
     */
    public static void showTime(View minTen, View minOne, View secTen, View secOne, View msecTen,
            View msecOne, long time, int style) {
        // Example: 754321 ms gives 12 minutes, 754 % 60 = 34 seconds and 75432 % 100 = 32
        // centiseconds, shown as 12:34:32.
        int min = (int) (time / 60000);
        int sec = (int) (time / 1000 % 60);
        int csec = (int) (time / 10 % 100);
        // Minutes wrap at 100 because only two digits are shown; for example, 125 minutes shows as
        // 25.
        minTen.setBackgroundResource(numToImg(min / 10 % 10, style));
        minOne.setBackgroundResource(numToImg(min % 10, style));
        // Seconds and centiseconds are already below 60 and 100, so their tens digit needs no
        // extra modulo.
        secTen.setBackgroundResource(numToImg(sec / 10, style));
        secOne.setBackgroundResource(numToImg(sec % 10, style));
        msecTen.setBackgroundResource(numToImg(csec / 10, style));
        msecOne.setBackgroundResource(numToImg(csec % 10, style));
    }

    /** 小号数字图片 */
    public static int numToImg25(int num) {
        // num must be 0 to 9, since any other value falls outside the table.
        return NUM_25[num];
    }

    /** 大号数字图片 */
    public static int numToImg72(int num) {
        return NUM_72[num];
    }

    private static int numToImg(int num, int style) {
        return style == STYLE_LARGE ? numToImg72(num) : numToImg25(num);
    }
}

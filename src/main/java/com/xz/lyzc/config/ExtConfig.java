/*
 * Writes fixed speed-boost values into BuffSpeed's static fields; it must run before any race
 * reads them.
 */
package com.xz.lyzc.config;

import android.content.Context;

import com.xz.lyzc.car.BuffSpeed;

/**
 * 可调的游戏参数，启动时设置一次
 */
public final class ExtConfig {
    public static void init(Context context) {
        // 加速道具：最大速度 * 1.5 + 2，持续3秒
        BuffSpeed.BUFFED_SPEED_UP_RATE = 1.5f;
        BuffSpeed.BUFFED_SPEED_UP_VALUE = 2f;
        BuffSpeed.BUFF_CONTINUE_TIME = 3000;
    }
}

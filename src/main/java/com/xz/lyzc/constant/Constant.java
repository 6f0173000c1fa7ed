/*
 * Registers the car table with CarData once at startup; the array here holds a single CarAttribute
 * at index 0.
 */
package com.xz.lyzc.constant;

import android.content.Context;

import com.threed.jpct.SimpleVector;
import com.xz.lyzc.car.CarAttribute;
import com.xz.lyzc.car.CarData;

/**
 * 全局常量数据，启动时初始化一次
 */
public final class Constant {
    public static void init(Context context) {
        CarData.init(new CarAttribute[] {
                // 0：保时捷（免费车）
                new CarAttribute("car_1", "car_1", 720f, 120f, 1.0f, new SimpleVector(0f, 0f, 0f),
                        false, 150f, 1.2f, 800f, 0.3f),
        });
    }
}

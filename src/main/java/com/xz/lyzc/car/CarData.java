/*
 * Static table of car attributes indexed by car number. init must run before any other call, and
 * the array passed in is stored as is, not copied.
 */
package com.xz.lyzc.car;

/**
 * 全局车辆属性数据
 */
public final class CarData {

    private static CarAttribute[] mCarAttributes;

    public static void init(CarAttribute[] attributes) {
        mCarAttributes = attributes;
    }

    public static void setCarAttribute(int carNum, CarAttribute ca) {
        mCarAttributes[carNum] = ca;
    }

    /**
     * Callers get a copy they can change without touching the table, though position is still
     * shared.
     */
    public static CarAttribute getCarAttributeClone(int carNum) {
        return new CarAttribute(mCarAttributes[carNum]);
    }

    /**
     * Changes the stored entry in place, so every later clone carries the enhanced flag.
     */
    public static void setEnchanced(int carNum) {
        mCarAttributes[carNum].isEnChanced = true;
    }

    public static String getModelName(int carNum) {
        return mCarAttributes[carNum].model;
    }

    public static String getTextureName(int carNum) {
        return mCarAttributes[carNum].texture;
    }
}

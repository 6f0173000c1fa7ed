/*
 * Holds the player's saved state as static fields shared by every screen: the public flags are set
 * directly, while item counts and money go through accessors. reset restores the first-run values,
 * which Init.load applies before reading the file.
 */
package com.xz.lyzc.view2d.init2d;

/**
 * 玩家数据，由Init保存和读取
 */
public final class PlayerInfo {
    /** 新手礼包未领取 */
    public static boolean mNewPlayerGift = true;
    /** 声音开关 */
    public static boolean isVoiceEnable = true;
    /** 上次登录时间（毫秒），0表示没有记录 */
    public static long mLastLoginDate = 0;
    /** 新手引导 */
    public static boolean Guide = true;
    /** 操作方式：0重力感应，1点按 */
    public static int OperationMode = 0;

    /**
     * The setters store any value as given, with no bounds check, and Init writes these fields in
     * a fixed order, so a new field needs matching save and load changes.
     */
    private static int mItemSpeedUp = 0;
    private static int mItemMissile = 0;
    private static int mItemMine = 0;
    private static int mMoney = 0;

    /**
     * 恢复新玩家的初始数据
     */
    public static void reset() {
        mNewPlayerGift = true;
        isVoiceEnable = true;
        mLastLoginDate = 0;
        Guide = true;
        OperationMode = 0;
        mItemSpeedUp = 0;
        mItemMissile = 0;
        mItemMine = 0;
        mMoney = 0;
    }

    public static int getItemSpeedUp() {
        return mItemSpeedUp;
    }

    public static void setItemSpeedUp(int num) {
        mItemSpeedUp = num;
    }

    public static int getItemMissile() {
        return mItemMissile;
    }

    public static void setItemMissile(int num) {
        mItemMissile = num;
    }

    public static int getItemMine() {
        return mItemMine;
    }

    public static void setItemMine(int num) {
        mItemMine = num;
    }

    public static int getMoney() {
        return mMoney;
    }

    public static void setMoney(int money) {
        mMoney = money;
    }
}

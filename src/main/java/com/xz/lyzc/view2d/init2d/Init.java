/*
 * Saves the static PlayerInfo fields to a private app file, and loads them back, as a fixed
 * sequence of binary values. load first resets PlayerInfo to new-player values and then overwrites
 * them from the file if it exists. save writes the same fields in the same order, so the two
 * methods must change together. Both are synchronized on the class, so a save and a load do not
 * interleave.
 */
package com.xz.lyzc.view2d.init2d;

import android.content.Context;

import com.belletra.f3d.debug.WLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 玩家数据的保存与读取（私有文件playerData）
 */
public final class Init {
    public static final String FILE_NAME = "playerData";

    /**
     * 切换到游戏自己的界面前置为true，此时主界面暂停不停止音乐
     */
    public static boolean Voice = false;

    /**
     * 没有存档（或存档损坏）时为新玩家的初始数据
     */
    public static synchronized void load(Context context) {
        PlayerInfo.reset();
        // No file means a first run, so the reset values stand.
        if (!context.getFileStreamPath(FILE_NAME).exists()) {
            return;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(context.openFileInput(FILE_NAME));
            PlayerInfo.mNewPlayerGift = in.readBoolean();
            PlayerInfo.isVoiceEnable = in.readBoolean();
            PlayerInfo.mLastLoginDate = in.readLong();
            PlayerInfo.Guide = in.readBoolean();
            PlayerInfo.OperationMode = in.readInt();
            PlayerInfo.setItemSpeedUp(in.readInt());
            PlayerInfo.setItemMissile(in.readInt());
            PlayerInfo.setItemMine(in.readInt());
            PlayerInfo.setMoney(in.readInt());
        } catch (IOException e) {
            WLog.d("load playerData failed: " + e);
            // A short or damaged file fails partway through, so this reset drops any fields
            // already read rather than leaving a mix of file values and defaults.
            PlayerInfo.reset();
        } finally {
            close(in);
        }
    }

    public static synchronized void save(Context context) {
        DataOutputStream out = null;
        try {
            // MODE_PRIVATE overwrites the previous contents of the file on each save instead of
            // appending to them.
            out = new DataOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
            out.writeBoolean(PlayerInfo.mNewPlayerGift);
            out.writeBoolean(PlayerInfo.isVoiceEnable);
            out.writeLong(PlayerInfo.mLastLoginDate);
            out.writeBoolean(PlayerInfo.Guide);
            out.writeInt(PlayerInfo.OperationMode);
            out.writeInt(PlayerInfo.getItemSpeedUp());
            out.writeInt(PlayerInfo.getItemMissile());
            out.writeInt(PlayerInfo.getItemMine());
            out.writeInt(PlayerInfo.getMoney());
        } catch (IOException e) {
            WLog.d("save playerData failed: " + e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}

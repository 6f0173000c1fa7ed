/*
 * Holds the current Race3D in a static field and forwards start, pause, resume, item and
 * steering-mode requests to it; each request does nothing while no race is set. A race is
 * registered with setRace and cleared with endRace. The pause dialog is also kept statically so
 * that endRace can close it. Pausing pauses the AudioPlayer, and resuming restarts it only when
 * sound is enabled.
 */
package com.xz.lyzc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.entity.GameEntity;
import com.xz.lyzc.main.MainActivity;
import com.xz.lyzc.view2d.init2d.PlayerInfo;

/**
 * 2D界面对3D比赛的操作入口。没有比赛时（如在菜单界面的计费框里）调用什么也不做。
 */
public final class Handler3D {
	/** 正在进行的比赛，没有时为null */
	private static Race3D sRace;
	/**
	 * Kept so a second pause request does not stack dialogs and so endRace can dismiss the open
	 * one.
	 */
	private static AlertDialog sPauseMenu;

	private Handler3D() {
	}

	/**
	 * RaceActivity 创建比赛时调用
	 */
	public static void setRace(Race3D race) {
		sRace = race;
	}

	public static Race3D getRace() {
		return sRace;
	}

	/**
	 * RaceActivity 销毁时调用，只结束它自己的比赛
	 */
	public static void endRace(Race3D race) {
		// Identity check: when an older activity is destroyed after a newer race has been set, the
		// newer race must not be stopped or cleared.
		if (sRace == race) {
			race.stop();
			sRace = null;
			if (sPauseMenu != null) {
				sPauseMenu.dismiss();
				sPauseMenu = null;
			}
		}
	}

	/**
	 * 倒计时结束，比赛开始
	 */
	public static void startRace() {
		if (sRace != null) {
			sRace.start();
		}
	}

	/**
	 * 暂停并弹出暂停菜单：继续游戏 / 返回主菜单
	 */
	public static void pauseGameWithMenu() {
		if (sRace == null) {
			return;
		}
		// The race is paused even when a menu is already up, so repeated calls keep it paused
		// without opening a second dialog.
		pauseGameWithoutMenu();
		// A new dialog is built only when none is showing; a dialog that was already dismissed is
		// replaced.
		if (sPauseMenu == null || !sPauseMenu.isShowing()) {
			final Activity activity = (Activity) sRace.getContext();
			sPauseMenu = new AlertDialog.Builder(activity).setTitle("游戏暂停").setCancelable(false)
					.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							resumeGame();
						}
					}).setNegativeButton("返回主菜单", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 音乐保持暂停，主界面会重新播放菜单音乐
							activity.startActivity(new Intent(activity, MainActivity.class));
							activity.finish();
						}
					}).show();
		}
	}

	public static void pauseGameWithoutMenu() {
		if (sRace != null) {
			sRace.setPaused(true);
			AudioPlayer.getSingleton().pause();
		}
	}

	public static void resumeGame() {
		if (sRace != null) {
			sRace.setPaused(false);
			// Music restarts only when sound is on; the race itself resumes either way.
			if (PlayerInfo.isVoiceEnable) {
				AudioPlayer.getSingleton().start();
			}
		}
	}

	/**
	 * @param who null为玩家的车
	 */
	public static void useItem(String name, GameEntity who) {
		if (sRace != null) {
			sRace.useItem(name, who);
		}
	}

	public static void switchOperationMode(int mode) {
		if (sRace != null) {
			sRace.setOperationMode(mode);
		}
	}
}

/*
 * Runs a race screen: it loads the race sounds once per process, builds a Race3D with three view
 * layers stacked in a FrameLayout, and drives Handler3D from the lifecycle. Pausing sets the
 * static pause flag and pauses the game, with the menu only once the race has started and the
 * activity is not finishing. Resuming clears the flag, wakes threads waiting on Start.class and
 * resumes the game directly only before the race starts.
 */
package com.xz.lyzc.main;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elmedor.ys.egame.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.xz.lyzc.util.Handler3D;
import com.xz.lyzc.util.Race3D;
import com.xz.lyzc.view2d.game.GameViewManager;
import com.xz.lyzc.view2d.game.Start;

/**
 * 比赛界面：3D比赛，其上是2D的HUD，最上层是开始倒计时
 */
public class RaceActivity extends BaseActivity {
	/** 界面暂停时为true，开始倒计时在Start.class上等待 */
	public static boolean mActivityPause = false;

	/**
	 * Raw ids loaded into the SoundPlayer pool before the race; ids already present are skipped.
	 */
	private static final int[] RACE_SOUNDS = { R.raw.motor, R.raw.three, R.raw.two, R.raw.one, R.raw.go, R.raw.game_3d };

	private Race3D mRace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进程被杀后恢复的界面已由BaseActivity送回主界面
		if (isFinishing()) {
			return;
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initSound();

		mRace = new Race3D(this, 0);
		Handler3D.setRace(mRace);
		GameViewManager manager = GameViewManager.createInstance(this);
		FrameLayout root = new FrameLayout(this);
		root.addView(mRace);
		root.addView(manager.getRaceLayout().get2DView());
		root.addView(manager.getStartView());
		setContentView(root);
	}

	private void initSound() {
		AudioPlayer.createSingleton(getApplicationContext());
		SoundPlayer.createSingleton(getApplicationContext());
		SoundPlayer singleton = SoundPlayer.getSingleton();
		for (int id : RACE_SOUNDS) {
			if (singleton.hasSound(id) == false) {
				singleton.addSound(id);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mActivityPause = false;
		// notifyAll must hold the Start.class monitor, or it throws IllegalMonitorStateException.
		synchronized (Start.class) {
			Start.class.notifyAll();
		}
		// 比赛开始后由暂停菜单继续；倒计时中直接恢复音乐
		if (mRace != null && !mRace.isStarted()) {
			Handler3D.resumeGame();
		}
	}

	@Override
	protected void onPause() {
		mActivityPause = true;
		if (mRace != null) {
			if (mRace.isStarted() && !isFinishing()) {
				Handler3D.pauseGameWithMenu();
			} else {
				Handler3D.pauseGameWithoutMenu();
			}
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the screen, since super is not called; it opens the pause menu
		// instead.
		Handler3D.pauseGameWithMenu();
	}

	@Override
	protected void onDestroy() {
		// mRace is null when onCreate returned early for a restored process, so the race cleanup
		// is skipped.
		if (mRace != null) {
			Handler3D.endRace(mRace);
			GameViewManager.releaseInstance(this);
		}
		super.onDestroy();
	}
}

/*
 * Keeps one static instance that owns the race HUD and the start countdown view for one activity.
 * createInstance replaces any earlier instance and builds the HUD with its buttons disabled, and
 * enableTouch turns them on. releaseInstance clears the instance only when it belongs to the given
 * activity.
 */
package com.xz.lyzc.view2d.game;

import android.app.Activity;
import android.view.View;

import com.elmedor.ys.egame.R;

/**
 * 比赛界面的2D视图：HUD（NormalRaceLayout）与开始倒计时（Start），为当前的 RaceActivity 创建
 */
public class GameViewManager {
	private static GameViewManager sInstance;

	private NormalRaceLayout mRaceLayout;
	private Start mStart;

	/**
	 * RaceActivity.onCreate 调用。倒计时结束前 HUD 按钮不可用。
	 */
	public static GameViewManager createInstance(Activity activity) {
		sInstance = new GameViewManager(activity);
		return sInstance;
	}

	public static GameViewManager getInstance() {
		return sInstance;
	}

	/**
	 * 比赛界面销毁时调用，只清除它自己的实例
	 */
	public static void releaseInstance(Activity activity) {
		// Stops an older activity's teardown from clearing the instance that a newer activity
		// created.
		if (sInstance != null && sInstance.mActivity == activity) {
			sInstance = null;
		}
	}

	private Activity mActivity;

	private GameViewManager(Activity activity) {
		mActivity = activity;
		mRaceLayout = new NormalRaceLayout(activity);
		mRaceLayout.disableButton();
		mStart = new Start(activity);
	}

	public NormalRaceLayout getRaceLayout() {
		return mRaceLayout;
	}

	public Start getStartView() {
		return mStart;
	}

	public void showGuideHand() {
		mRaceLayout.get2DView().findViewById(R.id.guide_hand).setVisibility(View.VISIBLE);
	}

	/**
	 * 倒计时结束，HUD 按钮可用
	 */
	public void enableTouch() {
		mRaceLayout.enableButton();
	}
}

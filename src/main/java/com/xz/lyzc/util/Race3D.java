package com.xz.lyzc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.GameEntity;
import com.xz.lyzc.car.Buff;
import com.xz.lyzc.car.CarAttribute;
import com.xz.lyzc.car.CarData;
import com.xz.lyzc.view2d.game.GameViewManager;
import com.xz.lyzc.view2d.game.NormalRaceLayout;
import com.xz.lyzc.view2d.init2d.PlayerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the 3D race engine (the 3D scene, track and rival cars), which is not part of this
 * project. It is a plain view in place of the 3D scene and keeps the player's car as a GameEntity
 * with a ComMove from CarData. While the race runs (started, not paused) it ticks every 100 ms on
 * the main thread: the car speeds up towards its max by its acceleration, the buffs update, the HUD
 * gets time and speed, and every 10 s of race time a free item is offered. Items used and the
 * steering mode are recorded; of the items only SpeedUp acts (a speed buff on the car).
 */
public class Race3D extends View implements Runnable {
	public static final int TICK = 100;
	private static final long RANDOM_ITEM_TIME = 10000;
	private static final String[] ITEMS = { "SpeedUp", "Missile", "Mine" };

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Random mRandom = new Random();
	private final GameEntity mCar = new GameEntity();
	private final ComMove mMove = new ComMove();
	private final float mAcc;
	private final Map<GameEntity, Buff> mSpeedBuffs = new HashMap<GameEntity, Buff>();
	private final List<String> mUsedItems = new ArrayList<String>();
	private int mOperationMode;
	private boolean mStarted, mPaused;
	private long mRaceTime;

	public Race3D(Context context, int carNum) {
		super(context);
		setBackgroundColor(0xff3b4a3b);
		CarAttribute ca = CarData.getCarAttributeClone(carNum);
		mMove.setMaxSpeed(ca.isEnChanced ? ca.enSpeed : ca.maxSpeed);
		mAcc = ca.isEnChanced ? ca.enAcc : ca.acc;
		mCar.addComponent(mMove);
		mOperationMode = PlayerInfo.OperationMode;
	}

	@Override
	public void run() {
		mRaceTime += TICK;
		// acc is per second; a speed above the max (a speed-up just ended) drops to the max
		mMove.setSpeed(Math.min(mMove.getMaxSpeed(), mMove.getSpeed() + mAcc * TICK / 1000f));
		for (Map.Entry<GameEntity, Buff> e : mSpeedBuffs.entrySet()) {
			e.getValue().update(e.getKey(), TICK);
		}
		GameViewManager manager = GameViewManager.getInstance();
		if (manager != null) {
			NormalRaceLayout hud = manager.getRaceLayout();
			hud.updateTime(mRaceTime);
			hud.updateSpeed((int) mMove.getSpeed());
			if (mRaceTime % RANDOM_ITEM_TIME == 0) {
				hud.initRandomItem(ITEMS[mRandom.nextInt(ITEMS.length)]);
			}
		}
		schedule();
	}

	private void schedule() {
		mHandler.removeCallbacks(this);
		if (mStarted && !mPaused) {
			mHandler.postDelayed(this, TICK);
		}
	}

	void start() {
		mStarted = true;
		schedule();
	}

	void setPaused(boolean paused) {
		mPaused = paused;
		schedule();
	}

	void stop() {
		mStarted = false;
		schedule();
	}

	public boolean isStarted() {
		return mStarted;
	}

	void useItem(String name, GameEntity who) {
		mUsedItems.add(name);
		if (who == null) {
			who = mCar;
		}
		if ("SpeedUp".equals(name)) {
			Buff buff = mSpeedBuffs.get(who);
			if (buff != null && buff.isStart()) {
				buff.reAdded();
			} else {
				buff = Buff.create(Buff.BuffType.SPEED);
				mSpeedBuffs.put(who, buff);
				buff.start(who);
			}
		}
	}

	void setOperationMode(int mode) {
		mOperationMode = mode;
	}

	public long getRaceTime() {
		return mRaceTime;
	}

	public GameEntity getPlayerCar() {
		return mCar;
	}

	public List<String> getUsedItems() {
		return mUsedItems;
	}

	public int getOperationMode() {
		return mOperationMode;
	}
}

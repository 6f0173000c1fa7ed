/*
 * Shows a full-screen countdown of four bitmaps (3, 2, 1, go) on a transparent SurfaceView kept
 * above other content, then hides itself, starts the race and turns touch back on. surfaceCreated
 * starts the countdown thread once, and a later surface creation during the countdown only redraws
 * the current frame. The run loop ticks every STEP ms with one counter, so each bitmap stays up
 * for about a second and plays its sound cue when it is first drawn. While
 * RaceActivity.mActivityPause is set, the thread waits on the Start.class monitor.
 */
package com.xz.lyzc.view2d.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.elmedor.ys.egame.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.util.ThreadUtils;
import com.xz.lyzc.main.RaceActivity;
import com.xz.lyzc.util.Handler3D;

/**
 * 开始倒计时
 */
public class Start extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * Tick length in milliseconds; 10 ticks make up one 1000-unit frame.
	 */
	private static final int STEP = 100;

	public Start(Context context) {
		super(context);
		init(context);
	}

	private SurfaceHolder mHolder;
	private Bitmap[] mBmpNum;
	private Paint mPaint;
	private float mWidth;
	private float mHeight;
	/**
	 * -1 forces the next tick to draw; hasStart stops a second countdown thread from starting.
	 */
	private int lastIndex = -1;
	private boolean hasStart = false;
	private int counter = 0;

	@Override
	public void run() {
		counter = 0;
		// The counter runs from 0 to 3999; for example, 2500 gives index 2, the "1" bitmap.
		while (counter < mBmpNum.length * 1000) {
			int index = counter / 1000;
			lockWhenActivityPause();
			if (lastIndex != index) {
				lastIndex = index;
				// Sounds play only after a successful draw, so each cue plays once, when its frame
				// first appears.
				if (myDraw(mBmpNum[index])) {

					switch (index) {
					case 0:
						SoundPlayer.getSingleton().playSound(R.raw.motor, false);
						SoundPlayer.getSingleton().playSound(R.raw.three, false);
						break;
					case 1:
						SoundPlayer.getSingleton().playSound(R.raw.two, false);
						break;
					case 2:
						SoundPlayer.getSingleton().playSound(R.raw.one, false);
						break;
					case 3:
						SoundPlayer.getSingleton().playSound(R.raw.go, false);
						AudioPlayer.getSingleton().play(R.raw.game_3d, true);
						break;
					}
				} else {
					// back to the last frame
					counter -= STEP;
					// A failed draw steps the counter back one tick, and the STEP added after the
					// sleep brings it back; for example, 1000 becomes 900, then 1000 again, and
					// index 1 is drawn again.
					lastIndex = -1;
					if (counter < 0) {
						counter = 0;
					}
				}
			}
			ThreadUtils.sleep(STEP);
			counter += STEP;
		}
		// State is reset so a later surfaceCreated starts a new countdown; the UI changes are
		// posted to run on the UI thread.
		hasStart = false;
		counter = 0;
		post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
				Handler3D.startRace();
				GameViewManager.getInstance().enableTouch();
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		WLog.d("startView surface changed!");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		WLog.d("startView surface created!");
		WLog.d("start startViewDrawingThread");
		if (hasStart) {
			// Redraws the frame for the current counter value on the new surface instead of
			// starting another thread.
			myDraw(mBmpNum[counter / 1000]);
		} else {
			hasStart = true;
			new Thread(this).start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		WLog.d("startView surface destroyed!");
	}

	private void init(Context context) {
		mHolder = getHolder();
		mHolder.addCallback(this);
		mPaint = new Paint();
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		mHeight = context.getResources().getDisplayMetrics().heightPixels;
		// The dimensions are swapped so they describe a landscape screen, and frames are centred
		// as if in landscape.
		if (mWidth < mHeight) {
			ZLog.d("view2d", "start view width < height");
			float tmp = mHeight;
			mHeight = mWidth;
			mWidth = tmp;
		}
		mBmpNum = new Bitmap[] { BitmapFactory.decodeResource(getResources(), R.drawable.game_star_3), BitmapFactory.decodeResource(getResources(), R.drawable.game_star_2),
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_1), BitmapFactory.decodeResource(getResources(), R.drawable.game_star_go) };

		// A transparent format and top z-order let the countdown sit over the scene beneath it.
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
	}

	private void lockWhenActivityPause() {
		// Blocks the countdown thread on the Start.class monitor while the activity is paused.
		// The flag is checked again after each wakeup; on interrupt it continues.
		synchronized (Start.class) {
			while (RaceActivity.mActivityPause) {
				ZLog.d("view2d", "wait RaceActivity");
				try {
					Start.class.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	private boolean myDraw(Bitmap bmp) {
		Canvas canvas = mHolder.lockCanvas();
		if (canvas == null) {
			return false;
		}
		// CLEAR wipes the previous frame, then SRC draws the bitmap centred; for example, a
		// 200-pixel-wide bitmap on a 1280-pixel-wide screen is drawn at x = 540.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawBitmap(bmp, mWidth / 2 - bmp.getWidth() / 2, mHeight / 2 - bmp.getHeight() / 2, mPaint);
		mHolder.unlockCanvasAndPost(canvas);
		return true;
	}
}

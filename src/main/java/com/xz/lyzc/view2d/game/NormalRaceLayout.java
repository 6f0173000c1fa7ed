/*
 * Builds the in-race 2D overlay from an inflated layout and keeps its item buttons, counters and
 * HUD readouts in step with the item counts and gold stored in PlayerInfo. Tapping an item button
 * spends one unit through useItem when the stored count is positive; otherwise it starts a gold
 * purchase through Fee, whose success callback deducts gold, adds the pack size and posts a
 * counter refresh to the UI thread. The item types 1 to 3 map to the names "SpeedUp", "Missile"
 * and "Mine", which serve both as Fee pay-item keys and as the names passed to Handler3D and
 * Report. The constructor runs init, which fills the view fields that every later public method
 * reads.
 */
package com.xz.lyzc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elmedor.ys.egame.R;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.gui.TextView2;
import com.xz.lyzc.thridparty.Fee;
import com.xz.lyzc.thridparty.Fee.PayItem;
import com.xz.lyzc.thridparty.PayResult;
import com.xz.lyzc.thridparty.PayResultGold;
import com.xz.lyzc.thridparty.report.Report;
import com.xz.lyzc.util.Handler3D;
import com.xz.lyzc.view2d.init2d.Init;
import com.xz.lyzc.view2d.init2d.PlayerInfo;
import com.xz.lyzc.view2d.util.Util;

public class NormalRaceLayout {
	private Activity mActivity;
	private View mView;
	private View pause, control;
	private View prop1, prop2, prop3;
	private Dialog mBuyItemDialog;
	/**
	 * Only updateItemNum accepts ITEM_TYPE_ALL; every other type switch in this class throws a
	 * RuntimeException for 0.
	 */
	public static final int ITEM_TYPE_ALL = 0;
	public static final int ITEM_TYPE_SPEED = 1;
	public static final int ITEM_TYPE_MISSILE = 2;
	public static final int ITEM_TYPE_MINE = 3;
	
	/**
	 * Allows one random pickup on screen at a time; initRandomItem sets it, and a tap on the
	 * pickup or clearRandomItem clears it.
	 */
	private boolean mHasRandomItem = false;

	public NormalRaceLayout(Activity activity) {
		mActivity = activity;
		init();
	}

	/**
	 * The layout is inflated with no parent, so the caller attaches it through get2DView; the init
	 * steps fill prop1-3, control and pause, which disableButton and enableButton use.
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.game_view_2d_normal, null);
		initItem();
		initGravity();
		initPause();
	}

	private void initPause() {
		pause = mView.findViewById(R.id.game_pause);
		pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Handler3D.pauseGameWithMenu();
			}
		});
	}

	public View get2DView() {
		return mView;
	}

	private void initItem() {
		prop1 = mView.findViewById(R.id.itme_1);
		prop2 = mView.findViewById(R.id.itme_2);
		prop3 = mView.findViewById(R.id.itme_3);
		TextView2 tvAddSpeedPrice = (TextView2) mView.findViewById(R.id.item_add_speed_price);
		TextView2 tvMissilePrice = (TextView2) mView.findViewById(R.id.item_missile_price);
		TextView2 tvMinePrice = (TextView2) mView.findViewById(R.id.item_mine_price);
		// Price labels are filled once, from Fee's pay items, when the layout is built; each
		// getPayItem result is dereferenced without a null check.
		PayItem item = Fee.getSingleton().getPayItem(getItemNameByType(ITEM_TYPE_SPEED));
		tvAddSpeedPrice.setText(String.valueOf(item.priceGold) + "金币");
		item = Fee.getSingleton().getPayItem(getItemNameByType(ITEM_TYPE_MISSILE));
		tvMissilePrice.setText(String.valueOf(item.priceGold) + "金币");
		item = Fee.getSingleton().getPayItem(getItemNameByType(ITEM_TYPE_MINE));
		tvMinePrice.setText(String.valueOf(item.priceGold) + "金币");
		mView.findViewById(R.id.game_prop1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItemSpeedUp();
			}
		});
		mView.findViewById(R.id.game_prop2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItemMissile();
			}
		});
		mView.findViewById(R.id.game_prop3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItemMine();
			}
		});
		// ITEM_TYPE_ALL redraws all three counters and their lit or unlit icons to match the
		// current stored counts.
		updateItemNum(ITEM_TYPE_ALL);
	}

	/**
	 * A positive count spends one mine; a count of zero or below goes to the purchase path
	 * instead.
	 */
	protected void clickItemMine() {
		int type = ITEM_TYPE_MINE;
		if (PlayerInfo.getItemMine() > 0) {
			useItem(type);
		} else {
			showBuyItemDialog(type);
		}
	}

	protected void clickItemMissile() {
		int type = ITEM_TYPE_MISSILE;
		if (PlayerInfo.getItemMissile() > 0) {
			useItem(type);
		} else {
			showBuyItemDialog(type);
		}
	}

	protected void clickItemSpeedUp() {
		int type = ITEM_TYPE_SPEED;
		if (PlayerInfo.getItemSpeedUp() > 0) {
			useItem(type);
		} else {
			showBuyItemDialog(type);
		}
	}

	private void showBuyItemDialog(int type) {
		// A purchase starts only while mBuyItemDialog is null or not showing.
		if (mBuyItemDialog == null || !mBuyItemDialog.isShowing()) {
			buyItemWithGold(type);
		}
	}

	/**
	 * Buys one unit at the pay item's gold price; Fee is handed an ItemPayResultGold that carries
	 * the same price and type for its balance check and success callback.
	 */
	protected void buyItemWithGold(int type) {
		String name = getItemNameByType(type);
		PayItem item = Fee.getSingleton().getPayItem(name);
		Fee.getSingleton().payWithGold(name, 1, item.priceGold, new ItemPayResultGold(item.priceGold, type));
	}

	/**
	 * Holds the price and item type from when the purchase started, so the gold check and the
	 * deduction both use the price that was charged.
	 */
	protected class ItemPayResultGold extends PayResultGold {
		private int priceGold;
		private int type;

		public ItemPayResultGold(int priceGold, int type) {
			this.priceGold = priceGold;
			this.type = type;
		}

		@Override
		public void paySuccess() {
			// Gold is deducted and saved first, then the pack's buyNum is added; the counter
			// redraw is posted to the decor view so the view change runs on the UI thread.
			subtractMoney(priceGold);
			Init.save(mActivity);
			String name = getItemNameByType(type);
			PayItem item = Fee.getSingleton().getPayItem(name);
			addItem(type, item.buyNum);
			mActivity.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					updateItemNum(type);
				}
			});
		}

		@Override
		public boolean hasEnoughGold() {
			// The balance check is inclusive: 50 gold against a price of 50 passes.
			return PlayerInfo.getMoney() >= priceGold;
		}
	}

	/**
	 * Subtracts with no lower bound; for example, 120 gold minus a price of 30 stores 90.
	 */
	private void subtractMoney(int price) {
		int money = PlayerInfo.getMoney();
		money -= price;
		PlayerInfo.setMoney(money);

	}

	/**
	 * Silent payment path: on success it adds the pack's buyNum without touching gold, saves, and
	 * posts the counter redraw to the UI thread.
	 */
	protected void buyItem(final int type) {
		final String name = getItemNameByType(type);
		Fee.getSingleton().paySilence(name, new PayResult() {
			@Override
			public void paySuccess() {
				PayItem item = Fee.getSingleton().getPayItem(name);
				addItem(type, item.buyNum);
				Init.save(mActivity);
				mActivity.getWindow().getDecorView().post(new Runnable() {

					@Override
					public void run() {
						updateItemNum(type);
					}
				});
			}
		});
	}

	/**
	 * Maps a type to its Fee pay-item key; ITEM_TYPE_ALL or any unknown value throws.
	 */
	private String getItemNameByType(int type) {
		String name;
		switch (type) {
		case ITEM_TYPE_SPEED:
			name = "SpeedUp";
			break;
		case ITEM_TYPE_MISSILE:
			name = "Missile";
			break;
		case ITEM_TYPE_MINE:
			name = "Mine";
			break;
		default:
			throw new RuntimeException("错误的购买道具类型：" + type);
		}
		return name;
	}

	/**
	 * The stored count drops by one and the counter is redrawn before the effect is fired in the
	 * 3D scene; the change is then saved and one use is reported under the item's name.
	 */
	private void useItem(int type) {
		addItem(type, -1);
		updateItemNum(type);

		Handler3D.useItem(itemTypeToName(type), null);
		Init.save(mActivity);

		Report.item.onUseItem(itemTypeToName(type), 1);
	}

	/**
	 * Uses the same mapping as getItemNameByType; these names are the ones given to
	 * Handler3D.useItem and the usage report.
	 */
	private String itemTypeToName(int type) {
		String name;
		switch (type) {
		case ITEM_TYPE_SPEED:
			name = "SpeedUp";
			break;
		case ITEM_TYPE_MISSILE:
			name = "Missile";
			break;
		case ITEM_TYPE_MINE:
			name = "Mine";
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
		return name;
	}

	
	/**
	 * Each concrete case draws the count as digits through Util.showNum and swaps the lit icon for
	 * its "_no" twin at zero; for example, 0 missiles shows game_prop2_light_no. Any type outside
	 * 0 to 3 throws.
	 */
	public void updateItemNum(int type) {
		switch (type) {
		case ITEM_TYPE_ALL:
			updateItemNum(ITEM_TYPE_SPEED);
			updateItemNum(ITEM_TYPE_MISSILE);
			updateItemNum(ITEM_TYPE_MINE);
			break;
		case ITEM_TYPE_SPEED: {
			ViewGroup layout_prop1 = (ViewGroup) mView.findViewById(R.id.game_prop1_layout_num);
			// Old digit views are removed from the speed group before the new count is drawn.
			layout_prop1.removeAllViews();
			int num_prop1 = PlayerInfo.getItemSpeedUp();
			Util.showNum(layout_prop1, mActivity, num_prop1, 0);
			if (num_prop1 == 0) {
				mView.findViewById(R.id.game_prop1_light).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.game_prop1_light_no).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.game_prop1_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop1_light_no).setVisibility(View.INVISIBLE);
			}
		}
			break;
		case ITEM_TYPE_MISSILE: {
			ViewGroup layout_prop2 = (ViewGroup) mView.findViewById(R.id.game_prop2_layout_num);
			int num_prop2 = PlayerInfo.getItemMissile();
			Util.showNum(layout_prop2, mActivity, num_prop2, 0);
			if (num_prop2 == 0) {
				mView.findViewById(R.id.game_prop2_light).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.game_prop2_light_no).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.game_prop2_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop2_light_no).setVisibility(View.INVISIBLE);
			}
		}
			break;
		case ITEM_TYPE_MINE: {
			ViewGroup layout_prop3 = (ViewGroup) mView.findViewById(R.id.game_prop3_layout_num);
			int num_prop3 = PlayerInfo.getItemMine();
			Util.showNum(layout_prop3, mActivity, num_prop3, 0);
			if (num_prop3 == 0) {
				mView.findViewById(R.id.game_prop3_light).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.game_prop3_light_no).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.game_prop3_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop3_light_no).setVisibility(View.INVISIBLE);
			}

		}
			break;
		default:
			throw new RuntimeException("道具id错误");
		}

	}

	/**
	 * Adds a signed amount with no bound check: -1 for each use, or the pack's buyNum for each
	 * purchase.
	 */
	private void addItem(int type, int num) {
		switch (type) {
		case ITEM_TYPE_SPEED:
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + num);
			break;
		case ITEM_TYPE_MISSILE:
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + num);
			break;
		case ITEM_TYPE_MINE:
			PlayerInfo.setItemMine(PlayerInfo.getItemMine() + num);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**
	 * Needs init to have run, because it dereferences all five control views.
	 */
	public void disableButton() {
		prop1.setEnabled(false);
		prop2.setEnabled(false);
		prop3.setEnabled(false);
		pause.setEnabled(false);
		control.setEnabled(false);
	}

	public void enableButton() {
		prop1.setEnabled(true);
		prop2.setEnabled(true);
		prop3.setEnabled(true);
		pause.setEnabled(true);
		control.setEnabled(true);
	}

	/**
	 * Waits 500 ms on a new background thread, then posts a redraw of the speed-up counter onto
	 * mView's queue so it runs on the UI thread.
	 */
	public void drawAgain(final Activity activity){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ThreadUtils.sleep(500);
				if( mView != null ){
					mView.post(new Runnable() {
						
						@Override
						public void run() {
							updateItemNum(ITEM_TYPE_SPEED);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * A second call while a pickup is still shown does nothing, so the first pickup's name stays
	 * bound to the tap handler.
	 */
	public void initRandomItem(final String what) {
		if (!mHasRandomItem) {
			mHasRandomItem = true;
			final View propLayout = mView.findViewById(R.id.game_random);
			ImageView iv = (ImageView) mView.findViewById(R.id.game_free_porp);
			propLayout.setVisibility(View.VISIBLE);
			// Only "SpeedUp", "Missile" and "Mine" set an icon; any other string leaves the
			// previous background in place but is still passed to Handler3D on tap.
			drawItemIcon(iv, what);
			if (PlayerInfo.Guide) {
				GameViewManager.getInstance().showGuideHand();
			}
			propLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The free pickup is used without changing the stored item counts; the tap
					// also hides the guide hand if it is visible and lets the next pickup appear.
					Handler3D.useItem(what, null);
					propLayout.setVisibility(View.GONE);
					View hand = mView.findViewById(R.id.guide_hand);
					if (hand.getVisibility() != View.GONE)
						hand.setVisibility(View.GONE);
					mHasRandomItem = false;
				}
			});
		}
	}

	private void drawItemIcon(ImageView iv, final String what) {
		if (what.equals("SpeedUp")) {
			iv.setBackgroundResource(R.drawable.item_add_speed);
		} else if (what.equals("Missile")) {
			iv.setBackgroundResource(R.drawable.item_missile);
		} else if (what.equals("Mine")) {
			iv.setBackgroundResource(R.drawable.item_mine);
		}
	}

	public void clearRandomItem() {
		mHasRandomItem = false;
		// Hides the pickup without using it.
		mView.findViewById(R.id.game_random).setVisibility(View.GONE);
	}

	public void clearAllItemAnim() {
		// Animations are cleared before the views are hidden.
		mView.findViewById(R.id.missile_hit).clearAnimation();
		mView.findViewById(R.id.mine_hit).clearAnimation();
		mView.findViewById(R.id.missile_hit).setVisibility(View.GONE);
		mView.findViewById(R.id.mine_hit).setVisibility(View.GONE);
	}

	public void updateTime(long time) {
		View minTen = mView.findViewById(R.id.game_time_minTen);
		View minOne = mView.findViewById(R.id.game_time_minOne);
		View secTen = mView.findViewById(R.id.game_time_secTen);
		View secOne = mView.findViewById(R.id.game_time_secOne);
		View msecTen = mView.findViewById(R.id.game_time_msecTen);
		View msecOne = mView.findViewById(R.id.game_time_msecOne);
		Util.showTime(minTen, minOne, secTen, secOne, msecTen, msecOne, time, 0);
	}

	public void updateSpeed(int num) {
		ViewGroup group = (ViewGroup) mView.findViewById(R.id.game_speed);
		// Speed is scaled by 0.25 and truncated toward zero, so 250 shows as 62.
		Util.showNum(group, mActivity, (int) (num * 0.25), Util.STYLE_LARGE);
	}

	public void updateTotalGroup(int num) {
		View view = mView.findViewById(R.id.game_total_group);
		// The number is turned into a drawable resource by Util.numToImg25 and set as the
		// background.
		int resId = Util.numToImg25(num);
		view.setBackgroundResource(resId);
	}

	public void updateCurrentGroup(int num) {
		View view = mView.findViewById(R.id.game_current_group);
		int resId = Util.numToImg25(num);
		view.setBackgroundResource(resId);
	}

	public void updateRanking(int num) {
		View view = mView.findViewById(R.id.game_current_ranking);
		// Ranking uses the numToImg72 image set rather than numToImg25.
		int resId = Util.numToImg72(num);
		view.setBackgroundResource(resId);
	}

	/**
	 * Mode 0 shows the gravity icon and any other value shows the touch icon; each tap flips
	 * between 0 and 1, tells the 3D side, shows a hint toast and saves the setting.
	 */
	private void initGravity() {
		control = mView.findViewById(R.id.game_gravity);
		if (PlayerInfo.OperationMode == 0) {
			control.setBackgroundResource(R.drawable.game_gravity);
		} else {
			control.setBackgroundResource(R.drawable.game_touch);
		}

		control.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PlayerInfo.OperationMode == 0) {
					control.setBackgroundResource(R.drawable.game_touch);
					Toast.makeText(mActivity, "点按屏幕两侧，控制赛车。", Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 1;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = 1;
					Init.save(mActivity);
				} else {
					control.setBackgroundResource(R.drawable.game_gravity);
					Toast.makeText(mActivity, "左右倾斜手机，控制赛车。", Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 0;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = 0;
					Init.save(mActivity);
				}
			}

		});
	}

}

/*
 * Connects the game's Fee payment layer to the EgamePay SDK, and also carries a phone-number
 * purchase flow through PayHelper. The constructor builds a catalogue of PayItem entries keyed by
 * name, plus a parallel map to popup images, then initialises EgamePay. doPay stores the order,
 * name, price and result callback in static fields and starts an EgamePay purchase with this
 * object as listener. The payCancel, payFailed and paySuccess callbacks, and MyHandler for the
 * PayHelper flow, read those statics to report back through Fee and the PayResult. Because the
 * statics are shared, a second doPay before the first answer arrives replaces the values that
 * answer reports.
 */
package com.xz.lyzc.thridparty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.welravia.inapppaylib.PayHelper;
import com.welravia.inapppaylib.bean.response.BaseResponse;
import com.elmedor.ys.egame.R;
import com.xz.lyzc.util.Handler3D;

import java.util.HashMap;
import java.util.Map;

public class Fee_Estore extends Fee implements EgamePayListener {
	/**
	 * Guards the PayHelper flow against overlapping requests. It is set in
	 * MyOnClickListener.onClick and cleared by every message MyHandler receives; being static, it
	 * is shared by all instances.
	 */
	private static boolean mIsPaying = false;
	/**
	 * Static and replaced by each constructor call; PayHelper.pay receives it as the target for
	 * result messages.
	 */
	static MyHandler myHandler;
	EditText input; // 手机号码输入框
	
	/**
	 * With orderId, name and price below, this holds the values from the most recent doPay.
	 * Callbacks read whatever the last doPay stored; before the first doPay these are null or 0.
	 */
	static PayResult handler;
	
	static String orderId = null;
	static String name = null;
	static int price = 0;
	
	/**
	 * Filled once by initPayItem, with one entry per unique name; getPayItem reads it directly.
	 */
	private Map<String,PayItem> payItems = new HashMap<String,PayItem>();
	private Map<String, Integer> mItemImageIds = new HashMap<String, Integer>();
	
	/**
	 * Order matters: initPayItem picks entries by index 0 to 17, so inserting or removing a
	 * drawable shifts the image of every later item.
	 */
	private Integer[] mImageIds = { 
			R.drawable.buy_pop_lxfd,R.drawable.buy_pop_pllb,R.drawable.buy_pop_fcdc,
			R.drawable.buy_pop_money,R.drawable.buy_pop_lbjn,R.drawable.buy_pop_bmw,
			R.drawable.buy_pop_bjdwl,
			
			R.drawable.streng_pop_dhf,R.drawable.streng_pop_lbjn,R.drawable.streng_pop_bmw,R.drawable.streng_pop_bjdwl,
			
			R.drawable.buy_pop_map,
			
			R.drawable.buy_pop_ykqyd,R.drawable.buy_pop_xgy,R.drawable.buy_pop_qsq,
			
			R.drawable.buy_pop_sjsd,R.drawable.buy_pop_hjsd,
			
			R.drawable.buy_pop_money4
			};
	
	/**
	 * The item maps and myHandler are ready before EgamePay.init runs, and the Activity kept in
	 * mContext is used by every later SDK call.
	 */
	Fee_Estore(Activity context) {
		super(context);
		mContext = context;
		myHandler = new MyHandler(context, this);
		initPayItem();
		EgamePay.init(mContext);
	}

	@Override
	public PaySdkType getType() {
		return PaySdkType.ESTORE;
	}

	@Override
	protected void onActivityChanged(Activity activity) {

	}

	/**
	 * The order fields are stored statically for the listener callbacks, then EgamePay is asked to
	 * pay with the single alias TOOL1, whatever payId or price was given. The answer arrives later
	 * through payCancel, payFailed or paySuccess on this object.
	 */
	@Override
	protected void doPay(final String order_, final String name_, int payType, final int price_, final String payId, final String desc, final boolean needPause, final PayResult handler) {
		
		Fee_Estore.handler =  handler;
		Fee_Estore.orderId = order_;
		Fee_Estore.name = name_;
		Fee_Estore.price = price_;
		
		HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("toolsAlias", "TOOL1");
        
        EgamePay.pay(mContext, paramsMap, this);
		
	}

	@Override
	protected void doDestroy(Context context) {
		// Releases the PayHelper flow through its shared instance for the given context.
		PayHelper.getInstance(context).quitPay();
	}

	/**
	 * Fields an item does not set keep PayItem's defaults; for example Gold sets only priceRmb 600
	 * and giveGold 6000000, with no priceGold or buyNum.
	 */
	private void initPayItem(){
		PayItem Missile = new PayItem();
		Missile.name = "Missile";
		Missile.priceGold = 600000;
		Missile.priceRmb = 200;
		Missile.buyNum = 1;
		Missile.payId = "1F5D14AD286159D2E0530100007F550C";
		Missile.desc = "流星飞弹，追踪索敌！";
		payItems.put("Missile", Missile);
		mItemImageIds.put("Missile", mImageIds[0]);
		
		PayItem Mine = new PayItem();
		Mine.name = "Mine";
		Mine.priceGold = 600000;
		Mine.priceRmb = 200;
		Mine.buyNum = 1;
		Mine.payId = "1F5D14AD286259D2E0530100007F550C";
		Mine.desc = "霹雳暴雷，阻敌利器！";
		payItems.put("Mine", Mine);
		mItemImageIds.put("Mine", mImageIds[1]);
		
		PayItem SpeedUp = new PayItem();
		SpeedUp.name = "SpeedUp";
		SpeedUp.priceGold = 500000;
		SpeedUp.priceRmb = 200;
		SpeedUp.buyNum = 1;
		SpeedUp.payId = "1F5D14AD286359D2E0530100007F550C";
		SpeedUp.desc = "风驰电掣，雷霆极速！";
		payItems.put("SpeedUp", SpeedUp);
		mItemImageIds.put("SpeedUp", mImageIds[2]);
		
		// Gold items fill giveGold rather than priceGold; Gold4Yuan below follows the same
		// pattern, giving 4000000 for priceRmb 400.
		PayItem Gold = new PayItem();
		Gold.name = "Gold";
		Gold.priceRmb = 600;
		Gold.giveGold = 6000000;
		Gold.payId = "1F5D14AD286459D2E0530100007F550C";
		Gold.desc = "600万金币";
		payItems.put("Gold", Gold);
		mItemImageIds.put("Gold", mImageIds[3]);
		
		PayItem Car_2 = new PayItem();
		Car_2.name = "Car_2";
		Car_2.priceRmb = 1000;
		Car_2.priceGold = 10880000;
		Car_2.payId = "1F5D14AD286559D2E0530100007F550C";
		Car_2.desc = "兰博基尼";
		payItems.put("Car_2", Car_2);
		mItemImageIds.put("Car_2", mImageIds[4]);
		
		PayItem Car_3 = new PayItem();
		Car_3.name = "Car_3";
		Car_3.priceRmb = 600;
		Car_3.priceGold = 6880000;
		Car_3.payId = "1F5D14AD286659D2E0530100007F550C";
		Car_3.desc = "奥迪";
		payItems.put("Car_3", Car_3);
		mItemImageIds.put("Car_3", mImageIds[5]);
		
		PayItem Car_4 = new PayItem();
		Car_4.name = "Car_4";
		Car_4.priceRmb = 1500;
		Car_4.priceGold = 38880000;
		Car_4.payId = "1F5D14AD286759D2E0530100007F550C";
		Car_4.desc = "布加迪威龙";
		payItems.put("Car_4", Car_4);
		mItemImageIds.put("Car_4", mImageIds[6]);
		
		// The four EnchanceCar entries take indexes 7 to 10, the streng_pop drawables, from
		// mImageIds.
		PayItem EnchanceCar_1 = new PayItem();
		EnchanceCar_1.name = "EnchanceCar_1";
		EnchanceCar_1.priceRmb = 400;
		EnchanceCar_1.payId = "1F5D14AD286859D2E0530100007F550C";
		EnchanceCar_1.desc = "强化保时捷";
		payItems.put("EnchanceCar_1", EnchanceCar_1);
		mItemImageIds.put("EnchanceCar_1", mImageIds[7]);
		
		PayItem EnchanceCar_2 = new PayItem();
		EnchanceCar_2.name = "EnchanceCar_2";
		EnchanceCar_2.priceRmb = 600;
		EnchanceCar_2.payId = "1F5D14AD286959D2E0530100007F550C";
		EnchanceCar_2.desc = "强化兰博基尼";
		payItems.put("EnchanceCar_2", EnchanceCar_2);
		mItemImageIds.put("EnchanceCar_2", mImageIds[8]);
		
		PayItem EnchanceCar_3 = new PayItem();
		EnchanceCar_3.name = "EnchanceCar_3";
		EnchanceCar_3.priceRmb = 400;
		EnchanceCar_3.payId = "1F5D14AD286A59D2E0530100007F550C";
		EnchanceCar_3.desc = "强化奥迪";
		payItems.put("EnchanceCar_3", EnchanceCar_3);
		mItemImageIds.put("EnchanceCar_3", mImageIds[9]);

		PayItem EnchanceCar_4 = new PayItem();
		EnchanceCar_4.name = "EnchanceCar_4";
		EnchanceCar_4.priceRmb = 800;
		EnchanceCar_4.payId = "1F5D14AD286B59D2E0530100007F550C";
		EnchanceCar_4.desc = "强化布加迪威龙";
		payItems.put("EnchanceCar_4", EnchanceCar_4);
		mItemImageIds.put("EnchanceCar_4", mImageIds[10]);
		
		PayItem Map = new PayItem();
		Map.name = "Map";
		Map.priceRmb = 600;
		Map.payId = "1F5D14AD286C59D2E0530100007F550C";
		Map.desc = "开启全部赛道";
		payItems.put("Map", Map);
		mItemImageIds.put("Map", mImageIds[11]);
		
		PayItem AddSpeed = new PayItem();
		AddSpeed.name = "AddSpeed";
		AddSpeed.priceRmb = 200;
		AddSpeed.payId = "1F5D14AD286D59D2E0530100007F550C";
		AddSpeed.desc = "氮气加速道具";
		payItems.put("AddSpeed", AddSpeed);
		mItemImageIds.put("AddSpeed", mImageIds[12]);
		
		PayItem AddTime = new PayItem();
		AddTime.name = "AddTime";
		AddTime.payId = "1F5D14AD286E59D2E0530100007F550C";
		AddTime.buyNum = 1;
		AddTime.priceRmb = 200;
		AddTime.desc = "加时道具";
		payItems.put("AddTime", AddTime);
		mItemImageIds.put("AddTime", mImageIds[13]);
		
		PayItem DoublePrize = new PayItem();
		DoublePrize.name = "DoublePrize";
		DoublePrize.payId  = "1F5D14AD286F59D2E0530100007F550C";
		DoublePrize.buyNum = 1;
		DoublePrize.priceRmb = 200;
		DoublePrize.desc = "金币翻倍道";
		payItems.put("DoublePrize", DoublePrize);
		mItemImageIds.put("DoublePrize", mImageIds[14]);
		
		PayItem AutoEatGold = new PayItem();
		AutoEatGold.name = "AutoEatGold";
		AutoEatGold.payId = "1F5D14AD287059D2E0530100007F550C";
		AutoEatGold.buyNum = 1;
		AutoEatGold.priceRmb = 200;
		AutoEatGold.desc = "吸金道具";
		payItems.put("AutoEatGold", AutoEatGold);
		mItemImageIds.put("AutoEatGold", mImageIds[15]);
		
		PayItem GoldRaceTicket = new PayItem();
		GoldRaceTicket.name = "GoldRaceTicket";
		GoldRaceTicket.payId = "1F5D14AD287159D2E0530100007F550C";
		GoldRaceTicket.buyNum = 1;
		GoldRaceTicket.priceRmb = 200;
		GoldRaceTicket.desc = "黄金赛道门票";
		payItems.put("GoldRaceTicket", GoldRaceTicket);
		mItemImageIds.put("GoldRaceTicket", mImageIds[16]);

        PayItem Gold4Yuan = new PayItem();
        Gold4Yuan.name = "Gold4Yuan";
        Gold4Yuan.priceRmb = 400;
        Gold4Yuan.giveGold = 4000000;
        Gold4Yuan.payId = "1F5D14AD287259D2E0530100007F550C";
        Gold4Yuan.desc = "400万金币";
        payItems.put("Gold4Yuan", Gold4Yuan);
        mItemImageIds.put("Gold4Yuan", mImageIds[17]);
	}
	
	
	/**
	 * Dialog button handler for the PayHelper flow. It reads the phone number from input, so input
	 * must hold the EditText before any click. It also refuses a second request while mIsPaying is
	 * set, optionally pauses the game, then either toasts or starts PayHelper.pay.
	 */
	private class MyOnClickListener implements DialogInterface.OnClickListener {
		boolean needPause = true;
		
		public MyOnClickListener(boolean needPause) {
			this.needPause = needPause;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int id) {

			String phone = input.getText().toString().trim();

			// A second tap while a request is open returns here; only MyHandler.handleMessage
			// clears the flag.
			if (mIsPaying) {
				return;
			}
			mIsPaying = true;
			System.out.println("doPay -------- needPause = " + needPause);
			if(needPause) {
				Handler3D.pauseGameWithoutMenu(); // 暂停游戏
			}
			// Blank input counts as empty after trim, so only the toast runs and no PayHelper
			// request is made.
			if (TextUtils.isEmpty(phone)) {

				Toast.makeText(mContext, "手机号码不能为空！", Toast.LENGTH_LONG).show();
			} else {

				PayHelper payHelper = PayHelper.getInstance(mContext);

				payHelper.init("YOUR_APP_ID", "YOUR_APP_KEY");
				payHelper.settimeout(120000);
				// Result messages go to myHandler, the static handler from the latest constructor
				// call.
				payHelper.pay(mContext,"90213790", phone, myHandler, "hkajsd");
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	/**
	 * Receives PayHelper result messages on the thread whose Looper was current when it was built,
	 * since the no-argument Handler constructor binds to it. Every message clears mIsPaying and
	 * resumes the game before its code is examined.
	 */
	static class MyHandler extends Handler {
		Fee fee;
		Activity mContext;
		
		public MyHandler(Activity context, Fee f) {
			super();
			mContext = context;
			fee = f;
		}

		public void handleMessage(Message msg) {
			mIsPaying = false;
			Handler3D.resumeGame();
			
			// Code 292 is the success case; 293 and 294 both report failure with code 2; any other
			// value only clears the flag and resumes the game. In each listed case msg.obj must be
			// a BaseResponse, whose code and message are toasted.
			switch (msg.what) {
			case 292: { // 支付成功
				BaseResponse resp = (BaseResponse) msg.obj;
				Toast.makeText(mContext,resp.getRes_code() + ":" + resp.getRes_message(), Toast.LENGTH_SHORT).show(); 
				fee.onPaySuccess(orderId, name, price);
				Log.v("pay-success", "success");
				handler.paySuccess();
				break;
			}
			case 293: {
				BaseResponse resp = (BaseResponse) msg.obj;
				Toast.makeText(mContext,resp.getRes_code() + ":" + resp.getRes_message(), Toast.LENGTH_SHORT).show(); 
				fee.onPayFail(2, orderId, name, price);
				handler.payFail(mContext, 2);
				break;
			}
			case 294: {
				BaseResponse resp = (BaseResponse) msg.obj;
				Toast.makeText(mContext,resp.getRes_code() + ":" + resp.getRes_message(), Toast.LENGTH_SHORT).show();
				fee.onPayFail(2, orderId, name, price);
				handler.payFail(mContext, 2);
				break;
			}
			}
		}
	}

	@Override
	public PayItem getPayItem(String payItemName) {
		return payItems.get(payItemName);
	}

	@Override
	public int getItemImageIds(String payItemName) {
		// For an unknown name the map gives null, and unboxing it to int throws
		// NullPointerException, whereas getPayItem simply returns null.
		return mItemImageIds.get(payItemName);
	}

	@Override
	public boolean isMusicEnabled() {
		return false;
	}

	@Override
	public void viewMoreGame() {
		EgamePay.moreGame(mContext);
	}

	@Override
	public void onExit() {
		// exit() finishes the Activity and then ends the process with System.exit(0); cancel()
		// leaves the game running as it was.
		EgamePay.exit(mContext,new EgameExitListener(){

	        @Override
	        public void exit() {
	            mContext.finish();
	            System.exit(0);
	        }

	        @Override
	        public void cancel() {

	        }

	    });
	}
	
	/**
	 * Cancel and failure are reported identically, with code 2 and the order stored by the last
	 * doPay; the map and error arguments are not read.
	 */
	@Override
	public void payCancel(Map<String, String> map) {
		onPayFail(2, orderId, name, price);
		handler.payFail(mContext, 2);
	}

	@Override
	public void payFailed(Map<String, String> map, int error) {
		onPayFail(2, orderId, name, price);
		handler.payFail(mContext, 2);
	}

	@Override
	public void paySuccess(Map<String, String> map) {
		onPaySuccess(orderId, name, price);
		Log.v("pay-success", "success");
		handler.paySuccess();
		  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
          builder.setTitle("月卡礼包购买成功").setIcon(
              android.R.drawable.ic_dialog_info);
          builder.setPositiveButton("OK", null);
          builder.show();
	}
}

/*
 * Picks one process-wide payment backend, guards each purchase with a throttle and a price check,
 * reports it, and keeps a saved month-card flag. createSingleton must run before getSingleton;
 * make picks a subclass from AppConfig.FEE_SDK and stores it in the static mInstance. pay and
 * paySilence look up a PayItem and report the request. They then either succeed at once (free
 * item, unknown key or fee disabled) or show feeDialog, whose confirm button hands the order to
 * the subclass's doPay. Subclasses report outcomes through onPay, onPayFail and onPaySuccess;
 * onPaySuccess also saves the month-card state to SharedPreferences.
 */
package com.xz.lyzc.thridparty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.elmedor.ys.egame.R;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.xz.lyzc.config.AppConfig;
import com.xz.lyzc.report.ReportHelper;
import com.xz.lyzc.thridparty.report.Event;
import com.xz.lyzc.thridparty.report.Pay;
import com.xz.lyzc.thridparty.report.Report;
import com.xz.lyzc.util.Handler3D;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Base for the SDK-specific backends: subclasses supply the SDK hooks such as doPay, getType and
 * doDestroy, and may override getPayItem and getItemImageIds to provide the item catalogue and
 * images.
 */
public abstract class Fee {

    /** 计费SDK类型 */
    public enum PaySdkType {
        /** 无需计费，免费开放 */
        NO_PAY,

        /** 游戏基地SDK */
        GAME_BASE,

        /** 天翼空间SDK */
        ESTORE,

    }

    /**
     * The dialog most recently built by feeDialog; while it is showing, feeDialog refuses to build
     * another.
     */
    protected AlertDialog mFeeDialog;

    /**
     * 初始化单例
     */
    public static void createSingleton(Activity context) {
        // Repeat calls do nothing while an instance exists, so the first Activity passed is kept
        // until destroy clears mInstance.
        if (mInstance == null)
            make(context);
    }

    /**
     * 返回单例对象
     */
    public static Fee getSingleton() {
        // Callers that reach this before createSingleton, or after destroy, get an unchecked
        // exception rather than null.
        if (mInstance == null)
            throw new RuntimeException("should call Fee.createSingleton()first!");
        return mInstance;
    }

    /** 根据sdk类型，创建不同的对象 */
    private static void make(Activity context) {
        // GAME_BASE has no case here, so it throws just like any value not listed.
        switch (AppConfig.FEE_SDK) {
            case NO_PAY:// 无需计费，免费开放
                mInstance = new Fee_Free(context);
                break;
            case ESTORE:// 天翼空间初始化
                mInstance = new Fee_Estore(context);
                break;
            default:
                throw new RuntimeException("错误的计费包类型：" + AppConfig.FEE_SDK);
        }

        Debug.assertNotNull(mInstance);
    }

    /**
     * 销毁，释放资源
     */
    public void destroy() {
        // Clears the static singleton, so getSingleton throws again until createSingleton runs;
        // doDestroy is not called here, only through setDestroy.
        mContext = null;
        mInstance = null;
    }

    /**
     * 销毁
     */
    public void setDestroy(Context context) {
        // Hands cleanup to the subclass and leaves mInstance and mContext as they were.
        doDestroy(context);
    }

    /**
     * 内部销毁
     */
    protected abstract void doDestroy(Context context);

    /**
     * 弹出计费提示框并发起支付
     */
    public final void pay(String payKey, PayResult handler) {

        /** 防止频繁点击购买导致重复调用，增加时间判断 */
        if (mPayTime == 0) {
            // The first call only records the time and goes on. mPayTime is shared with
            // paySilence, so a call to either one throttles the other.
            mPayTime = System.nanoTime();
        } else {
            long cur = System.nanoTime();
            WLog.d("pay inter: " + (cur - mPayTime));
            // MIN_PAY_INTERVAL_TIME is 2,000,000,000 ns. For calls at t and t+1.5 s, the gap of
            // 1.5e9 is under the limit, so the second returns without calling the handler and
            // without moving mPayTime. A call at t+2.5 s passes and becomes the new reference
            // time.
            if ((cur - mPayTime) < MIN_PAY_INTERVAL_TIME) {
                return;
            } else {
                mPayTime = cur;
            }
        }

        // Null means the key is not in the catalogue; with the default getPayItem, which always
        // returns null, every purchase ends in the success branch at the bottom.
        PayItem item = getPayItem(payKey);

        /** 根据键值获取到购买物品的 PayItem 对象后，才能进入购买 */
        if (item != null) {

            // A priceRmb of zero or below counts as free and succeeds with nothing reported.
            if (item.priceRmb > 0) { // 收费项（人民币大于0），弹出计费点

                /** 如果是买金币计费点，则将计费点中的增加的金币传递进去，用于数据上报。非买金币计费点传0即可。 */
                int giveGold = item.payId.equals("Gold") ? item.giveGold : 0;
                // The id is made once, so the same value goes to onPayRequest, onPaySuccess and,
                // as tradCode, to the dialog and doPay.
                String orderId = Pay.createOrderId(item.payId);// 生成订单号
                // Comes from the subclass; it is reported as a string and decides between the
                // dialog and a direct doPay call.
                PaySdkType type = getType();

                WLog.d("---------------------------------------");
                WLog.d("pay request, orderId: " + orderId);
                WLog.d("pay request, price rmb: " + item.priceRmb);
                WLog.d("pay request, currency type: " + CURRENCY_TYPE_RMB);
                WLog.d("pay request, give gold: " + giveGold);
                WLog.d("pay request, sdk type: " + type);
                WLog.d("---------------------------------------");

                // Reported before any branch, so every charged item that gets past the throttle
                // logs a request, whether it is then charged, bypassed or cancelled.
                Report.pay.onPayRequest(//
                        orderId,
                        item.name,
                        item.priceRmb,
                        CURRENCY_TYPE_RMB,
                        giveGold,
                        "" + type);

                // 测试版本不扣话费（地图包和金币除外）
                if (!AppConfig.ENABLE_FEE && payKey != "Map" && payKey != "Gold") {
                    // 不走计费，直接成功
                    handler.paySuccess();

                    // 支付成功数据上报
                    Report.pay.onPaySuccess(orderId);
                    // 购买完成时报一次付费
                    Report.item.onPurchaseItem(
                            ("RMB-" + item.name), // 购买的账单名称
                            1, // 数量，始终为1
                            item.priceRmb / 100);// 单价

                } else {
                    // 页面信息统计
                    ReportHelper.setActivityName("计费");

                    // The dialog defers the SDK call until the user confirms; true here makes the
                    // confirm button call doPay with true.
                    if ((type == PaySdkType.NO_PAY)//
                            || (type == PaySdkType.GAME_BASE)//
                            || (type == PaySdkType.ESTORE)) {
                        // Positions map orderId to tradCode and name to ext. Keep this order in
                        // step with the doPay signature.
                        feeDialog(orderId, item.name, item.payType,
                                item.priceRmb, item.payId, item.desc, true,
                                handler);
                    } else {
                        // Calls the SDK straight away with no confirmation dialog, asking it to
                        // pause the game.
                        mInstance.doPay(
                                orderId,
                                item.name,
                                item.payType,
                                item.priceRmb,
                                item.payId,
                                item.desc,
                                true, // 需要暂停游戏
                                handler);
                    }
                }
            } else {
                // 免费项（人民币不大于0），直接购买成功
                handler.paySuccess();
            }
        } else {
            // A key with no PayItem is treated as a successful purchase, with no report of any
            // kind.
            handler.paySuccess();
        }
    }

    /**
     * 先暂停游戏（不显示菜单），同样弹出计费点提示框
     */
    public final void paySilence(String payKey, PayResult handler) {

        /** 防止频繁点击购买导致重复调用，增加时间判断 */
        if (mPayTime == 0) {
            // Same two-second throttle as pay, on the same mPayTime.
            mPayTime = System.nanoTime();
        } else {
            long cur = System.nanoTime();
            WLog.d("pay inter: " + (cur - mPayTime));
            if ((cur - mPayTime) < MIN_PAY_INTERVAL_TIME) {
                return;
            } else {
                mPayTime = cur;
            }
        }

        // From here on the flow matches pay, apart from the test-mode rule and the pause before
        // the dialog.
        PayItem item = getPayItem(payKey);

        /** 根据键值获取到购买物品的 PayItem 对象后，才能进入购买 */
        if (item != null) {

            if (item.priceRmb > 0) { // 收费项（人民币大于0），弹出计费点

                /** 如果是买金币计费点，则将计费点中的增加的金币传递进去，用于数据上报。非买金币计费点传0即可。 */
                int giveGold = item.payId.equals("Gold") ? item.giveGold : 0;
                String orderId = Pay.createOrderId(item.payId);// 生成订单号
                PaySdkType type = getType();

                WLog.d("---------------------------------------");
                WLog.d("pay request, orderId: " + orderId);
                WLog.d("pay request, price rmb: " + item.priceRmb);
                WLog.d("pay request, currency type: " + CURRENCY_TYPE_RMB);
                WLog.d("pay request, give gold: " + giveGold);
                WLog.d("pay request, sdk type: " + type);
                WLog.d("---------------------------------------");

                Report.pay.onPayRequest(//
                        orderId,
                        item.name,
                        item.priceRmb,
                        CURRENCY_TYPE_RMB,
                        giveGold,
                        "" + type);

                // Unlike pay, this test-mode bypass covers every item, Map and Gold included.
                if (!AppConfig.ENABLE_FEE) {
                    // 不走计费，直接成功
                    handler.paySuccess();

                    // 支付成功数据上报
                    Report.pay.onPaySuccess(orderId);

                    // 购买完成时报一次付费
                    Report.item.onPurchaseItem(
                            ("RMB-" + item.name), // 购买的账单名称
                            1, // 数量，始终为1
                            item.priceRmb / 100);// 单价

                } else {

                    // 页面信息统计
                    ReportHelper.setActivityName("计费");

                    // 暂停
                    Handler3D.pauseGameWithoutMenu();

                    // The game has already been paused without its menu, so false is passed and
                    // the confirm button forwards false to doPay.
                    if ((type == PaySdkType.NO_PAY)//
                            || (type == PaySdkType.GAME_BASE)//
                            || (type == PaySdkType.ESTORE)) {
                        feeDialog(orderId, item.name, item.payType, item.priceRmb, item.payId, item.desc, false, handler);
                    } else {
                        // Direct SDK call with no dialog; the game is already paused, so the SDK
                        // is told no suspend is needed.
                        mInstance.doPay(
                                orderId,
                                item.name,
                                item.payType,
                                item.priceRmb,
                                item.payId,
                                item.desc,
                                false, // 不需要暂停游戏
                                handler);
                    }
                }
            } else {
                // 免费项（人民币不大于0），直接购买成功
                handler.paySuccess();
            }
        } else {
            // As in pay, an unknown key succeeds with nothing reported.
            handler.paySuccess();
        }
    }

    /**
     * 购买失败，需要记录数据，以便统计
     */
    protected final void onPayFail(
            int reason, // 原因
            String orderId,
            String point, // 计费点名称
            int price) { // 计费点价格(人民币)

        // The event name is a label chosen from getType; the rest of the event is built below.
        String payType = "";
        switch (getType()) {
            case NO_PAY://无需计费
                payType = "免费计费失败";
                break;
            case GAME_BASE:
                payType = "游戏基地计费失败";
                break;
            case ESTORE:
                payType = "天翼空间计费失败";
                break;
            default:
                payType = "未知计费类型：" + getType();
                break;
        }

        // The map carries the point name under 计费点 and the reason as a string, e.g. reason 4 is
        // stored as "4".
        Map<String, Object> paramsMap = Event.create("计费点", point);
        paramsMap.put("原因", "" + reason);
        /** 上报支付失败事件 */
        Report.event.onEvent(mContext, payType, paramsMap);
    }

    /**
     * 购买物品成功，需要记录数据，以便统计
     */
    protected final void onPay(
            String paySdk, // 支付类型
            String orderId, // 订单号
            String point, // 计费点名称
            String payGoldDesc, // 物品描述
            int buyNum, // 购买数量
            double priceRmb) { // 计费点金额(元)

        // This label is reported as the payment channel, separate from the caller-supplied paySdk
        // string.
        String payType = "";
        switch (getType()) {
            case NO_PAY: //无需计费
                payType = "免费计费";
                break;
            case GAME_BASE:
                payType = "游戏基地计费";
                break;
            case ESTORE:
                payType = "天翼空间计费";
                break;

            default:
                payType = "未知计费类型：" + getType();
                break;
        }

        // 购买完成时报一次付费
        Report.purchase.onRealPurchaseByCash(
                point, // 购买的账单名称
                orderId, // 订单号
                paySdk,
                payGoldDesc, payType, // 付费渠道
                buyNum, // 数量
                priceRmb);// 金额
    }

    /**
     * 使用游戏附属货币金币购买物品
     * 
     * @param payGoldDesc 物品描述
     * @param requireGold 数量
     * @param handler
     */
    public final void payWithGold(
            String payGoldDesc,
            int requireGold,
            double price,
            PayResultGold handler) {
        // The balance check belongs to the handler; this method deducts nothing itself and only
        // reports and signals success.
        if (handler.hasEnoughGold()) {
            // 购买完成时报一次付费，用金币购买需要向报表后台报一次
            Report.item.onPurchaseItem(payGoldDesc, requireGold, price);
            handler.paySuccess();
        } else {
            // On a shortfall the toast is the only effect: no handler method is called. It needs
            // mContext, which destroy sets to null.
            Toast.makeText(mContext, "金币不足，无法购买", Toast.LENGTH_SHORT).show();
        }
    }

    /** 获取计费点的图片资源，默认没有 */
    public int getItemImageIds(String payKey) {
        // feeDialog passes this value straight to getResources().getDrawable, looked up by the
        // item name (ext).
        return 0;
    }

    /**
     * 获取计费配置中的购买物品键值对信息，默认没有
     * 
     * @param payKey
     * @return
     */
    public PayItem getPayItem(String payKey) {
        // Finding nothing makes pay and paySilence treat the key as a free success.
        return null;
    }

    /** 各计费SDK的自定义监听回调，必须实现,通常在计费包实现并调对应的SDK */
    public abstract void onExit();

    public abstract boolean isMusicEnabled();

    public abstract void viewMoreGame();

    /**
     * SDK自己的onActivityResult
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /** 切换当前Activity */
    public void setContext(Activity c){
        // Replaces the Activity used for dialogs, toasts, reports and SharedPreferences, then
        // tells the subclass.
        mContext = c;
        onActivityChanged(c);
    }

    /** Activity切换时回调,可选 */
    protected void onActivityChanged(Activity c){
    }

    /** 设置支付界面可关闭，以便于退出应用 */
    protected void setFeeDialogCanClose(boolean isCloseable) {
        if (mFeeDialog != null) {
            try {
                // Reflection looks up the field mShowing on the dialog class's direct superclass
                // and writes isCloseable into it. A missing field or access failure is printed and
                // ignored, and the dialog is dismissed either way.
                Field field = mFeeDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(mFeeDialog, isCloseable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFeeDialog.dismiss();
        }
    }

    /** 获取支付SDK类型 */
    public abstract PaySdkType getType();

    /** 根据计费点唯一标识调用sdk接口进行购买 */
    protected abstract void doPay(String tradCode, // 交易号
            String ext, // 计费点名称
            int payType, // 计费类型
            int price, // 计费点价格(人民币)
            String payId, // 计费点ID
            String desc, // 计费描述
            boolean isNeedSuspend, // 暂停菜单，有些SDK使用不到
            PayResult handler);

    /**
     * 弹出计费框，提示计费点与是否计费，防止恶心计费
     * @param tradCode 交易号
     * @param ext 计费点名称
     * @param payType 计费类型
     * @param price 计费点价格(人民币)
     * @param payId 计费点ID
     * @param desc 计费描述
     * @param isNeedSuspend 是否需要暂停
     * @param handler
     */
    @SuppressLint("NewApi")
    protected void feeDialog(
            final String tradCode,
            final String ext,
            final int payType,
            final int price,
            final String payId,
            final String desc,
            final boolean isNeedSuspend,
            final PayResult handler){

        // A request made while the dialog is visible is dropped, and its handler is never called.
        if (mFeeDialog == null || !mFeeDialog.isShowing()) {

            // Uses the fullscreen_dialog theme; the custom layout is set on the window after
            // show(), replacing the default content.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.fullscreen_dialog);

            mFeeDialog = builder.create();

            // 点击空白或者返回键不会关闭
            mFeeDialog.setCanceledOnTouchOutside(false);
            // With both outside-touch and back-key cancelling off, the dialog closes only through
            // its two buttons.
            mFeeDialog.setCancelable(false);
            mFeeDialog.show();
            Window window = mFeeDialog.getWindow();

            window.setContentView(R.layout.dialog_pay_pop);
            ImageView imageView = (ImageView) window.findViewById(R.id.buy_img);
            ImageButton okButton = (ImageButton) window.findViewById(R.id.store_positiveButton); // 确定图标
            ImageButton cancelButton = (ImageButton) window.findViewById(R.id.store_negativeButton); // 取消图标

            // 介绍图片
            imageView.setBackgroundDrawable(mContext.getResources().getDrawable(getItemImageIds(ext)));

            // 取消图标监听
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 设置支付界面可关闭，以便于退出应用
                    setFeeDialogCanClose(true);
                    Handler3D.resumeGame();
                    // Cancelling resumes the game first and then reports failure to the handler
                    // with code 4.
                    handler.payFail(mContext, 4);
                }
            });

            // 确定图标监听
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 设置支付界面可关闭，以便于退出应用
                    setFeeDialogCanClose(true);
                    // Both branches call the singleton's doPay with the same arguments; the
                    // suspend flag only mirrors isNeedSuspend.
                    if(isNeedSuspend){
                        mInstance.doPay(
                                tradCode,
                                ext,
                                payType,
                                price,
                                payId,
                                desc,
                                true, // 需要暂停游戏
                                handler);
                    }else{
                        mInstance.doPay(
                                tradCode,
                                ext,
                                payType,
                                price,
                                payId,
                                desc,
                                false, // 不需要暂停游戏
                                handler);
                    }

                }
            });
        }
    }

    /** 支付时间，防止频繁支付导致重复调用 */
    private long mPayTime = 0;
    /** 判断两次支付调用的最小时间（纳秒） */
    private static final long MIN_PAY_INTERVAL_TIME = 2 * 1000 * 1000 * 1000;

    /**
     * The current Activity: set by the constructor and setContext, nulled by destroy.
     */
    protected Activity mContext;
    protected String IMSI;
    /**
     * Assigned only in make and cleared only in destroy.
     */
    private static Fee mInstance;

    // 人民币支付
    public static final String CURRENCY_TYPE_RMB = "CNY";
    // 按次购买
    public static final int PAY_TYPE_EVERY_TIME = 0;
    // 一次性购买
    public static final int PAY_TYPE_ONE_TIME = 1;
    // 包月服务
    public static final int PAY_TYPE_EVERY_MONTH = 2;

    /**
     * A catalogue entry: priceRmb above 0 marks a charged item, giveGold is reported only when
     * payId is "Gold", and buyNum starts at 1.
     */
    public static class PayItem {
        public String name = null;
        public String payId = null;
        public int payType = 0;
        public int priceGold = 0;
        public int priceRmb = 0;
        public int buyNum = 1;
        public int giveGold = 0;
        public String desc = null;
    }

    /**
     * SharedPreferences file name and keys holding the month-card state.
     */
    private static final String PAY_SUCCESS_SAVE_NAME = "PAYSUCCESSSAVENAME";
    private static final String HAS_MONTH_CARD = "HASMONTHCARD";
    private static final String MONTH_START_TIME = "MONTHSTARTTIME";
    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** 是否已经包月 */
    private static boolean hasMonthCard = false;
    /** 包月时间 */
    private static long monthStartTime = 0;

    /**
     * Each new instance reloads the static month-card fields from storage, overwriting whatever
     * the static setters put in memory.
     */
    Fee(Activity context) {
        mContext = context;
        hasMonthCard = readHasMonthCard();
        monthStartTime = readMonthStartTime();
    }

    private boolean readHasMonthCard() {
        // A missing key reads as false.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PAY_SUCCESS_SAVE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(HAS_MONTH_CARD, false);
    }

    private void saveHasMonthCard() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PAY_SUCCESS_SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(HAS_MONTH_CARD, hasMonthCard);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    private void saveMonthStartTime() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PAY_SUCCESS_SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(MONTH_START_TIME, monthStartTime);
        editor.commit();
    }

    private long readMonthStartTime() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PAY_SUCCESS_SAVE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return sharedPreferences.getLong(MONTH_START_TIME, 0);
    }

    public static long getMonthStartTime() {
        return monthStartTime;
    }

    /**
     * Changes memory only; nothing is written to storage until onPaySuccess saves.
     */
    public static void setMonthStartTime(long monthStartTime) {
        Fee.monthStartTime = monthStartTime;
    }

    public static boolean isHasMonthCard() {
        return hasMonthCard;
    }

    /**
     * Memory only, like setMonthStartTime; the constructor's reload overwrites it.
     */
    public static void setHasMonthCard(boolean hasMonthCard) {
        Fee.hasMonthCard = hasMonthCard;
    }

    /** 购买成功，需要记录数据，以便统计 */
    protected final void onPaySuccess(String orderId, String name, int priceRMB) {
        // Every successful charge, whatever the item, marks the month card as held and restarts
        // its start time. The price is reported as priceRMB / 100 in integer division, so 650
        // gives 6.
        Report.pay.onPaySuccess(orderId);// 支付成功数据上报

        // 购买完成时报一次付费
        Report.item.onPurchaseItem(
                ("RMB-" + name), // 购买的账单名称
                1, // 数量，始终为1
                priceRMB / 100);// 单价

        // 记录包月状态及开始时间
        hasMonthCard = true;
        saveHasMonthCard();
        // Wall-clock milliseconds, saved right away so a later constructor reads the same value
        // back.
        monthStartTime = System.currentTimeMillis();
        saveMonthStartTime();
    }

}

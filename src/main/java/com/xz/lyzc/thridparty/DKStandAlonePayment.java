package com.xz.lyzc.thridparty;

import android.content.Context;

import java.util.ArrayList;

/**
 * 单机版支付对外接口类
 *
 */
public class DKStandAlonePayment {

    /**
     * The public constructor is the only way to get an object here, because getInstance returns
     * null.
     */
    public DKStandAlonePayment() {

    }

    /**
     * 获取单例对象
     *
     * @return 当前实现中始终为 null
     */
    public static DKStandAlonePayment getInstance() {
        // Callers get null, so a chained call such as getInstance().init(...) throws
        // NullPointerException. Construct the object directly instead.
        return null;
    }

    /**
     * 初始化接口
     *
     * @param context      上下文对象
     * @param appId        应用ID
     * @param productKey   渠道key
     * @param productToken 渠道令牌
     * @param dkCallBack   回调接口
     */
	public void init(Context context, String appId, String productKey, String productToken,
                     DKInitializedCallBack dkCallBack) {

	}

    /**
     * 设置支付结果监听器
     *
     * @param paymentResultListener
     */
	public void setPaymentCallback(
            DKPaymentResultListener paymentResultListener) {

	}

    /**
     * 支付接口
     *
     * @param paymentTag                  计费点
     * @param orderId                     此次计费对应的订单ID
     * @param ext                         计费点名称
     * @param isManualPauseSDKSupported   表示是否支持自定义监听暂停
     * @param isManualCloseSDKUISupported 表示是否支持自定义监听关闭计费点界面
     */
	public void doPay(String paymentTag, int orderId,
                      String ext,boolean isManualPauseSDKSupported,boolean isManualCloseSDKUISupported) {

	}
	
    /**
	 *  单机版支付初始化的回调接口
     *
     */
    public interface DKInitializedCallBack {
        /**
         * 支付完成后的回调函数
         *
         * @param tradCode    表示返回的交易码
         * @param payType 本次支付的顺序
         * @param ext 计费点名称
         */
        void onOrderPaymentSuccess(String tradCode, String payType, String ext);

        /**
         * 渠道不计费点清单的回调函数
         *
         * @param nonPaymentTags 非计费点的id清单
         */
        void onNonConsumerListReceived(ArrayList<String> nonPaymentTags);
    }
    
    /**
     * 支付结果监听器，支付成功、失败、异常和取消时都会被调用
     *
     */
    public interface DKPaymentResultListener {
        /**
         * 支付成功的回调函数
         *
         * @param ext 计费点名称
         * @param orderId 订单ID
         */
        void onPaymentSuccess(String ext, String orderId);

        /**
         * 支付失败的回调函数
         *
         * @param ext 计费点名称
         * @param orderId 订单ID
         * @param code 状态码
         * @param msg 错误信息
         */
        void onPaymentFailed(String ext, String orderId, int code, String msg);

        /**
         * 支付异常的回调函数
         *
         * @param ext 计费点名称
         * @param orderId 订单ID
         * @param code 状态码
         * @param msg 错误信息
         */
		void onPaymentException(String ext, String orderId, int code,
				String msg);

        /**
         * 支付取消
         *
         * @param orderId 订单ID
         */
		void onPaymentCanceled(String orderId);
		
	}

}

/*
 * Entry point of the phone-bill payment flow, kept as one instance per process. init stores the
 * app credentials; each pay call closes any earlier dialog, remembers tariff, phone and extra,
 * opens a new PayDialog and posts an order request. requestVerifyCode and requestPay reuse those
 * same fields, so pay must run before them, and all three requests go through send as a JSON body.
 * The current dialog and the caller's handler are shared with the callback objects, each of which
 * is given this helper.
 */
package com.welravia.inapppaylib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.a.a.b.HttpSender;
import com.a.a.b.a.b;
import com.welravia.inapppaylib.bean.response.IValidatableResponse;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 话费支付入口：下单、获取验证码、支付。结果发给调用方的Handler：
 * 292 支付成功，293 支付失败，294 用户关闭了支付框（msg.obj 为应答 BaseResponse）
 */
public class PayHelper {
    /** 计费服务器地址（设置项，测试时指向本机的替身服务器） */
    public static String serverUrl = "http://127.0.0.1:8090/iap";

    private static PayHelper instance;

    Context context;
    PayDialog dialog;
    Handler resultHandler;
    PayResultListener payResultListener;

    private String appId;
    private String appKey;
    /**
     * Default request timeout of 30 seconds; settimeout replaces it for later requests.
     */
    private int timeout = 30000;
    private String tariff;
    private String phone;
    private String extra;

    private PayHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PayHelper(context);
        }
        return instance;
    }

    public void init(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** 请求超时（毫秒） */
    public void settimeout(int ms) {
        timeout = ms;
    }

    /** 打开支付框并下单 */
    public void pay(Context context, String tariff, String phone, Handler resultHandler, String extra) {
        // Quitting first marks the old dialog inactive, so closing it sends no cancel to the old
        // handler.
        quitPay();
        this.tariff = tariff;
        this.phone = phone;
        this.extra = extra;
        this.resultHandler = resultHandler;

        dialog = new PayDialog(context, this, phone);
        // Replaced on every pay so that it refers to the new dialog.
        payResultListener = new PayResultListener(dialog);
        dialog.show();
        dialog.showLoading();

        send("order", null, new PayVerifyRequestCallback(this));
    }

    /** 关闭支付框（不再通知结果） */
    public void quitPay() {
        if (dialog != null) {
            dialog.quit();
        }
    }

    void requestVerifyCode() {
        // A new VerifyResultListener is built for each request, bound to the dialog that is
        // current at that moment.
        send("verify", null, new VerifyRequestCallback(this, new VerifyResultListener(dialog)));
    }

    void requestPay(String verifyCode) {
        send("pay", verifyCode, new PayRequestCallback(this));
    }

    /** 下单失败：显示失败并发送 293 */
    static void reportResult(PayHelper payHelper, IValidatableResponse payRes) {
        // The failure status is shown only while the dialog is still open and undecided, but 293
        // is sent in every case.
        if (payHelper.dialog.active) {
            payHelper.dialog.showStatus(3, "支付失败!");
        }

        Message m = new Message();
        m.obj = payRes;
        m.what = 293;
        payHelper.resultHandler.sendMessage(m);
    }

    private void send(String path, String verifyCode, b callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("app_key", appKey);
        params.put("tariff", tariff);
        params.put("phone", phone);
        params.put("extra", extra);
        if (verifyCode != null) {
            params.put("verify_code", verifyCode);
        }
        // The URL is serverUrl plus the path, so "order" posts to serverUrl + "/order"; the same
        // five fields, plus the code for "pay", go into every body.
        HttpSender.post(serverUrl + "/" + path, new Gson().toJson(params), timeout, callback);
    }
}
// end class

/*
 * Delivers the reply to a verification-code request, as a VerifyResponse, to the callback given at
 * construction. Parsed bodies go to onVerifySuccess when res_code is 0 and to onVerifyFailure
 * otherwise. Request errors become failure responses. With a null callback, replies are still
 * parsed but nobody is notified.
 */
package com.welravia.inapppaylib;

import com.a.a.b.a.b;
import com.welravia.inapppaylib.bean.response.VerifyResponse;
import com.welravia.inapppaylib.callback.VerifyCallback;
import com.welravia.inapppaylib.util.ResourceUtils;
import com.google.gson.Gson;

/**
 * 获取验证码HTTP请求回调
 */
final class VerifyRequestCallback extends b {

    private PayHelper payHelper;

    /**
     * May be null, and each notification checks it first.
     */
    private final VerifyCallback verifyCallback;

    VerifyRequestCallback(PayHelper payHelper, VerifyCallback verifyCallback) {
        this.payHelper = payHelper;
        this.verifyCallback = verifyCallback;
    }

    @Override
    public final void a(com.a.a.b.g result) {
        // As in the pay callbacks, status 0 counts as success, and any other status or a null body
        // is ignored without notice.
        if (result.statusCode == 200 || result.statusCode == 0) {
            if (result.result != null) {
                // 响应结果
                Gson gson = new Gson();
                VerifyResponse verifyRes = gson.fromJson((String) result.result, VerifyResponse.class);

                // 获取成功
                if (verifyRes.getRes_code() == 0) {
                    if (verifyCallback != null) {
                        verifyCallback.onVerifySuccess(verifyRes);
                    }
                } else {
                    if (verifyCallback != null) {
                        verifyCallback.onVerifyFailure(verifyRes);
                    }
                }
            }
        }
    }

    @Override
    public final void b(String error) {
        // Runs only when a verify callback is set. -1 means no network and -3 carries the
        // transport error text, the same codes the pay callbacks use.
        if (verifyCallback != null) {
            VerifyResponse verifyRes = new VerifyResponse();
            // 没有网络
            if (!ResourceUtils.isNetworkAvailable(payHelper.context)) {
                verifyRes.setRes_code(-1);
                verifyRes.setRes_message("网络连接异常！");
            } else {
                verifyRes.setRes_code(-3);
                verifyRes.setRes_message(error);
            }

            verifyCallback.onVerifyFailure(verifyRes);
        }
    }
}
// end class

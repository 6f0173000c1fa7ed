/*
 * Turns the reply to a pay HTTP request into a PayResponse for the helper's listener. A readable
 * body is parsed with Gson and routed to success or failure by its res_code. A transport error
 * becomes a built failure response instead. Nothing is reported when no listener is set.
 */
package com.welravia.inapppaylib;

import com.a.a.b.a.b;
import com.welravia.inapppaylib.bean.response.PayResponse;
import com.welravia.inapppaylib.util.ResourceUtils;
import com.google.gson.Gson;

/**
 * HTTP 请求回调类
 */
final class PayRequestCallback extends b {

    private PayHelper payHelper;

    PayRequestCallback(PayHelper payHelper) {
        this.payHelper = payHelper;
    }

    @Override
    public final void a(com.a.a.b.g result) {
        // Status 0 is accepted alongside 200. Any other status, or a null body, is dropped without
        // telling the listener.
        if (result.statusCode == 200 || result.statusCode == 0) {
            if (result.result != null) {
                // 响应结果
                Gson gson = new Gson();
                // The body must be a JSON string. Only res_code 0 counts as paid, and every other
                // code goes to onPayFailure.
                PayResponse payRes = gson.fromJson((String) result.result, PayResponse.class);

                // 支付成功
                if (payRes.getRes_code() == 0) {
                    if (payHelper.payResultListener != null) {
                        payHelper.payResultListener.onPaySuccess(payRes);
                    }
                } else {
                    if (payHelper.payResultListener != null) {
                        payHelper.payResultListener.onPayFailure(payRes);
                    }
                }
            }
        }
    }

    @Override
    public final void b(String error) {
        if (payHelper.payResultListener != null) {
            PayResponse payRes = new PayResponse();
            // 没有网络
            if (!ResourceUtils.isNetworkAvailable(payHelper.context)) {
                payRes.setRes_code(-1);
                payRes.setRes_message("网络连接异常！");
            } else {
                payRes.setRes_code(-3);
                payRes.setRes_message(error);
            }

            payHelper.payResultListener.onPayFailure(payRes);
        }
    }
}
// end class

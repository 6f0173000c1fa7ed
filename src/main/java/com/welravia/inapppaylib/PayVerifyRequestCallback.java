/*
 * Handles the reply to a pay request that includes a verification step. The loading view is closed
 * first on every outcome. A parsed reply then completes payment, hands the dialog a further
 * verification step, or is passed to PayHelper.reportResult. Transport errors become responses
 * with code -1 or -3 and are reported the same way.
 */
package com.welravia.inapppaylib;

import android.os.Message;

import com.a.a.b.a.b;
import com.welravia.inapppaylib.bean.response.IValidatableResponse;
import com.welravia.inapppaylib.util.ResourceUtils;
import com.google.gson.Gson;

/**
 * 验证码HTTP请求回调
 */
final class PayVerifyRequestCallback extends b {

    private PayHelper payHelper;

    PayVerifyRequestCallback(PayHelper payHelper) {
        this.payHelper = payHelper;
    }

    @Override
    public final void a(com.a.a.b.g result) {
        // 关闭加载提示框
        payHelper.dialog.hideLoading();

        // A status other than 200 or 0, or a null body, ends here with only the loading view
        // closed.
        if (result.statusCode == 200 || result.statusCode == 0) {
            if (result.result != null) {
                // 响应结果
                Gson gson = new Gson();
                IValidatableResponse payRes = gson.fromJson((String) result.result,
                        IValidatableResponse.class);

                // Code 0 with a non-empty order number means payment finished, giving the success
                // status and message 292. Code 0 without an order number re-enters the dialog with
                // lowTariff false, and code 420 with lowTariff true. Each of these needs an active
                // dialog; otherwise, and for every other code, the reply goes to reportResult.
                if (payRes.getRes_code() == 0 && payRes.getOrder_no() != null && !payRes.getOrder_no().equals("")
                        && payHelper.dialog.active) {
                    // 显示支付成功
                    payHelper.dialog.showStatus(2, "支付成功!");

                    // 处理支付结果
                    Message m = new Message();
                    m.obj = payRes;
                    m.what = 292;
                    payHelper.resultHandler.sendMessage(m);
                } else if (payRes.getRes_code() == 0 && payHelper.dialog.active) {
                    payRes.setLowTariff(false);
                    payHelper.dialog.handleResponse(payRes);
                } else if (payRes.getRes_code() == 420 && payHelper.dialog.active) {
                    payRes.setLowTariff(true);
                    payHelper.dialog.handleResponse(payRes);
                } else {
                    PayHelper.reportResult(payHelper, payRes);
                }
            }
        }
    }

    @Override
    public final void b(String error) {
        // 关闭加载提示框
        payHelper.dialog.hideLoading();

        IValidatableResponse payRes = new IValidatableResponse();
        // 没有网络
        if (!ResourceUtils.isNetworkAvailable(payHelper.context)) {
            payRes.setRes_code(-1);
            payRes.setRes_message("网络连接异常！");
        } else {
            payRes.setRes_code(-3);
            payRes.setRes_message(error);
        }
        PayHelper.reportResult(payHelper, payRes);
    }
}
// end class

/*
 * Applies a pay outcome to the pay dialog and then forwards it to the dialog's result handler.
 * While the dialog is active, the pay button is re-enabled and the loading view closed before any
 * status is shown. Success always sends message 292. Failure sends 293, except when the dialog is
 * active and the code is 412 or -1, where the user retries in place and nothing is sent.
 */
package com.welravia.inapppaylib;

import android.graphics.Color;
import android.os.Message;
import android.widget.Toast;

import com.welravia.inapppaylib.bean.response.PayResponse;
import com.welravia.inapppaylib.callback.PayCallback;
import com.welravia.inapppaylib.util.ResourceUtils;

/**
 * 支付结果监听类
 */
final class PayResultListener implements PayCallback {

    private PayDialog dialog;

    PayResultListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPaySuccess(PayResponse payRes) {
        if (dialog.active) {
            // 恢复支付按钮
            dialog.payButton.setEnabled(true);

            // 关闭支付进度条
            dialog.hideLoading();

            // 显示支付成功
            dialog.showStatus(2, "支付成功!");
        }

        // 处理支付结果
        Message m = new Message();
        // The success message is sent even when the dialog is no longer active, so the result
        // still reaches the handler.
        m.obj = payRes;
        m.what = 292;
        dialog.resultHandler.sendMessage(m);
    }

    @Override
    public final void onPayFailure(PayResponse payRes) {
        if (dialog.active) {
            // 恢复支付按钮
            dialog.payButton.setEnabled(true);

            // 关闭支付进度条
            dialog.hideLoading();

            // 验证码错误：按验证方式刷新验证码
            if (payRes.getRes_code() == 412) {
                // With method 2, the response carries a new image code that replaces the button
                // background. With method 1, the countdown is stopped and the button reset, the
                // same steps CountdownHandler takes at zero.
                if (dialog.verifyRequest.getVerify_method().equals("2")) {
                    // 显示新的图片验证码
                    dialog.codeButton.setBackgroundDrawable(ResourceUtils.toDrawable(ResourceUtils
                            .decodeVerifyCode(payRes.getVerify_code())));
                } else if (dialog.verifyRequest.getVerify_method().equals("1")) {
                    // 取消计时
                    if (dialog.countdownTimer != null) {
                        dialog.countdownTimer.cancel();
                    }

                    dialog.codeButton.setText("重新获取");

                    // 恢复获取验证码按钮样式
                    dialog.codeButton.setBackgroundDrawable(ResourceUtils.toDrawable(ResourceUtils.loadImage(dialog.mContext,
                            "iapImageRes/btn_code.png")));
                    dialog.codeButton.setTextColor(Color.parseColor("#ffffff"));

                    // 设置为可用
                    dialog.codeButton.setEnabled(true);
                }
                // Returning here keeps the dialog open for another attempt and skips message 293.
                Toast.makeText(dialog.mContext, payRes.getRes_message(), Toast.LENGTH_LONG).show();
                return;
            }

            if (payRes.getRes_code() == -1) {
                Toast.makeText(dialog.mContext, "网络错误,请稍后重新支付", Toast.LENGTH_LONG).show();
                return;
            }

            // 显示支付失败
            dialog.showStatus(3, "支付失败!");
        }

        // 处理支付结果
        Message m = new Message();
        m.obj = payRes;
        // Failures with any other code, and every failure after the dialog has become inactive,
        // reach the handler as 293.
        m.what = 293;
        dialog.resultHandler.sendMessage(m);
    }
}
// end class

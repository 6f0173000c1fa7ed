/*
 * Sends both verification outcomes to PayDialog.processVerifyResult for its dialog, with true for
 * success and false for failure, so all handling lives in the dialog.
 */
package com.welravia.inapppaylib;

import com.welravia.inapppaylib.bean.response.VerifyResponse;
import com.welravia.inapppaylib.callback.VerifyCallback;

/**
 * 验证码结果监听类
 */
final class VerifyResultListener implements VerifyCallback {

    private PayDialog dialog;

    VerifyResultListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onVerifySuccess(VerifyResponse verifyRes) {
        PayDialog.processVerifyResult(dialog, verifyRes, true);
    }

    @Override
    public final void onVerifyFailure(VerifyResponse verifyRes) {
        PayDialog.processVerifyResult(dialog, verifyRes, false);
    }
}
// end class

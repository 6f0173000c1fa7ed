/*
 * Two-way outcome of a verify code request, each side receiving a VerifyResponse.
 */
package com.welravia.inapppaylib.callback;

import com.welravia.inapppaylib.bean.response.VerifyResponse;

/**
 * 获取验证码结果回调
 */
public interface VerifyCallback {
    void onVerifySuccess(VerifyResponse verifyRes);

    void onVerifyFailure(VerifyResponse verifyRes);
}

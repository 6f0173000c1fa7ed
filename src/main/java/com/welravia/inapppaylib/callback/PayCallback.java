/*
 * Two-way outcome of a pay request, each side receiving a PayResponse.
 */
package com.welravia.inapppaylib.callback;

import com.welravia.inapppaylib.bean.response.PayResponse;

/**
 * 支付结果回调
 */
public interface PayCallback {
    void onPaySuccess(PayResponse payRes);

    void onPayFailure(PayResponse payRes);
}

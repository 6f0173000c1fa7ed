/*
 * Callback base for purchases: paySuccess must be implemented, while payFail has a default that
 * shows a short failure toast and ignores the reason code.
 */
package com.xz.lyzc.thridparty;

import android.content.Context;
import android.widget.Toast;

/**
 * 计费结果回调，调用方只需实现 paySuccess
 */
public abstract class PayResult {

    /** 购买成功 */
    public abstract void paySuccess();

    /**
     * 购买失败，提示玩家
     *
     * @param reason 原因（2：支付失败，4：玩家取消）
     */
    public void payFail(Context context, int reason) {
        Toast.makeText(context, "购买失败！", Toast.LENGTH_SHORT).show();
    }
}

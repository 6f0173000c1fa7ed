/*
 * Fee variant for the no-pay build: every purchase reports success at once through the caller's
 * PayResult with nothing charged, while the destroy, exit and activity-result hooks do nothing.
 */
package com.xz.lyzc.thridparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 免费版本（NO_PAY）：不接计费SDK，每次购买直接成功
 */
public class Fee_Free extends Fee {

    Fee_Free(Activity context) {
        super(context);
    }

    @Override
    public PaySdkType getType() {
        return PaySdkType.NO_PAY;
    }

    /**
     * paySuccess runs on the caller's thread before doPay returns, so the success work has already
     * happened when the pay call comes back; payFail is not called here.
     */
    @Override
    protected void doPay(String tradCode, String ext, int payType, int price, String payId,
            String desc, boolean isNeedSuspend, PayResult handler) {
        // 不走计费，直接成功
        handler.paySuccess();
    }

    @Override
    protected void doDestroy(Context context) {
    }

    @Override
    public void onExit() {
    }

    @Override
    public boolean isMusicEnabled() {
        return true;
    }

    @Override
    public void viewMoreGame() {
        Toast.makeText(mContext, "暂无更多游戏", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

/*
 * Drives the pay dialog's verification-code button during a countdown. Each message with what 3
 * carries the seconds left in obj. A positive count is shown as the button label. Zero cancels the
 * dialog's timer and restores the button so a new code can be requested.
 */
package com.welravia.inapppaylib;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.welravia.inapppaylib.util.ResourceUtils;

/**
 * 启动验证码获取时间倒计数消息处理器
 */
final class CountdownHandler extends Handler {
    private PayDialog dialog;

    CountdownHandler(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                // obj must be an Integer, or the cast throws. A negative count matches neither
                // branch and leaves the button unchanged.
                int countdownTime = (Integer) message.obj;

                if (countdownTime > 0) {
                    dialog.codeButton.setText(countdownTime + "秒");
                } else if (countdownTime == 0) {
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
                break;
        }
    }

}
// end class

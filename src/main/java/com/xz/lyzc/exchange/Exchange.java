/*
 * Shows a redeem-code dialog that accepts input but matches it against nothing: an empty or blank
 * entry gets a hint and keeps the dialog open, and any other entry is reported invalid and closes
 * it.
 */
package com.xz.lyzc.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 兑换礼包：输入兑换码的对话框。游戏中没有可用的兑换码，输入的兑换码都无效。
 */
public class Exchange {
    private Activity mActivity;

    public Exchange(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        final EditText input = new EditText(mActivity); // 兑换码输入框
        input.setHint("请输入兑换码");
        input.setSingleLine(true);
        // Both buttons get null listeners; the positive one is replaced after show, so a click no
        // longer closes the dialog by itself.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("兑换礼包")
                .setView(input)
                .setPositiveButton("兑换", null)
                .setNegativeButton("取消", null)
                .create();
        // getButton returns null until the dialog has been shown, so show must come before the
        // listener is set.
        dialog.show();
        // 兑换码为空时提示并保留对话框
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = input.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(mActivity, "兑换码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "兑换码无效！", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
    }
}

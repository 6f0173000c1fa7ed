/*
 * Shows the phone-bill payment window, whose views are built in code from images in assets, and
 * drives it for PayHelper. After PayHelper shows it and places the order, handleResponse reveals
 * the pay button and, unless the tariff is low, the code row; requestCode and pay hand network
 * work back to PayHelper, and processVerifyResult and showStatus apply the answers. The active
 * flag is the shared state: it is true from construction until showStatus or quit. While it is
 * true, a dismiss reports a cancel to the caller's handler and verify results are applied.
 */
package com.welravia.inapppaylib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.inapppaylib.bean.response.IValidatableResponse;
import com.welravia.inapppaylib.bean.response.PayResponse;
import com.welravia.inapppaylib.bean.response.VerifyResponse;
import com.welravia.inapppaylib.util.ResourceUtils;

/**
 * 话费支付对话框（界面由代码构建，图片取自 assets/iapImageRes）
 */
final class PayDialog extends Dialog {
    Context mContext;
    /** 对话框打开且支付结果未定；此时关闭对话框发送 294 */
    boolean active;
    Button codeButton;
    Button payButton;
    /**
     * Created only for SMS codes; showStatus and the dismiss listener cancel it so no ticks arrive
     * after a result or after closing.
     */
    CountDownTimer countdownTimer;
    /**
     * Copied from PayHelper at construction, so the cancel message goes to the handler of the pay
     * call that created this dialog, even if PayHelper later holds another.
     */
    Handler resultHandler;
    /** 下单应答（验证方式） */
    IValidatableResponse verifyRequest;
    EditText codeInput;
    TextView statusText;

    private final PayHelper payHelper;
    /**
     * Receives what 3 messages whose object is the seconds left; processVerifyResult sends it 0
     * when a fetch fails and when the countdown finishes.
     */
    private final CountdownHandler countdownHandler;
    private LinearLayout codeRow;
    private ProgressBar loading;

    PayDialog(Context context, PayHelper payHelper, String phone) {
        super(context);
        mContext = context;
        this.payHelper = payHelper;
        resultHandler = payHelper.resultHandler;
        countdownHandler = new CountdownHandler(this);
        // Must come before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close it; the close button, the back key and quit all go through
        // dismiss and so through the listener below.
        setCanceledOnTouchOutside(false);
        setContentView(build(phone));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // Only an undecided payment is reported; showStatus and quit clear active first,
                // so a dismiss after a result, or of a dialog replaced by a new pay call, sends
                // nothing.
                if (active) {
                    active = false;
                    // 用户关闭支付框
                    PayResponse payRes = new PayResponse();
                    payRes.setRes_code(-2);
                    payRes.setRes_message("用户取消支付");
                    Message m = new Message();
                    m.obj = payRes;
                    m.what = 294;
                    resultHandler.sendMessage(m);
                }
            }
        });
        // Set after the listener is attached, marking the payment as undecided from the moment the
        // dialog exists.
        active = true;
    }

    /**
     * Lays out, top to bottom, a title row with a close button, the phone number, then the code
     * row, status text, spinner and pay button, all four hidden; handleResponse, showLoading and
     * showStatus later switch their visibility.
     */
    private View build(String phone) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#f4f4f4"));
        root.setPadding(dp(12), dp(8), dp(12), dp(12));

        LinearLayout titleRow = new LinearLayout(mContext);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the title take all the width the close button leaves.
        titleRow.addView(text("话费支付", 18, "#333333"), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageButton close = new ImageButton(mContext);
        close.setImageDrawable(image("btn_close.png"));
        // Removing the default button background leaves only the close image visible.
        close.setBackgroundDrawable(null);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleRow.addView(close);
        root.addView(titleRow);

        root.addView(text("手机号码：" + phone, 14, "#333333"));

        codeRow = new LinearLayout(mContext);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        codeRow.setVisibility(View.GONE);
        codeInput = new EditText(mContext);
        codeInput.setHint("请输入验证码");
        codeInput.setSingleLine();
        codeRow.addView(codeInput, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        codeButton = new Button(mContext);
        codeButton.setText("获取验证码");
        codeButton.setTextColor(Color.parseColor("#ffffff"));
        codeButton.setBackgroundDrawable(image("btn_code.png"));
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        codeRow.addView(codeButton, new LinearLayout.LayoutParams(dp(110), dp(40)));
        root.addView(codeRow);

        statusText = text("", 16, "#333333");
        statusText.setGravity(Gravity.CENTER);
        statusText.setVisibility(View.GONE);
        root.addView(statusText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        loading = new ProgressBar(mContext);
        loading.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(loading, lp);

        payButton = new Button(mContext);
        payButton.setText("确认支付");
        payButton.setTextColor(Color.parseColor("#ffffff"));
        StateListDrawable payBg = new StateListDrawable();
        // The disabled state is added first because a StateListDrawable uses the first matching
        // entry and the empty state set matches every state; once pay() disables the button it
        // shows the gray image.
        payBg.addState(new int[] { -android.R.attr.state_enabled }, image("btn_gray.png"));
        payBg.addState(new int[0], image("btn_pay.png"));
        payButton.setBackgroundDrawable(payBg);
        payButton.setVisibility(View.GONE);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        root.addView(payButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        return root;
    }

    /** 下单成功：按验证方式准备验证码（低资费无需验证码） */
    void handleResponse(IValidatableResponse payRes) {
        // Stored before anything else, since requestCode, pay and processVerifyResult all read the
        // verify method or low-tariff flag from it.
        verifyRequest = payRes;
        payButton.setVisibility(View.VISIBLE);
        // A low tariff shows only the pay button, and pay() then accepts an empty code.
        if (payRes.isLowTariff()) {
            return;
        }
        codeRow.setVisibility(View.VISIBLE);
        // For method "1" the row waits until the button is tapped; any other method that is not
        // "2" is treated the same way.
        if ("2".equals(payRes.getVerify_method())) {
            // 图片验证码：直接获取，点击图片换一张
            codeButton.setText("");
            requestCode();
        }
    }

    private void requestCode() {
        // Stays disabled until processVerifyResult answers, so repeated taps cannot start parallel
        // fetches.
        codeButton.setEnabled(false);
        // Only SMS codes show the gray waiting label; a picture-code button keeps its current
        // image while the next one loads.
        if ("1".equals(verifyRequest.getVerify_method())) {
            codeButton.setText("获取中");
            codeButton.setBackgroundDrawable(image("btn_gray.png"));
            codeButton.setTextColor(Color.parseColor("#666666"));
        }
        payHelper.requestVerifyCode();
    }

    private void pay() {
        String code = codeInput.getText().toString().trim();
        // The input is trimmed, so a code of only spaces counts as empty: "  " with a normal
        // tariff shows the hint and sends nothing.
        if (!verifyRequest.isLowTariff() && code.length() == 0) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling switches the button to its gray image and blocks a second pay request while
        // this one runs.
        payButton.setEnabled(false);
        showLoading();
        payHelper.requestPay(code);
    }

    /** 获取验证码的结果：短信验证码开始60秒倒计时，图片验证码显示在按钮上 */
    static void processVerifyResult(PayDialog dialog, VerifyResponse verifyRes, boolean ok) {
        // Answers that arrive after a result was shown or after the dialog was closed are dropped.
        if (!dialog.active) {
            return;
        }
        if (!ok) {
            // 恢复获取验证码按钮
            dialog.countdownHandler.handleMessage(dialog.countdownHandler.obtainMessage(3, Integer.valueOf(0)));
            Toast.makeText(dialog.mContext, verifyRes.getRes_message(), Toast.LENGTH_LONG).show();
        } else if ("2".equals(dialog.verifyRequest.getVerify_method())) {
            dialog.codeButton.setText("");
            // The Base64 picture from the answer becomes the button's background; decoding happens
            // in ResourceUtils.
            dialog.codeButton.setBackgroundDrawable(ResourceUtils.toDrawable(ResourceUtils.decodeVerifyCode(verifyRes
                    .getVerify_code())));
            dialog.codeButton.setEnabled(true);
        } else {
            final CountdownHandler handler = dialog.countdownHandler;
            // Counts down 60 seconds in 1-second steps, each step sent to the countdown handler as
            // a what 3 message.
            dialog.countdownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long left) {
                    // Rounds the milliseconds left up to whole seconds: 59400 ms gives (59400 +
                    // 999) / 1000 = 60, and 1 ms gives 1, so the label reaches 0 only through
                    // onFinish.
                    handler.obtainMessage(3, Integer.valueOf((int) ((left + 999) / 1000))).sendToTarget();
                }

                @Override
                public void onFinish() {
                    handler.obtainMessage(3, Integer.valueOf(0)).sendToTarget();
                }
            }.start();
        }
    }

    void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /** 显示支付结果（2 成功，3 失败）；结果已定，之后关闭对话框不再发送 294 */
    void showStatus(int status, String text) {
        active = false;
        // Stops a running SMS countdown so its ticks no longer update the now hidden code button.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        codeRow.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        hideLoading();
        statusText.setText(text);
        // Status 2 takes the success color; any other value, not only 3, takes the failure color.
        statusText.setTextColor(Color.parseColor(status == 2 ? "#2e9e3e" : "#cc3333"));
        statusText.setVisibility(View.VISIBLE);
    }

    /** 关闭对话框，不发送结果 */
    void quit() {
        // Cleared before dismiss so the dismiss listener skips the cancel message.
        active = false;
        dismiss();
    }

    private TextView text(String s, int sp, String color) {
        TextView tv = new TextView(mContext);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(Color.parseColor(color));
        return tv;
    }

    private Drawable image(String name) {
        // Each call reads and decodes the asset again; nothing is cached between calls.
        return ResourceUtils.toDrawable(ResourceUtils.loadImage(mContext, "iapImageRes/" + name));
    }

    private int dp(int v) {
        // Converts dp to pixels rounded to the nearest whole pixel: 12 dp at density 1.5 gives 12
        // * 1.5 + 0.5 = 18.5, cast down to 18.
        return (int) (v * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
// end class

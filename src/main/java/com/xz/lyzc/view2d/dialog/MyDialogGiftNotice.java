/*
 * Builds an untitled dialog that cannot be cancelled and shows the counts of three gift items,
 * read from a map under the keys item1, item2 and item3. Its one button calls the caller's
 * listener and then closes the dialog. Create the Builder with the map, optionally set the
 * listener, then call create and show the result.
 */
package com.xz.lyzc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmedor.ys.egame.R;

import java.util.HashMap;

/**
 * 月卡登录礼物提示框：item1 氮气加速、item2 流星飞弹、item3 霹雳暴雷的数量
 */
public class MyDialogGiftNotice extends Dialog {

    public MyDialogGiftNotice(Context context) {
        super(context);
    }

    public static class Builder {
        private Context mContext;
        private HashMap<String, Integer> mGift;
        private DialogInterface.OnClickListener mGetListener;

        public Builder(Context context, HashMap<String, Integer> gift) {
            mContext = context;
            mGift = gift;
        }

        public Builder setGiftGetButton(DialogInterface.OnClickListener listener) {
            mGetListener = listener;
            return this;
        }

        public MyDialogGiftNotice create() {
            final MyDialogGiftNotice dialog = new MyDialogGiftNotice(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A key missing from the gift map yields null, which string concatenation shows as
            // "xnull".
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_gift_notice, null);
            ((TextView) layout.findViewById(R.id.gift_item1)).setText("x" + mGift.get("item1"));
            ((TextView) layout.findViewById(R.id.gift_item2)).setText("x" + mGift.get("item2"));
            ((TextView) layout.findViewById(R.id.gift_item3)).setText("x" + mGift.get("item3"));
            // 领取：通知调用者并关闭
            layout.findViewById(R.id.gift_get).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGetListener != null) {
                        // The listener receives BUTTON_POSITIVE as the button id; with no listener
                        // set, the button only closes the dialog.
                        mGetListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            // Because the dialog cannot be cancelled, the back key does not close it, and the gift
            // button is the way to leave it.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}

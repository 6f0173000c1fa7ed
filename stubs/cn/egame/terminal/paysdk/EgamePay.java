/*
 * Stand-in for the carrier billing SDK (cn.egame.terminal.paysdk.EgamePay); the real SDK and its
 * billing service are not available here. No payment can be made: pay() always answers unpaid,
 * unless a test has called setPaidForTest(true). exit() and moreGame() talk to the player with
 * plain dialogs / toasts.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Map;

public final class EgamePay {

    /** Error given to payFailed: there is no billing service behind this stand-in. */
    public static final int ERROR_NO_SERVICE = -1;

    private static boolean sPaidForTest = false;

    private EgamePay() {
    }

    /** Tests only: makes pay() answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public static void init(Activity activity) {
        // Nothing to set up: there is no billing service to connect to.
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        if (sPaidForTest) {
            listener.paySuccess(params);
        } else {
            listener.payFailed(params, ERROR_NO_SERVICE);
        }
    }

    public static void exit(Activity activity, final EgameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                })
                .show();
    }

    public static void moreGame(Activity activity) {
        Toast.makeText(activity, "更多游戏将在游戏中心展示，本版本暂未接入", Toast.LENGTH_LONG).show();
    }
}

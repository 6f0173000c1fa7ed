/*
 * Tests Fee, the billing front. pay shows an item dialog whose buttons either cancel (fail reason
 * 4) or charge through EgamePay (fail 2 when unpaid, success when paid). Items without a pay entry
 * succeed at once, and calls under 2 s after the last accepted one are dropped. paySilence freezes
 * a running race with no pause menu, and race items bought with gold check the balance. setUp
 * resets statics and launches MainActivity so a Fee singleton exists; results collects callbacks
 * in order and reported searches the Report log lines.
 */
package com.xz.lyzc.thridparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import cn.egame.terminal.paysdk.EgamePay;

import com.elmedor.ys.egame.R;
import com.xz.lyzc.TestSupport;
import com.xz.lyzc.main.MainActivity;
import com.xz.lyzc.main.RaceActivity;
import com.xz.lyzc.util.Handler3D;
import com.xz.lyzc.view2d.game.GameViewManager;
import com.xz.lyzc.view2d.init2d.PlayerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeeTest {
    private MainActivity activity;
    private final List<String> results = new ArrayList<String>();
    /**
     * Records each callback as text; payFail also calls the base implementation so the default
     * failure handling still runs.
     */
    private final PayResult result = new PayResult() {
        @Override
        public void paySuccess() {
            results.add("success");
        }

        @Override
        public void payFail(Context context, int reason) {
            results.add("fail " + reason);
            super.payFail(context, reason);
        }
    };

    @Before
    public void setUp() {
        TestSupport.resetApp();
        // MainActivity sets mProcessLive itself; its base class creates Fee
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops log lines from launching so reported sees only this test's reports.
        ShadowLog.clear();
    }

    private Dialog payDialog(String key) {
        Fee.getSingleton().pay(key, result);
        // Fee's item dialog is the most recently shown one.
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog d, int id) {
        d.getWindow().findViewById(id).performClick();
    }

    private boolean reported(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Report")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void payShowsItemDialogAndCancelFailsWithReason4() {
        Dialog d = payDialog("SpeedUp");
        assertTrue(d.isShowing());
        View img = d.getWindow().findViewById(R.id.buy_img);
        // Comparing constant states checks that the dialog shows the SpeedUp image without
        // depending on drawable object identity.
        assertSame(activity.getResources().getDrawable(R.drawable.buy_pop_fcdc).getConstantState(),
                img.getBackground().getConstantState());

        click(d, R.id.store_negativeButton);
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("fail 4"), results);
    }

    @Test
    public void confirmUnpaidFailsAndReportsFailure() {
        click(payDialog("SpeedUp"), R.id.store_positiveButton);
        assertEquals(Arrays.asList("fail 2"), results);
        assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(reported("天翼空间计费失败"));
        assertFalse(Fee.isHasMonthCard());
    }

    @Test
    public void confirmPaidSucceedsAndKeepsMonthCard() {
        EgamePay.setPaidForTest(true);
        click(payDialog("SpeedUp"), R.id.store_positiveButton);
        assertEquals(Arrays.asList("success"), results);
        assertTrue(Fee.isHasMonthCard());
        assertEquals("月卡礼包购买成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // a new Fee reads the month card back from preferences
        Fee.setHasMonthCard(false);
        Fee.getSingleton().destroy();
        Fee.createSingleton(activity);
        assertTrue(Fee.isHasMonthCard());
    }

    @Test
    public void keyWithoutPayItemSucceedsAtOnceWithoutDialogOrReport() {
        // A key with no pay item calls paySuccess directly: no new dialog and no report.
        Dialog before = ShadowDialog.getLatestDialog();
        Fee.getSingleton().pay("NoSuchItem", result);
        assertEquals(Arrays.asList("success"), results);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("Report").isEmpty());
    }

    /** Moves the time of the last accepted pay call back, as if ms had passed since. */
    private static void passMs(Fee fee, long ms) throws Exception {
        Field f = Fee.class.getDeclaredField("mPayTime");
        f.setAccessible(true);
        // mPayTime holds nanoseconds, hence ms * 1000000; moving it back 1500 ms makes Fee see 1.5
        // s elapsed.
        f.setLong(fee, f.getLong(fee) - ms * 1000000L);
    }

    @Test
    public void callsWithin2sOfTheLastAcceptedOneAreIgnored() throws Exception {
        Fee fee = Fee.getSingleton();
        // Traces the 2 s rule: the call at 1.5 s is dropped and leaves mPayTime as it was, the one
        // at 2.5 s runs and renews it, and paySilence right after falls inside the new window,
        // leaving two successes.
        fee.pay("NoSuchItem", result); // 0 s
        passMs(fee, 1500);
        fee.pay("NoSuchItem", result); // 1.5 s: dropped
        passMs(fee, 1000);
        fee.pay("NoSuchItem", result); // 2.5 s: accepted
        fee.paySilence("NoSuchItem", result); // pay and paySilence share the interval
        assertEquals(Arrays.asList("success", "success"), results);
    }

    @Test
    public void paySilencePausesTheRaceWithoutMenuBeforeTheDialog() {
        // Starts a race and lets it run 500 ms so its race time has moved.
        Robolectric.buildActivity(RaceActivity.class).setup();
        Handler3D.startRace();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(500));
        long raceTime = Handler3D.getRace().getRaceTime();

        Fee.getSingleton().paySilence("Missile", result);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // no pause menu
        looper.idleFor(Duration.ofMillis(500));
        // While the dialog is up the race time stays frozen; cancelling resumes it.
        assertEquals(raceTime, Handler3D.getRace().getRaceTime());

        click(d, R.id.store_negativeButton); // resumes the race
        looper.idleFor(Duration.ofMillis(500));
        assertTrue(Handler3D.getRace().getRaceTime() > raceTime);
    }

    private View raceItemButton() {
        Robolectric.buildActivity(RaceActivity.class).setup();
        // Touch must be enabled or the item button ignores the click.
        GameViewManager.getInstance().enableTouch();
        return GameViewManager.getInstance().getRaceLayout().get2DView().findViewById(R.id.game_prop1);
    }

    @Test
    public void goldShortByOneOnlyTellsThePlayerAndTheExactPriceBuys() {
        View speedUp = raceItemButton();
        // SpeedUp costs 500000 gold: 499999 only shows the shortage toast and changes nothing,
        // while 500000 buys one and leaves 0.
        PlayerInfo.setMoney(499999);
        speedUp.performClick();
        assertEquals("金币不足，无法购买", ShadowToast.getTextOfLatestToast());
        assertEquals(499999, PlayerInfo.getMoney());
        assertEquals(0, PlayerInfo.getItemSpeedUp());
        assertFalse(reported("item.onPurchaseItem"));

        PlayerInfo.setMoney(500000);
        speedUp.performClick();
        assertEquals(0, PlayerInfo.getMoney());
        assertEquals(1, PlayerInfo.getItemSpeedUp());
    }
}

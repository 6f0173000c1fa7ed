/*
 * Checks under Robolectric that player data survives a simulated restart, and that launching
 * MainActivity fills the car table and speed-up tuning. It also checks that the race HUD draws
 * numbers and time as digit images, and that purchases and item use write Report log lines. Each
 * test starts from resetApp and launches MainActivity. resId maps a drawable back to the resource
 * it was created from, so images are compared by resource id.
 */
package com.xz.lyzc.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmedor.ys.egame.R;
import com.xz.lyzc.TestSupport;
import com.xz.lyzc.car.BuffSpeed;
import com.xz.lyzc.car.CarData;
import com.xz.lyzc.main.MainActivity;
import com.xz.lyzc.thridparty.Fee;
import com.xz.lyzc.thridparty.PayResult;
import com.xz.lyzc.view2d.game.NormalRaceLayout;
import com.xz.lyzc.view2d.init2d.PlayerInfo;

import cn.egame.terminal.paysdk.EgamePay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Player data, start-up configuration, digit images and reports. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int resId(Drawable d) { // the drawable's resource
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void playerDataLastsAcrossARestart() {
        MainActivity a = launch();
        // A fresh install shows the new-player layout; newPlayer(null) claims the gift, which is
        // why mNewPlayerGift reads false after the restart.
        assertEquals(View.VISIBLE, a.findViewById(R.id.new_player_layout).getVisibility());
        a.newPlayer(null);
        PlayerInfo.setItemMissile(3);
        PlayerInfo.setMoney(500);
        PlayerInfo.isVoiceEnable = false;
        PlayerInfo.mLastLoginDate = 1234L;
        // The values set above only reach storage through this click; resetApp then drops the
        // statics, so the next launch must load each of them, and OperationMode is expected back
        // as 1.
        new NormalRaceLayout(a).get2DView().findViewById(R.id.game_gravity).performClick(); // saves

        TestSupport.resetApp(); // a new process
        launch();
        assertFalse(PlayerInfo.mNewPlayerGift);
        assertEquals(3, PlayerInfo.getItemMissile());
        assertEquals(500, PlayerInfo.getMoney());
        assertFalse(PlayerInfo.isVoiceEnable);
        assertEquals(1234L, PlayerInfo.mLastLoginDate);
        assertEquals(1, PlayerInfo.OperationMode);
    }

    @Test
    public void startUpSetsTheCarTableAndSpeedUpTuning() {
        // Clears the car table and zeroes the tuning so the asserts prove launch itself sets them:
        // rate 1.5, value 2 and a positive duration.
        TestSupport.setStatic(CarData.class, "mCarAttributes", null);
        BuffSpeed.BUFFED_SPEED_UP_RATE = 0f;
        BuffSpeed.BUFFED_SPEED_UP_VALUE = 0f;
        BuffSpeed.BUFF_CONTINUE_TIME = 0;
        launch();
        assertTrue(CarData.getCarAttributeClone(0).maxSpeed > 0);
        assertEquals(1.5f, BuffSpeed.BUFFED_SPEED_UP_RATE, 0f);
        assertEquals(2f, BuffSpeed.BUFFED_SPEED_UP_VALUE, 0f);
        assertTrue(BuffSpeed.BUFF_CONTINUE_TIME > 0);
    }

    @Test
    public void raceHudShowsNumbersAndTimeInDigitImages() {
        NormalRaceLayout hud = new NormalRaceLayout(launch());
        View v = hud.get2DView();
        hud.updateSpeed(183); // 45
        ViewGroup speed = (ViewGroup) v.findViewById(R.id.game_speed);
        assertEquals(2, speed.getChildCount());
        assertEquals(R.drawable.num72_4, resId(((ImageView) speed.getChildAt(0)).getDrawable()));
        assertEquals(R.drawable.num72_5, resId(((ImageView) speed.getChildAt(1)).getDrawable()));

        PlayerInfo.setItemMissile(12);
        hud.updateItemNum(NormalRaceLayout.ITEM_TYPE_ALL); // shown twice, not cleared between
        // A missile count of 12 must leave exactly two digit views in the layout.
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.game_prop2_layout_num)).getChildCount());

        // 83456 ms is 1 min 23.456 s, so the six digits expected are 0 1 : 2 3 : 4 5, with the
        // hundredths truncated from .456 to 45.
        hud.updateTime(83456);
        int[] ids = { R.id.game_time_minTen, R.id.game_time_minOne, R.id.game_time_secTen,
                R.id.game_time_secOne, R.id.game_time_msecTen, R.id.game_time_msecOne };
        int[] digits = { R.drawable.num25_0, R.drawable.num25_1, R.drawable.num25_2,
                R.drawable.num25_3, R.drawable.num25_4, R.drawable.num25_5 };
        for (int i = 0; i < 6; i++) {
            assertEquals(digits[i], resId(v.findViewById(ids[i]).getBackground()));
        }
    }

    @Test
    public void purchaseAndItemUseAreReported() {
        MainActivity a = launch();
        ShadowLog.reset();
        // In paid mode Fee's confirm button succeeds, so the purchase and then the race item click
        // each log Report lines.
        EgamePay.setPaidForTest(true);
        Fee.getSingleton().pay("SpeedUp", new PayResult() {
            @Override
            public void paySuccess() {
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.store_positiveButton).performClick();
        PlayerInfo.setItemSpeedUp(1);
        new NormalRaceLayout(a).get2DView().findViewById(R.id.game_prop1).performClick();

        List<String> r = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Report")) {
            r.add(item.msg);
        }
        // The first line starts "pay.onPayRequest orderId=<id>,", so splitting on '=' and ','
        // leaves the order id at index 1.
        String id = r.get(0).split("[=,]")[1];
        assertEquals("pay.onPayRequest orderId=" + id + ", name=SpeedUp, priceRmb=200, currency=CNY, "
                + "giveGold=0, sdkType=ESTORE", r.get(0));
        assertTrue(r.contains("pay.onPaySuccess orderId=" + id));
        assertTrue(r.contains("item.onPurchaseItem item=RMB-SpeedUp, num=1, price=2.0"));
        assertTrue(r.contains("item.onUseItem item=SpeedUp, num=1"));
    }
}

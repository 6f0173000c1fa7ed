/*
 * Starts MainActivity as the launcher does and checks the main menu: the first-run gift and
 * shortcut, and the buttons that open Store, Set, Help, About and SelectCar. It also covers the
 * exit and more-game dialogs, recovery after process death, month-card greetings and hourly gifts,
 * menu music, sound toggling, store purchases and exchange codes. launch builds the activity
 * through setup. follow takes the intent the previous screen started, checks its target class and
 * builds that screen from it, so screens chain as the app chains them. Restarts are simulated with
 * resetApp, which drops static state while shared preferences stay.
 */
package com.xz.lyzc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import com.belletra.android.AndroidUtils;
import com.belletra.f3d.audio.AudioPlayer;
import com.elmedor.ys.egame.R;
import com.xz.lyzc.TestSupport;
import com.xz.lyzc.view2d.about.About;
import com.xz.lyzc.view2d.dialog.MyDialogGiftNotice;
import com.xz.lyzc.view2d.help.Help;
import com.xz.lyzc.view2d.init2d.Init;
import com.xz.lyzc.view2d.init2d.PlayerInfo;
import com.xz.lyzc.view2d.selectcar.SelectCar;
import com.xz.lyzc.view2d.set.Set;
import com.xz.lyzc.view2d.store.Store;

import cn.egame.terminal.paysdk.EgamePay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu and the screens it opens, each started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Lengths in milliseconds: MINUTE is 60000 and DAY is 1440 minutes, 86400000.
     */
    private static final long MINUTE = 60 * 1000L, DAY = 24 * 60 * MINUTE;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    private static ActivityController<MainActivity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed once; with nothing started it returns null and next.getComponent() fails the
        // test.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so this also asserts the view
        // is wired.
        assertTrue(a.findViewById(id).performClick());
    }

    /** A saved player last seen minutesAgo ago, with a month card bought cardDaysAgo days ago as a
     * paid purchase leaves it in Fee's preferences. */
    private static void monthCardPlayer(long minutesAgo, long cardDaysAgo) {
        Context app = RuntimeEnvironment.getApplication();
        PlayerInfo.mNewPlayerGift = false;
        // The extra 5000 ms keeps the elapsed time just past whole minutes: with 61 the player was
        // last seen 61 min 5 s ago.
        PlayerInfo.mLastLoginDate = System.currentTimeMillis() - minutesAgo * MINUTE - 5000;
        Init.save(app);
        // File and key names must match what Fee reads; the card start is backdated cardDaysAgo
        // days plus an hour, so 10 gives a card 10 days and 1 hour old, for which the title
        // expects 20 of 30 days left, and 0 expects 30.
        app.getSharedPreferences("PAYSUCCESSSAVENAME", Context.MODE_PRIVATE).edit().putBoolean("HASMONTHCARD", true)
                .putLong("MONTHSTARTTIME", System.currentTimeMillis() - cardDaysAgo * DAY - 60 * MINUTE).commit();
    }

    private static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void newPlayerClaimsGiftThenSeesMenuAlsoAfterRestart() {
        MainActivity main = launch().get();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // A fresh player causes exactly one install-shortcut broadcast.
        assertEquals(1, sent.size()); // a new player gets the home-screen shortcut
        assertEquals(AndroidUtils.ACTION_INSTALL_SHORTCUT, sent.get(0).getAction());
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_player_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.begin_page).getVisibility());
        click(main, R.id.main_new_player);
        assertEquals(View.VISIBLE, main.findViewById(R.id.begin_page).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.new_player_layout).getVisibility());

        TestSupport.resetApp(); // a new process reads the saved claim
        main = launch().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.begin_page).getVisibility());
        assertEquals(1, sent.size());
    }

    @Test
    public void menuButtonsOpenScreensAndBackCloses() {
        MainActivity main = launch().get();
        int[] buttons = {R.id.main_store, R.id.main_set, R.id.main_help, R.id.main_about};
        Class<?>[] screens = {Store.class, Set.class, Help.class, About.class};
        // Each menu button must start its matching screen, whose back button finishes it while the
        // menu stays open.
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            @SuppressWarnings("unchecked")
            Activity screen = follow(main, (Class<Activity>) screens[i]).get();
            click(screen, R.id.back);
            assertTrue(screen.isFinishing());
        }
        assertFalse(main.isFinishing());

        click(main, R.id.main_begin); // the menu closes; SelectCar's back opens it again
        assertTrue(main.isFinishing());
        // Peeking leaves the intent queued for follow and keeps a copy to rebuild SelectCar after
        // its back button has finished it.
        Intent selectCar = shadowOf(main).peekNextStartedActivity();
        SelectCar car = follow(main, SelectCar.class).get();
        click(car, R.id.back);
        follow(car, MainActivity.class);
        car = Robolectric.buildActivity(SelectCar.class, selectCar).setup().get();
        // next leads on to RaceActivity.
        click(car, R.id.next);
        assertEquals(RaceActivity.class.getName(),
                shadowOf(car).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreGameAndExitAskTheEgameSdk() {
        MainActivity main = launch().get();
        click(main, R.id.main_more_game);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("更多游戏"));
        click(main, R.id.main_exit);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // never confirm: System.exit
        // Idling processes the dismissal the negative button triggers before the dialog state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void screenRestoredAfterProcessDiedReturnsToMenu() {
        MainActivity main = launch().get();
        click(main, R.id.main_store);
        ActivityController<Store> store = follow(main, Store.class);
        TestSupport.resetApp(); // the process died
        // recreate with statics already cleared mimics restoring a screen into a new process;
        // Store must then finish and start MainActivity.
        store.recreate();
        assertTrue(store.get().isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(store.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthCardShowsDaysLeftGivesHourlyGiftAndExitTellsNextGift() {
        // Last seen 61 minutes ago with a 10-day-old card: the title shows 20 days left, the gift
        // dialog lists the items just added, mLastLoginDate moves to now, and so exit promises the
        // next gift in a full 60 minutes.
        monthCardPlayer(61, 10);
        long before = System.currentTimeMillis();
        MainActivity main = launch().get();
        assertEquals("您订购的月卡礼包本月剩余天数：20", title());
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof MyDialogGiftNotice);
        assertTrue(PlayerInfo.getItemSpeedUp() > 0);
        assertEquals("x" + PlayerInfo.getItemSpeedUp(), text(gift.findViewById(R.id.gift_item1)));
        assertEquals("x" + PlayerInfo.getItemMissile(), text(gift.findViewById(R.id.gift_item2)));
        assertEquals("x" + PlayerInfo.getItemMine(), text(gift.findViewById(R.id.gift_item3)));
        assertTrue(PlayerInfo.mLastLoginDate >= before);
        gift.findViewById(R.id.gift_get).performClick();
        assertFalse(gift.isShowing());
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());

        click(main, R.id.main_exit); // its OK leads to Fee.onExit: not pressed
        assertEquals("60分钟后再次登录即可获得一份神秘礼物哦！", message());
    }

    @Test
    public void monthCardWithinTheHourGivesNoGiftAndExitCountsMinutesLeft() {
        // Last seen 20 minutes ago with a card bought today: no gift, all items stay 0, 30 days
        // left, and since the login time is not renewed the exit message counts 60 - 20 = 40
        // minutes.
        monthCardPlayer(20, 0);
        MainActivity main = launch().get();
        assertEquals("您订购的月卡礼包本月剩余天数：30", title());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialogGiftNotice);
        assertEquals(0, PlayerInfo.getItemSpeedUp() + PlayerInfo.getItemMissile() + PlayerInfo.getItemMine());
        click(main, R.id.main_exit);
        assertEquals("40分钟后再次登录即可获得一份神秘礼物哦！", message());
    }

    @Test
    public void menuMusicPlaysOnIntoItsScreensButPausesWhenTheAppLeaves() {
        // Music keeps playing while the menu is paused and stopped for the Help screen it opened;
        // a bare pause stops it, and resuming with focus starts it again.
        ActivityController<MainActivity> c = launch();
        AudioPlayer music = AudioPlayer.getSingleton();
        assertTrue(music.isPlaying());
        click(c.get(), R.id.main_help);
        c.pause().stop();
        assertTrue(music.isPlaying());
        c.restart().resume().windowFocusChanged(true);
        c.pause(); // e.g. the home key
        assertFalse(music.isPlaying());
        c.resume().windowFocusChanged(true);
        assertTrue(music.isPlaying());
    }

    @Test
    public void setSwitchesSoundOffSavedAndOnAgain() {
        MainActivity main = launch().get();
        click(main, R.id.main_set);
        // The voice switch stops the music and is saved; after a restart sound starts off, and
        // switching again turns it on and plays.
        click(follow(main, Set.class).get(), R.id.set_voice);
        assertFalse(AudioPlayer.getSingleton().isPlaying());

        TestSupport.resetApp(); // a new process starts silent
        main = launch().get();
        assertFalse(PlayerInfo.isVoiceEnable);
        assertFalse(AudioPlayer.getSingleton().isPlaying());
        click(main, R.id.main_set);
        click(follow(main, Set.class).get(), R.id.set_voice);
        assertTrue(PlayerInfo.isVoiceEnable);
        assertTrue(AudioPlayer.getSingleton().isPlaying());
    }

    /** Opens the store from the menu and buys `key` through Fee's dialog and the egame SDK. */
    private static Store buy(String key, boolean paid) {
        MainActivity main = launch().get();
        click(main, R.id.main_store);
        Store store = follow(main, Store.class).get();
        EgamePay.setPaidForTest(paid);
        // findViewWithTag picks the store item whose tag equals key; the confirm button then
        // charges, with the outcome chosen by setPaidForTest just before.
        assertTrue(store.getWindow().getDecorView().findViewWithTag(key).performClick());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.store_positiveButton).performClick();
        return store;
    }

    @Test
    public void storePaidItemAddsBuyNumAndSaves() {
        // Reloading through Init.load shows the bought count was saved as well as shown.
        Store store = buy("SpeedUp", true);
        assertEquals("氮气加速：1", text(store.findViewById(R.id.store_speedup_num)));
        Init.load(store); // saved
        assertEquals(1, PlayerInfo.getItemSpeedUp());
    }

    @Test
    public void storePaidGoldAddsGiveGold() {
        Store store = buy("Gold", true);
        // Both the shown and the reloaded money must equal the 6000000 the gold pack gives.
        assertEquals("金币：6000000", text(store.findViewById(R.id.store_gold)));
        Init.load(store);
        assertEquals(6000000, PlayerInfo.getMoney());
    }

    @Test
    public void storeUnpaidAddsNothing() {
        // An unpaid charge leaves the missile count at 0.
        Store store = buy("Missile", false);
        assertEquals("流星飞弹：0", text(store.findViewById(R.id.store_missile_num)));
    }

    @Test
    public void exchangeHintsAtEmptyCodeAndRefusesCodes() {
        MainActivity main = launch().get();
        click(main, R.id.main_exchange);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with empty input only toasts and keeps the dialog open; the code VIP888 is
        // then refused and the dialog closes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("兑换码不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText("VIP888");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("兑换码无效！", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}

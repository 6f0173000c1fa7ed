/*
 * Robolectric tests that drive the race screen the way the app reaches it: setUp resets app state,
 * sets up MainActivity and SelectCar, calls next, then builds RaceActivity from the Intent that
 * SelectCar started. Each test either runs the real countdown through Start's surface or skips it
 * with go(), then moves the main looper forward in Race3D.TICK steps with runFor. They check the
 * HUD views, PlayerInfo's item stock and money, the control mode, the pause dialog and the random
 * item. The shadow gives every SurfaceView a holder that can be drawn on, and the helpers read
 * private fields by reflection and the resource id that a drawable came from.
 */
package com.xz.lyzc.view2d.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.elmedor.ys.egame.R;
import com.xz.lyzc.TestSupport;
import com.xz.lyzc.main.MainActivity;
import com.xz.lyzc.main.RaceActivity;
import com.xz.lyzc.util.Handler3D;
import com.xz.lyzc.util.Race3D;
import com.xz.lyzc.view2d.init2d.Init;
import com.xz.lyzc.view2d.init2d.PlayerInfo;
import com.xz.lyzc.view2d.selectcar.SelectCar;
import com.xz.lyzc.view2d.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** The race, opened from SelectCar's next as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RaceTest.ShadowDrawnSurfaceView.class)
public class RaceTest {
    /** Gives Start's holder a canvas, as a device does once the surface exists. */
    @Implements(SurfaceView.class)
    public static class ShadowDrawnSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadow instance, so repeated getHolder calls on the same view return the
         * same object.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                // A new 8x8 bitmap canvas on each lock gives drawing code a real target; the tests
                // never read its pixels, so the size does not matter.
                return new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private ActivityController<RaceActivity> ctrl;
    private RaceActivity race;

    @Before
    public void setUp() {
        TestSupport.resetApp();
        Robolectric.buildActivity(MainActivity.class).setup();
        SelectCar select = Robolectric.buildActivity(SelectCar.class).setup().get();
        // next takes a null View here; getNextStartedActivity then hands its Intent, extras
        // included, to RaceActivity.
        select.next(null);
        ctrl = Robolectric.buildActivity(RaceActivity.class, shadowOf(select).getNextStartedActivity()).setup();
        race = ctrl.get();
    }

    private View v(int id) {
        return race.findViewById(id);
    }

    /** What Start does when GO is over. */
    private void go() {
        // Calling these directly skips the countdown, so each test that uses go() starts with the
        // race running and touch enabled.
        Handler3D.startRace();
        GameViewManager.getInstance().enableTouch();
    }

    /** One idle per tick: a layout pass moves Robolectric's clock a little past each idle's end. */
    private void runFor(long ms) {
        // Integer division, so any remainder below one TICK is dropped, and a ms smaller than TICK
        // runs no idle at all.
        for (int i = 0; i < ms / Race3D.TICK; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Race3D.TICK));
        }
    }

    private ComMove car() {
        // The cast assumes the player car's MOVE component is a ComMove; any other type throws
        // ClassCastException.
        return (ComMove) Handler3D.getRace().getPlayerCar().getComponent(Component.ComponentType.MOVE);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so an inherited field throws
        // NoSuchFieldException, which fails the test.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int resOf(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void countdownHeldWhilePausedThenStartsTheRace() throws Exception {
        Start start = GameViewManager.getInstance().getStartView();
        assertFalse(v(R.id.game_pause).isEnabled());
        // The activity is paused before the surface exists, so the countdown has to start in the
        // paused state.
        ctrl.pause();
        start.surfaceCreated(start.getHolder());
        // Real time passes here, not Robolectric's clock; if the countdown were running, the
        // "three" sound would already have played.
        Thread.sleep(500);
        SoundPool pool = (SoundPool) field(SoundPlayer.getSingleton(), "mPool");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.three));

        ctrl.resume();
        // This polls for up to about 8 seconds of real time, idling the main looper each round so
        // that work posted by the countdown runs.
        for (int i = 0; i < 80 && !Handler3D.getRace().isStarted(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Handler3D.getRace().isStarted());
        for (int id : new int[] { R.raw.motor, R.raw.three, R.raw.two, R.raw.one, R.raw.go }) {
            assertTrue(shadowOf(pool).wasResourcePlayed(id));
        }
        // After GO the background music is the game_3d track, which is read from AudioPlayer's
        // private field.
        assertEquals(R.raw.game_3d, field(AudioPlayer.getSingleton(), "mRawId"));
        assertTrue(v(R.id.game_pause).isEnabled());
        assertEquals(View.GONE, start.getVisibility());
    }

    @Test
    public void hudShowsTimeAndSpeed() {
        go();
        runFor(1000); // 00:01:00, speed 120 shown as 30
        // Only the ones digit of the seconds is checked; one second of race time gives 1.
        assertEquals(Util.numToImg25(1), resOf(v(R.id.game_time_secOne).getBackground()));
        ViewGroup speed = (ViewGroup) v(R.id.game_speed);
        // Two digit views for the shown speed; the first one is the tens digit, 3.
        assertEquals(2, speed.getChildCount());
        assertEquals(Util.numToImg72(3), resOf(((android.widget.ImageView) speed.getChildAt(0)).getDrawable()));
    }

    @Test
    public void itemUsesStockElseBuysWithGoldElseRefuses() {
        go();
        PlayerInfo.setItemSpeedUp(1);
        v(R.id.game_prop1).performClick();
        // Using the one stocked item puts the speed at the car's maximum, above 720.
        assertEquals(car().getMaxSpeed(), car().getSpeed(), 0f);
        assertTrue(car().getSpeed() > 720f);
        assertEquals(View.VISIBLE, v(R.id.game_prop1_light_no).getVisibility());
        // Setting 5 and then reloading gives 0, which shows that the used count was saved and that
        // Init.load overwrites the value in memory.
        PlayerInfo.setItemSpeedUp(5);
        Init.load(race);
        assertEquals(0, PlayerInfo.getItemSpeedUp());

        // The money matches the price exactly, so a successful purchase leaves 0, and the idle
        // lets posted work finish before the checks.
        PlayerInfo.setMoney(600000); // a missile's price
        v(R.id.game_prop2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PlayerInfo.getItemMissile());
        assertEquals(0, PlayerInfo.getMoney());
        assertEquals(View.VISIBLE, v(R.id.game_prop2_light).getVisibility());

        // With 0 gold left, the mine is not bought and a toast refuses it.
        v(R.id.game_prop3).performClick();
        assertEquals(0, PlayerInfo.getItemMine());
        assertEquals("金币不足，无法购买", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlButtonSwitchesModeAndSavesIt() {
        go();
        View control = v(R.id.game_gravity);
        control.performClick();
        assertEquals(R.drawable.game_touch, resOf(control.getBackground()));
        assertEquals("点按屏幕两侧，控制赛车。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Handler3D.getRace().getOperationMode());
        // Same save check as for the item: the reload must bring back mode 1.
        PlayerInfo.OperationMode = 0;
        Init.load(race);
        assertEquals(1, PlayerInfo.OperationMode);

        control.performClick();
        assertEquals(0, Handler3D.getRace().getOperationMode());
        assertEquals("左右倾斜手机，控制赛车。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseMenuHoldsContinuesAndQuits() {
        go();
        Race3D r = Handler3D.getRace();
        v(R.id.game_pause).performClick();
        // While the pause dialog is showing, the race time must not move and the music must stop.
        long t = r.getRaceTime();
        runFor(1000);
        assertEquals(t, r.getRaceTime());
        assertFalse(AudioPlayer.getSingleton().isPlaying());

        // The positive button continues the race: the time advances again and the music resumes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runFor(1000);
        assertTrue(r.getRaceTime() > t);
        assertTrue(AudioPlayer.getSingleton().isPlaying());

        v(R.id.game_pause).performClick();
        // The negative button quits: MainActivity is started and the race activity finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(race).getNextStartedActivity().getComponent().getClassName());
        assertTrue(race.isFinishing());
        assertFalse(AudioPlayer.getSingleton().isPlaying());
    }

    @Test
    public void randomItemShowsWithGuideHandAndIsUsedOnTap() {
        go();
        // Ten seconds of race time is enough for the random item and its guide hand to appear.
        runFor(10000);
        assertEquals(View.VISIBLE, v(R.id.game_random).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.guide_hand).getVisibility());
        int icon = resOf(v(R.id.game_free_porp).getBackground());
        // The icon gives the expected entry in getUsedItems; any icon other than speed-up or
        // missile counts as Mine.
        String item = icon == R.drawable.item_add_speed ? "SpeedUp" : icon == R.drawable.item_missile ? "Missile" : "Mine";

        v(R.id.game_random).performClick();
        assertEquals(Arrays.asList(item), Handler3D.getRace().getUsedItems());
        assertEquals(View.GONE, v(R.id.game_random).getVisibility());
        assertEquals(View.GONE, v(R.id.guide_hand).getVisibility());
    }
}

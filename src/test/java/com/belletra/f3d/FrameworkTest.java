/*
 * Robolectric tests of the menu music lifecycle and of the speed-up buff. setUp resets the app
 * state and records every MediaPlayer that is created, each reporting a fixed long duration, so
 * that playing() can list the resource ids of the players in the STARTED state. The music tests
 * drive MainActivity through lifecycle steps and compare that list, while the buff test works
 * directly on the player car taken from a Race3D.
 */
package com.belletra.f3d;

import static org.junit.Assert.*;

import android.view.View;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.elmedor.ys.egame.R;
import com.xz.lyzc.TestSupport;
import com.xz.lyzc.car.Buff;
import com.xz.lyzc.config.ExtConfig;
import com.xz.lyzc.constant.Constant;
import com.xz.lyzc.main.MainActivity;
import com.xz.lyzc.util.Race3D;
import com.xz.lyzc.view2d.init2d.Init;
import com.xz.lyzc.view2d.init2d.PlayerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The menu music and the speed-up buff. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() {
        TestSupport.resetApp();
        // Gives every data source a 600000 ms duration and no preparation delay, so the players
        // can be prepared and started during the test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Records every shadow as it is created, so that playing() can check their states.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private List<Integer> playing() {
        List<Integer> ids = new ArrayList<Integer>();
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                ids.add(p.getSourceResId());
            }
        }
        return ids;
    }

    @Test
    public void menuMusicPlaysPausesWhenLeavingAndResumes() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.windowFocusChanged(true);
        assertEquals(Arrays.asList(R.raw.game_2d), playing());
        c.pause().stop();
        assertTrue(playing().isEmpty());
        c.restart().resume().windowFocusChanged(true);
        assertEquals(Arrays.asList(R.raw.game_2d), playing());

        c.get().begin(new View(c.get())); // to the car choice and back: a new MainActivity
        c.pause().stop().destroy();
        // The player count is taken before the new MainActivity is built, so the next check proves
        // that the running player was reused rather than a new one created.
        int created = players.size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(created, players.size()); // the same track goes on
        assertEquals(Arrays.asList(R.raw.game_2d), playing());
    }

    @Test
    public void soundOffPlaysNothingNotEvenTheRaceTrack() {
        PlayerInfo.isVoiceEnable = false;
        // Saving and then resetting means the off setting can return only by being loaded from the
        // file, not from the in-memory field.
        Init.save(RuntimeEnvironment.getApplication());
        PlayerInfo.reset();
        Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        AudioPlayer.getSingleton().play(R.raw.game_3d, true); // what Start does at "go"
        assertTrue(playing().isEmpty());
    }

    @Test
    public void speedUpBuffRaisesTheMaxThenRestoresIt() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Constant.init(ctx);
        ExtConfig.init(ctx);
        GameEntity car = new Race3D(ctx, 0).getPlayerCar();
        ComMove move = (ComMove) car.getComponent(Component.ComponentType.MOVE);
        float max = move.getMaxSpeed();

        Buff buff = Buff.create(Buff.BuffType.SPEED);
        buff.start(car);
        // A speed buff is expected to set the max to 1.5 times the old max plus 2 and to lift the
        // current speed to it, so a max of 100 becomes 152.
        assertEquals(max * 1.5f + 2f, move.getMaxSpeed(), 0.001f);
        assertEquals(move.getMaxSpeed(), move.getSpeed(), 0.001f);

        long full = buff.getFullContinueTime();
        // Timing trace: after full - 1000 ms, 1000 ms remain; reAdded should add another full,
        // leaving full + 1000; an update of full + 999 then leaves 1 ms so the buff still runs,
        // and one more millisecond ends it.
        buff.update(car, full - 1000);
        buff.reAdded(); // 1000 + full left
        buff.update(car, full + 999);
        assertTrue(buff.isStart());
        buff.update(car, 1);
        assertFalse(buff.isStart());
        // Ending the buff must restore the original max exactly.
        assertEquals(max, move.getMaxSpeed(), 0.001f);
    }
}

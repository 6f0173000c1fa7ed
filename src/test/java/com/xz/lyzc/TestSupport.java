/*
 * Puts static state back between Robolectric tests, which share statics within one JVM: audio
 * players, player data, billing, screens, race and the pay library. resetApp works group by group,
 * partly through public fields and partly through setStatic, which writes private fields by
 * reflection. A renamed or removed field makes setStatic throw at once.
 */
package com.xz.lyzc;

import java.lang.reflect.Field;

/** Puts the app's static state back as a fresh process has it; every test calls resetApp() first. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetApp() {
        // --- H1 framework+data ---
        try {
            // The existing player is destroyed before sSingleton is nulled, since afterwards
            // getSingleton could no longer reach it.
            com.belletra.f3d.audio.AudioPlayer.getSingleton().destroy();
        } catch (RuntimeException noSingleton) {
            // none yet
        }
        setStatic(com.belletra.f3d.audio.AudioPlayer.class, "sSingleton", null);
        setStatic(com.belletra.f3d.audio.SoundPlayer.class, "sSingleton", null);
        com.xz.lyzc.view2d.init2d.PlayerInfo.reset();
        com.xz.lyzc.view2d.init2d.Init.Voice = false;
        com.xz.lyzc.report.ReportHelper.isNewPlayer = false;
        com.xz.lyzc.report.ReportHelper.isFirstRace = false;
        // --- H2 billing ---
        setStatic(com.xz.lyzc.thridparty.Fee.class, "mInstance", null);
        setStatic(com.xz.lyzc.thridparty.Fee.class, "hasMonthCard", false);
        setStatic(com.xz.lyzc.thridparty.Fee.class, "monthStartTime", 0L);
        setStatic(com.xz.lyzc.thridparty.Fee_Estore.class, "mIsPaying", false);
        setStatic(com.xz.lyzc.thridparty.Fee_Estore.class, "myHandler", null);
        setStatic(com.xz.lyzc.thridparty.Fee_Estore.class, "handler", null);
        setStatic(com.xz.lyzc.thridparty.Fee_Estore.class, "orderId", null);
        setStatic(com.xz.lyzc.thridparty.Fee_Estore.class, "name", null);
        setStatic(com.xz.lyzc.thridparty.Fee_Estore.class, "price", 0);
        cn.egame.terminal.paysdk.EgamePay.setPaidForTest(false);
        // --- H3 screens ---
        com.xz.lyzc.main.MainActivity.mProcessLive = false;
        setStatic(com.xz.lyzc.main.MainActivity.class, "mHasInited", false);
        // --- H4 race ---
        com.xz.lyzc.main.RaceActivity.mActivityPause = false;
        // notifyAll requires holding the monitor of Start.class, hence the synchronized block.
        synchronized (com.xz.lyzc.view2d.game.Start.class) { // frees a countdown a test left waiting
            com.xz.lyzc.view2d.game.Start.class.notifyAll();
        }
        setStatic(com.xz.lyzc.view2d.game.GameViewManager.class, "sInstance", null);
        setStatic(com.xz.lyzc.util.Handler3D.class, "sPauseMenu", null);
        if (com.xz.lyzc.util.Handler3D.getRace() != null) { // stops its ticking
            com.xz.lyzc.util.Handler3D.endRace(com.xz.lyzc.util.Handler3D.getRace());
        }
        // --- H5 pay library ---
        setStatic(com.welravia.inapppaylib.PayHelper.class, "instance", null);
        // Fixed default address; PayHelperTest overwrites it with its server's URL after calling
        // resetApp.
        com.welravia.inapppaylib.PayHelper.serverUrl = "http://127.0.0.1:8090/iap";
    }

    /** Sets a static field, private or not, of the named class. */
    public static void setStatic(Class<?> c, String field, Object value) {
        try {
            // getDeclaredField only finds fields declared on c itself, not inherited ones;
            // setAccessible lets private fields be written, and the null target is what set takes
            // for a static field.
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            // Wrapping the checked exception keeps callers free of throws clauses while a wrong
            // field name still fails the test.
            throw new RuntimeException(e);
        }
    }
}

/*
 * Drives the pay library end to end under Robolectric. Each test points PayHelper at a freshly
 * started PayServer, opens a PayDialog through pay(), and clicks its widgets. await() alternates
 * short sleeps with idling the main looper, so answers from the HTTP thread reach the UI. Results
 * arrive as Messages on a main-looper Handler and are copied into results. Tests then check their
 * what codes (292 paid, 293 unpaid, 294 closed), the dialog's texts and the order of request names
 * the server recorded.
 */
package com.welravia.inapppaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welravia.payserver.PayServer;
import com.xz.lyzc.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Pays as Fee_Estore's MyOnClickListener does, against the pay-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    /**
     * Started anew for each test; a test that stops it early sets this to null so tearDown skips
     * it.
     */
    private PayServer server;
    private Activity activity;
    /**
     * Copies of every Message the handler received, in arrival order; tests that pay more than
     * once clear it between rounds.
     */
    private final List<Message> results = new ArrayList<Message>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        // Must run before serverUrl is assigned below, because resetApp writes its own fixed
        // address into PayHelper.serverUrl.
        TestSupport.resetApp();
        server = PayServer.start();
        PayHelper.serverUrl = server.getUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Bound to the main looper, so messages are only delivered when a test idles that looper,
        // as await does.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                // Message.obtain(m) keeps a copy because the looper recycles the original after
                // handleMessage returns, which would clear its what.
                results.add(Message.obtain(m));
            }
        };
    }

    @After
    public void tearDown() {
        // Null when the test already stopped and released the server itself.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Pays the way the app's caller does: takes the PayHelper singleton, initialises it, sets the
     * timeout and starts a payment whose results go to handler; the helper keeps the opened dialog
     * in its dialog field.
     */
    private PayDialog pay() {
        PayHelper helper = PayHelper.getInstance(activity);
        helper.init("YOUR_APP_ID", "YOUR_APP_KEY");
        helper.settimeout(120000);
        helper.pay(activity, "90213790", "13800000000", handler, "hkajsd");
        return helper.dialog;
    }

    /** idles the main looper until done, giving the HTTP thread time */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, so about 5 s plus idle time; each round idles
        // the main looper so posted UI work runs, and the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits until the dialog's verifyRequest is set, meaning the order answer has been processed
     * and the dialog is ready for a code.
     */
    private PayDialog orderedDialog() throws InterruptedException {
        final PayDialog d = pay();
        await(() -> d.verifyRequest != null);
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void smsCodeCountsDownSixtySecondsOnTheCodeButton() throws Exception {
        final PayDialog d = orderedDialog();
        d.codeButton.performClick();
        // Clicking starts a countdown that first shows 60 with the button disabled.
        await(() -> "60秒".equals(d.codeButton.getText().toString()));
        assertFalse(d.codeButton.isEnabled());

        // idleFor advances the looper clock: 59 s later the text reads 1, and one more second
        // restores the retry text and enables the button, so it ticks once per second from 60 down
        // to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1秒", d.codeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取", d.codeButton.getText().toString());
        assertTrue(d.codeButton.isEnabled());
    }

    @Test
    public void imageCodeOrderShowsTheImageOnTheCodeButton() throws Exception {
        // Verify method "2" makes the order ask for an image code; the button's background becomes
        // a bitmap 72 pixels wide after exactly an order and a verify request.
        server.setVerifyMethod("2");
        final PayDialog d = pay();
        final Drawable plain = d.codeButton.getBackground();
        await(() -> d.codeButton.getBackground() != plain);
        BitmapDrawable image = (BitmapDrawable) d.codeButton.getBackground();
        assertEquals(72, image.getBitmap().getWidth());
        assertEquals(Arrays.asList("order", "verify"), server.getRequests());
    }

    @Test
    public void unpaidFailsWith293AndTestPaidSucceedsWith292() throws Exception {
        // Runs the flow twice: first with the server's default unpaid answer, then after
        // answerPaid switches it; results is cleared each round so index 0 is this round's
        // message.
        for (boolean paid : new boolean[] { false, true }) {
            if (paid) {
                server.answerPaid();
            }
            results.clear();
            PayDialog d = orderedDialog();
            d.codeInput.setText("1234");
            d.payButton.performClick();
            await(() -> !results.isEmpty());
            assertEquals(paid ? 292 : 293, results.get(0).what);
            assertEquals(paid ? "支付成功!" : "支付失败!", d.statusText.getText().toString());
        }
    }

    @Test
    public void wrongCodeRefreshesTheImageAndKeepsTheDialogOpen() throws Exception {
        // The image-code order plus a server that rejects the code: paying must fetch a new image,
        // toast the wrong-code text, leave the dialog open and usable, and send no result.
        server.setVerifyMethod("2");
        server.answerWrongCode();
        final PayDialog d = pay();
        final Drawable plain = d.codeButton.getBackground();
        await(() -> d.codeButton.getBackground() != plain);
        final Drawable first = d.codeButton.getBackground();

        d.codeInput.setText("1234");
        d.payButton.performClick();
        await(() -> d.codeButton.getBackground() != first);
        assertTrue(d.codeButton.getBackground() instanceof BitmapDrawable);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertTrue(d.payButton.isEnabled());
        assertTrue(results.isEmpty());
    }

    @Test
    public void orderAnsweredPaidSends292WithoutAskingForACode() throws Exception {
        // When the order itself is answered as paid, 292 comes at once and no verify request
        // follows.
        server.answerOrderPaid();
        PayDialog d = pay();
        await(() -> !results.isEmpty());
        assertEquals(292, results.get(0).what);
        assertEquals("支付成功!", d.statusText.getText().toString());
        assertEquals(Arrays.asList("order"), server.getRequests());
    }

    @Test
    public void noNetworkKeepsTheDialogOpenWithANetworkHint() throws Exception {
        PayDialog d = orderedDialog();
        // The server is stopped and nulled so tearDown does not stop it twice, and the reported
        // network is a disconnected Wi-Fi; paying then shows the network toast, keeps the dialog
        // usable and sends nothing.
        server.stop();
        server = null;
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

        d.codeInput.setText("1234");
        d.payButton.performClick();
        await(() -> "网络错误,请稍后重新支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        assertTrue(d.payButton.isEnabled());
        assertTrue(results.isEmpty());
    }

    @Test
    public void closingSends294AndQuitPayClosesSilently() throws Exception {
        PayDialog d = orderedDialog();
        // Back closes the dialog and reports 294; quitPay, below, closes a second dialog without
        // any message.
        d.onBackPressed();
        await(() -> !results.isEmpty());
        assertEquals(294, results.get(0).what);
        assertFalse(d.isShowing());

        results.clear();
        d = orderedDialog();
        PayHelper.getInstance(activity).quitPay();
        // Idling delivers any message quitPay might have posted before results is checked to be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertTrue(results.isEmpty());
    }
}

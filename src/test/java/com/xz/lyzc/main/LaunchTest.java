/*
 * Starts MainActivity from a launcher intent and claims the new-player gift so the begin page
 * shows. It then lays the window out at 1280 by 720, draws it into a bitmap and writes it as a PNG
 * under target. Native graphics mode is what makes the drawing produce real pixels.
 */
package com.xz.lyzc.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elmedor.ys.egame.R;
import com.xz.lyzc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start: the launcher's intent opens MainActivity, whose main screen shows (target/main_screen.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // A fresh player sees the gift layout first; newPlayer(null) moves on to the begin page
        // checked next.
        activity.newPlayer(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.begin_page).getVisibility());

        View root = activity.getWindow().getDecorView();
        // Exact measure specs force a 1280 by 720 size whatever the default screen configuration
        // is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        // Math.max(1, ...) keeps createBitmap from being asked for a zero width or height.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist, or FileOutputStream throws; try-with-resources
        // closes the file after compressing.
        try (FileOutputStream out = new FileOutputStream("target/main_screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Drives the whole app inside Robolectric as a single JUnit test. It may log a user in first,
 * launches the launcher activity, then lets the main looper run and follows each activity the
 * current screen starts, up to ten hops. The screen it ends on is dumped twice: as visible text to
 * standard output and as a PNG drawn from its decor view. StandInServer starts first and is
 * stopped in finally, so it stops even when a step throws.
 */
package com.dalmenia.dalmenia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): runs the app as Robolectric hosts it, from the manifest's
 * launcher, against the server stand-in; follows the screens the app opens, prints the visible
 * text of the one it comes to and writes a PNG of it to target/start/screen.png.
 * -Dstart.user=account:email:password logs that user in first, as the app's log-in does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        StandInServer server = StandInServer.start();
        try {
            String user = System.getProperty("start.user", "");
            if (!user.isEmpty()) {
                // Split into at most three parts, so the password may itself contain colons:
                // a:b:c:d gives a, b and c:d. With fewer than two colons, parts[2] throws
                // ArrayIndexOutOfBoundsException.
                String[] parts = user.split(":", 3);
                TestApp.logIn(parts[0], parts[1], parts[2]);
                // refresh waits until the user's details are stored, so the app launched next
                // starts already signed in.
                TestApp.refresh();
            }
            Activity screen = TestApp.launch();
            // At most ten hops, so screens that keep starting one another cannot loop forever; the
            // last one started is the one printed.
            for (int i = 0; i < 10; i++) {
                settle();
                // getNextStartedActivity consumes the intent it returns, so each start is followed
                // once; null means the screen stayed where it was.
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) break;
                screen = TestApp.start(next);
            }
            View root = screen.getWindow().getDecorView();
            System.out.println("== " + screen.getClass().getSimpleName());
            printText(root);
            File png = new File("target/start/screen.png");
            png.getParentFile().mkdirs();
            // Sized from the decor view's layout, which follows the screen the @Config qualifiers
            // set; at xhdpi a dp is two pixels, so a full-screen view gives 720 by 1280.
            // createBitmap throws if either side is 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Lets the screen load its data and run what it posted for later. */
    private static void settle() {
        // Fifteen rounds of 200 ms of looper time plus 40 ms of real sleep: 3 seconds of posted
        // work get to run, while background threads get about 0.6 real seconds to answer.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than losing it; the loop still goes on.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void printText(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) return;
        // Buttons and edit fields are TextViews too, so their text is printed along with labels.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }
}

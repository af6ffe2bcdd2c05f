/*
 * Command-line entry that runs the nested Robolectric test class through JUnitCore and turns the
 * outcome into a process exit status. The test places the simulated device and launches
 * DrawerMainActivity. It then advances the main looper in 100 ms steps for a set number of
 * seconds. Last, it renders the decor view to a PNG and writes an indented outline of the visible
 * views. Going through JUnitCore matters because the Robolectric runner is what supplies the
 * Android environment the test code uses.
 */
package com.melbedex.pseudo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.activity.DrawerMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The README's start command: runs the app under Robolectric as a device would (location
 * granted, the device at -Dpseudo.lat / -Dpseudo.lon), lets it run -Dpseudo.seconds (20) for
 * the server's replies, and writes what the screen shows to target/screen.png and
 * target/screen.txt. Needs server/ctl start first.
 */
public class Run {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(App.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when no test failed, so a script can check the run; System.exit also
        // ends any threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = MainApp.class)
    public static class App {

        @Test
        public void run() throws IOException {
            // The defaults are the same point the tests use; placeDevice writes the id as the
            // device's ANDROID_ID.
            Screens.placeDevice(Double.parseDouble(System.getProperty("pseudo.lat", "38.0305")),
                    Double.parseDouble(System.getProperty("pseudo.lon", "-78.4800")),
                    System.getProperty("pseudo.device", "robolectric-device"));
            Activity activity = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
            // With the default of 20, end lies 20000 ms ahead; a non-integer property makes
            // parseInt throw NumberFormatException and fails the run.
            long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("pseudo.seconds", "20"));
            while (System.currentTimeMillis() < end) {
                // Advancing the looper clock by 100 ms runs delayed messages as they fall due, and
                // the real sleep gives background threads time to post their replies.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt stops the wait early and captures the screen as it stands.
                    break;
                }
            }
            View root = activity.getWindow().getDecorView();
            File out = new File("target");
            out.mkdirs();
            // createBitmap throws if the decor view has zero width or height, for example if it
            // was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            try (PrintWriter text = new PrintWriter(new File(out, "screen.txt"), "UTF-8")) {
                dump(root, 0, text);
            }
            System.out.println("wrote target/screen.png and target/screen.txt");
        }

        private static void dump(View view, int depth, PrintWriter out) {
            // INVISIBLE and GONE views are skipped together with their whole subtree, so only
            // views that could appear on screen are listed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    // Only the bare entry name is written, without package or type, giving lines
                    // such as "FrameLayout #frame_container".
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (Resources.NotFoundException ignored) {
                    // an id made in code
                }
            }
            // Each line is two spaces per depth level, then the class name, optional id and quoted
            // text; at depth 2 a TextView gives "    TextView #title \"Feeds\"". Empty text is
            // left off.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            out.println(line);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
                }
            }
        }
    }
}

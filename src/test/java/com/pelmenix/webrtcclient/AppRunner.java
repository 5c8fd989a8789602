package com.pelmenix.webrtcclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import portal.PortalServer;

/**
 * The README's start command: starts the portal stand-in, then the app from its manifest's launcher under
 * Robolectric, follows the screens it opens, prints the visible texts of the screen it reaches and saves
 * a screenshot to target/screenshot.png. Not a test: surefire runs it only when asked (-Dtest=AppRunner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void start() throws Exception {
        PortalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The loop ends once 30 rounds in a row bring no new screen, counting the round that
        // started the last one: about 3 s of real sleep plus 3 s of looper time.
        for (int quiet = 0; quiet < 30; quiet++) {
            // If the manifest has no launcher activity, the first intent is null, activity stays
            // null, and reading its window below throws.
            if (intent != null) {
                System.out.println("Screen: " + intent.getComponent().getClassName());
                // setup() creates, starts and resumes the activity; its class comes from the
                // intent's component name.
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                quiet = 0;
            }
            // The real sleep gives work off the main thread time to finish; idleFor then moves the
            // paused main looper's clock on and runs what is due.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Pops the next intent the app started, or null if there is none.
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        for (String text : PortalTestSupport.texts(root)) {
            System.out.println("  " + text);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist, or the stream
        // cannot open.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        PortalServer.stop();
    }
}

/*
 * Checks the splash screen without the portal rule: that the manifest launches it, that its enter
 * button leads to the guide when nothing is remembered, and that remembered credentials with no
 * server to answer end on the login screen. The polling helper advances looper time and real time
 * together, since the login reply is produced off the main thread.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The Robolectric application shared by every test here; its shadow records the activities
     * started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 100 times: each round gives 200 ms of looper time and then 50 ms of real time
     * for background threads, so it waits about 5 s of real time and 20 s of looper time at most
     * before giving null.
     */
    private Intent waitForStartedActivity() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void launcherIsTheSplashScreen() {
        // The launch intent is resolved from the manifest's launcher entry, so this checks the
        // declared entry point, not one built by the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void withoutSavedCredentialsTheButtonLeadsIntoTheLoginPath() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Button button = (Button) activity.findViewById(R.id.enter_button);
        // The button is enabled only after a delay, so a second of looper time passes before it is
        // checked and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(button.isEnabled());

        button.performClick();
        // getNextStartedActivity takes the intent off the queue, so it is read once here.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rememberedCredentialsLogInAndFallBackToTheLoginScreenWithoutServer() throws Exception {
        // No portal rule runs in this class, so the remembered login cannot reach a server, and
        // the splash is expected to fall back to the login screen instead of opening home.
        app.getSharedPreferences(app.getString(R.string.PREF_NAME), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.PREF_WEBRTC_REMEMBER_ME), true)
                .putString(app.getString(R.string.PREF_WEBRTC_USERNAME), "alice")
                .putString(app.getString(R.string.PREF_WEBRTC_USERPASSWORD), AppUtils.encryptDES("secret"))
                .commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = waitForStartedActivity();
        assertNotNull(next);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

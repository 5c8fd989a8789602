/*
 * Writes one line to the SDK log, taps the send-logs row, and unpacks the chooser it starts: the
 * inner send intent, its recipient and its attached stream. The attachment is opened through the
 * content resolver and read as a zip. Its first entry must be webrtc.log, and its text must end
 * with the line written at the start.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcsdk.logging.LogFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

/** "send logs" on the "my page" tab zips the app's log and hands it to an email app as the attachment. */
@RunWith(RobolectricTestRunner.class)
public class SendLogTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void zippedLogIsAttached() throws Exception {
        // The line is written before the home screen opens, so the zip taken later must contain
        // it.
        LogFile.log("connectionReset"); // a line an earlier meeting left in the log
        Intent chooser = click(ProfilePortal.home(), R.id.log_relative);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Uri zip = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(zip.getPath().endsWith(".zip"));
        try (ZipInputStream in = new ZipInputStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(zip))) {
            assertEquals("webrtc.log", in.getNextEntry().getName());
            // Only the end of the log is matched: the text before the message on its line is not
            // fixed, so the check is a space, the message and a newline.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).endsWith(" connectionReset\n"));
        }
    }
}

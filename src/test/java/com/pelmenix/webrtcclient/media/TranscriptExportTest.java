/*
 * Walks from a meeting's detail screen to the transcript of its recording, then exports and shares
 * the transcript. Each screen is built by hand from the intent the previous one started, so the
 * queue of started intents is emptied before the tap that opens the transcript. After the share
 * tap, the test reads the single file written to external storage and checks its name pattern, its
 * first line and its CRLF line endings.
 */
package com.pelmenix.webrtcclient.media;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.meeting;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.ConferenceDetailActivity;
import com.pelmenix.webrtcclient.conference.MeetingVideoFileActivity;
import com.pelmenix.webrtcclient.conference.view.MeetingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The transcript of a meeting's recording is listed and exported as a .txt file under /sdcard/cci/transfer/, then shared. */
@RunWith(RobolectricTestRunner.class)
public class TranscriptExportTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void aTranscriptIsExportedAsText() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), ConferenceDetailActivity.class)
                .putExtra(MeetingFragment.meetingKey, meeting("3001"));
        ConferenceDetailActivity detail = Robolectric.buildActivity(ConferenceDetailActivity.class, intent).setup().get();
        while (started() != null) ;
        detail.findViewById(R.id.conf_file_relative).performClick();
        MeetingVideoFileActivity transcript = Robolectric.buildActivity(MeetingVideoFileActivity.class, started()).setup().get();
        ListView lines = (ListView) transcript.findViewById(R.id.video_file_listview);
        // The transcript of this recording has three lines, loaded asynchronously.
        idleUntil(() -> lines.getAdapter().getCount() == 3);
        PortalTestSupport.assertTappable(transcript.getWindow().getDecorView());
        assertEquals(3, lines.getAdapter().getCount());

        // Write permission is granted just before the export tap, which writes the file to
        // external storage.
        shadowOf(MyApplication.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        transcript.findViewById(R.id.more_image).performClick();
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File[] files = new File(Environment.getExternalStorageDirectory(), "cci/transfer").listFiles();
        // Exactly one file is expected in the folder, named like transfer123.txt; any other file
        // left there would fail the count.
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("transfer\\d+\\.txt"));
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // Lines end in \r\n, so the expected strings include it; an ending of plain \n would fail
        // both checks.
        assertTrue(text, text.startsWith("Quarterly review\r\n"));
        assertTrue(text, text.contains("Revenue grew twelve percent this quarter.\r\n"));
    }
}

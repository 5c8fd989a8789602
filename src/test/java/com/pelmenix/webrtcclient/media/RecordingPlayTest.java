/*
 * Opens the recording list of meeting 3001, taps recording 1, and builds the player screen from
 * the intent that the tap started. The player is read from PlayerHolder to check play, pause and
 * next. After next, the test fetches it from the holder again instead of reusing the earlier
 * reference. Every asynchronous step (list load, activity start, playback start) is awaited with
 * idleUntil before anything is asserted.
 */
package com.pelmenix.webrtcclient.media;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ksyun.media.player.KSYTextureView;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.PlayerHolder;
import com.pelmenix.webrtcclient.conference.RecordVideoPlayActivity;
import com.pelmenix.webrtcclient.conference.view.MeetingRecordListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A meeting's recording is played from the meeting's recording list, paused, and the next one played. */
@RunWith(RobolectricTestRunner.class)
public class RecordingPlayTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void aMeetingsRecordingsArePlayed() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), MeetingRecordListActivity.class)
                .putExtra(AppConstants.conferenceId, "3001");
        MeetingRecordListActivity records = Robolectric.buildActivity(MeetingRecordListActivity.class, intent).setup().get();
        ListView list = (ListView) records.findViewById(R.id.file_listview);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        PortalTestSupport.assertTappable(records.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        // Handles either order of the two rows by skipping the one whose item mentions "2.mp4":
        // with rows [2.mp4, 1.mp4] first is 1, otherwise 0, so the tapped row is the recording the
        // player screen is later expected to name.
        int first = list.getAdapter().getItem(0).toString().contains("2.mp4") ? 1 : 0;
        list.performItemClick(null, first, 0);
        // Peeking leaves the queued intent in place, so started() below can still take it.
        idleUntil(() -> shadowOfApp().peekNextStartedActivity() != null);

        // Built from the started intent, the player gets whatever extras the list put in it.
        RecordVideoPlayActivity play = Robolectric.buildActivity(RecordVideoPlayActivity.class, started()).setup().get();
        PortalTestSupport.assertTappable(play.getWindow().getDecorView());
        assertEquals("Quarterly review 1.mp4", ((TextView) play.findViewById(R.id.video_name_portrait)).getText().toString());
        assertEquals("(2)", ((TextView) play.findViewById(R.id.attender_number)).getText().toString()); // the meeting's attenders
        if (play.findViewById(R.id.video_size_group).getVisibility() == View.VISIBLE) {
            play.findViewById(R.id.video_size_group).performClick(); // on mobile data: the user agrees to watch
        }
        KSYTextureView player = PlayerHolder.getInstance().getPlayer();
        // Playback starts asynchronously, and the looper runs until the shared player reports that
        // it is playing.
        idleUntil(player::isPlaying);
        assertTrue(player.isPlaying());
        assertTrue(play.findViewById(R.id.vod_display_seekbar).isEnabled());
        play.findViewById(R.id.vod_display_pause).performClick();
        // Pause is checked at once, without an idle wait.
        assertFalse(player.isPlaying());

        // the next one of the meeting's recordings
        play.findViewById(R.id.next_landscape).performClick();
        // The name is checked immediately after next, while playback of the new recording is
        // awaited only afterwards.
        assertEquals("Quarterly review 2.mp4", ((TextView) play.findViewById(R.id.video_name_portrait)).getText().toString());
        idleUntil(PlayerHolder.getInstance().getPlayer()::isPlaying);
        assertTrue(PlayerHolder.getInstance().getPlayer().isPlaying());
    }

    /**
     * Robolectric's shadow of the application singleton, used here only to peek at the queue of
     * started activities without consuming it.
     */
    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(MyApplication.getInstance());
    }
}

/*
 * Opens the documents screen and checks its three lists and the unread badge on the
 * shared-documents tab, reaching each through the fragment and tab views Robolectric builds. The
 * outer tab layout leads to my files and to shared files, while the first child fragment holds an
 * inner tab layout that leads to documents and recordings. Each list fills asynchronously, so
 * every check first idles until the adapter reaches its expected count and then compares the file
 * names joined by names().
 */
package com.pelmenix.webrtcclient.media;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.view.DocumentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My documents, my recordings and the documents shared with me, with the badge counting the unread ones. */
@RunWith(RobolectricTestRunner.class)
public class MyDocumentsTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    /** The tab's view, and its badge (SlidingTabLayout keeps each tab as a frame holding the title and the badge). */
    private static ViewGroup tab(View tabLayout, int position) {
        // Walks two levels down: the layout's first child is the strip holding the tabs, and that
        // strip's child at position is the tab's frame, whose child 1 callers take as the badge.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(position);
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        // Joins the file names in adapter order, each followed by ';', so two files give "a;b;"
        // and an empty list gives ""; the trailing separator is why every expected string ends in
        // ';'.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((DocumentInfo) list.getAdapter().getItem(i)).getFileName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void myDocumentsRecordingsAndSharedFilesAreListed() throws Exception {
        DocumentActivity screen = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        Fragment documents = screen.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        SlidingTabLayout tabs = documents.getView().findViewById(R.id.tablayout);
        // Tab 1 of the outer layout is the shared-documents tab, the one whose badge counts unread
        // files.
        TextView badge = (TextView) tab(tabs, 1).getChildAt(1);
        // The badge becomes visible only once the unread count has arrived; its text "1" matches
        // the single unread shared file checked at the end.
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertTappable(screen.getWindow().getDecorView());

        ListView mine = (ListView) screen.findViewById(R.id.document_list);
        // Waiting on the count keeps the name check from reading a half-filled adapter.
        idleUntil(() -> mine.getAdapter().getCount() == 4);
        assertEquals("Code review checklist.txt;Design review.txt;Roadmap 2027.pdf;Quarterly review notes.txt;", names(mine));

        // The recordings tab lives in the inner tab layout of the first child fragment, not in the
        // outer one, and its tab 1 shows the video list.
        View inner = documents.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.tablayout);
        tab(inner, 1).performClick();
        ListView videos = (ListView) screen.findViewById(R.id.video_list);
        idleUntil(() -> videos.getAdapter().getCount() == 2);
        assertEquals("Quarterly review 2.mp4;Quarterly review 1.mp4;", names(videos));

        // Back on the outer layout, tab 1 shows the files shared with the user.
        tab(tabs, 1).performClick();
        ListView shared = (ListView) screen.findViewById(R.id.share_file_list);
        idleUntil(() -> shared.getAdapter().getCount() == 1);
        assertEquals("Release checklist.txt;", names(shared));
        // That file is still unread, which is what the badge counted.
        assertEquals(false, ((DocumentInfo) shared.getAdapter().getItem(0)).isRead());
    }
}

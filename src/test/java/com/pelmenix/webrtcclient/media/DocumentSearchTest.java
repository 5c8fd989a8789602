/*
 * Robolectric test, run as alice, that opens document search from the document screen and searches
 * for "review". The results show three documents and two videos, hide the share group and show a
 * more entry. Tapping more opens a screen that carries the same key and lists all four matching
 * documents. A key that matches nothing there must empty the list and show the no-data toast.
 */
package com.pelmenix.webrtcclient.media;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.document.view.DocumentActivity;
import com.pelmenix.webrtcclient.document.view.DocumentSearchActivity;
import com.pelmenix.webrtcclient.document.view.MoreFileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Documents are searched from the document screen: three per group, the rest behind "more". */
@RunWith(RobolectricTestRunner.class)
public class DocumentSearchTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void documentsAreFoundAndMoreAreListed() throws Exception {
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        while (started() != null) ;
        // Intents from the document screen's start were drained just before, so the next started()
        // returns the search screen.
        documents.findViewById(R.id.search_linear).performClick();
        DocumentSearchActivity search = Robolectric.buildActivity(DocumentSearchActivity.class, started()).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("review");
        ListView found = (ListView) search.findViewById(R.id.document_list);
        ListView videos = (ListView) search.findViewById(R.id.video_list);
        // The adapters fill only after the search reply, so the counts are checked once the
        // document list reaches three.
        idleUntil(() -> found.getAdapter().getCount() == 3);
        assertEquals(3, found.getAdapter().getCount());
        assertEquals(2, videos.getAdapter().getCount());
        // No shared document matches, so the share group is gone; the more entry shows because
        // four documents match while only three are listed.
        assertEquals(View.GONE, search.findViewById(R.id.share_linear).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.document_more_relative).getVisibility());
        assertTappable(search.getWindow().getDecorView());

        search.findViewById(R.id.document_more_relative).performClick();
        MoreFileActivity more = Robolectric.buildActivity(MoreFileActivity.class, started()).setup().get();
        // The more screen receives the key and searches again without any typing.
        assertEquals("review", ((EditText) more.findViewById(R.id.search_edit)).getText().toString());
        ListView all = (ListView) more.findViewById(R.id.result_lv);
        idleUntil(() -> all.getAdapter().getCount() == 4);
        assertEquals(4, all.getAdapter().getCount());
        assertTappable(more.getWindow().getDecorView());

        // a word that no document has leaves the list empty
        String noData = more.getString(R.string.str_no_data);
        ((EditText) more.findViewById(R.id.search_edit)).setText("invoice");
        // After the no-data toast, the list must also be empty rather than still holding the four
        // earlier results.
        assertTrue(idleUntil(() -> noData.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, all.getAdapter().getCount());
    }
}

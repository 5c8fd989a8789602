/*
 * Shares a document between two accounts through the app's screens. The first account marks a row
 * of its own list, taps share, picks a colleague on the contact picker and confirms, then waits
 * for the success toast. The second account logs in and finds the document in its shared list,
 * with the sharer recorded on it. The row helper waits for a list to show a given text, with the
 * text read by a function the caller passes.
 */
package com.pelmenix.webrtcclient.media;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.logIn;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.view.DocumentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** alice picks a document of hers and shares it with bob; it shows in bob's "shared with me". */
@RunWith(RobolectricTestRunner.class)
public class DocumentShareTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    /** Waits until the list shows a row whose text (as the matcher reads it) is the given one; its position. */
    private static int row(ListView list, java.util.function.Function<Object, String> text, String wanted) throws Exception {
        // A one-element array because the lambda cannot assign a local; when several rows match,
        // the last one wins.
        int[] at = {-1};
        idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (wanted.equals(text.apply(list.getAdapter().getItem(i)))) at[0] = i;
            }
            return at[0] >= 0;
        });
        // idleUntil's result is not used, so this assertion names the missing row when the wait
        // gives up.
        assertTrue(wanted + " is not listed", at[0] >= 0);
        return at[0];
    }

    private static String fileName(Object row) {
        return ((DocumentInfo) row).getFileName();
    }

    @Test
    public void aSharedDocumentShowsInTheColleaguesList() throws Exception {
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        ListView mine = (ListView) documents.findViewById(R.id.document_list);
        int at = row(mine, DocumentShareTest::fileName, "Design review.txt");
        // getView builds a fresh row for that position, and tapping its choose image puts the
        // screen into selection mode, which shows the title bar.
        mine.getAdapter().getView(at, null, mine).findViewById(R.id.doc_choose_img).performClick();
        assertEquals(View.VISIBLE, documents.findViewById(R.id.title_relative).getVisibility());
        assertTappable(documents.getWindow().getDecorView());
        while (started() != null) ;
        documents.findViewById(R.id.share_text).performClick();

        NewChooseContactActivity choose = Robolectric.buildActivity(NewChooseContactActivity.class, started()).setup().get();
        ListView colleagues = choose.findViewById(R.id.company_contact_list);
        // The colleague row is found by the value getDepartment returns, compared with the display
        // name shown for that contact.
        colleagues.performItemClick(null, row(colleagues, c -> ((ContactProfile) c).getDepartment(), "Bob Li"), 0);
        choose.findViewById(R.id.ok_text).performClick();
        String shared = choose.getString(R.string.str_share_success);
        // The share is sent after the confirm tap and the toast comes with the reply, so the
        // looper is idled until it shows.
        idleUntil(() -> shared.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shared, ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());

        // Switches the logged-in account, so the next document screen loads the second account's
        // lists.
        logIn("bob", "Bob2024");
        DocumentActivity bobs = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) bobs.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(1).performClick();
        ListView sharedWithBob = (ListView) bobs.findViewById(R.id.share_file_list);
        DocumentInfo received = (DocumentInfo) sharedWithBob.getAdapter().getItem(row(sharedWithBob, DocumentShareTest::fileName, "Design review.txt"));
        // The share user attached to the received document is checked by the same getDepartment
        // value, the sharer's display name.
        assertEquals("Alice Chen", received.getShareUser().getDepartment());
    }
}

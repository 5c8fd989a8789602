/*
 * Follows a meeting's attachments from ConferenceDetailActivity for meeting "101" to
 * MeetingFileListActivity, then opens and shares the single file listed. At each step, started()
 * returns the intent the previous screen launched. The test checks that intent's target class and
 * builds that screen with Robolectric. Opening the row must lead to DownLoadActivity carrying a
 * DocumentInfo for roadmap.pdf. Sharing selects the row, opens NewChooseContactActivity and picks
 * a colleague there, and the test passes when the share-success toast appears.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.view.MeetingFileListActivity;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A meeting's attachments are listed from its detail screen; opening one downloads it; one is shared with a colleague. */
@RunWith(RobolectricTestRunner.class)
public class MeetingFileListActivityTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void anAttachmentIsListedOpensForDownloadAndIsShared() throws Exception {
        ConferenceDetailActivity detail = ConferenceDetailActivityTest.open("101");
        detail.findViewById(R.id.accessory_relative).performClick();
        Intent next = started();
        assertEquals(MeetingFileListActivity.class.getName(), next.getComponent().getClassName());

        MeetingFileListActivity files = Robolectric.buildActivity(MeetingFileListActivity.class, next).setup().get();
        ListView list = (ListView) files.findViewById(R.id.file_listview);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        PortalTestSupport.assertTappable(files.getWindow().getDecorView());
        // The storage permission is granted before the row click, which is expected to open
        // DownLoadActivity.
        shadowOf(files.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // performItemClick with a null view and position 0 fires the list's item click for the
        // only row.
        list.performItemClick(null, 0, 0);
        Intent download = started();
        assertEquals(DownLoadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("roadmap.pdf", ((DocumentInfo) download.getSerializableExtra(AppConstants.myDocument)).getFileName());

        // A fresh row view is obtained through getView to reach its choose icon. Clicking that
        // icon selects the file for the share action.
        list.getAdapter().getView(0, null, list).findViewById(R.id.doc_choose_img).performClick();
        files.findViewById(R.id.share_text).performClick();
        NewChooseContactActivity choose = Robolectric.buildActivity(NewChooseContactActivity.class,
                started(NewChooseContactActivity.class)).setup().get();
        ListView colleagues = choose.findViewById(R.id.company_contact_list);
        // A one-element array lets the lambda store the found position. The value -1 means the
        // colleague has not been found yet.
        int[] bob = {-1};
        assertTrue(idleUntil(() -> {
            for (int i = 0; i < colleagues.getAdapter().getCount(); i++) {
                // Colleague rows hold the display name in getDepartment, so that getter is
                // compared against the name.
                if ("Bob Li".equals(((ContactProfile) colleagues.getAdapter().getItem(i)).getDepartment())) bob[0] = i;
            }
            return bob[0] >= 0;
        }));
        colleagues.performItemClick(null, bob[0], 0);
        choose.findViewById(R.id.ok_text).performClick();
        // Sharing finishes asynchronously, so the test waits until the latest toast equals the
        // share-success string.
        assertTrue(idleUntil(() -> choose.getString(R.string.str_share_success).equals(ShadowToast.getTextOfLatestToast())));
    }
}

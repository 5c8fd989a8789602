/*
 * Opens About from the profile home using ProfilePortal helpers and checks each page reachable
 * from it. The shown version is compared with what AppUpdateManager reads locally. The notes row's
 * intent carries a URL that is fetched directly with HttpConnector, and the list of other versions
 * is counted. UpdateChecker is then run directly so that its forced-update flag can be checked
 * against the local version code, and finally the dialog shown by the update tap is awaited and
 * read.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.update.AppUpdateManager;
import com.pelmenix.webrtcclient.common.update.HttpConnector;
import com.pelmenix.webrtcclient.common.update.UpdateChecker;
import com.pelmenix.webrtcclient.loginhomepage.view.OtherVersionActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.VersionHistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * About (from the "my page" tab): the version, the notes of an older version from the version server, the
 * list of other versions, and the update check, which reads the version server, decides a forced update with
 * the version code AppUpdateManager compares, and then shows the app store page's newest version and its notes.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void versionsAndUpdateCheck() throws Exception {
        // click returns the intent the tap started and open builds the activity from it, so each
        // screen is reached through the same tap a user would make.
        AboutActivity about = open(click(ProfilePortal.home(), R.id.about_relative));
        assertTappable(about.getWindow().getDecorView());
        AppUpdateManager manager = new AppUpdateManager(about, true);
        assertEquals(manager.getLocalVersionName(), ((TextView) about.findViewById(R.id.cur_version_text)).getText().toString());

        VersionHistoryActivity history = open(click(about, R.id.version_history_relative));
        assertTappable(history.getWindow().getDecorView());
        Intent notes = click(history, R.id.version_260_relative);
        // Fetches the page that the notes row would open in WebBrowserActivity, using the intent's
        // EXTRA_URL, rather than rendering it.
        String page = HttpConnector.readStream(HttpConnector.openConnection(
                notes.getStringExtra(WebBrowserActivity.EXTRA_URL)).getInputStream());
        assertTrue(page.contains("Your personal cloud room: rename it and set its PINs."));
        OtherVersionActivity others = open(click(history, R.id.other_version_relative));
        assertTappable(others.getWindow().getDecorView());
        // The version server is expected to list 17 other versions.
        assertEquals(17, ((ListView) others.findViewById(R.id.version_list)).getAdapter().getCount());

        UpdateChecker checker = new UpdateChecker(about, true);
        // Expects the check to report a newer version than the local one.
        assertTrue(checker.checkNewVersion());
        // The flag is expected only when the local code is below 200: a local code of 199 expects
        // true, while 270 expects false.
        assertEquals(manager.getLocalVersionCode() < 200, checker.forceUpdate); // the seed's lastForceVerCode

        click(about, R.id.check_update_relative);
        // The dialog appears only after the network check, so the test waits until the latest
        // dialog is an AlertDialog that is showing before reading its message.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("2.7.0/270")); // the app store page's newest version
        assertTrue(message.getText().toString().contains("Send your logs to support from the My page."));
    }
}

package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.pelmenix.webrtcclient.MyApplication;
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

import java.util.ArrayList;
import java.util.List;

/**
 * J75: About (from the "my page" tab): the version, the notes of an older version from the version server, the
 * list of other versions, and the update check, which reads the version server, decides a forced update with
 * the version code AppUpdateManager compares, and then asks the app store (not here) for the newest version.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void versionsAndUpdateCheck() throws Exception {
        AboutActivity about = open(click(ProfilePortal.home(), R.id.about_relative));
        assertTappable(about.getWindow().getDecorView());
        AppUpdateManager manager = new AppUpdateManager(about, true);
        assertEquals(manager.getLocalVersionName(), ((TextView) about.findViewById(R.id.cur_version_text)).getText().toString());

        VersionHistoryActivity history = open(click(about, R.id.version_history_relative));
        assertTappable(history.getWindow().getDecorView());
        Intent notes = click(history, R.id.version_260_relative);
        String page = HttpConnector.readStream(HttpConnector.openConnection(
                notes.getStringExtra(WebBrowserActivity.EXTRA_URL)).getInputStream());
        assertTrue(page.contains("Your personal cloud room: rename it and set its PINs."));
        OtherVersionActivity others = open(click(history, R.id.other_version_relative));
        assertTappable(others.getWindow().getDecorView());
        assertEquals(17, ((ListView) others.findViewById(R.id.version_list)).getAdapter().getCount());

        UpdateChecker checker = new UpdateChecker(about, true);
        assertTrue(checker.checkNewVersion());
        assertEquals(manager.getLocalVersionCode() < 200, checker.forceUpdate); // the seed's lastForceVerCode

        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        queue.stop(); // the app store is not here: its request stays queued
        List<String> asked = new ArrayList<>();
        click(about, R.id.check_update_relative);
        waitUntil(() -> {
            queue.cancelAll(request -> { // cancels nothing: only looks at the queued requests
                if ("checkupdate".equals(request.getTag())) asked.add(request.getUrl());
                return false;
            });
            return !asked.isEmpty();
        });
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.pelmenix.webrtcclient", asked.get(0));
    }
}

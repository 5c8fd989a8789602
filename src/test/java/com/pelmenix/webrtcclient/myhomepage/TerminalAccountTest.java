package com.pelmenix.webrtcclient.myhomepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.DisplayPreference;
import com.pelmenix.webrtcclient.conference.presenter.HardwareTerminalPresenterImpl;
import com.pelmenix.webrtcclient.conference.view.MeetingListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import portal.PortalServer;

/** J77: a scanned terminal address is looked up at the portal and its name shown (HardwareTerminalInfoActivity's presenter). */
@RunWith(RobolectricTestRunner.class)
public class TerminalAccountTest {

    @Before
    public void setUp() throws Exception {
        PortalServer.start();
        ProfilePortal.logIn("alice", "Alice2024");
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    @Test
    public void scannedTerminalIsNamed() throws Exception {
        final DisplayPreference[] shown = new DisplayPreference[1];
        MeetingListView view = new MeetingListView() {
            public void addMeeting(Conference conference) { }
            public void showMeetingList(ArrayList<Conference> list) { }
            public void onEmptyState() { }
            public void showMessage(String message) { }
            public void showLoading() { }
            public void hideLoading() { }
            public void showMeetingAttribute(DisplayPreference terminal) {
                shown[0] = terminal;
            }
        };
        HardwareTerminalPresenterImpl presenter = new HardwareTerminalPresenterImpl(view, RuntimeEnvironment.getApplication());
        presenter.parseIntent(new Intent().putExtra(AppConstants.terminalAddress, "boardroom@localhost"));
        shown[0] = null;
        presenter.loadTerminalAccount();
        for (int i = 0; i < 200 && shown[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Boardroom", shown[0].getName());
        assertEquals("boardroom@localhost", shown[0].getTitle());
    }
}

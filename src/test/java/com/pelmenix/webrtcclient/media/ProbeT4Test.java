package com.pelmenix.webrtcclient.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.ConferenceParser2;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.model.Conference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeT4Test {
    @Before public void setUp() throws Exception { PortalServer.start(); PortalSession.logIn("alice", "Alice2024"); }
    @After public void tearDown() { PortalServer.stop(); }

    static Conference meeting() throws Exception {
        PortalSession.Reply r = new PortalSession.Reply();
        MeetingApi2.queryMeetById("3001", r);
        return ConferenceParser2.parseConference(r.await().getJSONObject("data"));
    }
    static void idle() throws Exception { for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); } }
    static void run(String name, Class<? extends Activity> c, Intent i) {
        try { Robolectric.buildActivity(c, i).setup(); idle(); System.out.println("PROBE OK " + name); }
        catch (Throwable t) { System.out.println("PROBE FAIL " + name + ": " + t); t.printStackTrace(System.out); }
    }
    Intent in(Class<?> c) { return new Intent(MyApplication.getInstance(), c); }

    @Test public void probe() throws Exception {
        Conference m = meeting();
        run("Live", com.pelmenix.webrtcclient.conference.view.LiveActivity.class, in(com.pelmenix.webrtcclient.conference.view.LiveActivity.class).putExtra(AppConstants.conferenceBean, m).putExtra("type", 0));
        run("Other", com.pelmenix.webrtcclient.conference.view.OtherStreamingLiveActivity.class, in(Object.class).setClass(MyApplication.getInstance(), com.pelmenix.webrtcclient.conference.view.OtherStreamingLiveActivity.class).putExtra(AppConstants.conferenceBean, m));
        run("RecordList", com.pelmenix.webrtcclient.conference.view.MeetingRecordListActivity.class, in(com.pelmenix.webrtcclient.conference.view.MeetingRecordListActivity.class).putExtra(AppConstants.conferenceId, "3001"));
        run("Play", com.pelmenix.webrtcclient.conference.RecordVideoPlayActivity.class, in(com.pelmenix.webrtcclient.conference.RecordVideoPlayActivity.class).putExtra("RECORDVIDEOBEAN", m.getTransfers().get(0)).putExtra(AppConstants.conferenceBean, m));
        run("VideoFile", com.pelmenix.webrtcclient.conference.MeetingVideoFileActivity.class, in(com.pelmenix.webrtcclient.conference.MeetingVideoFileActivity.class).putExtra("RECORDVIDEOBEAN", m.getTransfers().get(0)).putExtra("QUERYTYPE", "single"));
        run("Document", com.pelmenix.webrtcclient.document.view.DocumentActivity.class, in(com.pelmenix.webrtcclient.document.view.DocumentActivity.class));
        run("Search", com.pelmenix.webrtcclient.document.view.DocumentSearchActivity.class, in(com.pelmenix.webrtcclient.document.view.DocumentSearchActivity.class).putExtra(AppConstants.fileEdit, false).putExtra(AppConstants.selectedDocs, new ArrayList()));
        run("Choose", com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity.class, in(com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity.class).putExtra(AppConstants.isChoosed, true).putExtra(AppConstants.isShareDoc, true).putExtra(AppConstants.selectedDocs, new ArrayList()).putExtra(AppConstants.addMemberContact, new ArrayList()).putExtra(AppConstants.existedContact, new ArrayList()));
    }
}

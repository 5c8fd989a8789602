/*
 * Exercises the running-call screens under Robolectric. Each test enters the call through
 * Meetings.joinByLink with either the host PIN or the guest PIN, and one test checks that the
 * guest PIN leaves the app not chairman. The tests then press the video screen's buttons and the
 * popups those buttons open. Popups are looked up through the application shadow's latest
 * PopupWindow, so every lookup sees the one shown most recently, and the more helper opens the
 * overflow menu before clicking an entry. Outcomes are read from toasts, the portal's session and
 * speaking endpoints, the SDK's participant list, started intents and shadows of system services.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.confirmDialog;
import static com.pelmenix.webrtcclient.PortalTestSupport.destroyFinished;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.PortalTestSupport.post;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcsdk.Participant;
import com.pelmenix.webrtcsdk.ScreenShareActivity;
import com.pelmenix.whiteboard.drawview.views.PaintViewTest;
import com.pelmenix.whiteboard.model.Presentation;
import com.pelmenix.whiteboard.view.DrawActivity;
import com.pelmenix.whiteboard.view.PresentationSelectActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.OutputStream;
import java.time.Duration;

import portal.SessionEndpoints;

/** Taking part in a running meeting, as its host unless said otherwise. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {
    /**
     * The shared application instance; tests read its SDK, its chairman flag, its strings and its
     * system services.
     */
    private final MyApplication app = MyApplication.getInstance();

    /**
     * Built without an account. Tests that need a signed-in member call Meetings.logIn themselves
     * before joining.
     */
    @Rule
    public final PortalTestSupport portal = new PortalTestSupport();

    @After
    public void tearDown() {
        // FloatVideoWindow is a single process-wide instance, so a window left showing by the
        // floating-window test would still be showing in the next test.
        if (FloatVideoWindow.getInstance().isShowing()) FloatVideoWindow.getInstance().dismiss();
    }

    /** Opens the "more" menu of the video screen and clicks an entry in it. */
    private static void more(VideoNewActivity video, int entry) {
        // The entry id is looked up inside the popup the overflow button has just shown, not in
        // the activity.
        video.findViewById(R.id.v_more_port).performClick();
        popup().findViewById(entry).performClick();
    }

    private static View popup() {
        // Reads the most recent PopupWindow recorded by the application shadow. A popup must
        // already have been shown, because getContentView is called on the result directly.
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        return popup.getContentView();
    }

    @Test
    public void theHostMutesHisMicrophoneAndEndsTheMeeting() throws Exception {
        VideoNewActivity video = Meetings.joinByLink(Meetings.HOST_PIN);
        video.findViewById(R.id.v_mic_port).performClick();
        // The mic button swaps its image to the closed-mic drawable, and the drawable's shadow
        // reports which resource it was created from.
        assertEquals(R.drawable.tabble_mk_close,
                shadowOf(((ImageView) video.findViewById(R.id.v_mic_port)).getDrawable()).getCreatedFromResId());
        video.findViewById(R.id.v_hung_up_port).performClick();
        confirmDialog(); // end the meeting, not only leave it
        confirmDialog(); // sure?
        idleUntil(() -> "The meeting has ended".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The meeting has ended", ShadowToast.getTextOfLatestToast());
        // After the meeting ends, the first terminal the portal lists for this meeting must be
        // marked disconnected.
        assertEquals("disconnected", SessionEndpoints.terminals(Meetings.ID).get(0).get("status"));
        idleUntil(video::isFinishing);
        assertTrue(video.isFinishing());
    }

    @Test
    public void aGuestMutedByTheHostAsksToSpeak() throws Exception {
        // Opens a host session straight against the portal with the meeting number and host PIN
        // and takes its token. It then posts mute true for the meeting with that session before
        // the app joins as a guest.
        String host = post("/api/noaccount/session?token=", "{\"number\":\"" + Meetings.NUMBER + "\",\"password\":\""
                + Meetings.HOST_PIN + "\"}").getJSONObject("data").getString("token");
        post("/api/noaccount/mute?conferenceId=" + Meetings.ID + "&sessionId=" + host, "{\"mute\":true}");
        VideoNewActivity video = Meetings.joinByLink(Meetings.GUEST_PIN);
        assertFalse(app.isChairman());
        // For the muted guest, the mic button leads to a dialog; confirming it files a request
        // that appears in the host's speaking list as a single entry with status undo.
        video.findViewById(R.id.v_mic_port).performClick();
        confirmDialog();
        String list = "/api/noaccount/speaking/list?conferenceId=" + Meetings.ID + "&sessionId=" + host;
        idleUntil(() -> post(list, "").getJSONArray("data").length() == 1);
        assertEquals("undo", post(list, "").getJSONArray("data").getJSONObject(0).getString("status"));
    }

    @Test
    public void theHostLetsAGuestSpeak() throws Exception {
        // danJoins yields the session id of another guest, who applies to speak before the host
        // opens the call.
        String dan = Meetings.danJoins();
        String apply = "/api/noaccount/speaking/apply?conferenceId=" + Meetings.ID + "&sessionId=" + dan;
        post(apply, "{\"participantAddress\":\"dan-1\",\"participantName\":\"Dan\"}");
        VideoNewActivity video = Meetings.joinByLink(Meetings.HOST_PIN);
        more(video, R.id.v_speak_control);
        View applicants = popup();
        // The applicant count is formatted from str_current_applicant. The test builds the same
        // string with 1, and after all_agree with 0, so layout text changes do not break the
        // comparison.
        idleUntil(() -> ((TextView) applicants.findViewById(R.id.cur_applicant_num_text)).getText().toString()
                .equals(video.getString(R.string.str_current_applicant, "1")));
        applicants.findViewById(R.id.all_agree_text).performClick();
        idleUntil(() -> ((TextView) applicants.findViewById(R.id.cur_applicant_num_text)).getText().toString()
                .equals(video.getString(R.string.str_current_applicant, "0")));
        // The list URL is the apply URL with only the action word replaced; the single application
        // must now be accepted.
        JSONObject list = post(apply.replace("apply", "list"), "");
        assertEquals("accepted", list.getJSONArray("data").getJSONObject(0).getString("status"));
    }

    @Test
    public void aSentChatMessageShows() throws Exception {
        VideoNewActivity video = Meetings.joinByLink(Meetings.GUEST_PIN);
        video.findViewById(R.id.v_more_port).performClick();
        assertTappable(popup());
        popup().findViewById(R.id.v_chat).performClick();
        ChatroomActivity chat = open(ChatroomActivity.class, started(ChatroomActivity.class));
        PortalTestSupport.assertTappable(chat.getWindow().getDecorView());
        ((TextView) chat.findViewById(R.id.send_edit)).setText("Hello all");
        chat.findViewById(R.id.send_btn).performClick();
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // The last row is built directly through the adapter's getView to read the message just
        // sent. The input field must also be empty after sending.
        View row = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("Hello all", ((TextView) row.findViewById(R.id.chat_content_text)).getText().toString());
        assertEquals("", ((TextView) chat.findViewById(R.id.send_edit)).getText().toString());
    }

    @Test
    public void theMeetingLinkIsCopiedToInvitePeople() throws Exception {
        VideoNewActivity video = Meetings.joinByLink(Meetings.GUEST_PIN);
        more(video, R.id.v_share);
        assertTappable(popup());
        popup().findViewById(R.id.invite_link_text).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must be the meeting's share link, and a toast must confirm the copy.
        assertEquals("http://localhost:18080/h5/share?shareId=alh104gh", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.invite_link_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHostRecordsTheMeeting() throws Exception {
        VideoNewActivity video = Meetings.joinByLink(Meetings.HOST_PIN);
        more(video, R.id.v_record); // the toast comes with the record reply, the indicator with the next conference info
        // The same id names the record entry in the popup and the recording indicator on the video
        // screen, so video.findViewById reaches the indicator. Clicking the entry a second time
        // stops the recording and hides the indicator again.
        idleUntil(() -> "Recording has started".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> video.findViewById(R.id.v_record).getVisibility() == View.VISIBLE);
        assertEquals("Recording has started", ShadowToast.getTextOfLatestToast());
        more(video, R.id.v_record);
        idleUntil(() -> "Recording has stopped".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> video.findViewById(R.id.v_record).getVisibility() == View.GONE);
        assertEquals("Recording has stopped", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenshotOfTheCallDataIsShared() throws Exception {
        // Storage permission is granted before joining; the shared screenshot must later be sent
        // as a stream whose URI ends in .jpg.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        VideoNewActivity video = Meetings.joinByLink(Meetings.GUEST_PIN);
        more(video, R.id.v_meeting_data);
        View data = popup(); // laid out as on a device
        // Gives the popup content an exact 720 by 1280 size and lays it out, so its views have
        // real bounds before assertTappable checks them.
        data.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        data.layout(0, 0, 720, 1280);
        assertTappable(data);
        popup().findViewById(R.id.shot_text).performClick();
        assertTappable(popup());
        popup().findViewById(R.id.share_data_more_linear).performClick();
        // Sharing goes through a chooser. The real ACTION_SEND intent is nested under EXTRA_INTENT
        // and carries the image under EXTRA_STREAM.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
    }

    @Test
    public void theMeetingGoesIntoAFloatingWindowAndBack() throws Exception {
        VideoNewActivity video = Meetings.joinByLink(Meetings.GUEST_PIN);
        video.findViewById(R.id.v_return_port).performClick();
        // Without overlay permission, the return button only shows a toast and opens the overlay
        // settings. Once ShadowSettings allows overlays, the same click finishes the video screen
        // and shows the floating window.
        assertEquals(app.getString(R.string.str_permission_float), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        video.findViewById(R.id.v_return_port).performClick();
        assertTrue(video.isFinishing());
        assertTrue(FloatVideoWindow.getInstance().isShowing());
        destroyFinished();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The floating window is taken as the last view the window manager's shadow holds.
        java.util.List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        View floating = views.get(views.size() - 1);
        assertTappable(floating);
        floating.findViewById(R.id.small_window_layout).performClick();
        assertFalse(FloatVideoWindow.getInstance().isShowing());
        // Tapping the small window hides it and restarts the video screen with ISFLOATWINDOW set
        // to true.
        assertTrue(started(VideoNewActivity.class).getBooleanExtra("ISFLOATWINDOW", false));
    }

    @Test
    public void screenSharingOpensItsScreenWhichEndsWithoutCapture() throws Exception {
        VideoNewActivity video = Meetings.joinByLink(Meetings.HOST_PIN);
        // startScreenShare starts ScreenShareActivity. Advancing the main looper by one second
        // comes before checking that the activity has become the static instance.
        app.getSdk().startScreenShare(video);
        ScreenShareActivity share = open(ScreenShareActivity.class, started(ScreenShareActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(share, ScreenShareActivity.getInstance());
        // The activity has requested a result, presumably screen capture; answering that request
        // with RESULT_CANCELED must make it finish.
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(share.isFinishing());
    }

    @Test
    public void theHostMutesAndRemovesAParticipant() throws Exception {
        Meetings.joinByLink(Meetings.HOST_PIN);
        // Dials a second participant through the SDK. After idling, index 1 of the participant
        // array is taken as that participant.
        app.getSdk().callParticipant("bob@localhost", "Bob");
        Meetings.idle(5);
        Participant bob = app.getSdk().getParticipants()[1];
        // The permission screen receives the participant's UUID as a string under the P extra.
        MemberPermissionActivity screen = open(MemberPermissionActivity.class,
                new Intent().putExtra("P", bob.uuid.toString()));
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.member_name_text)).getText().toString());
        PortalTestSupport.assertTappable(screen.getWindow().getDecorView());
        screen.findViewById(R.id.muteCheckbox).performClick();
        Meetings.idle(5);
        // The mute checkbox must make the SDK report that participant as muted; disconnecting must
        // then leave a single participant.
        assertTrue(app.getSdk().getParticipants()[1].isMuted);
        screen.findViewById(R.id.participant_disconnbtn_text).performClick();
        idleUntil(screen::isFinishing);
        assertEquals(1, app.getSdk().getParticipants().length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureSharedFromTheCallScreenIsPostedAsThePresentation() throws Exception {
        // Camera and storage permissions plus mounted external storage let the photo entry start a
        // camera request for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Meetings.logIn("alice", "Alice2024");
        VideoNewActivity video = Meetings.joinByLink(Meetings.HOST_PIN);
        assertTappable(video.getWindow().getDecorView());
        video.findViewById(R.id.sharepic_port_image).performClick();
        PresentationSelectActivity select = open(PresentationSelectActivity.class, started(PresentationSelectActivity.class));
        ((View) select.findViewById(R.id.take_photo_image).getParent()).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
        // The camera is simulated: a 64 by 48 bitmap is compressed as JPEG at quality 90 into the
        // output URI the camera intent names. RESULT_OK is then delivered as if the camera had
        // saved it.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Meetings.idle(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the list reloads 2 s after the upload
        // The uploaded picture must be the only presentation, and its file name must end in .jpeg.
        idleUntil(() -> presentations(select).getCount() == 1);
        assertTrue(((Presentation) presentations(select).getItem(0)).getFileName().endsWith(".jpeg"));
    }

    private static android.widget.Adapter presentations(PresentationSelectActivity select) {
        // The presentation list is the first child of the refresh layout, and its adapter holds
        // the entries.
        return ((ListView) ((ViewGroup) select.findViewById(R.id.mysmartrefreshlayout)).getChildAt(0)).getAdapter();
    }

    @Test
    public void theWhiteboardOpenedFromTheCallScreenHoldsAPenStroke() throws Exception {
        Meetings.logIn("alice", "Alice2024");
        VideoNewActivity video = Meetings.joinByLink(Meetings.HOST_PIN);
        video.findViewById(R.id.whiteboard_port_image).performClick();
        // The whiteboard starts asynchronously, so the test waits until a started activity is
        // queued before taking it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        DrawActivity board = open(DrawActivity.class, started(DrawActivity.class));
        // The paint view gets a 400 by 300 size so the stroke coordinates fall inside it. The
        // drawn stroke must then appear as exactly one recorded shape.
        board.getPaintView().layout(0, 0, 400, 300);
        PaintViewTest.stroke(board.getPaintView(), 10, 10, 50, 40, 90, 80);
        assertEquals(1, PaintViewTest.recordedShapes(app, 1).length());
    }
}

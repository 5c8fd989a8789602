/*
 * Sets up and runs a live stream for meeting 104 through LiveActivity and the screens it opens.
 * Each child screen is built from the intent LiveActivity asked a result for, and its result is
 * handed back with receiveResult, as a phone would. Some intents pass through a Parcel so the
 * picture viewer gets copies of the extras. After saving, the test reads the settings back both on
 * the modify screen and through LiveApi, starts the stream through LiveApi, then pauses, resumes
 * and ends it from the home screen's meeting list.
 */
package com.pelmenix.webrtcclient.media;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.meeting;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.LiveActivity;
import com.pelmenix.webrtcclient.myhomepage.WebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;
import com.pelmenix.webrtcclient.conference.api.LiveApi;

import java.io.File;
import java.io.FileOutputStream;

/** A live stream of a meeting is set up (type, pay type, cover) to start with the meeting, shared, read back, then paused, resumed and ended. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    /**
     * Asserts the intent targets the expected screen before building it, so a wrong navigation
     * fails here rather than deeper in setup.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aLiveStreamIsSetUpSharedAndRun() throws Exception {
        Conference meeting = meeting("104");
        // Type 0 opens the screen for creating a stream; the read-back below uses type 1 on the
        // same meeting.
        Intent intent = new Intent(MyApplication.getInstance(), LiveActivity.class)
                .putExtra(AppConstants.conferenceBean, meeting).putExtra("type", 0);
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        PortalTestSupport.assertTappable(live.getWindow().getDecorView());
        ((EditText) live.findViewById(R.id.live_title_text1)).setText("All-hands live");
        ((EditText) live.findViewById(R.id.live_password)).setText("24");
        live.findViewById(R.id.ok_text).performClick();
        assertEquals(live.getString(R.string.str_live_pin_error), ShadowToast.getTextOfLatestToast());
        ((EditText) live.findViewById(R.id.live_password)).setText("2468");

        // content type: training
        live.findViewById(R.id.content_type_relative).performClick();
        // The request intent is kept both to build the child screen and to return its result to
        // the right request.
        Intent typeIntent = shadowOf(live).getNextStartedActivityForResult().intent;
        ActivityController<com.pelmenix.webrtcclient.conference.view.LiveTypeActivity> typeScreen =
                Robolectric.buildActivity(com.pelmenix.webrtcclient.conference.view.LiveTypeActivity.class, typeIntent).setup();
        RecyclerView types = (RecyclerView) typeScreen.get().findViewById(R.id.content_recyview);
        PortalTestSupport.assertTappable(typeScreen.get().getWindow().getDecorView());
        // Measuring and laying out makes the RecyclerView create its view holders; without layout
        // findViewHolderForAdapterPosition gives null.
        types.measure(0, 0);
        types.layout(0, 0, 480, 800);
        // Position 1 is the training type, which the portal later gives back as content type 2.
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Going back sets the chosen type as the screen's result, which is then passed to
        // LiveActivity.
        typeScreen.get().findViewById(R.id.back_button).performClick();
        shadowOf(live).receiveResult(typeIntent, shadowOf(typeScreen.get()).getResultCode(), shadowOf(typeScreen.get()).getResultIntent());
        assertEquals(live.getString(R.string.str_live_type_training), ((TextView) live.findViewById(R.id.content_type_text)).getText().toString());

        // pay type: the paid-live page
        live.findViewById(R.id.pay_type_viewgroup).performClick();
        // The pay type screen's paid-live row starts the browser, which is the next started
        // intent.
        open(com.pelmenix.webrtcclient.conference.view.LivePayTypeActivity.class, started()).findViewById(R.id.live_pay_viewgroup).performClick();
        Intent web = started();
        assertTrue(web.getStringExtra(WebBrowserActivity.EXTRA_URL), web.getStringExtra(WebBrowserActivity.EXTRA_URL).endsWith("/h5/live/pay"));

        // cover image: picked from the gallery, cropped, uploaded
        shadowOf(MyApplication.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        live.findViewById(R.id.warm_up_img).performClick();
        PortalTestSupport.assertTappable(shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView());
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.change_img_relative).performClick();
        // Answers the gallery request the change-image row opened, and then the crop request
        // follows.
        pick(live, "cover.png");
        Intent cropIntent = shadowOf(live).getNextStartedActivityForResult().intent;
        Activity crop = open(com.pelmenix.webrtcclient.conference.view.CorpImgActivity.class, cropIntent);
        PortalTestSupport.assertTappable(crop.getWindow().getDecorView());
        crop.findViewById(R.id.ok_btn).performClick();
        shadowOf(live).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The cover upload shows a loading dialog that closes when it is done; the test waits for
        // that.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the upload's loading dialog

        // introduction pictures: two picked, the first removed again in the picture viewer
        live.findViewById(R.id.add_img).performClick();
        pick(live, "intro1.png", "intro2.png");
        GridView grid = (GridView) live.findViewById(R.id.gridview);
        // Two picked pictures plus the add cell make three cells.
        assertEquals(3, grid.getAdapter().getCount()); // and the "add" cell
        grid.performItemClick(null, 0, 0);
        Intent viewIntent = shadowOf(live).getNextStartedActivityForResult().intent;
        // Parcelled as on a phone, so the viewer works on copies and its delete reaches
        // LiveActivity only through the result below.
        Activity viewer = open(com.pelmenix.webrtcclient.conference.view.LiveImgActivity.class, parcelled(viewIntent));
        PortalTestSupport.assertTappable(viewer.getWindow().getDecorView());
        viewer.findViewById(R.id.delete_img).performClick();
        viewer.findViewById(R.id.back_img).performClick();
        // After the delete, one picture plus the add cell leaves two cells.
        shadowOf(live).receiveResult(viewIntent, shadowOf(viewer).getResultCode(), parcelled(shadowOf(viewer).getResultIntent()));
        assertEquals(2, grid.getAdapter().getCount());
        while (started() != null) ;

        live.findViewById(R.id.ok_text).performClick();
        // peekNextStartedActivity does not consume, so started() can still take the intent
        // afterwards.
        idleUntil(() -> shadowOf(MyApplication.getInstance()).peekNextStartedActivity() != null);
        Activity success = open(com.pelmenix.webrtcclient.conference.view.LiveSuccessActivity.class, started());
        PortalTestSupport.assertTappable(success.getWindow().getDecorView());
        assertEquals(success.getString(R.string.str_create_live_success), ((TextView) success.findViewById(R.id.success_text)).getText().toString());
        // The live time shown is the meeting's start time, since the stream starts with the
        // meeting.
        assertEquals(DateUtils.formatDateWeekTime(meeting.getStartTime()), ((TextView) success.findViewById(R.id.live_time_text)).getText().toString());
        success.findViewById(R.id.invite_link_img).performClick();
        ClipboardManager clipboard = (ClipboardManager) success.getSystemService(Context.CLIPBOARD_SERVICE);
        // The invite link is copied to the clipboard and holds the watch path with a live id.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("/h5/live/watch?liveId="));

        // read back when modified
        LiveActivity modify = Robolectric.buildActivity(LiveActivity.class,
                new Intent(intent).putExtra("type", 1)).setup().get();
        // The saved settings load asynchronously, so the title field is awaited before it is
        // compared.
        idleUntil(() -> ((EditText) modify.findViewById(R.id.live_title_text1)).getText().length() > 0);
        assertEquals("All-hands live", ((EditText) modify.findViewById(R.id.live_title_text1)).getText().toString());
        assertEquals("2468", ((EditText) modify.findViewById(R.id.live_password)).getText().toString());
        PortalTestSupport.Reply saved = new PortalTestSupport.Reply();
        // The portal's stored attributes: content type 2 from the training choice, a cover path
        // under live/1001/, and one introduction picture, since the pattern allows no ';' between
        // entries.
        LiveApi.queryLiveAttribute("104", saved);
        JSONObject data = saved.await().getJSONObject("data");
        assertEquals(2, data.getInt("contentType"));
        assertTrue(data.getString("imgUrl"), data.getString("imgUrl").startsWith("live/1001/"));
        assertTrue(data.getString("introduceImgs"), data.getString("introduceImgs").matches("live/1001/[^;]+"));

        // the meeting system starts the stream; the host pauses, resumes and ends it from the meeting list
        PortalTestSupport.Reply on = new PortalTestSupport.Reply();
        // Starts the stream through the portal as the meeting system would, so the home screen
        // lists it as live.
        LiveApi.changeLiveStatus(R.string.api_live_start, "104", on);
        on.await();
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Each action waits for the row to reach the state it needs, so pause comes only once the
        // row is live, and resume only once it is paused.
        liveAction(home, Conference.LiveState.Living, R.id.live_operate_btn, "The live stream is paused");
        liveAction(home, Conference.LiveState.Live_Pause, R.id.live_operate_btn, "The live stream is on");
        // No toast is awaited here: finishing opens a confirmation dialog first.
        liveAction(home, Conference.LiveState.Living, R.id.live_finish_btn, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> "The live stream has ended".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The live stream has ended", ShadowToast.getTextOfLatestToast());
    }

    /** The intent as another activity gets it on a phone: through a Parcel (the extras are copies). */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading back from position 0 gives a new Intent with copied extras, separate from the
        // one the activity holds.
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Answers the gallery the screen opened with these pictures (made here). */
    private static void pick(Activity screen, String... names) throws Exception {
        // Takes the request the screen opened, which must be a content pick.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        ClipData picked = null;
        for (String name : names) {
            File picture = new File(screen.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Each picture is a real 64 by 36 PNG in the cache, so decoding and cropping get a
                // readable image.
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first file starts the ClipData and the others are added as items, so one answer
            // can carry several pictures.
            if (picked == null) picked = ClipData.newRawUri(name, Uri.fromFile(picture));
            else picked.addItem(new ClipData.Item(Uri.fromFile(picture)));
        }
        Intent answer = new Intent();
        answer.setClipData(picked);
        // RESULT_OK with the clip data answers the pick request as a gallery would.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Once the All-hands row of my meetings shows the state, opens its live menu and clicks the button. */
    private static void liveAction(IndexActivity home, Conference.LiveState state, int button, String toast) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.mymeeting_list);
        int[] row = {-1};
        idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Conference c = (Conference) list.getAdapter().getItem(i);
                if (c.getId().equals("104") && c.getLiveState() == state) row[0] = i;
            }
            return row[0] >= 0;
        });
        // Exact sizes of 720 by 8000 lay out enough rows that the meeting's row gets a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        // Child views are numbered from the first visible row, so the adapter position is shifted
        // by getFirstVisiblePosition.
        list.getChildAt(row[0] - list.getFirstVisiblePosition()).findViewById(R.id.live_linear).performClick();
        // The live menu opens as a popup window, and the requested button is found in its content
        // view.
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        // A null toast skips the wait, as for finishing, where a dialog comes before any message.
        if (toast != null) {
            idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }
}

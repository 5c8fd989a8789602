/*
 * Drives the avatar-change flow through the camera path in two tests, with native graphics so that
 * the bitmaps are really encoded and decoded. In each test the screen is opened for the user's own
 * avatar and take-photo is picked from the popup. The test then acts as the camera by writing a
 * JPEG to the EXTRA_OUTPUT Uri of the captured intent and delivering RESULT_OK. The first test
 * downloads the served avatar and checks its size. The second recreates the screen between
 * launching the camera and delivering the result, and expects the upload to finish anyway.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.user;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URL;

/**
 * On my avatar (UserHeadActivity) "change" -> take a photo: the camera's picture is cropped square,
 * uploaded with HeadImageUploader, and becomes the avatar the portal stand-in serves at head_url.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarUploadTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void photoTakenBecomesTheServedAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyApplication my = MyApplication.getInstance();
        UserHeadActivity head = open(new Intent(app, UserHeadActivity.class).putExtra(AppConstants.isMyself, true)
                .putExtra(AppConstants.headPath, String.format(my.buildTmpH5Url(R.string.head_url), "")));
        assertTappable(head.getWindow().getDecorView());
        click(head, R.id.change_head_text);
        // The choice menu is a popup window, reached through the application's shadow rather than
        // through the activity's views.
        assertTappable(shadowOf(app).getLatestPopupWindow().getContentView());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.takephoto_relative).performClick();

        // the camera app writes its picture where the intent asks
        ShadowActivity.IntentForResult camera = shadowOf(head).getNextStartedActivityForResult();
        // The take-photo tap must have started an image capture for a result before the test
        // writes to its output Uri.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 64x48 picture: a square crop keeps the shorter side, so the avatar is expected to be
        // 48x48.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream out = app.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // Written through the content resolver at the Uri the capture intent names, as a
            // camera app would write it.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, because the picture is already at EXTRA_OUTPUT.
        shadowOf(head).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload runs asynchronously, and the success toast marks its end.
        waitUntil(() -> "Avatar uploaded".equals(ShadowToast.getTextOfLatestToast()));

        // The served address comes from the same head_url template, now filled with the
        // headImageUrl that the user record holds after the upload.
        URL served = new URL(String.format(my.buildTmpH5Url(R.string.head_url), user().getString("headImageUrl")));
        Bitmap avatar = BitmapFactory.decodeStream(served.openStream());
        // A 48x48 image shows both that the photo was cropped square and that the new picture, not
        // an earlier avatar, is being served.
        assertEquals(48, avatar.getWidth());
        assertEquals(48, avatar.getHeight());
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsStillUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A controller is kept instead of using open() so that this same screen can be recreated
        // in the middle of the flow.
        ActivityController<UserHeadActivity> head = Robolectric.buildActivity(UserHeadActivity.class,
                new Intent(app, UserHeadActivity.class).putExtra(AppConstants.isMyself, true).putExtra(AppConstants.headPath,
                        String.format(MyApplication.getInstance().buildTmpH5Url(R.string.head_url), ""))).setup();
        click(head.get(), R.id.change_head_text);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.takephoto_relative).performClick();
        // Captured before recreation, so the new instance is not the one that started this
        // request.
        ShadowActivity.IntentForResult camera = shadowOf(head.get()).getNextStartedActivityForResult();

        // while the camera app is in front, the system recreates the screen
        head.recreate();
        // The photo is written only after recreation, as it would be while the camera app is in
        // front.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered to the recreated instance with the intent the old one sent; the
        // upload toast shows that the new instance still knew where the photo was written.
        shadowOf(head.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> "Avatar uploaded".equals(ShadowToast.getTextOfLatestToast()));
    }
}

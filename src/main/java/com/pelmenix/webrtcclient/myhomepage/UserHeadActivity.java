/*
 * Shows a user's head image full screen and, when the caller marks the user as themselves, lets
 * them replace it with a camera shot or a gallery pick. onCreate reads the image path and the
 * isMyself flag from the Intent, and initViews loads the image and wires its taps. The change hint
 * opens a popup whose rows request permissions and then start the camera or the gallery.
 * onActivityResult decodes the returned image, rotates it upright, crops it square, shows it and
 * hands it to uploadHead, which broadcasts myInfoChange on success. imageUri is carried across
 * recreation because the camera result is read from it.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.MatrixImageView;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.whiteboard.util.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserHeadActivity extends CCIBaseActivity
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Taken from the Intent's headPath extra; it becomes null if the extra is absent.
     */
    private String headUrl = "";
    private MatrixImageView headImageView;
    /**
     * Only a true isMyself extra enables the change hint, which is the only way to open the
     * photo-source popup.
     */
    private boolean canChangeHead = false;
    /**
     * Holds the latest decoded, rotated and cropped image; it is replaced on each result and
     * recycled in onDestroy.
     */
    private Bitmap headBitmap;
    private PopupWindow popupWindow;
    private ViewGroup headViewGroup;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Camera output target set in takePhoto; the no-data branch of onActivityResult reads it back.
     */
    private Uri imageUri = null;
    private Context context;
    private ContactForm contactStore;
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Bitmap taken from the image view when the user taps save, kept so onDestroy can recycle it.
     */
    private Bitmap savedBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_head);
        context = this;
        contactStore = new ContactForm();
        // Restores the camera target so a result that arrives after the activity was recreated can
        // still be decoded.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        Intent intent = getIntent();
        if (intent != null) {
            headUrl = intent.getStringExtra(AppConstants.headPath);
            canChangeHead = intent.getBooleanExtra(AppConstants.isMyself, false);
        }
        initViews();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onDestroy() {
        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
        }
        if (savedBitmap != null && !savedBitmap.isRecycled()) {
            savedBitmap.recycle();
            savedBitmap = null;
        }
        // Asks HeadImageUploader to cancel the upload started by uploadHead before the activity is
        // torn down.
        HeadImageUploader.cancelUploadHead();
        super.onDestroy();
    }

    private void initViews() {
        headImageView = (MatrixImageView) findViewById(R.id.head_image);
        AppUtils.loadHeadImage(headUrl, AppConstants.tagHead, headImageView, null);
        // A single tap anywhere on the image closes the viewer.
        headImageView.setOnSingleTapListener(new MatrixImageView.OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                UserHeadActivity.this.finish();
            }
        });
        headImageView.setOnLongTapListener(new MatrixImageView.OnLongTapListener() {
            @Override
            public void onLongTap() {
                showSaveDialog(headImageView);
            }
        });
        TextView hintText = (TextView) findViewById(R.id.change_head_text);
        hintText.setOnClickListener(this);
        // Hiding the hint for other users' heads leaves no way to open the change popup.
        if (!canChangeHead) {
            hintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that return leave the popup alone; album and cancel break to reach the dismiss at
        // the end, while the camera row closes it inside takePhoto once permission is granted.
        switch (v.getId()) {
            case R.id.head_image:
                finish();
                return;
            case R.id.change_head_text:
                showPopup();
                return;
            case R.id.takephoto_relative:
                // Both camera and storage permissions are requested because takePhoto may write
                // the shot to a file Uri.
                PermissionActivity.requestPermission(this,
                        getResources().getString(R.string.str_permission_camera_storage),
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onGranted(String... strings) {
                                takePhoto();
                            }
                        });
                return;
            case R.id.choose_from_album_relative:
                PermissionActivity.requestPermission(this,
                        getResources().getString(R.string.str_permission_storage),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onGranted(String... strings) {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Gallery picks share the camera's request code; onActivityResult
                                // tells them apart by whether the result carries a data Uri.
                                startActivityForResult(intent, AppConstants.codeSeventyFive);
                            }
                        });
                break;
            case R.id.cancel_relative:
                break;
            default:
                return;
        }
        dismissPopup(popupWindow);
    }

    /**
     * On KitKat exactly the camera is asked to return a small bitmap in the result
     * ("return-data"); on every other version it writes the full image to imageUri.
     */
    private void takePhoto() {
        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            cameraIntent.putExtra("return-data", true);
        } else {
            imageUri = ImageUtils.getImageUri(this, 91);
            // With no target Uri the popup is closed and the camera is not started.
            if (imageUri == null) {
                dismissPopup(popupWindow);
                return;
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        startActivityForResult(cameraIntent, AppConstants.codeSeventyFive);
        dismissPopup(popupWindow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First branch: a gallery pick (data Uri present) or a KitKat thumbnail; the else-if
        // branch: RESULT_OK without usable data, meaning the camera wrote to imageUri.
        if (resultCode == RESULT_OK && data != null && (data.getData() != null
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && data.getParcelableExtra("data") != null))) {
            Uri uri = null;
            if (resultCode == RESULT_OK) {
                String newFilePath;
                if (data != null) {
                    if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
                            && data.getParcelableExtra("data") != null) {
                        // Builds a file name like IMG_yyyyMMdd_HHmmss.jpg for the thumbnail, which
                        // has no file of its own.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        Date now = new Date();
                        String date = dateFormat.format(now);
                        Bitmap bitmap = data.getParcelableExtra("data");
                        headBitmap = bitmap;
                        headBitmap = ImageUtils.cropToSquare(headBitmap);
                        uploadHead(new ShareImage("image/jpeg", "IMG_" + date + ".jpg", headBitmap));
                    } else {
                        uri = data.getData();
                        // Resolves the content Uri to a file path through the DATA column of the
                        // first row.
                        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        newFilePath = cursor.getString(column_index);
                        imageUri = uri;
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Decodes a downsampled bitmap bounded by 800 by 480; opts is read
                        // afterwards for its outMimeType.
                        headBitmap = ImageUtils.decodeSampledBitmap(context,
                                imageUri, newFilePath, opts, 800F, 480F);
                        // Rotating by the image's stored orientation before cropping makes the
                        // square come from the upright picture.
                        int degree = ImageUtils.getImageRotationDegree(context, imageUri);
                        headBitmap = ImageUtils.rotateBitmap(degree, headBitmap);
                        String mimeType = opts.outMimeType;
                        // Takes the subtype after the slash, e.g. "image/png" gives indexOf 5,
                        // substring from 6, "png"; here ShareImage gets the bare extension, while
                        // the KitKat branch passes a full file name.
                        String ext = mimeType.substring(mimeType.indexOf("/") + 1, mimeType.length());
                        Log.d("type", ext);
                        headBitmap = ImageUtils.cropToSquare(headBitmap);
                        uploadHead(new ShareImage(mimeType, ext, headBitmap));
                        headImageView.setImageBitmap(headBitmap);
                        Logger.t("sHeadPathsUri2").d(uri);
                        // Returning skips the shared setImageBitmap below, since the view was
                        // already updated.
                        return;
                    }
                    // Reached only by the KitKat thumbnail path.
                    headImageView.setImageBitmap(headBitmap);
                }
            }
        } else if (resultCode == RESULT_OK) {
            // imageUri comes from takePhoto or from the saved instance state; the same decode,
            // rotate and crop steps follow as for a gallery pick.
            String filePath = imageUri.getPath();
            BitmapFactory.Options mBmpFacOptions = new BitmapFactory.Options();
            headBitmap = ImageUtils.decodeSampledBitmap(context, imageUri, filePath, mBmpFacOptions, 800F, 480F);
            int degree = ImageUtils.getImageRotationDegree(context, imageUri);
            headBitmap = ImageUtils.rotateBitmap(degree, headBitmap);
            String mimeType = mBmpFacOptions.outMimeType;
            String ext = mimeType.substring(mimeType.indexOf("/") + 1, mimeType.length());
            headBitmap = ImageUtils.cropToSquare(headBitmap);
            uploadHead(new ShareImage(mimeType, ext, headBitmap));
            headImageView.setImageBitmap(headBitmap);
        }
    }

    /**
     * On success the server's response text is shown and listeners are told the user's info
     * changed; on failure only a non-blank error is shown.
     */
    private void uploadHead(ShareImage shareImage) {
        HeadImageUploader.uploadHeadImage(shareImage, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                AppUtils.showToast(getApplicationContext(), o.toString());
                sendHeadChangedBroadcast();
            }

            @Override
            public void onFailure(String error) {
                Log.i("apiUploadHead", "apiUploadHead  Fail");
                if (!AppUtils.isBlank(error)) {
                    AppUtils.showToast(getApplicationContext(), error);
                }

            }
        });
    }

    /**
     * One local is reused for the three popup rows, all routed to onClick; the animation pair is
     * loaded fresh per popup.
     */
    private void initPopupViews(View contentView) {
        headViewGroup = contentView.findViewById(R.id.head_viewgroup);
        ViewGroup takephotoRelative = contentView.findViewById(
                R.id.takephoto_relative);
        takephotoRelative.setOnClickListener(this);
        takephotoRelative = contentView.findViewById(R.id.choose_from_album_relative);
        takephotoRelative.setOnClickListener(this);
        takephotoRelative = contentView.findViewById(R.id.cancel_relative);
        takephotoRelative.setOnClickListener(this);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_to_top);
        // The slide-out animation is the resource named slide_in_top_to_bottom.
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top_to_bottom);
    }

    /**
     * A new full-screen, focusable popup is built on each call and replaces the popupWindow field,
     * so dismissPopup only ever acts on the latest one.
     */
    private void showPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_getheadimg, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        initPopupViews(contentView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(contentView, Gravity.TOP, 0, 0);
        slideInPopup();
        // A touch on the popup's root view slides the sheet out and dismisses; returning false
        // leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                slideOutPopup();
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * The parameter shadows the field; null or already hidden popups are ignored, so repeated
     * calls are harmless.
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process registered for
     * myInfoChange get it.
     */
    public void sendHeadChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction(AppConstants.myInfoChange);
        broadcastManager.sendBroadcast(intent);
    }

    public void slideOutPopup() {
        headViewGroup.startAnimation(slideOutAnimation);
    }

    public void slideInPopup() {
        headViewGroup.startAnimation(slideInAnimation);
    }

    @Override
    public boolean onLongClick(View v) {
        showSaveDialog(v);
        // Returning true consumes the long press so no click follows.
        return true;
    }

    /**
     * v is expected to be an ImageView whose drawable is a BitmapDrawable; any other drawable
     * makes the cast in the save handler throw.
     */
    private void showSaveDialog(final View v) {
        View view = getLayoutInflater().inflate(R.layout.dialog_save,
                (ViewGroup) findViewById(R.id.dialog));
        TextView save = view.findViewById(R.id.save_text);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // builder.show() creates and displays the dialog, and the reference is kept so the save
        // handler can close it.
        final AlertDialog dialog = builder.show();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savedBitmap = ((BitmapDrawable) (((ImageView) v)
                        .getDrawable())).getBitmap();
                // The bitmap is kept in savedBitmap before saving so onDestroy can recycle it
                // later.
                AppUtils.saveBitmapWithPermission(savedBitmap, UserHeadActivity.this);
                dialog.dismiss();
            }
        });
    }

}

/*
 * Lists presentations, opens the chosen one in DrawActivity, or adds a picture from the camera or
 * gallery and uploads it. onCreate builds the presenter before initViews, because the view
 * listeners are wired to it, then reads the intent and loads the list. The presenter answers
 * through the PresentationListView methods. setItems refills the same list object the adapter
 * holds. Camera and gallery results both return to onActivityResult, which decodes, rotates and
 * re-inserts the image, uploads it and schedules a reload two seconds later. Auto-refresh runs
 * only between onResume and onPause.
 */
package com.pelmenix.whiteboard.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.MeetingFileListActivity;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.databinding.WhiteboardMenuBinding;
import com.pelmenix.webrtcclient.myhomepage.ShareImage;
import com.pelmenix.whiteboard.model.Presentation;
import com.pelmenix.whiteboard.presentation.PresentationAdapter;
import com.pelmenix.whiteboard.presenter.PresentationPresenter;
import com.pelmenix.whiteboard.presenter.PresentationSelectPresenter;
import com.pelmenix.whiteboard.util.ImageUtils;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class PresentationSelectActivity extends CCIBaseActivity implements PresentationListView {
    /**
     * Both the camera and the gallery launch with this code, and onActivityResult ignores
     * requestCode, so the two are told apart by the shape of the returned Intent.
     */
    private static final int CAMERA_RQ = 90;
    /**
     * Passed only to ImageUtils.getImageUri, never to startActivityForResult.
     */
    private static final int REQUEST_CODE_PICK_FROM_CAMERA = 91;
    /**
     * Set by openCamera (outside KITKAT) or by the gallery branch; onActivityResult fetches a
     * fresh one if it is still null.
     */
    private Uri photoUri = null;
    private Bitmap bitmap;
    private Context context;
    /**
     * Created in onCreate before initViews, because the adapter keeps this same list and setItems
     * refills it in place.
     */
    private ArrayList<Presentation> items;
    private PresentationAdapter adapter;

    private WhiteboardMenuBinding binding;
    private PresentationPresenter presenter;

    private void initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_presentation_select);

        binding.titleBinding.titleText.setText(getResources().getString(R.string.str_presentation_select));
        binding.titleBinding.backText.setVisibility(View.GONE);

        adapter = new PresentationAdapter(this, items);
        binding.setAdapter(adapter);
        // The lambdas read the presenter field when they fire; setListener(presenter) below
        // captures it now, so the presenter must already exist.
        adapter.setListener(presentation -> presenter.loadResources(presentation));
        binding.setListener(presenter);
        binding.refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> presenter.loadPresentations());
        binding.titleBinding.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // On KITKAT the camera is asked to return the picture in the result Intent; elsewhere it
        // writes to photoUri, and the camera is not started if no URI can be had.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.putExtra("return-data", true);
        } else {
            photoUri = ImageUtils.getImageUri(this, REQUEST_CODE_PICK_FROM_CAMERA);
            if (photoUri == null) {
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        startActivityForResult(intent, CAMERA_RQ);
    }

    /**
     * The Handler binds to the calling thread's looper; this is called from onActivityResult, and
     * the reload runs 2000 ms later.
     */
    private void scheduleReload() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadPresentations();
            }
        }, 2 * 1000);
    }

    private void closeSelf() {
        finish();
    }

    @Override
    public void pickFromGallery() {
        PermissionActivity.requestPermission(this, getResources().getString(R.string.str_permission_storage),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        // Cleared on the application object before handing control to the external
                        // picker.
                        MyApplication.getInstance().inForeground = false;
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, CAMERA_RQ);
                    }
                });
    }

    @Override
    public void openMeetingFiles(Conference item) {
        Intent intent = new Intent(PresentationSelectActivity.this, MeetingFileListActivity.class);
        intent.putExtra(AppConstants.conferenceId, item.getId());
        intent.putExtra(AppConstants.isPresentation, true);
        intent.putExtra(AppConstants.presentationList, items);
        startActivity(intent);
    }

    @Override
    public void openWhiteboard(Presentation presentation) {
        Intent intent = new Intent(PresentationSelectActivity.this, DrawActivity.class);
        intent.putExtra(AppConstants.conferenceBean, presenter.getConferenceInfo());
        intent.putExtra(AppConstants.isWhiteboard, false);
        intent.putExtra(AppConstants.presentation, presentation);
        startActivity(intent);
        // Finishes after starting DrawActivity, so Back from the whiteboard does not return to
        // this list.
        closeSelf();
    }

    @Override
    public void showMessage(String message) {
        AppUtils.showToast(this, message);
    }

    @Override
    public void setItems(ArrayList<Presentation> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoaded(boolean refreshing) {
        // Only ends a refresh that is in progress, and the flag goes straight to finishRefresh.
        if (binding.refreshLayout != null && binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.finishRefresh(refreshing);
        }
    }

    @Override
    public void takePhoto() {
        PermissionActivity.requestPermission(this, getResources().getString(R.string.str_permission_camera_storage),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        MyApplication.getInstance().inForeground = false;
                        openCamera();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Taken for an OK result that carries no Intent, or an Intent with no data URI that is not
        // the KITKAT thumbnail case, meaning the camera wrote to photoUri; a gallery pick returns
        // a data URI and falls to the else branch.
        if (resultCode == RESULT_OK && (data == null || (data.getData() == null
                && !(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && data.getParcelableExtra("data") != null)))) {
            if (photoUri == null) {
                // photoUri may be null here, for example if the activity was recreated, so a URI
                // is fetched again with the same code.
                photoUri = ImageUtils.getImageUri(this, REQUEST_CODE_PICK_FROM_CAMERA);
            }

            String filePath = photoUri.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes within 1920x1080 and fills options, whose outMimeType is read below.
            bitmap = ImageUtils.decodeSampledBitmap(context, photoUri, filePath, options, 1920, 1080);
            bitmap = ImageUtils.rotateBitmap(ImageUtils.getImageRotationDegree(context, photoUri), bitmap);

            // Only the camera branch passes the image through AppUtils.compressBitmapToSize before
            // upload.
            bitmap = AppUtils.compressBitmapToSize(bitmap,4000);
            String mimeType = options.outMimeType;
            // Takes the MIME subtype: "image/jpeg" gives "jpeg", with no leading dot, unlike the
            // ".jpg" literal in the KITKAT branch.
            String fileType = mimeType.substring(mimeType.indexOf("/") + 1, mimeType.length());

            // insertImage saves the bitmap to the media store and returns its URI string, which is
            // decoded again to get the bitmap that gets uploaded.
            String insertImageUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
            bitmap = ImageUtils.decodeSampledBitmap(context, Uri.parse(insertImageUri), filePath, options, 1920, 1080);
            presenter.uploadPicture(new ShareImage(mimeType, fileType, bitmap, 1));
            scheduleReload();

            Logger.t("sHeadPathsUri1").d("111");
            // Only this camera branch disconnects media, escalates it again and reapplies the self
            // media state on the VideoNewActivity instance.
            MyApplication.getInstance().getSdk().disconnectMedia();
            MyApplication.getInstance().getSdk().escalateMedia();
            VideoNewActivity.getInstance().applySelfMediaState();

        } else if (resultCode == RESULT_OK && data != null) {
            // KITKAT camera result: the bitmap comes in the "data" extra, so it is uploaded as
            // JPEG without any file.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && data.getParcelableExtra("data") != null) {
                bitmap = data.getParcelableExtra("data");
                bitmap = AppUtils.compressBitmapToSize(bitmap,4000);
                presenter.uploadPicture(new ShareImage("image/jpeg", ".jpg",  bitmap, 1));
            } else {
                Uri uri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                // Queries the DATA column to turn the gallery content URI into a file path,
                // reading the first row.
                Cursor cursor = managedQuery(uri, projection, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String filePath = cursor.getString(column_index);
                photoUri = uri;
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = ImageUtils.decodeSampledBitmap(context, photoUri, filePath, options, 1920, 1080);
                bitmap = ImageUtils.rotateBitmap(ImageUtils.getImageRotationDegree(context, photoUri), bitmap);

                String mimeType = options.outMimeType;
                String fileType = mimeType.substring(mimeType.indexOf("/") + 1, mimeType.length());


                String insertImageUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                bitmap = ImageUtils.decodeSampledBitmap(context, Uri.parse(insertImageUri), filePath, options, 1920, 1080);

                presenter.uploadPicture(new ShareImage(mimeType, fileType, bitmap, 1));
            }

            // Both gallery paths and the KITKAT path end in a delayed reload so the new upload
            // shows in the list.
            scheduleReload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreenMode(this);

        presenter = new PresentationSelectPresenter(this, this);
        context = this;
        items = new ArrayList<>();

        initViews();

        // The intent is read before the first load, since that load runs right after.
        presenter.readIntent(getIntent());

        presenter.loadPresentations();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the presenter's auto-refresh while the screen is hidden; onResume starts it again.
        presenter.stopAutoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        presenter.startAutoRefresh();
    }
}

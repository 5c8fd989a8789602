// Stand-in for PictureSelector 2.2.x (com.luck.picture.lib.PictureSelectionModel; JitPack only, not served
// here): the option chain of PictureSelector.create(activity).openGallery(...). forResult starts the system
// picker (ACTION_GET_CONTENT) in place of the library's own gallery, and keeps the options that shape the
// result (how many, GIFs or not, compression) for PictureSelector.obtainMultipleResult. The options of the
// library's own gallery screen, camera and cropper (span count, preview, zoom animation, thumbnail size,
// camera path and format, crop, preview eggs, sync/async) have no counterpart in the system picker: they
// are taken and left unused.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {

    /** selectionMode(MULTIPLE) lets the user pick several pictures; 1 is single. */
    public static final int MULTIPLE = 2;

    private final Activity activity;
    final int mimeType;
    int maxSelectNum = 9;
    int selectionMode = MULTIPLE;
    boolean gif = true;
    boolean compress;
    int compressQuality = 90;
    int minimumCompressSizeKb = 100;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        gif = enable;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** JPEG quality (0-100) of the compressed copies. */
    public PictureSelectionModel cropCompressQuality(int quality) {
        compressQuality = quality;
        return this;
    }

    /** Pictures smaller than this many KB are not compressed (their own file stands as the compressed one). */
    public PictureSelectionModel minimumCompressSize(int size) {
        minimumCompressSizeKb = size;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel imageFormat(String suffixType) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    /** Opens the system picker; the picked pictures come back to the activity's onActivityResult(requestCode). */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == PictureMimeType.TYPE_IMAGE ? "image/*" : "*/*");
        if (selectionMode == MULTIPLE && maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        PictureSelector.lastSelection = this;
        PictureSelector.appContext = activity.getApplicationContext();
        activity.startActivityForResult(intent, requestCode);
    }
}

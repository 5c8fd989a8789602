/*
 * Contract for a media picker and upload screen: progress and dialogs, media count, clearing the
 * selection and refreshing the list, opening camera or gallery, submitting with getPostData,
 * editing and uploading flags, and starting or stopping preview. Selected items come back both as
 * LocalMedia objects and as path strings.
 */
package com.pelmenix.webrtcclient.conference.view;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import org.json.JSONObject;

public interface MediaSelectionView {
    public void showProgress();
    public void setMediaCount(int count);
    public void showToast(String message);
    public void showDialog(String message, String title);
    public void clearSelection();
    public void refreshList();
    public void notifyDataChanged();
    public void dismissProgress();
    public ArrayList<LocalMedia> getSelectedMedia();
    public ArrayList<String> getSelectedPaths();
    public JSONObject getPostData();
    public void openCamera();
    public void openGallery2();
    public void submit();
    public boolean isEditing();
    public boolean isUploading();
    public void startPreview();
    public void stopPreview();
}

/*
 * Presents the settings of one live broadcast, kept in a ConferenceDetail into which server
 * responses are merged. loadLiveAttribute fetches the current settings and records their live
 * state. Clicks then drive image uploads, deletion of selected image paths, saving of the form
 * data built by the view, and deletion of the broadcast. Uploads carry a type code: 1 sets imgUrl
 * from the first returned path, 188 appends all returned paths to keywords and then chains into a
 * save.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.PermissionUtil;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.api.ImageApi;
import com.pelmenix.webrtcclient.conference.api.LiveApi;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;
import com.pelmenix.webrtcclient.conference.view.LiveActivity;
import com.pelmenix.webrtcclient.conference.view.MediaSelectionView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePresenterImpl implements LivePresenter {

    private Context context;
    private MediaSelectionView view;
    /**
     * Live state copied from the attribute on a successful load; null before that, which
     * saveLiveAttribute treats as not ended.
     */
    private Conference.LiveState liveStatus;
    /**
     * Settings object passed in by the caller; each successful load or save merges server data
     * into it through ConferenceParser.parseInto and keeps the instance returned.
     */
    private ConferenceDetail liveAttribute;
    /**
     * Supplies the id used to query and delete the live attribute.
     */
    private Conference liveInfo;

    public LivePresenterImpl(Context context, MediaSelectionView view, ConferenceDetail liveAttribute, Conference conference) {
        this.context = context;
        this.view = view;
        this.liveAttribute = liveAttribute;
        this.liveInfo = conference;
    }

    /**
     * Splits the server's semicolon-separated path list. Type 1 keeps only the first path as
     * imgUrl; type 188 appends every path to keywords, so "a.jpg;b.jpg" adds two entries; any
     * other type or a blank result changes nothing.
     */
    private void handleUploadResult(String result, int type) {
        if (!AppUtils.isBlank(result)) {
            String[] imageScales = result.split(";");
            switch (type) {
                case 1:
                    liveAttribute.setImgUrl(imageScales[0]);
                    break;
                case 188:
                    for (int i = 0; i < imageScales.length; i++) {
                        liveAttribute.getKeywords().add(imageScales[i]);
                    }
                    break;
            }
        }
    }

    @Override
    public void loadLiveAttribute() {
        LiveApi.queryLiveAttribute(liveInfo.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.d(LiveActivity.logTag, "queryLiveAttribute   " + response.toString());
                view.openGallery2();
                try {
                    JSONObject res = new JSONObject(response.toString());
                    if (res.getBoolean("success")) {
                        liveAttribute = ConferenceParser.parseInto(res.getJSONObject("data"), liveAttribute);
                        liveStatus = liveAttribute.getLiveState();
                        view.showProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                view.openGallery2();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_text:
                // Confirm acts only while the view reports uploading. Picked media go up as type
                // 188, whose callback saves afterward; with none picked the save runs directly.
                // Deletion of selected paths is sent independently, without waiting for the upload
                // or save.
                if (this.view.isUploading()) {
                    if (this.view.getSelectedMedia().size() > 0) {
                        uploadImages(this.view.getSelectedMedia(), 188);
                    } else {
                        saveLiveAttribute();
                    }
                    if (this.view.getSelectedPaths().size() > 0) {
                        deleteImages();
                    }
                }
                break;
            case R.id.add_img:
                // 188 matches the code handleUploadResult appends to keywords.
                this.view.setMediaCount(188);
                break;
            case R.id.cancel_relative:
                this.view.startPreview();
                break;
            case R.id.playback_btn:
                this.view.submit();
                break;
            case R.id.change_img_relative:
                // The request uses the application context. On grant the view is set to a count of
                // 1, the code that fills imgUrl; a denial or never-ask-again falls back to
                // PermissionUtil with request code 1.
                PermissionActivity.requestPermission(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getApplicationContext().getString(R.string.str_permission_storage),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onGranted(String... permission) {
                                LivePresenterImpl.this.view.setMediaCount(1);
                            }

                            @Override
                            public void onDenied(String... permission) {
                                PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                            }

                            @Override
                            public void onNeverAskAgain(String... permission) {
                                PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                            }
                        });

                break;
            case R.id.content_type_relative:
                this.view.clearSelection();
                break;
            case R.id.live_delete_text:
                this.view.showDialog(context.getResources().getString(R.string.str_deletelive_confirm), context.getResources().getString(R.string.str_delete));
                break;
            case R.id.pay_type_viewgroup:
                this.view.refreshList();
                break;
            case R.id.delete_live_btn:
                this.view.showDialog(context.getResources().getString(R.string.str_deletelive_confirm2), context.getResources().getString(R.string.str_live_delete));
                break;
            case R.id.back_button:
                // Edits are sent for saving, but stopPreview runs right away without waiting for
                // the save's response.
                if (this.view.isEditing()) {
                    saveLiveAttribute();
                }
                this.view.stopPreview();
                break;
            case R.id.warm_up_img:
                this.view.dismissProgress();
                break;
        }
    }

    @Override
    public void uploadImages(ArrayList<LocalMedia> selectList, final int type) {
        view.openCamera();
        ImageApi.uploadImages(selectList, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Log.d("apiUploadImg", "onSuccess    " + obj.toString());
                try {
                    JSONObject response = new JSONObject(obj.toString());
                    if (response.getBoolean("success")) {
                        String result = response.getString("data");
                        handleUploadResult(result, type);
                    } else {
                        view.showToast(response.getString("msg"));
                        view.openGallery2();
                    }
                    if (type == 188) {
                        saveLiveAttribute();
                    } else {
                        view.openGallery2();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                view.showToast("图片保存失败");
                view.openGallery2();
                Log.d("apiUploadImg", "error    " + error);
            }
        });
    }

    @Override
    public void deleteLiveAttribute() {
        LiveApi.changeLiveStatus(R.string.api_live_attribute_delete,liveInfo.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    view.showToast(jsonObject.getString("msg"));
                    if (jsonObject.getBoolean("success")) {
                        view.stopPreview();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    /**
     * 保存直播  接口
     */
    public void saveLiveAttribute() {
        // Posts the view's form data after calling view.openCamera. On success the returned data
        // is merged into liveAttribute, openGallery2 runs, notifyDataChanged is skipped only when
        // the loaded state is Live_End, and stopPreview ends the sequence; failures only call
        // openGallery2 and log.
        view.openCamera();
        LiveApi.saveLiveAttribute(view.getPostData(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(LiveActivity.logTag).d("apiSaveLiveAttribute   " + obj.toString());
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.getBoolean("success")) {
                        liveAttribute = ConferenceParser.parseInto(jsonObject.getJSONObject("data"), liveAttribute);
                        view.openGallery2();
                        if (liveStatus != Conference.LiveState.Live_End) {
                            view.notifyDataChanged();
                        }
                        view.stopPreview();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                view.openGallery2();
                Logger.t(LiveActivity.logTag).d("保存直播失败   " + error);

            }
        });
    }

    public void deleteImages() {
        // Sends the view's selected paths for deletion; the outcome is only logged, failures are
        // ignored, and liveAttribute is not updated here.
        ImageApi.deleteImages(view.getSelectedPaths(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(LiveActivity.logTag).d("deleteImgs  " + obj);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
}

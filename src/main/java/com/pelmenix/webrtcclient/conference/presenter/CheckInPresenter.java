/*
 * Drives the check-in screen for one conference. handleIntent reads the Conference from the
 * launching intent's extras and builds checkInUrl by formatting a string resource with the
 * conference id. The click handler shares that URL by SMS, WeChat, email or clipboard, or shares
 * and saves a screenshot captured from the ScreenshotView. loadCheckInItems fetches the check-in
 * list through CheckInApi, replaces checkInItems with the parsed participants and reports the
 * count to the view. downloadCheckInForm starts DownLoadActivity with a portal URL once storage
 * permission is granted. handleIntent needs to run first, because until then the conference is a
 * new, empty Conference and checkInUrl is empty.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.DownLoadActivity;
import com.pelmenix.webrtcclient.conference.EmailSender;
import com.pelmenix.webrtcclient.conference.api.CheckInApi;
import com.pelmenix.webrtcclient.conference.helper.ParticipantParser;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.OrganizerInfo;
import com.pelmenix.webrtcclient.conference.view.ScreenshotView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInPresenter {
    private ScreenshotView view;
    private Context context;
    private String logTag = "MeetingCheckInActivity";
    /**
     * Replaced in handleIntent. Until then it is a new Conference, and loadCheckInItems and
     * downloadCheckInForm check its id with isBlank before sending any request.
     */
    private Conference meetingInfo = new Conference();
    /**
     * Filled only by a successful loadCheckInItems and handed out by reference through
     * getCheckInItems, so a caller holding the list sees its contents replaced on each such load.
     */
    private ArrayList<OrganizerInfo> checkInItems = new ArrayList<>();
    /**
     * Empty until handleIntent runs; every share action uses whatever value it holds at click
     * time.
     */
    private String checkInUrl = "";

    public CheckInPresenter(ScreenshotView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public Conference getMeetingInfo() {
        return meetingInfo;
    }

    /**
     * With no extras, both meetingInfo and checkInUrl keep their previous values.
     */
    public void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            meetingInfo = (Conference) bundle.get(AppConstants.conferenceBean);
            // The string returned by buildCheckInUrl is used as a format pattern, with the
            // conference id as its only argument.
            checkInUrl = String.format(MyApplication.getInstance().buildCheckInUrl(R.string.h5_check_in), meetingInfo.getId());
            Logger.t(logTag).d("qrCodeUrl：" + checkInUrl);
        }
    }

    /**
     * The view parameter is the clicked widget and this.view is the screen. The share branches
     * pass the context argument, not the field, and each calls hideProgress after starting its
     * action.
     */
    public void handleViewClick(View view, Context context){
        switch (view.getId()) {
            case R.id.back_image:
            case R.id.back_text:
                this.view.release();
                break;
            case R.id.qrcode_text:
                this.view.showMessage(checkInUrl);
                break;
            case R.id.form_text: {
                // The form is downloaded only when the state is neither cancel nor ready; the
                // first two branches do nothing.
                if (meetingInfo.getState().equals(Conference.ConferenceState.cancel)) {
                } else if (meetingInfo.getState().equals(Conference.ConferenceState.ready)) {
                } else {
                    downloadCheckInForm();
                }
                break;
            }
            case R.id.invite_msg_img:
                //短信
                EmailSender.sendSms(context, checkInUrl, meetingInfo.getStartTime());
                this.view.hideProgress();
                break;
            case R.id.invite_weichar_img:
                //微信
                EmailSender.shareToWeChat(context, checkInUrl, meetingInfo.getName(), DateUtils.formatDateWeekTime(meetingInfo.getStartTime()));
                this.view.hideProgress();
                break;
            case R.id.invite_ema_img:
                //邮件
                EmailSender.sendEmail(context, checkInUrl, meetingInfo);
                this.view.hideProgress();
                break;
            case R.id.invite_link_img:
                //复制
                EmailSender.copyLink(context, checkInUrl);
                this.view.hideProgress();
                break;
            case R.id.invite_more_img:
                //其他
                EmailSender.shareFile(context, AppUtils.saveImageToCamera(AppUtils.compressBitmap(this.view.captureBitmap()), ""));
                this.view.hideProgress();
                break;
            case R.id.save_img:
                //保存
                PermissionActivity.requestPermission(context, context.getString(R.string.str_permission_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE,new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permission) {
                        AppUtils.saveImageAndNotify(context, CheckInPresenter.this.view.captureBitmap(), "");
                    }
                });
                this.view.hideProgress();
                break;
        }
    }

    /**
     * A blank conference id ends the call with no permission request and no download.
     */
    private void downloadCheckInForm() {
        if (AppUtils.isBlank(meetingInfo.getId())){
            return;
        }
        // The portal URL pattern takes the conference id first and the current user's id second.
        final String formUrl = String.format(MyApplication.getInstance().buildPortalUrl(R.string.api_get_check_in_form),  meetingInfo.getId(), MyApplication.getInstance().getUserInfo().getUserId());
        PermissionActivity.requestPermission(context, context.getResources().getString(R.string.str_permission_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted(String... permission) {
                // The form URL goes to DownLoadActivity with the isUrl extra set to true.
                Intent intent = new Intent(context, DownLoadActivity.class);
                intent.putExtra(AppConstants.isUrl, true);
                intent.putExtra(AppConstants.url, formUrl);
                context.startActivity(intent);
            }
        });
    }

    public ArrayList<OrganizerInfo> getCheckInItems() {
        return checkInItems;
    }

    public void loadCheckInItems() {
        if (AppUtils.isBlank(meetingInfo.getId())){
            return;
        }
        CheckInApi.getCheckInList(meetingInfo.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(logTag).d(obj);
                JSONObject result = (JSONObject) obj;
                try {
                    // On success with a valid data field, the count becomes the array length. For
                    // example, a 5-element array sets the count to 5 and replaces checkInItems
                    // with the parsed participants before showProgress. A missing data field or a
                    // false success flag sets the count to 0 and leaves checkInItems unchanged.
                    if (result.getBoolean("success")) {
                        JSONArray data = new JSONArray();
                        if (AppUtils.hasValidValue(result, "data")) {
                            data = result.getJSONArray("data");
                            view.setCheckInCount(data.length());
                            checkInItems.clear();
                            checkInItems.addAll(ParticipantParser.parseParticipants(data));
                            view.showProgress();
                        } else {
                            view.setCheckInCount(0);
                        }
                    } else {
                        AppUtils.showToast(context, result.getString("msg"));
                        view.setCheckInCount(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorString) {
                Logger.t(logTag).d(errorString);
                // A request failure shows a count of 0 but keeps any items loaded earlier.
                view.setCheckInCount(0);
            }
        });
    }
}

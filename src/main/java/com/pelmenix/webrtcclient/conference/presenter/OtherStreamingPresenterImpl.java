/*
 * Holds the meeting chosen for a live stream and starts a third-party stream for it through
 * LiveApi. The meeting is an empty Conference until setIntentData replaces it with the intent's
 * serialized extra and sets hasPassword from whether its RTMP code is set; startStreaming then
 * needs both the meeting id and the meeting number typed in the view, and sends them with the
 * password. onClick uses hasPassword to choose between clearing the inputs and the view's error or
 * join action.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.api.LiveApi;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.ConferenceInputView;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherStreamingPresenterImpl implements OtherStreamingPresenter {
    private static String TAG = "OtherStreamingLivePresenterImpl";
    private Conference meeting;
    private ConferenceInputView view;
    private LiveApi liveApi;
    private Context context;
    /**
     * True when the loaded meeting's live settings carry a non-blank RTMP code; recomputed on
     * every setIntentData.
     */
    private boolean hasPassword=false;

    public OtherStreamingPresenterImpl(ConferenceInputView view, Context context) {
        this.view = view;
        this.context=context;
        meeting = new Conference();
        liveApi=new LiveApi();
    }

    @Override
    public void startStreaming() {
        // Returns without sending anything when no meeting has been loaded or no meeting number
        // was entered.
        if(AppUtils.isBlank(meeting.getId())){
            return;
        }
        if(AppUtils.isBlank(view.getMeetingNumber())){
            return;
        }
        // Pending live requests on this LiveApi are cancelled before the new one is sent.
        liveApi.cancelLiveRequests();
       liveApi.startThirdLive(meeting.getId(), view.getMeetingNumber(), view.getMeetingPassword(), new ApiCallbacks.ResponseCallback() {
           @Override
           public void onSuccess(Object payload) {
               Logger.t(TAG).d(payload);
               try {
                   // Parsing payload.toString() accepts either a JSONObject or a raw JSON string;
                   // a missing success or msg key throws JSONException, and the inputs are then
                   // left as they are. A blank msg skips the toast but still clears inputs on
                   // success.
                   JSONObject jsonObject=new JSONObject(payload.toString());
                   boolean success = jsonObject.getBoolean("success");
                   if(success){
                       if(!AppUtils.isBlank(jsonObject.getString("msg"))){
                           AppUtils.showToast(context,jsonObject.getString("msg"));
                       }
                       view.clearInputs();
                   }else{
                       if(!AppUtils.isBlank(jsonObject.getString("msg"))){
                           AppUtils.showToast(context,jsonObject.getString("msg"));
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }

           }

           @Override
           public void onFailure(String error) {
               Logger.t(TAG).d(error);
           }
       });

    }

    @Override
    public void setIntentData(Intent data) {
        // The intent must carry a Conference under AppConstants.conferenceBean with non-null live
        // settings.
        meeting = (Conference) data.getExtras().get(AppConstants.conferenceBean);
        if(!AppUtils.isBlank(meeting.getLiveSettings().getRtmpCode())) {
            hasPassword=true;
        }else{
            hasPassword=false;
        }
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()){
            case R.id.ok_text:
                // When no password is required the OK button shows the view's error and returns
                // before clearInputs; otherwise it falls through to clear the inputs.
                if (isPasswordRequired()) {

                } else {
                    view.showError();
                    return;
                }
                break;
            case R.id.back_image:
                // Same pattern for back_image: without a password requirement the view joins the
                // meeting and inputs are kept; with one, inputs are cleared. Other ids return with
                // no effect.
                if (isPasswordRequired()) {

                } else {
                  view.joinMeeting();
                  return;
                }
                break;
            default:
                return;
        }
        view.clearInputs();
    }

    @Override
    public boolean isPasswordRequired() {
        return hasPassword;
    }

    @Override
    public Conference getMeeting() {
        return meeting;
    }
}

/*
 * Drives the screen that lists a conference's documents and opens the whiteboard. After readIntent
 * stores the conference, loadPresentations fetches its document list. startAutoRefresh repeats
 * that every 6 seconds, also refreshing the conference while a whiteboard or stage is active,
 * until stopAutoRefresh is called. loadResources asks the server about the chosen presentation
 * and, depending on the answer and the whiteboard state kept in the application singleton, resets
 * that state, restarts a running whiteboard, or shows a message. All results are pushed to the
 * PresentationListView.
 */
package com.pelmenix.whiteboard.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.myhomepage.ShareImage;
import com.pelmenix.whiteboard.api.WhiteboardApi;
import com.pelmenix.whiteboard.drawview.model.WhiteboardSource;
import com.pelmenix.whiteboard.model.Presentation;
import com.pelmenix.whiteboard.util.DemoFileJsonParser;
import com.pelmenix.whiteboard.view.DrawActivity;
import com.pelmenix.whiteboard.view.PresentationListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentationSelectPresenter implements PresentationPresenter {

    private static String TAG = "PresentationSelect";
    private PresentationListView view;
    private Context context;
    /**
     * Starts as an empty Conference so calls made before readIntent have an object; readIntent
     * replaces it with null when the bundle lacks the conference extra.
     */
    private Conference conferenceInfo = new Conference();
    /**
     * Holds the result of the last successful list load and is the list handed to the view.
     */
    private ArrayList<Presentation> presentations = new ArrayList<>();
    /**
     * Created with the presenter, so it posts to the looper of the thread that constructs the
     * presenter.
     */
    private Handler handler = new Handler();
    private Runnable refreshTask = null;
    private boolean isPlaybackMode = false;

    public PresentationSelectPresenter(PresentationListView view, Context context) {
        this.view = view;
        this.context = context;

        // Calls startAutoRefresh, which posts this runnable again, giving a repeating loop that
        // lasts until stopAutoRefresh removes the pending post.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                startAutoRefresh();
            }
        };
    }

    private void openWhiteboard(Presentation presentation) {
        view.openWhiteboard(presentation);
    }

    /**
     * Clears the whiteboard state held in the application singleton: empty presentation, empty
     * draw history, page 1, and both active flags false.
     */
    private void resetSession() {
        MyApplication.getInstance().setPresentationBean(new Presentation());
        MyApplication.getInstance().setDrawHistory(new JSONArray());
        MyApplication.getInstance().setPageNumber(1);
        MyApplication.getInstance().setWhiteboardActive(false);
        MyApplication.getInstance().setStageActive(false);
    }

    @Override
    public void loadPresentations() {
        WhiteboardApi.getTransferDoc(conferenceInfo.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(TAG).d(response);

                // getTransferDoc sends a JsonObjectRequest, so the response is expected to be a
                // JSONObject.
                JSONObject responseObj = (JSONObject) response;
                try {
                    if (responseObj.getBoolean("success")) {
                        // Any path other than success with usable data, including a missing key
                        // throwing JSONException, marks the list as not loaded and leaves the old
                        // items untouched.
                        if (AppUtils.hasValidValue(responseObj, "data")) {
                            JSONArray pptList = responseObj.getJSONArray("data");
                            // Cleared and refilled in place, so the same list object is handed to
                            // the view on every refresh.
                            presentations.clear();
                            presentations.addAll(DemoFileJsonParser.parseDemoFiles(pptList));

                            view.setItems(presentations);
                            view.setLoaded(true);
                        } else {
                            view.setLoaded(false);
                        }
                    } else {
                        view.setLoaded(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.setLoaded(false);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.t(TAG).d(errorMessage);
                view.setLoaded(false);
            }
        });
    }

    @Override
    public void readIntent(Intent intent) {
        Bundle bun = intent.getExtras();
        if (bun != null) {
            // When the isWhiteboard extra is missing, getBoolean returns true and playback mode
            // stays false.
            conferenceInfo = (Conference) bun.get(AppConstants.conferenceBean);
            isPlaybackMode = !bun.getBoolean(AppConstants.isWhiteboard, true);
        }
    }

    @Override
    public void uploadPicture(final ShareImage image) {
        // The upload result is only logged; nothing on the screen changes.
        WhiteboardApi.uploadTransferPic(conferenceInfo.getId(), image, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(TAG).d(response);
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.t(TAG).d(errorMessage);
            }
        });
    }

    @Override
    public void loadResources(final Presentation presentation) {
        // The resource endpoint is fetched with a StringRequest, so the response text is parsed
        // into a JSONObject here.
        WhiteboardApi.getWhiteBoardResources(R.string.api_get_resource,
                presentation.getConferenceId(), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            Log.d("getResources", "   " + response.toString());
                            JSONObject responseObj = new JSONObject(response.toString());
                            if (responseObj.getBoolean("success")) {
                                // data true: clear the stored session and open the whiteboard for
                                // this presentation.
                                if (responseObj.getBoolean("data")) {

                                    resetSession();
                                    openWhiteboard(presentation);

                                } else {
                                    // data false while a whiteboard or stage is running: the
                                    // running session is restarted, then the new one is opened.
                                    if (MyApplication.getInstance().isWhiteboardActive()
                                            || MyApplication.getInstance().isStageActive()) {
                                        // The stage case wins and restarts with a blank
                                        // presentation at page 1; otherwise the document demo
                                        // restarts with the stored presentation and page number.
                                        if (MyApplication.getInstance().isStageActive()) {
                                            MyApplication.getInstance().startWhiteboard(context, conferenceInfo,
                                                    new Presentation(), WhiteboardSource.whiteBoard, 1);
                                        } else {
                                            // 文档演示情况下
                                            MyApplication.getInstance().startWhiteboard(context, conferenceInfo,
                                                    MyApplication.getInstance().getPresentationBean()
                                                    , WhiteboardSource.demoFile, MyApplication.getInstance().getPageNumber());
                                        }
                                        // Reset must come after startWhiteboard, because the demo
                                        // branch reads the stored presentation and page number
                                        // that resetSession overwrites.
                                        resetSession();
                                        // Closes any open drawing activity before the whiteboard
                                        // is opened again.
                                        if (DrawActivity.getInstance() != null) {
                                            DrawActivity.getInstance().closeActivity();
                                        }
                                        openWhiteboard(presentation);
                                    } else {
                                        // Nothing is running: clear the state and show the
                                        // resource hint without opening anything.
                                        resetSession();
                                        view.showMessage(context.getString(R.string.str_resource_hint));
                                    }
                                }
                            } else {
                                // When success is false the server's msg text is shown; a missing
                                // msg key throws and is only printed.
                                String msg = responseObj.getString("msg");
                                view.showMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network errors leave the screen unchanged.
                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
    }

    @Override
    public void startAutoRefresh() {
        loadPresentations();
        // The conference is refreshed only while a stage or whiteboard session is active.
        if (MyApplication.getInstance().isStageActive()
                || MyApplication.getInstance().isWhiteboardActive()) {
            MyApplication.getInstance().refreshConference(context, conferenceInfo);
        }
        if (handler != null && refreshTask != null) {
            // Reposts refreshTask after 6000 ms. Calling this while a loop is already running
            // starts a second chain of posts.
            handler.postDelayed(refreshTask, 6000L);
        }
    }

    @Override
    public void stopAutoRefresh() {
        if (handler != null && refreshTask != null) {
            // removeCallbacks drops every pending post of refreshTask, ending all chains; a list
            // load already in flight still completes and updates the view.
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void openPresentation() {
        view.openMeetingFiles(conferenceInfo);
    }

    @Override
    public void showLoading() {
        view.pickFromGallery();
    }

    @Override
    public void hideLoading() {
        view.takePhoto();
    }

    @Override
    public Conference getConferenceInfo() {
        return conferenceInfo;
    }

}

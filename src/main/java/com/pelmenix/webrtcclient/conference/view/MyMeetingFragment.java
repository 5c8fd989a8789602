/*
 * Shows the signed-in user's meetings in a pull-to-refresh list and handles the actions started
 * from each row. A presenter object built in onCreateView (meetingView) pushes data back through
 * the ConferenceRecordView callbacks: showConferences, showConferenceData, setLoading and the
 * others. The adapter and popup callbacks first store the row's conference in selectedMeeting.
 * Later steps read that field: building the feedback body, the PUT through FeedbackApi, live-state
 * changes and invite actions. Each popup overwrites the one shared popupWindow field. timerEnabled
 * and userVisible decide when lifecycle, visibility and EventBus events call
 * meetingView.showLoading or hideLoading.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmenix.webrtcclient.BaseFragment;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.conference.ConferenceDetailActivity;
import com.pelmenix.webrtcclient.conference.ConferenceJsonParser;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.EmailSender;
import com.pelmenix.webrtcclient.conference.MeetingControlActivity;
import com.pelmenix.webrtcclient.conference.OfflineLocation;
import com.pelmenix.webrtcclient.conference.RemindActivity;
import com.pelmenix.webrtcclient.conference.adapter.AttendOfflineAdapter;
import com.pelmenix.webrtcclient.conference.adapter.NoDataAdapter;
import com.pelmenix.webrtcclient.conference.adapter.NoticeFeedbackAdapter2;
import com.pelmenix.webrtcclient.conference.api.FeedbackApi;
import com.pelmenix.webrtcclient.conference.api.FeedbackApiImpl;
import com.pelmenix.webrtcclient.conference.api.LiveApi;
import com.pelmenix.webrtcclient.conference.model.Agenda;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;
import com.pelmenix.webrtcclient.conference.presenter.MeetingDetailView;
import com.pelmenix.webrtcclient.conference.presenter.MeetingListPresenter;
import com.pelmenix.webrtcclient.contact.model.ContactForm;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议事件-我的会议
 */

public class MyMeetingFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        NoticeFeedbackAdapter2.AttendListener,
        NoticeFeedbackAdapter2.ModifyFeedbackListener,
        NoticeFeedbackAdapter2.ReplyFeedbackListener,
        ReplyPopupWindow.ReplyListener,
        ReplyPopupWindow.PopupDismissListener,
        LiveSettingPopup.LiveSettingListener,
        LiveSettingPopup.PopupDismissListener,
        NoticeFeedbackAdapter2.LiveListener,
        ConferenceRecordView {
    /**
     * Intent key under which removeConference passes the conference's extracted code to
     * NewMeetingLoginActivity.
     */
    public static String EXTRA_EXTRACTED_CODE = "EXTRACTEDCODE";
    private ListView meetingListView;
    private ListView noDataListView;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private View noMeetingView;

    private MeetingDetailView meetingView;
    private NoticeFeedbackAdapter2<Conference> meetingAdapter;
    /**
     * Backing list shared by reference with meetingAdapter. showConferences refills it in place,
     * so the adapter always reads this same instance.
     */
    private ArrayList<Conference> meetingList = new ArrayList<Conference>();

    /**
     * Holds only the most recently shown popup. Every show method and stopRefresh overwrite it,
     * and dismissPopup and submitFeedback close whichever one it currently holds.
     */
    private PopupWindow popupWindow;
    /**
     * Row view stored by onModifyFeedback. The edit option in onClick later anchors the reply
     * popup to it.
     */
    private View anchorView;
    private MyApplication app;

    /**
     * Starts true and is switched by the START and STOP_CONFERENCE_TIMER events. onResume and
     * setUserVisibleHint call meetingView.showLoading only while it is true.
     */
    private boolean timerEnabled = true;
    /**
     * Last value passed to setUserVisibleHint. onPause calls hideLoading only when it is true.
     */
    private boolean userVisible;/* 页面不可见时停止定时器*/
    /**
     * Capture of liveLinearView, taken lazily by the save and "more" share actions and then
     * reused. setupShareView resets it to null so each new share popup is captured afresh.
     */
    private Bitmap shareBitmap;

    private LiveSettingPopup liveSettingPopup;

    private ReplyPopupWindow replyPopup;
    /**
     * Trimmed text of the refuse-note editor. It survives closing the popup, so reopening the
     * editor prefills it, and it is cleared only after the reply button submits it.
     */
    private String feedbackNote = "";
    /**
     * Conference that the next popup or API action applies to. It is set by onModifyFeedback,
     * onReplyFeedback and onLiveClick. buildStatusParams, submitFeedback, changeLiveState and the
     * invite actions dereference it, so one of those must run first.
     */
    private Conference selectedMeeting;
    /**
     * Replaced with the parsed attendee data each time loadFeedbackDetail succeeds.
     */
    private Agenda feedbackDetail = new Agenda();
    private FeedbackApi feedbackApi;
    /**
     * Dialog created by showEmpty and dismissed by hideEmpty, which onDestroyView also calls.
     */
    private Dialog loadingDialog;

    /**
     * Live details supplied by showConferenceData. The share popup and the link, email, WeChat and
     * SMS invites read it, so it should be filled before stopRefresh runs.
     */
    private ConferenceDetail liveInfo = new ConferenceDetail();
    private View liveLinearView;


    /**
     * Builds the body for a feedback PUT. It takes conferenceUserId from the selected meeting's
     * summary and the contact fields from the app's user info, then puts the three arguments into
     * status, detail and note. For example, tapping the conflict option yields status
     * "unattending", detail "conflict" and an empty note. If a put throws JSONException, the stack
     * trace is printed and the partly filled object is still returned.
     */
    private JSONObject buildStatusParams(String assertion, String type, String child) {
        JSONObject params = new JSONObject();
        ContactForm userInfo = app.getUserInfo();
        try {
            params.put("conferenceUserId", selectedMeeting.getSummary());
            params.put("email", userInfo.getEmail());
            params.put("phone", userInfo.getPhone());
            params.put("wechatId", userInfo.getWxOpenId());
            params.put("status", assertion);
            params.put("detail", type);
            params.put("note", child);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return params;
    }

    /**
     * Creates both popups and wires the refresh layout and both lists, registering this fragment
     * as every listener. onCreateView calls it after meetingView is assigned, because the refresh
     * listener uses meetingView.
     */
    private void initViews(View view) {
        replyPopup = new ReplyPopupWindow(getActivity());
        replyPopup.setReplyListener(this);
        replyPopup.setDismissListener(this);
        liveSettingPopup = new LiveSettingPopup(getActivity());
        liveSettingPopup.setActionListener(this);
        liveSettingPopup.setDismissListener(this);
        noMeetingView = view.findViewById(R.id.no_meeting_view);
        refreshLayout = view.findViewById(R.id.mysmartrefreshlayout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // A pull calls hideLoading, showEmpty and showLoading on meetingView in that
                // order. The pull gesture itself ends only when setLoading calls finishRefresh.
                meetingView.hideLoading();
                meetingView.showEmpty();
                meetingView.showLoading();
            }
        });
        // Load-more is disabled, so only the pull-down refresh is active.
        refreshLayout.setEnableLoadMore(false);
        noDataListView = view.findViewById(R.id.mymeeting_no_data_list);
        NoDataAdapter noDataAdapter = new NoDataAdapter(getActivity(), new NoDataAdapter.NoDataListener() {
        });
        noDataListView.setAdapter(noDataAdapter);
        meetingListView = view.findViewById(R.id.mymeeting_list);
        meetingListView.setOnItemClickListener(this);

        // The adapter gets meetingList itself, so notifyDataSetChanged after refilling the list is
        // enough to redraw it.
        meetingAdapter = new NoticeFeedbackAdapter2(getActivity(), meetingList);
        meetingAdapter.setAttendListener(this);
        meetingAdapter.setModifyFeedbackListener(this);
        meetingAdapter.setReplyFeedbackListener(this);
        meetingAdapter.setLiveListener(this);
        meetingListView.setAdapter(meetingAdapter);
    }

    /**
     * Fills the attend popup. The online option and its divider are visible only for video
     * meetings. One row is added per offline room, and tapping a row submits "attending"/"offline"
     * with that room's name as the note. The online and cancel controls go through onClick.
     */
    private void setupAttendPopup(View contentView, final PopupWindow window) {
        TextView attendOnline = contentView.findViewById(R.id.attend_online_text);
        View lineView = contentView.findViewById(R.id.line_view);
        attendOnline.setVisibility(selectedMeeting.isVideo() ? View.VISIBLE : View.GONE);
        lineView.setVisibility(selectedMeeting.isVideo() ? View.VISIBLE : View.GONE);
        attendOnline.setOnClickListener(this);
        ListView listView = contentView.findViewById(R.id.attend_listview);
        final ArrayList<String> names = new ArrayList<>();
        // Each room is cast to OfflineLocation. The names keep the rooms' order, so a list
        // position maps straight back to a room.
        for (int i = 0; i < selectedMeeting.getOfflineRooms().size(); i++) {
            names.add(((OfflineLocation) selectedMeeting.getOfflineRooms().get(i)).getName());
        }
        AttendOfflineAdapter adapter = new AttendOfflineAdapter(getActivity(), names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the second row sends note = names.get(1), the second room's
                // name.
                JSONObject params = buildStatusParams("attending", "offline", names.get(position));
                submitFeedback(params);
            }
        });
        contentView.findViewById(R.id.feedback_cancel_text).setOnClickListener(this);
    }

    /**
     * Wires the live-type chooser. One option opens LiveActivity with type 0, another starts
     * OtherStreamingLiveActivity, and every option, cancel included, then dismisses the window.
     */
    private void setupLivePopup(View contentView, final PopupWindow window, final Conference conference) {
        contentView.findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        contentView.findViewById(R.id.cci_live_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLive(conference, 0);
                window.dismiss();
            }
        });
        contentView.findViewById(R.id.other_live_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOtherStreaming(conference);
                window.dismiss();
            }
        });
    }

    /**
     * Disables the button and sets one background when the text is blank. Otherwise it enables the
     * button with the other background.
     */
    private void updateButtonState(View btn, String text) {
        if (AppUtils.isBlank(text)) {
            btn.setEnabled(false);
            btn.setBackgroundResource(R.drawable.circle_d8_5rad);
        } else {
            btn.setEnabled(true);
            btn.setBackgroundResource(R.drawable.circle_4a90e2_5rad);
        }
    }

    /**
     * Does nothing for a null or already hidden window, so callers can invoke it without checking.
     */
    private void dismissPopup(PopupWindow window) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * PUTs the feedback for the selected meeting. When the response has success true, it shows a
     * fixed confirmation and reloads the user's feedback status; otherwise it shows the server's
     * msg. The current popup is dismissed after any success callback, even one whose JSON fails to
     * parse. The failure callback does nothing, so the popup stays open and no message appears.
     */
    private void submitFeedback(JSONObject params) {
        feedbackApi.putUserFeedback(selectedMeeting.getId(), params, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object t) {
                com.orhanobut.logger.Logger.t("putFeedbackNotice").d("    " + t.toString());
                JSONObject response = (JSONObject) t;
                try {
                    if (response.getBoolean("success")) {
                        showTitle(getString(R.string.str_feedback_response));
                        loadFeedbackDetail();
                    } else {
                        showTitle(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissPopup(popupWindow);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Prefills the note editor with any earlier note and syncs the button state. Each edit stores
     * the trimmed text, so text of only spaces is stored as an empty note. The reply button is
     * handled in onClick.
     */
    private void setupNoteEditor(View contentView) {
        final View btn = contentView.findViewById(R.id.reply_btn);
        btn.setOnClickListener(this);
        EditText childEdit = contentView.findViewById(R.id.feedback_note_edit);
        childEdit.setText(feedbackNote);
        updateButtonState(btn, feedbackNote);
        childEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                feedbackNote = s.toString().trim();
                updateButtonState(btn, feedbackNote);
            }
        });
    }

    /**
     * Sends the conflict, leave, other-reason and cancel options of the refuse popup to onClick.
     */
    private void setupRefusePopup(View contentView, final PopupWindow window) {
        contentView.findViewById(R.id.conflict_text).setOnClickListener(this);
        contentView.findViewById(R.id.leave_text).setOnClickListener(this);
        contentView.findViewById(R.id.other_reason_text).setOnClickListener(this);
        contentView.findViewById(R.id.feedback_cancel_text).setOnClickListener(this);
    }

    /**
     * Fills the share card from liveInfo: a QR code of its URL, a two-part styled title, a cover
     * image and a time line. It then registers the save and invite controls with onClick.
     */
    private void setupShareView(View contentView) {
        ImageView warmImg = contentView.findViewById(R.id.live_warm_img);
        ImageView qrCodeImg = contentView.findViewById(R.id.qr_code_img);
        qrCodeImg.setImageBitmap(com.baozi.Zxing.encoding.QrCodeEncoder.encode(liveInfo.getUrl()));
        TextView titleText = contentView.findViewById(R.id.live_title_text);
        // The content-type label is appended in parentheses after the title. The spans below split
        // the result at the title's length.
        String title = liveInfo.getTitle() + "(" + ConferenceParser.getContentTypeLabel(getContext(), liveInfo.getType()) + ")";
        SpannableStringBuilder style = new SpannableStringBuilder(title);
        // Sizes are in dip (second argument true). For title "Demo" and label "Talk", characters 0
        // to 4 get 16dip and the first colour, and 4 to 10, "(Talk)", get 12dip and the second
        // colour.
        style.setSpan(new AbsoluteSizeSpan(16, true), 0, liveInfo.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(12, true), liveInfo.getTitle().length(), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ccitextblack)), 0, liveInfo.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ccitextgray9)), liveInfo.getTitle().length(), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!AppUtils.isBlank(liveInfo.getImgUrl())) {
            Log.d("ssss", "getImgPid   " + liveInfo.getImgUrl());
            // The download URL template is filled in order with the image id, an empty string and
            // the user's token. Picasso then loads the image asynchronously into the cover view.
            String url = String.format(app.buildPortalUrl(R.string.api_download_file), liveInfo.getImgUrl(), "", app.getUserInfo().getToken());
            com.squareup.picasso.Picasso.get().load(url).into(warmImg);
        } else {
            warmImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.warm_up));
        }
        titleText.setText(style);
        TextView timeText = contentView.findViewById(R.id.live_time_text);
        // For an ended live, the duration in minutes is appended. The millisecond difference is
        // narrowed to int before dividing, so it is accurate while the span fits in an int (about
        // 24 days). A 90-minute show gives 5,400,000 / 1000 / 60 = 90.
        if (liveInfo.getLiveState().equals(Conference.LiveState.Live_End)) {
            timeText.setText(DateUtils.formatDateWeekTime(liveInfo.getStartTime()) + "   " + DateUtils.formatDurationCn((int) (liveInfo.getEndTime() - liveInfo.getStartTime()) / 1000 / 60));
        } else {
            timeText.setText(DateUtils.formatDateWeekTime(liveInfo.getStartTime()));
        }
        liveLinearView = contentView.findViewById(R.id.live_linear);
        // Clears any capture from an earlier share popup so the save and share actions capture
        // this card.
        shareBitmap = null;
        contentView.findViewById(R.id.save_img).setOnClickListener(this);
        contentView.findViewById(R.id.invite_link_img).setOnClickListener(this);
        contentView.findViewById(R.id.invite_weichar_img).setOnClickListener(this);
        contentView.findViewById(R.id.invite_ema_img).setOnClickListener(this);
        contentView.findViewById(R.id.invite_msg_img).setOnClickListener(this);
        contentView.findViewById(R.id.invite_more_img).setOnClickListener(this);
    }

    /**
     * Sends the edit and cancel options of the edit popup to onClick.
     */
    private void setupEditPopup(View contentView, final PopupWindow window) {
        contentView.findViewById(R.id.feedback_edit_text).setOnClickListener(this);
        contentView.findViewById(R.id.feedback_cancel_text).setOnClickListener(this);
    }

    /**
     * Shows the live-type chooser full screen at the bottom, as a focusable popup stored in
     * popupWindow.
     */
    private void showLiveTypePopup(Conference conference) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_live_type_choose, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupLivePopup(contentView, popupWindow, conference);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // Touches that reach the root view, because no child control consumed them, close the
        // popup. Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * Starts the third-party streaming screen with the conference as an extra.
     */
    private void startOtherStreaming(Conference conference) {
        Intent intent = new Intent(getActivity(), OtherStreamingLiveActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        getActivity().startActivity(intent);
    }

    /**
     * Chooses how attendance is recorded. A non-video meeting with exactly one room submits that
     * room at once. Any other meeting with rooms gets the chooser popup, which also offers online
     * for video meetings. A meeting with no rooms goes straight to attendOnline. For example, a
     * video meeting with one room shows the popup with both options.
     */
    private void handleAttend() {
        if (!selectedMeeting.isVideo() && selectedMeeting.getOfflineRooms().size() == 1) {
            JSONObject params = buildStatusParams("attending", "offline", ((OfflineLocation) selectedMeeting.getOfflineRooms().get(0)).getName());
            submitFeedback(params);
        } else if (selectedMeeting.getOfflineRooms().size() > 0) {
            showAttendPopup();
        } else {
            attendOnline();
            return;
        }
    }

    /**
     * Submits attendance with detail "online" for video meetings and "nonVideo" otherwise, with an
     * empty note.
     */
    private void attendOnline() {
        JSONObject params = buildStatusParams("attending", selectedMeeting.isVideo() ? "online" : "nonVideo", "");
        submitFeedback(params);
    }

    /**
     * Full-screen attend chooser. Its root-touch listener closes it like the other popups.
     */
    private void showAttendPopup() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_feedback_attend, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupAttendPopup(contentView, popupWindow);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * Full-screen popup offering the refusal reasons.
     */
    private void showRefusePopup() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_feedback_refuse, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupRefusePopup(contentView, popupWindow);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * Full-screen popup offering to edit the existing feedback.
     */
    private void showEditPopup() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_feedback_edit, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupEditPopup(contentView, popupWindow);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * Note-entry popup for an "other" refusal. Unlike the plain popups, it also sets a background
     * drawable and raises the keyboard after showing.
     */
    private void showRefuseNotePopup() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_feedback_refuse_note, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupNoteEditor(contentView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        showKeyboard();
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * Posts with zero delay to the calling thread's looper, so the toggle runs after the current
     * message, including the popup's show call, has finished. toggleSoftInput flips the keyboard's
     * state rather than forcing it open.
     */
    private void showKeyboard() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Fetches the user's feedback status for the selected meeting and only stores the parsed
     * result in feedbackDetail. Failures are ignored.
     */
    private void loadFeedbackDetail() {
        feedbackApi.getUserFeedbackStatus(selectedMeeting.getId(), selectedMeeting.getSummary(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object t) {
                com.orhanobut.logger.Logger.t("getFeedbackDetailByUserId").d("    " + t.toString());
                feedbackDetail = ConferenceJsonParser.parseAttendeeData((JSONObject) t);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Asks before ending the live. The positive slot carries the cancel label and only dismisses.
     * The negative slot carries the end label and calls changeLiveState with the end action.
     */
    private void showEndLiveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getResources().getString(R.string.str_endlive_confirm3)).setTitle(getActivity().getResources().getString(R.string.str_endlive));

        builder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.str_endlive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeLiveState(R.string.api_live_end);
                    }
                }).show();
    }

    /**
     * Sends a live-state change for the selected meeting. The state is a string-resource id (end,
     * suspend or start) passed through to LiveApi. On success the response text is parsed again as
     * JSON and its msg is toasted, then hideLoading and showLoading are called on meetingView. A
     * JSON error or a failure shows nothing.
     */
    public void changeLiveState(int state) {
        LiveApi.changeLiveStatus(state, selectedMeeting.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    AppUtils.showToast(getActivity(), jsonObject.getString("msg"));
                    meetingView.hideLoading();
                    meetingView.showLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Forwards to meetingView.showInviteOptions. It does not change selectedMeeting.
     */
    @Override
    public void onAttend(Conference conference) {
        meetingView.showInviteOptions(conference);
    }

    /**
     * Starts LiveActivity with the conference. type 0 comes from the live-type chooser and type 1
     * from onModifyClick.
     */
    public void openLive(Conference conference, int type) {
        Intent intent = new Intent(getActivity(), LiveActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        intent.putExtra("type", type);
        getActivity().startActivity(intent);
    }


    /**
     * Records the anchor and conference before the edit popup opens, because its edit option
     * reuses both.
     */
    @Override
    public void onModifyFeedback(Conference conference, View anchorView) {
        this.anchorView = anchorView;
        this.selectedMeeting = conference;
        showEditPopup();
    }

    /**
     * Stores the detail that the share popup and invite actions read.
     */
    @Override
    public void showConferenceData(ConferenceDetail conferenceDetail) {
        liveInfo = conferenceDetail;
    }

    @Override
    public void showTitle(String msg) {
        AppUtils.showToast(getActivity(), msg);
    }

    /**
     * Refills the shared list. When it is non-empty, the list is shown and the adapter notified.
     * When it is empty, the placeholder is shown and the list hidden without notifying the
     * adapter.
     */
    @Override
    public void showConferences(ArrayList<Conference> conferences) {
        meetingList.clear();
        meetingList.addAll(conferences);
        if (meetingList.size() > 0) {
            noMeetingView.setVisibility(View.GONE);
            meetingListView.setVisibility(View.VISIBLE);
            Log.d("MyMeetingFragment", "meetingList.size    " + meetingList.size());
            meetingAdapter.notifyDataSetChanged();
        } else {
            noMeetingView.setVisibility(View.VISIBLE);
            meetingListView.setVisibility(View.GONE);
        }
    }

    /**
     * 控制刷新
     */
    @Override
    public void setLoading(boolean isUp) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(isUp);
        }
    }


    /**
     * Runs the attendance decision for selectedMeeting, which must already be set, for example by
     * onReplyFeedback.
     */
    @Override
    public void onAttend() {
        handleAttend();
    }

    @Override
    public void onRefuse() {
        showRefusePopup();
    }

    /**
     * Shows a confirmation with the start-early message. OK hands the conference to
     * meetingView.showActions, and cancel only closes the dialog.
     */
    @Override
    public void addConference(final Conference conference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));

        String context = "";
        String ok = getString(R.string.str_OK);

        context = getString(R.string.str_start_meeting_in_advance);
        builder.setMessage(context);

        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                meetingView.showActions(conference);
            }
        })
                .setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Stores the conference so that the reply popup's attend, refuse and tentative callbacks act
     * on it.
     */
    @Override
    public void onReplyFeedback(Conference item, View anchorView) {
        selectedMeeting = item;
        replyPopup.showReply(anchorView);
    }

    /**
     * Submits "tentative" as both status and detail, with an empty note.
     */
    @Override
    public void onProvisional() {
        JSONObject params = buildStatusParams("tentative", "tentative", "");
        submitFeedback(params);
    }

    @Override
    public void onFinishClick() {
        showEndLiveDialog();
    }

    /**
     * Calls showMessage and showLink on meetingView with the conference id, then opens
     * NewMeetingLoginActivity. It passes the conference, its extracted code and isConference true.
     */
    @Override
    public void removeConference(Conference conference) {
        meetingView.showMessage(conference.getId());
        meetingView.showLink(conference.getId());
        Intent intent = new Intent(getActivity(), NewMeetingLoginActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        intent.putExtra(EXTRA_EXTRACTED_CODE, conference.getExtractedCode());
        intent.putExtra(AppConstants.isConference, true);
        startActivity(intent);
    }

    /**
     * Chooses the live popup. A live, undeleted conference opens settings: Modify when not started
     * or ended, Pause while live, Recover when paused, and nothing in any other state. A
     * conference that is not live, or whose live was deleted, gets the chooser for creating one.
     */
    @Override
    public void onLiveClick(Conference conference, View anchorView) {
        this.selectedMeeting = conference;
        /*进入设置*/
        if (conference.isLive() && !conference.getLiveState().equals(Conference.LiveState.Live_Deleted)) {
            if (conference.isLive() && (conference.getLiveState().equals(Conference.LiveState.Live_UnStart) ||
                    conference.getLiveState().equals(Conference.LiveState.Live_End))) {
                liveSettingPopup.showAt(anchorView, LiveSettingPopup.LiveState.Modify);
            } else if (conference.isLive() && conference.getLiveState().equals(Conference.LiveState.Living)) {
                liveSettingPopup.showAt(anchorView, LiveSettingPopup.LiveState.Pause);
            } else if (conference.isLive() && conference.getLiveState().equals(Conference.LiveState.Live_Pause)) {
                liveSettingPopup.showAt(anchorView, LiveSettingPopup.LiveState.Recover);
            }
        } else {
            /*创建直播*/
            showLiveTypePopup(conference);
        }
    }

    /**
     * Called before a popup shows. It calls meetingView.hideLoading, and onDismissed calls
     * showLoading again.
     */
    @Override
    public void onBeforeShow() {
        meetingView.hideLoading();
    }

    /**
     * The result returns through onActivityResult with HistoryMeetingFragment's request code and
     * is forwarded to meetingView.
     */
    public void openDetail(Conference conference) {
        Intent intent = new Intent(getActivity(), ConferenceDetailActivity.class);
        intent.putExtra(MeetingFragment.meetingKey, conference);
        startActivityForResult(intent, HistoryMeetingFragment.REQUEST_CODE);
    }

    @Override
    public void onDismissed() {
        meetingView.showLoading();
    }

    /**
     * Started through the activity, so the result goes to the activity's onActivityResult rather
     * than this fragment's. The calendar-permission event triggers it with selectedMeeting.
     */
    public void openRemind(Conference conference) {
        Intent intent = new Intent(getActivity(), RemindActivity.class);
        intent.putExtra(ConferenceDetailActivity.CONFERENCE_KEY, conference);
        getActivity().startActivityForResult(intent, ConferenceDetailActivity.REMIND_REQUEST_CODE);
    }

    /**
     * Suspends the selected meeting's live.
     */
    @Override
    public void onPauseLive() {
        changeLiveState(R.string.api_live_suspend);
    }

    @Override
    public void markConference(Conference conference) {
        Intent intent = new Intent(getActivity(), MeetingControlActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        startActivity(intent);
    }

    /**
     * Restarts a paused live for the selected meeting.
     */
    @Override
    public void onRecoverLive() {
        changeLiveState(R.string.api_live_start);
    }

    /**
     * Reopens LiveActivity in mode 1 for the selected meeting.
     */
    @Override
    public void onModifyClick() {
        openLive(selectedMeeting, 1);
    }

    /**
     * Hands the selected meeting to meetingView.showMeeting.
     */
    @Override
    public void onShareClick() {
        meetingView.showMeeting(selectedMeeting);
    }

    /**
     * Unless the user's state is "new", lowers every conference's priority by one and redraws. For
     * example, priorities 3 and 1 become 2 and 0. Each further call lowers them again.
     */
    @Override
    public void refreshList() {
        if (!app.getUserInfo().getState().equals("new")) {
            for (int i = 0; i < meetingList.size(); i++) {
                int level = meetingList.get(i).getPriority();
                level--;
                meetingList.get(i).setPriority(level);
            }
            meetingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a loading dialog and keeps it so that hideEmpty can dismiss it.
     */
    @Override
    public void showEmpty() {
        loadingDialog = DialogUtils.showLoadingDialog(getContext());
    }

    @Override
    public void hideEmpty() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    /**
     * Builds and shows the full-screen share popup from liveInfo. It relies on showConferenceData
     * having already supplied the data.
     */
    @Override
    public void stopRefresh() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_live_share, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupShareView(contentView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * Forwards every result, including openDetail's, to meetingView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        meetingView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Single handler for the popup controls registered with this fragment. The refusal reasons
     * submit "unattending" with detail conflict, leave or other. Edit and other-reason close the
     * current popup before opening the next. The share-card controls save or send the live
     * details.
     */
    @Override
    public void onClick(final View v) {
        String feedbackType;
        switch (v.getId()) {
            case R.id.attend_online_text:
                attendOnline();
                break;
            case R.id.conflict_text:
                feedbackType = "conflict";
                JSONObject params = buildStatusParams("unattending", feedbackType, "");
                submitFeedback(params);
                break;
            case R.id.leave_text:
                feedbackType = "leave";
                params = buildStatusParams("unattending", feedbackType, "");
                submitFeedback(params);
                break;
            case R.id.other_reason_text:
                dismissPopup(popupWindow);
                showRefuseNotePopup();
                break;
            case R.id.feedback_edit_text:
                dismissPopup(popupWindow);
                if (anchorView != null) {
                    replyPopup.showReply(anchorView);
                }
                break;
            case R.id.feedback_cancel_text:
                dismissPopup(popupWindow);
                break;
            case R.id.reply_btn:
                // The note is copied into the params before being cleared, so clearing it only
                // makes the next editor start empty.
                params = buildStatusParams("unattending", "other", feedbackNote);
                submitFeedback(params);
                feedbackNote = "";
                break;
            case R.id.save_img:
                // Captures the card once per share popup. The "more" action reuses the same
                // bitmap.
                if (shareBitmap == null) {
                    shareBitmap = AppUtils.captureView(liveLinearView);
                }
                // Saves the image only after the storage permission is granted. Nothing is saved
                // if it is refused.
                PermissionActivity.requestPermission(getContext(), getString(R.string.str_permission_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permission) {
                        AppUtils.saveImageAndNotify(getContext(), shareBitmap, "");
                    }
                });
                break;
            case R.id.invite_link_img:
                EmailSender.copyLink(getContext(), liveInfo.getUrl());
                break;
            case R.id.invite_ema_img:
                // Email and WeChat invites combine liveInfo with the selected meeting's start time
                // and member limit. The SMS invite uses only the start time.
                EmailSender.sendEmail(getContext(), liveInfo, selectedMeeting.getStartTime(), selectedMeeting.getMaxMembers());
                break;
            case R.id.invite_weichar_img:
                EmailSender.shareToWeChat(getContext(), liveInfo, selectedMeeting.getStartTime(), selectedMeeting.getMaxMembers());
                break;
            case R.id.invite_msg_img:
                EmailSender.sendSms(getContext(), liveInfo, selectedMeeting.getStartTime());
                break;
            case R.id.invite_more_img:
                if (shareBitmap == null) {
                    shareBitmap = AppUtils.captureView(liveLinearView);
                }
                // The capture is compressed, written to the camera folder, and that file is handed
                // to the share sheet.
                File file = AppUtils.saveImageToCamera(AppUtils.compressBitmap(shareBitmap), "");
                EmailSender.shareFile(getContext(), file);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // app, meetingView and feedbackApi are assigned before initViews, because the listeners it
        // installs use them. refresh() then starts loading.
        View view = inflater.inflate(R.layout.fragment_my_meeting, container, false);
        app = MyApplication.getInstance();
        meetingView = new MeetingListPresenter(this);
        feedbackApi = new FeedbackApiImpl();
        initViews(view);
        meetingView.refresh();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors setup: it stops the adapter's countdowns, closes the presenter,
        // dismisses any loading dialog and unregisters from EventBus.
        meetingAdapter.cancelCountdowns();
        meetingView.close();
        hideEmpty();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(EventMessage message) {
        // A calendar-permission notice opens reminders for selectedMeeting. START sets
        // timerEnabled and calls showLoading. STOP calls hideLoading and clears the flag.
        if (message.getEventType() == EventMessage.EventType.PERMISSION_CALENDER_NOTICE) {
            openRemind(selectedMeeting);
        } else if (message.getEventType() == EventMessage.EventType.START_CONFERENCE_TIMER) {
            timerEnabled = true;
            if (timerEnabled) {
                meetingView.showLoading();
            }
        } else if (message.getEventType() == EventMessage.EventType.STOP_CONFERENCE_TIMER) {
            meetingView.hideLoading();
            timerEnabled = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes meetingList directly, since the list has no header rows.
        openDetail(meetingList.get(position));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls hideLoading only if the page was visible.
        if (userVisible) {
            meetingView.hideLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls showLoading whenever timerEnabled is set, whether or not the page is currently
        // visible.
        if (timerEnabled) {
            meetingView.showLoading();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before onCreateView, hence the null check on meetingView. Becoming visible
        // calls showLoading only if timerEnabled is set, and hiding always calls hideLoading.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (meetingView != null) {
            if (isVisibleToUser) {//显示
                if (timerEnabled) {
                    meetingView.showLoading();
                }
            } else {//隐藏
                meetingView.hideLoading();
            }
        }
    }
}

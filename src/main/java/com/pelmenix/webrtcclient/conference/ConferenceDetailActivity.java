/*
 * Shows one conference's details and lets the user act on it. The conference comes from the
 * intent, is drawn at once by refreshUi, then is reloaded from the server, which calls refreshUi
 * again. The `meeting` field is the shared state: loadDetail, the edit result and the countdown
 * handler all change it, and refreshUi sets every row's visibility from its state (ready, prepare,
 * going, end, cancel) and whether the user created it. Taps go through one onClick switch to
 * calendar reminders, sharing, edit, reschedule, cancel, join, start/end and control. Reply
 * choices post JSON through the feedback API and reload the user's reply. The activity registers
 * with EventBus in onCreate, unregisters in onDestroy, and closes itself when a CONF_ENDED event
 * for this meeting arrives.
 */
package com.pelmenix.webrtcclient.conference;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.ui.MyListView;
import com.pelmenix.webrtcclient.conference.adapter.AttendOfflineAdapter;
import com.pelmenix.webrtcclient.conference.adapter.ChosenRoomAdapter;
import com.pelmenix.webrtcclient.conference.adapter.MeetingAttenderAdapter;
import com.pelmenix.webrtcclient.conference.api.FeedbackApi;
import com.pelmenix.webrtcclient.conference.api.FeedbackApiImpl;
import com.pelmenix.webrtcclient.conference.model.Agenda;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.MeetingCheckInActivity;
import com.pelmenix.webrtcclient.conference.view.MeetingFileListActivity;
import com.pelmenix.webrtcclient.conference.view.MeetingFragment;
import com.pelmenix.webrtcclient.conference.view.MeetingRecordListActivity;
import com.pelmenix.webrtcclient.conference.view.NewMeetingActivity;
import com.pelmenix.webrtcclient.conference.view.NewMeetingLoginActivity;
import com.pelmenix.webrtcclient.conference.view.NoticeFeedbackDetailActivity;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click and long-click listener for its own views and for the share popup's items, so
 * onClick and onLongClick tell them apart only by view id.
 */
public class ConferenceDetailActivity extends CCIBaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set to the newest instance in onCreate and returned by getInstance.
     */
    private static ConferenceDetailActivity instance;


    /**
     * Tag passed to Logger.t for the request logs in this class.
     */
    private static String LOG_TAG = "ConferenceDetailActivity";

    private TextView editButton;
    private TextView shareText;

    private View calendarLinear;
    private ImageView calendarImage;
    private TextView calendarText;


    private View calendarLinear2;
    private ImageView calendarImage2;
    private TextView calendarText2;

    private View endMeetingButton;

    private View vmrGroup;
    private View pinGroup;
    private View guestPinGroup;
    private TextView replyNumText;
    private View feedbackTitle;
    private View feedbackView1;
    private View feedbackView2;
    private View replyNoteView;
    private TextView feedbackNumText;
    private Button attendBtn;
    private Button refuseBtn;
    private Button provisionalBtn;
    private TextView replyText;
    private TextView feedbackEditText;
    private TextView recorderText;
    private ViewGroup automaticRecordingGroup;
    private TextView automaticRecordingText;
    private TextView noAddressText;
    private RelativeLayout recordLayout;
    private RelativeLayout recordNumberLayout;
    private TextView recordNumText;
    private TextView noRecordText;
    private RelativeLayout confFileLayout;
    private RelativeLayout confFileNumLayout;
    private TextView confFileNumText;
    private TextView noConfFileText;

    private TextView agendaText;

    private TextView meetingTitleText;
    private TextView startTimeText;
    private TextView durationText;
    private TextView vmrNumberText;
    private TextView guestPinText;
    private TextView pinText;
    private ImageView photoImage;
    private TextView namePhotoText;
    private TextView nameCreatorText;
    private TextView cancelMeetingButton;
    private TextView rescheduleMeetingButton;

    private RelativeLayout goingMeetingLayout;
    private TextView joinMeetingButton;

    private RelativeLayout checkInLayout;
    private RelativeLayout accessoryLayout;
    private TextView fileNumText;

    /**
     * Label shown on the back button, read from the extras with the meetings menu string as
     * default.
     */
    private String backText;

    public static String MEETING_KEY = "MEETINGMANAGE";
    /**
     * Extra key under which the conference goes to RemindActivity and NewMeetingActivity.
     */
    public static String CONFERENCE_KEY = "CONFERENCE";
    public static String REMIND_TIME_KEY = "REMINDTIME";
    /**
     * Request codes matched in onActivityResult: one for the reminder screen, one for the edit
     * screen.
     */
    public static int REMIND_REQUEST_CODE = 501;
    public static int EDIT_REQUEST_CODE = 502;
    /**
     * Result code sent back by finishWithResult together with the meeting id.
     */
    public static int RESULT_CODE = 66;

    /**
     * Posts the tick message once a second; it runs on the Timer's own thread, so it only sends a
     * message and never touches views.
     */
    private TimerTask countdownTask;

    /**
     * Dismissed through DialogUtils when the start/end request returns, whether it succeeds or
     * fails.
     */
    private Dialog loadingDialog;
    private PopupWindow sharePopup;

    /**
     * Both lists back their adapters; refreshUi clears and refills them in place so the adapters
     * keep the same list objects.
     */
    private ArrayList<ContactProfile> attendees = new ArrayList<ContactProfile>();
    private ArrayList<Participant2> offlineAttendees = new ArrayList<Participant2>();
    private ChosenRoomAdapter offlineRoomAdapter;
    private MeetingAttenderAdapter attendeeAdapter;

    private FeedbackApi meetingApi;
    /**
     * The current user's reply, replaced by loadFeedbackDetail and read by refreshFeedback; a
     * status of "unfeedback" means there is no reply yet.
     */
    private Agenda feedbackInfo = new Agenda();

    private PopupWindow feedbackPopup;

    /**
     * Text typed in the refuse-note popup. It outlives the popup, so reopening it shows the same
     * text, and it is reset to empty after the note is sent.
     */
    private String feedbackNote = "";
    /**
     * Whether the reply text is shown on one line; toggled by tapping the reply text.
     */
    private boolean singleLine = true;

    private MyApplication app;

    /**
     * The conference on screen. loadDetail and the edit result replace it, and its priority value
     * doubles as the join countdown that the handler decrements.
     */
    private Conference meeting;
    private String meetingTopic;
    /**
     * Trimmed before display; refreshUi fills it from the meeting.
     */
    private String agendaContent = "";

    /**
     * Created on the main thread, so handleMessage can update the join button. For each tick it
     * shows the priority as seconds and decrements it until it falls below zero. Example: priority
     * 3 shows "3s", and the ticks show "3s", "2s", "1s", "0s"; the next tick sees -1, stops the
     * timer and makes the button clickable again, about five seconds after refreshUi started it.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 is handled; the timer task in refreshUi always sends that code.
            if (msg.what == 1) {
                if (meeting.getPriority() > -1) {
                    joinMeetingButton.setText(meeting.getPriority() + "s");
                    meeting.setPriority(meeting.getPriority() - 1);
                    joinMeetingButton.setClickable(false);
                } else {
                    // Cancelling the Timer stops further ticks; refreshUi makes a new Timer before
                    // counting again, because a cancelled Timer cannot schedule.
                    countdownTimer.cancel();
                    joinMeetingButton.setText(R.string.str_attend_meeting);
                    joinMeetingButton.setClickable(true);
                }
            }
        }
    };

    /**
     * Replaced in refreshUi each time a countdown starts and cancelled in onDestroy.
     */
    private Timer countdownTimer = new Timer();

    /**
     * Removes this meeting's local calendar reminder after a cancel. A remind time of -1 means
     * none is stored and nothing happens. Otherwise the calendar event is deleted when its id is
     * non-zero, and the reminder record is always deleted.
     */
    private void syncCalendarEvent() {
        CalendarReminder reminder = new CalendarReminder(this);
        reminder.loadReminder(meeting.getId());
        long eventId = reminder.getEventId();
        if (reminder.getRemindTime() != -1) {
            if (eventId != 0) {
                reminder.deleteEvent(eventId);
            }
            reminder.deleteReminder(meeting.getId());
        }
    }

    /**
     * Lets the user pick how to attend: online (video meetings only) or one of the offline rooms.
     * The popup is full screen and focusable, and a touch that reaches its root view, not taken by
     * a child view, dismisses it.
     */
    private void showAttendPopup() {
        View view = getLayoutInflater().inflate(R.layout.popup_feedback_attend, null, false);
        // Stored in feedbackPopup so putFeedback can close it once the server answers.
        feedbackPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupAttendPopup(view, feedbackPopup);
        feedbackPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        feedbackPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // popupwindow点击外部消失
        view.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        dismissPopup(feedbackPopup);
                                        return false;
                                    }
                                }
        );
    }

    /**
     * Offers the refusal reasons; shares the feedbackPopup field with the other reply popups, so
     * only the latest one can be closed through it.
     */
    private void showRefusePopup() {
        View view = getLayoutInflater().inflate(R.layout.popup_feedback_refuse, null, false);
        feedbackPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupRefusePopup(view, feedbackPopup);
        feedbackPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        feedbackPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // popupwindow点击外部消失
        view.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        dismissPopup(feedbackPopup);
                                        return false;
                                    }
                                }
        );
    }

    /**
     * Shown from the edit link under an existing reply; its edit option returns to the reply
     * buttons without sending anything.
     */
    private void showEditPopup() {
        View view = getLayoutInflater().inflate(R.layout.popup_feedback_edit, null, false);
        feedbackPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupEditPopup(view, feedbackPopup);
        feedbackPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        feedbackPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // popupwindow点击外部消失
        view.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        dismissPopup(feedbackPopup);
                                        return false;
                                    }
                                }
        );
    }

    /**
     * Popup for typing a free-text refusal note. It is made focusable and given a background so
     * its EditText can take keyboard input, and then the keyboard is raised.
     */
    private void showRefuseNotePopup() {
        View view = getLayoutInflater().inflate(R.layout.popup_feedback_refuse_note, null, false);
        feedbackPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupRefuseNote(view);
        feedbackPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        feedbackPopup.setFocusable(true);
        feedbackPopup.setBackgroundDrawable(new BitmapDrawable());
        feedbackPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Needs the popup already shown; showKeyboard posts its toggle so it runs after
        // showAtLocation.
        showKeyboard();
        // popupwindow点击外部消失
        view.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        dismissPopup(feedbackPopup);
                                        return false;
                                    }
                                }
        );
    }

    /**
     * Posts with zero delay so the toggle runs on the next pass of the main loop, after the popup
     * is attached. toggleSoftInput flips the keyboard, so if it is already open this call closes
     * it.
     */
    private void showKeyboard() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    public static ConferenceDetailActivity getInstance() {
        return instance;
    }

    /**
     * Order matters: the meeting must be read before bindViews, whose isHost check reads it; views
     * must be bound before refreshUi; loadDetail then runs refreshUi again with server data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is set before super.onCreate and setContentView so the window is
        // configured first.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_detail);

        meetingApi = new FeedbackApiImpl();
        app = MyApplication.getInstance();
        instance = this;

        readIntentExtras();
        bindViews();
        refreshUi();
        loadDetail();

        // EventBus throws if the same subscriber registers twice, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Marks the meeting as read on the server; see markRead.
        markRead();
    }

    /**
     * The response is only logged and failures are ignored, so the screen does not depend on this
     * call.
     */
    private void markRead() {
        MeetingApi2.readMeeting(meeting.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Log.d("apiReadMeeting response", obj.toString());
            }

            @Override
            public void onFailure(String err) {
            }
        });
    }

    /**
     * Only MeetingApi2 requests are cancelled here; the feedback and invite calls go through other
     * API classes.
     */
    @Override
    protected void onStop() {
        MeetingApi2.cancelRequests();
        super.onStop();
    }

    private String buildAttendeeNames(ArrayList<ContactProfile> profiles) {
        for (ContactProfile profile : profiles) {
        }
        return "";
    }

    /**
     * The conference extra under MeetingFragment.meetingKey is required: without it meeting stays
     * null and the first meeting.getId call throws.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        meeting = (Conference) bundle.get(MeetingFragment.meetingKey);
        meetingTopic = meeting.getExtractedCode();
        backText = bundle.getString(NewMeetingActivity.backTextKey, getResources().getString(R.string.str_menu_meeting));
    }

    /**
     * Looks up every view, registers this activity as click listener on tappable rows and as
     * long-click listener on the copyable fields, and attaches the two adapters to the lists that
     * refreshUi fills.
     */
    private void bindViews() {
        calendarLinear = findViewById(R.id.calendar_linear);
        calendarLinear.setOnClickListener(this);
        calendarImage = (ImageView) findViewById(R.id.calendar_img);
        calendarText = (TextView) findViewById(R.id.calendar_text);
        calendarLinear2 = findViewById(R.id.calendar_linear2);
        calendarLinear2.setOnClickListener(this);
        calendarImage2 = (ImageView) findViewById(R.id.calendar_img2);
        calendarText2 = (TextView) findViewById(R.id.calendar_text2);
        endMeetingButton = findViewById(R.id.end_meeting_button);
        endMeetingButton.setOnClickListener(this);
        vmrGroup = findViewById(R.id.vmr_viewgroup);
        pinGroup = findViewById(R.id.pin_viewgroup);
        guestPinGroup = findViewById(R.id.guestpin_viewgroup);
        replyNumText = (TextView) findViewById(R.id.reply_num_text);
        replyNumText.setOnClickListener(this);
        feedbackTitle = findViewById(R.id.feedback_title);
        feedbackView1 = findViewById(R.id.feedback_view1);
        feedbackView2 = findViewById(R.id.feedback_view2);
        replyNoteView = findViewById(R.id.feedback_edit_text2);
        replyNoteView.setOnClickListener(this);
        feedbackNumText = (TextView) findViewById(R.id.feedback_num_text);
        attendBtn = (Button) findViewById(R.id.attend_btn);
        attendBtn.setOnClickListener(this);
        refuseBtn = (Button) findViewById(R.id.refuse_btn);
        refuseBtn.setOnClickListener(this);
        provisionalBtn = (Button) findViewById(R.id.provisional_btn);
        provisionalBtn.setOnClickListener(this);
        replyText = (TextView) findViewById(R.id.reply_text);
        replyText.setOnClickListener(this);
        feedbackEditText = (TextView) findViewById(R.id.feedback_edit_text);
        feedbackEditText.setOnClickListener(this);
        recorderText = (TextView) findViewById(R.id.recorder_text);
        automaticRecordingGroup = (ViewGroup) findViewById(R.id.automatic_recording_viewgroup);
        automaticRecordingText = (TextView) findViewById(R.id.automatic_recording);
        noAddressText = (TextView) findViewById(R.id.noaddress_text);
        recordLayout = (RelativeLayout) findViewById(R.id.record_relative);
        recordLayout.setOnClickListener(this);
        recordNumberLayout = (RelativeLayout) findViewById(R.id.record_number_relative);
        recordNumText = (TextView) findViewById(R.id.record_num_text);
        noRecordText = (TextView) findViewById(R.id.norecord_text);
        confFileLayout = (RelativeLayout) findViewById(R.id.conf_file_relative);
        confFileLayout.setOnClickListener(this);
        confFileNumLayout = (RelativeLayout) findViewById(R.id.conf_file_num_relative);
        confFileNumText = (TextView) findViewById(R.id.conf_file_num_text);
        noConfFileText = (TextView) findViewById(R.id.no_conf_file_text);
        MyListView offlineListView = (MyListView) findViewById(R.id.offline_room_listview);
        offlineRoomAdapter = new ChosenRoomAdapter(this, offlineAttendees, true);
        offlineListView.setAdapter(offlineRoomAdapter);

        ViewGroup agendaGroup = (ViewGroup) findViewById(R.id.agenda_group);
        agendaGroup.setOnClickListener(this);
        agendaText = (TextView) findViewById(R.id.agenda_text);
        // agendaContent is still empty here, so the agenda text starts hidden until refreshUi
        // fills it.
        updateAgendaText();

        ScrollView meetingDetailScroll = (ScrollView) findViewById(R.id.meetdetail_scrollview);
        // Scrolls the detail view back to the top.
        meetingDetailScroll.smoothScrollTo(0, 0);

        editButton = (TextView) findViewById(R.id.edit_text);
        editButton.setOnClickListener(this);
        shareText = (TextView) findViewById(R.id.share_text);
        shareText.setOnClickListener(this);
        ((ViewGroup) findViewById(R.id.back_button)).setOnClickListener(this);
        meetingTitleText = (TextView) findViewById(R.id.meeting_title_text);
        meetingTitleText.setOnLongClickListener(this);
        startTimeText = (TextView) findViewById(R.id.start_time_text);
        startTimeText.setOnLongClickListener(this);
        durationText = (TextView) findViewById(R.id.duration_text);
        durationText.setOnLongClickListener(this);
        vmrNumberText = (TextView) findViewById(R.id.vmr_number_text);
        vmrNumberText.setOnLongClickListener(this);
        guestPinText = (TextView) findViewById(R.id.guestpin_text);
        guestPinText.setOnLongClickListener(this);
        pinText = (TextView) findViewById(R.id.pin_text);
        pinText.setOnLongClickListener(this);
        photoImage = (ImageView) findViewById(R.id.photo_image);
        namePhotoText = (TextView) findViewById(R.id.name_photo_text);
        nameCreatorText = (TextView) findViewById(R.id.name_creater_text);
        ListView attenderListView = (ListView) findViewById(R.id.attender_list);
        attendeeAdapter = new MeetingAttenderAdapter(this, attendees);
        attenderListView.setAdapter(attendeeAdapter);
        cancelMeetingButton = (TextView) findViewById(R.id.cancel_meeting_button);
        cancelMeetingButton.setOnClickListener(this);
        rescheduleMeetingButton = (TextView) findViewById(R.id.reschedule_meeting_button);
        rescheduleMeetingButton.setOnClickListener(this);
        goingMeetingLayout = (RelativeLayout) findViewById(R.id.goingmeeting_relative);
        joinMeetingButton = (TextView) findViewById(R.id.join_meeting_button);
        joinMeetingButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.meeting_control_button)).setOnClickListener(this);
        accessoryLayout = (RelativeLayout) findViewById(R.id.accessory_relative);
        accessoryLayout.setOnClickListener(this);
        fileNumText = (TextView) findViewById(R.id.file_num_text);
        ((TextView) findViewById(R.id.back_text)).setText(backText);
        checkInLayout = (RelativeLayout) findViewById(R.id.check_in_relative);
        checkInLayout.setOnClickListener(this);
        // First pass for the check-in row; refreshUi later narrows it to the creator of an ended
        // meeting.
        checkInLayout.setVisibility(isHost() ? View.VISIBLE : View.GONE);
    }

    /**
     * A remind time of -1 means no reminder is stored: both calendar rows then offer "add",
     * otherwise both offer "modify" with the other icon.
     */
    private void updateCalendarButton(Conference conference) {
        CalendarReminder reminder = new CalendarReminder(this);
        reminder.loadReminder(conference.getId());
        int reminderTime = reminder.getRemindTime();
        if (reminderTime == -1) {
            calendarImage.setImageResource(R.drawable.add);
            calendarText.setText(getResources().getString(R.string.str_calendar_add));

            calendarImage2.setImageResource(R.drawable.add);
            calendarText2.setText(getResources().getString(R.string.str_calendar_add));
        } else {
            calendarImage.setImageResource(R.drawable.cancle);
            calendarText.setText(getResources().getString(R.string.str_calendar_modify));

            calendarImage2.setImageResource(R.drawable.cancle);
            calendarText2.setText(getResources().getString(R.string.str_calendar_modify));
        }
    }

    /**
     * Blank or whitespace-only agenda hides the text view instead of leaving an empty row.
     */
    private void updateAgendaText() {
        if (agendaContent.trim().length() > 0) {
            agendaText.setVisibility(View.VISIBLE);
            agendaText.setText(agendaContent.trim());
        } else {
            agendaText.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to call the current user's own terminal into the conference, sending a
     * one-element JSON array with the user's name and address. The address is always the detail
     * key. If the name is blank, the first non-blank of detail key, email and head image URL
     * stands in for it; for example, with an empty key and an email set, the email becomes the
     * name.
     */
    private void inviteTerminal(final Conference conference) {
        showToast(getString(R.string.str_call_msg));
        JSONArray conferences = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        ContactForm contactForm = app.getUserInfo();

        String myConfNumber = "";
        if (!AppUtils.isBlank(contactForm.getDetail().getKey().trim())) {
            myConfNumber = contactForm.getDetail().getKey();
        } else if (!AppUtils.isBlank(contactForm.getEmail())) {
            myConfNumber = contactForm.getEmail();
        } else if (!AppUtils.isBlank(contactForm.getHeadImageUrl())) {
            myConfNumber = contactForm.getHeadImageUrl();
        }
        // A JSONException is only printed; the partly filled object is still sent.
        try {
            if (AppUtils.isBlank(contactForm.getName().trim())) {
                jsonObject.put("name", myConfNumber);
            } else {
                jsonObject.put("name", contactForm.getName());
            }
            jsonObject.put("address", contactForm.getDetail().getKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        conferences.put(jsonObject);
        ConferenceApi.inviteTerminal(conference.getId(), conferences, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object error) {
                Log.i("inviteTerminal", error.toString());
                // After a successful invite, control conferences go straight to the control
                // screen; other conferences stay on this screen.
                if (conference.isControlConference()) {
                    // 邀请成功,直接进入会议控制界面...
                    startMeetingControl(conference);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.i("inviteTerminal", error);
            }
        });
    }

    /**
     * Draws the whole screen from `meeting`: calendar rows, the state-specific buttons, text
     * fields, lists and counts. It runs from onCreate, from both loadDetail callbacks and after an
     * edit, so it must be safe to repeat: it restarts the countdown and refills the lists rather
     * than appending to them.
     */
    private void refreshUi() {
        updateCalendarButton(meeting);

        hideFeedbackTitle();
        updateNoticeFeedbackHost();
        // Sets the video-only rows; the state branches below then override the auto-recording row,
        // which stays visible only for ready video meetings.
        refreshBottomGroups();

        // The first calendar row shows for every ready meeting, the second only for ready meetings
        // without video.
        calendarLinear.setVisibility(meeting.getState().equals(Conference.ConferenceState.ready) ? View.VISIBLE : View.GONE);
        calendarLinear2.setVisibility((meeting.getState().equals(Conference.ConferenceState.ready) && !meeting.isVideo()) ? View.VISIBLE : View.GONE);
        if (meeting.getState().equals(Conference.ConferenceState.going) || meeting.getState().equals(Conference.ConferenceState.prepare)) {

            // A priority of 0 or more means a countdown is still running. The old timer is
            // cancelled first so two timers never decrement the same value, and a new one is made
            // because a cancelled Timer refuses new tasks. The first tick comes one second after
            // the label is set.
            if (meeting.getPriority() > -1) {
                countdownTimer.cancel();
                countdownTimer = new Timer();
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 1;
                        countdownHandler.sendMessage(message);
                    }
                };
                joinMeetingButton.setText(meeting.getPriority() + "s");
                joinMeetingButton.setClickable(false);
                countdownTimer.schedule(countdownTask, 1000, 1000);
            } else {
                joinMeetingButton.setText(R.string.str_attend_meeting);
                joinMeetingButton.setClickable(true);
            }

            // While the meeting is prepared or going, video meetings get the join area and record
            // row, and non-video meetings get the end button instead.
            goingMeetingLayout.setVisibility(meeting.isVideo() ? View.VISIBLE : View.GONE);
            endMeetingButton.setVisibility(meeting.isVideo() ? View.GONE : View.VISIBLE);
            recordLayout.setVisibility(meeting.isVideo() ? View.VISIBLE : View.GONE);
            confFileLayout.setVisibility(View.GONE);

            hideView(cancelMeetingButton);
            hideView(rescheduleMeetingButton);
            hideView(editButton);
            automaticRecordingGroup.setVisibility(View.GONE);
        } else if (meeting.getState().equals(Conference.ConferenceState.ready)) {
            // In the ready state only the creator may cancel or edit.
            if (isHost()) {
                showView(cancelMeetingButton);
                showView(editButton);
            } else {
                hideView(cancelMeetingButton);
                hideView(editButton);
            }
            hideView(goingMeetingLayout);
            hideView(rescheduleMeetingButton);
            recordLayout.setVisibility(View.GONE);
            confFileLayout.setVisibility(View.GONE);
            automaticRecordingGroup.setVisibility(meeting.isVideo() ? View.VISIBLE : View.GONE);
        } else if (meeting.getState().equals(Conference.ConferenceState.end) || meeting.getState().equals(Conference.ConferenceState.cancel)) {
            if (isHost()) {
                showView(rescheduleMeetingButton);
            } else {
                hideView(rescheduleMeetingButton);
            }
            hideView(goingMeetingLayout);
            hideView(cancelMeetingButton);
            hideView(editButton);
            hideView(shareText);
            recordLayout.setVisibility(meeting.isVideo() ? View.VISIBLE : View.GONE);
            confFileLayout.setVisibility(View.GONE);
            automaticRecordingGroup.setVisibility(View.GONE);
        }

        // A blank name, or the literal text "null", shows an empty title.
        if (meeting.getName().equals(null) || meeting.getName().equals("") || meeting.getName().equals("null")) {
            meetingTitleText.setText("");
        } else {
            meetingTitleText.setText(meeting.getName());
        }

        startTimeText.setText(DateUtils.formatDateTime(meeting.getStartTime()));
        // getMaxMembers is passed to formatDuration; zero shows a fixed zero-minute label instead.
        durationText.setText(meeting.getMaxMembers() != 0 ? DateUtils.formatDuration(meeting.getMaxMembers()) : "0分钟");

        if (meeting.getNumber().equals(null) || meeting.getNumber().equals("") || meeting.getNumber().equals("null")) {
            vmrNumberText.setText("");
        } else {
            vmrNumberText.setText(meeting.getNumber());
        }
        // A blank guest PIN shows the resource's empty-value text.
        guestPinText.setText(AppUtils.isBlank(meeting.getGuestPin())? getResources().getString(R.string.str_null) : meeting.getGuestPin());
        // The PIN is shown to the creator, for control conferences, and when no password is
        // needed; everyone else sees six asterisks, and a long press then copies the asterisks.
        if (isHost() || meeting.isControlConference() || !meeting.isNeedPassword()) {
            if (meeting.getPin().equals(null) || meeting.getPin().equals("") || meeting.getPin().equals("null")) {
                pinText.setText(getResources().getString(R.string.str_null));
            } else {
                pinText.setText(meeting.getPin());
            }
        } else {
            pinText.setText("******");
        }

        // The avatar background is chosen by creator id, and its text is the last two characters
        // of the creator's name; for example "Wang" gives "ng", and a one-letter name is shown
        // whole.
        String creatorName = meeting.getCreatorName();
        photoImage.setBackgroundResource(IconResolver.getIconForValue(meeting.getCreatorId()));
        nameCreatorText.setText(creatorName);
        String namePhoto = "";
        if (creatorName.length() >= 2) {
            namePhoto = creatorName.substring(creatorName.length() - 2);
        } else {
            namePhoto = creatorName;
        }
        namePhotoText.setText(namePhoto);

        // The agenda text comes from getRoomId.
        agendaContent = meeting.getRoomId();
        updateAgendaText();

        attendees.clear();
        attendees.addAll(meeting.getContacts());

        offlineAttendees.clear();
        offlineAttendees.addAll(meeting.getOfflineRooms());
        // The "no address" text shows only when there are no offline rooms.
        noAddressText.setVisibility(offlineAttendees.size() > 0 ? View.GONE : View.VISIBLE);
        notifyAdapters();

        // The attachment row appears only when there is at least one attachment, and shows the
        // count.
        ArrayList accessories = meeting.getAttachments();
        if (accessories.size() > 0) {
            accessoryLayout.setVisibility(View.VISIBLE);
            fileNumText.setText(accessories.size() + "");
        } else {
            accessoryLayout.setVisibility(View.GONE);
        }
        // The record row is enabled and shows a count only when there are transfers; otherwise it
        // shows the "no record" text and ignores taps.
        ArrayList records = meeting.getTransfers();
        if (records.size() > 0) {
            recordNumText.setText(records.size() + "");
            recordLayout.setEnabled(true);
            recordNumberLayout.setVisibility(View.VISIBLE);
            noRecordText.setVisibility(View.GONE);
        } else {
            recordLayout.setEnabled(false);
            recordNumberLayout.setVisibility(View.GONE);
            noRecordText.setVisibility(View.VISIBLE);
        }
        if (meeting.isPinned()) {
            confFileLayout.setEnabled(true);
            confFileNumLayout.setVisibility(View.VISIBLE);
            noConfFileText.setVisibility(View.GONE);
        } else {
            confFileLayout.setEnabled(false);
            confFileNumLayout.setVisibility(View.GONE);
            noConfFileText.setVisibility(View.VISIBLE);
        }

        automaticRecordingText.setText(meeting.isAutoCall() ? getString(R.string.str_yes) : getString(R.string.str_no));
        recorderText.setText(buildAttendeeNames(meeting.getContacts()));

        // Check-in is offered only to the creator of an ended meeting.
        checkInLayout.setVisibility((isHost() && meeting.isEnded()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows that exist only for video meetings: VMR number, PIN, guest PIN and auto-recording.
     */
    private void refreshBottomGroups() {
        boolean isCridex = meeting.isVideo();
        vmrGroup.setVisibility(isCridex ? View.VISIBLE : View.GONE);
        pinGroup.setVisibility(isCridex ? View.VISIBLE : View.GONE);
        guestPinGroup.setVisibility(isCridex ? View.VISIBLE : View.GONE);
        automaticRecordingGroup.setVisibility(isCridex ? View.VISIBLE : View.GONE);
    }

    /**
     * refreshUi hides the feedback title and reply count on every pass.
     */
    private void hideFeedbackTitle() {
        feedbackTitle.setVisibility(View.GONE);
        replyNumText.setVisibility(View.GONE);
    }

    /**
     * Chooses the reply area layout from feedbackInfo. With no reply yet, a ready meeting shows
     * the reply buttons and a count, and other states show a fixed "no reply" text. With a reply,
     * the formatted status is shown, with the edit link only while the meeting is ready.
     */
    private void refreshFeedback() {
        boolean ready = meeting.getState().equals(Conference.ConferenceState.ready);
        if ("unfeedback".equals(feedbackInfo.getStatus())) {
            if (ready) {
                showFeedbackSpan();
            } else {
                String text = getResources().getString(R.string.str_unreply);
                setFeedbackText(text, false);
            }
        } else {
            String text = String.format(getResources().getString(R.string.str_feedback_text),
                    ConferenceJsonParser.getStatusText(getApplicationContext(), feedbackInfo));
            setFeedbackText(text, ready);
        }
        updateNoticeFeedbackHost();
    }

    /**
     * Fills the count of replies received against the total, e.g. 3 and 10 go into the two
     * placeholders. Only control conferences get the active colour and an enabled view, so only
     * they open the notice-feedback screen on tap.
     */
    private void updateNoticeFeedbackHost() {
        String text = String.format(getString(R.string.str_noticefeedback_host),
                "" + meeting.getNoticeFeedbacked(), "" + meeting.getNoticeFeedbacks());
        replyNumText.setText(text);
        replyNumText.setTextColor(meeting.isControlConference() ? getResources().getColor(R.color.cci_4A90E2) : getResources().getColor(R.color.ccitextgray9));
        replyNumText.setEnabled(meeting.isControlConference());
    }

    /**
     * Shows the reply text instead of the buttons and adds a layout listener that measures the
     * text after layout. The view is enabled only when the text is wider than the view; for
     * example 400 px of text in a 300 px view enables it, so a tap can expand it.
     */
    private void setFeedbackText(final String text, boolean isReady) {
        feedbackView1.setVisibility(View.GONE);
        feedbackView2.setVisibility(View.VISIBLE);
        feedbackEditText.setVisibility(isReady ? View.VISIBLE : View.GONE);
        replyText.setText(text);
        replyText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        TextPaint paint = replyText.getPaint();
                        paint.setTextSize(replyText.getTextSize());
                        int strLen = (int) paint.measureText(text);
                        // Disabled views send no clicks, so toggleReplySingleLine runs only for
                        // text that does not fit.
                        replyText.setEnabled(strLen > replyText.getWidth());
                    }
                });
    }

    /**
     * Shows the reply buttons with the count of replies in large dark text and the rest in small
     * grey. The spans assume the formatted string starts with the count; for a count of 7,
     * characters 0 to 1 are large and the rest small.
     */
    private void showFeedbackSpan() {
        feedbackView1.setVisibility(View.VISIBLE);
        feedbackView2.setVisibility(View.GONE);

        String host = "" + meeting.getNoticeFeedbacked();
        String messages = String.format(getString(R.string.str_feedback_text2), host);
        SpannableStringBuilder style = new SpannableStringBuilder(messages);
        style.setSpan(new AbsoluteSizeSpan(32, true), 0, host.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(12, true), host.length(), messages.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ccitextblack)), 0, host.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cci_15)), host.length(), messages.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedbackNumText.setText(style);
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Returns the meeting id with RESULT_CODE before finishing, so the caller knows which meeting
     * to refresh. Back, a successful cancel or end, and the CONF_ENDED event all use it.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("meetingId", meeting.getId());
        setResult(RESULT_CODE, intent);
        finish();
    }

    // 开始签到
    private void startCheckIn() {
        // Passes the whole conference to the check-in screen under the conferenceBean key.
        Intent intent = new Intent(this, MeetingCheckInActivity.class);
        intent.putExtra(AppConstants.conferenceBean, meeting);
        startActivity(intent);
    }

    /**
     * Asks for calendar read and write together and opens the reminder screen only when both are
     * granted; on denial nothing happens here.
     */
    private void requestCalendarPermission() {
        String permissionMsg = getResources().getString(R.string.str_permission_calendar);
        PermissionActivity.requestPermission(this, permissionMsg, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new PermissionActivity.PermissionCallback() {

            @Override
            public void onGranted(String... permissions) {
                startRemind(meeting);
            }
        });
    }

    // 设置日历提醒
    private void startRemind(Conference conference) {
        // Started for a result so onActivityResult can redraw the calendar buttons when the
        // reminder changes.
        Intent intent = new Intent(this, RemindActivity.class);
        intent.putExtra(CONFERENCE_KEY, conference);
        startActivityForResult(intent, REMIND_REQUEST_CODE);
    }

    private void startNoticeFeedback() {
        // Passes the conference under the same key that MeetingFragment uses.
        Intent intent = new Intent(this, NoticeFeedbackDetailActivity.class);
        intent.putExtra(MeetingFragment.meetingKey, meeting);
        startActivity(intent);
    }

    /**
     * Flips the reply text between one line and full text. While the meeting is ready, the full
     * view shows the note view in place of the edit link, and the one-line view shows the edit
     * link again.
     */
    private void toggleReplySingleLine() {
        singleLine = !singleLine;
        replyText.setSingleLine(singleLine);
        if (meeting.getState() == Conference.ConferenceState.ready) {
            if (singleLine) {
                replyNoteView.setVisibility(View.GONE);
                feedbackEditText.setVisibility(View.VISIBLE);
            } else {
                replyNoteView.setVisibility(View.VISIBLE);
                feedbackEditText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Three cases: a non-video meeting with exactly one offline room replies "offline" with that
     * room at once; any other meeting with rooms opens the choice popup; a meeting with no rooms
     * replies at once via submitAttend. For example, a video meeting with one room still opens the
     * popup so the user can also choose online.
     */
    private void onAttendClick() {
        if (!meeting.isVideo() && meeting.getOfflineRooms().size() == 1) {
            putFeedback(buildFeedbackJson("attending", "offline", meeting.getOfflineRooms().get(0).getName()));
        } else if (meeting.getOfflineRooms().size() > 0) {
            showAttendPopup();
        } else {
            submitAttend();
        }
    }

    private void submitAttend() {
        // Attending without a room sends "online" for video meetings and "nonVideo" otherwise,
        // with an empty note.
        putFeedback(buildFeedbackJson("attending", meeting.isVideo() ? "online" : "nonVideo", ""));
    }

    /**
     * The cancel request is sent only after the user confirms.
     */
    private void confirmCancel() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.str_remind_cancel_meeting))
                .setMessage(getString(R.string.str_remind_sure_cancel_meeting))
                .setPositiveButton(getString(R.string.str_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelMeeting();
                    }
                })
                .setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    // judge the user is or not host
    private boolean isHost() {
        if (meeting.getCreatorId().equals(app.getUserInfo().getUserId())) {
            return true;
        }
        for (ContactProfile p : meeting.getContacts()) {
        }
        return false;
    }

    /**
     * When the server reports success, the local calendar reminder is removed, the server message
     * is shown (or a default success text if it is empty or "null"), and the screen closes with
     * its result. A false success flag shows the failure text; transport failures are silent.
     */
    private void cancelMeeting() {
        MeetingApi2.cancelMeeting(meeting.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Log.d("cancelMeeting response", obj.toString());
                JSONObject jsonObject = (JSONObject) obj;
                try {
                    if (jsonObject.getBoolean("success")) {
                        //同步现有的本地会议日历提醒
                        syncCalendarEvent();
                        String msg = jsonObject.getString("msg");
                        if (msg.isEmpty() || msg.equalsIgnoreCase(null) || msg.equalsIgnoreCase("null")) {
                            AppUtils.showToast(ConferenceDetailActivity.this, getResources().getString(R.string.str_cancel_meeting_success));
                        } else {
                            AppUtils.showToast(ConferenceDetailActivity.this, msg);
                        }
                        finishWithResult();
                    } else {
                        AppUtils.showToast(ConferenceDetailActivity.this, getResources().getString(R.string.str_cancel_meeting_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    // start or end meeting
    private void startOrEndMeeting(final int action) {
        MeetingApi2.startOrEndMeeting(action, meeting.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Log.d("startOrEndMeeting response", obj.toString());
                DialogUtils.dismissDialog(loadingDialog);
                try {
                    // The response is re-parsed from its string form; a parse error is swallowed
                    // and nothing is shown.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.getBoolean("success")) {
                        if (action == R.string.api_end_meeting && FloatVideoWindow.getInstance().isShowing() && MyApplication.getInstance().getRoomId().equals(meeting.getNumber())) {
                            FloatVideoWindow.getInstance().dismiss();
                        }
                        finishWithResult();
                    }
                    //显示提示消息
                    String msg = jsonObject.getString("msg");
                    if (msg.isEmpty() || msg.equalsIgnoreCase(null) || msg.equalsIgnoreCase("null")) {
                        AppUtils.showToast(ConferenceDetailActivity.this, getResources().getString(R.string.str_error_request));
                    } else {
                        AppUtils.showToast(ConferenceDetailActivity.this, msg);
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(String err) {
                DialogUtils.dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * Called after refreshUi has refilled both lists.
     */
    private void notifyAdapters() {
        attendeeAdapter.notifyDataSetChanged();
        offlineRoomAdapter.notifyDataSetChanged();

    }

    /**
     * Item clicks in this popup are routed to onClick through setupSharePopup.
     */
    private void showSharePopup() {
        View view = getLayoutInflater().inflate(R.layout.popup_share_vertical, null, false);
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setupSharePopup(view);
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // popupwindow点击外部消失
        view.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        dismissPopup(sharePopup);
                                        return false;
                                    }
                                }
        );
    }

    /**
     * A reminder result only redraws the calendar buttons from local storage. An edit result
     * replaces `meeting` with the conference returned by the editor and redraws the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REMIND_REQUEST_CODE && resultCode == RemindActivity.resultCode) {
            data.getExtras();
            updateCalendarButton(meeting);
        }
        if (requestCode == EDIT_REQUEST_CODE && resultCode == NewMeetingActivity.saveResultCode) {
            meeting = (Conference) data.getExtras().get(NewMeetingActivity.editMeetingDataKey);
            refreshUi();
        }
    }

    /**
     * setResult inside finishWithResult must run before super finishes the activity, or the caller
     * gets no meeting id.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Cases that prepare an Intent and break fall through to the single startActivity at the end;
     * every other case returns after doing its own work.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The share link is built from the extracted code on every click, even for views that do
        // not share.
        String shareUrl = String.format(MyApplication.getInstance().buildNoticeUrl(R.string.api_share), meeting.getExtractedCode());
        switch (v.getId()) {
            // Opens the full agenda only when the last visible line is cut with an ellipsis;
            // otherwise the tap is ignored.
            case R.id.agenda_group:
                if (agendaText != null && agendaText.getLineCount() > 0
                        && agendaText.getLayout().getEllipsisCount(agendaText.getLineCount() - 1) > 0) {
                    intent = new Intent(this, AgendaDetailActivity.class);
                    intent.putExtra(AgendaDetailActivity.EXTRA_CONTENT, agendaContent);
                    break;
                }
                return;
            case R.id.back_button:
                finishWithResult();
                return;
            case R.id.calendar_linear:
            case R.id.calendar_linear2:
                requestCalendarPermission();
                return;
            case R.id.accessory_relative:
                intent = new Intent(this, MeetingFileListActivity.class);
                intent.putExtra(AppConstants.conferenceId, meeting.getId());
                break;
            // Each share action closes the share popup after handing the link over.
            case R.id.invite_mes_img:
            case R.id.invite_mes_text:
                EmailSender.sendSms(this, meeting.getStartTime(), app.getUserInfo().getName(), shareUrl);
                dismissPopup(sharePopup);
                return;
            case R.id.invite_weichar_img:
            case R.id.invite_weichar_text:
                EmailSender.shareToWeChat(this, meeting.isVideo(), shareUrl, meeting.getExtractedCode(), meeting.getNumber(), meeting.getGuestPin(), meeting.getStartTime(), meeting.getDuration());
                dismissPopup(sharePopup);
                return;
            case R.id.invite_ema_img:
            case R.id.invite_ema_text:
                EmailSender.sendEmail(this, shareUrl, app.getUserInfo().getName(), meeting);
                dismissPopup(sharePopup);
                return;
            case R.id.invite_link_img:
            case R.id.invite_link_text:
                EmailSender.copyLink(this, shareUrl);
                dismissPopup(sharePopup);
                return;
            case R.id.end_meeting_button:
                startOrEndMeeting(R.string.api_end_meeting);
                return;
            case R.id.share_text:
                showSharePopup();
                return;
            // Editing opens the meeting editor in mode 0 and waits for a result; rescheduling
            // below uses mode 1 and expects none.
            case R.id.edit_text:
                intent = new Intent(this, NewMeetingActivity.class);
                intent.putExtra(NewMeetingActivity.meetingModelKey, 0);
                intent.putExtra(CONFERENCE_KEY, meeting);
                intent.putExtra(NewMeetingActivity.backTextKey, getResources().getString(R.string.str_meetingdetail));
                startActivityForResult(intent, EDIT_REQUEST_CODE);
                return;
            case R.id.cancel_meeting_button:
                confirmCancel();
                return;
            case R.id.reply_num_text:
                startNoticeFeedback();
                return;
            case R.id.attend_btn:
                onAttendClick();
                return;
            case R.id.refuse_btn:
                showRefusePopup();
                return;
            case R.id.provisional_btn:
                putFeedback(buildFeedbackJson("tentative", "tentative", ""));
                return;
            case R.id.feedback_edit_text2:
            case R.id.feedback_edit_text:
                showEditPopup();
                return;
            case R.id.reply_text:
                toggleReplySingleLine();
                return;
            case R.id.reschedule_meeting_button:
                intent = new Intent(this, NewMeetingActivity.class);
                intent.putExtra(NewMeetingActivity.meetingModelKey, 1);
                intent.putExtra(CONFERENCE_KEY, meeting);
                intent.putExtra(NewMeetingActivity.backTextKey, getResources().getString(R.string.str_meetingdetail));
                break;
            // While in another call the user only gets a warning. If the floating window shows
            // this meeting's room, the user returns to it. On a special device the user's terminal
            // is invited instead, whether or not a floating window for another room is open. In
            // every other case the join screen opens.
            case R.id.join_meeting_button:
                if (!app.getUserInfo().getDisplayName().isEmpty() && app.getUserInfo().getDisplayName() != null && !app.getUserInfo().getDisplayName().equals("null")) {
                    MyApplication.getInstance().getUserInfo().getDisplayName();
                } else {
                    MyApplication.getInstance().getUserInfo().getName();
                }
                if (app.inConference) {
                    AppUtils.showToast(this, getResources().getString(R.string.str_call_warning));
                    return;
                } else {
                    if (FloatVideoWindow.getInstance().isShowing()) {
                        if (MyApplication.getInstance().getRoomId().equals(meeting.getNumber())) {
                            FloatVideoWindow.getInstance().returnToActivity();
                            return;
                        } else if (AppUtils.isSpecialDevice(this)) {
                            inviteTerminal(meeting);
                            return;
                        }
                    } else if (AppUtils.isSpecialDevice(this)) {
                        inviteTerminal(meeting);
                        return;
                    }
                    startNewMeetingLogin(meeting);
                }
                return;
            // Same rule as the PIN display: the creator, control conferences and password-free
            // meetings go straight in; others must enter the PIN.
            case R.id.meeting_control_button:
                if (isHost() || meeting.isControlConference() || !meeting.isNeedPassword()) {
                    startMeetingControl(meeting);
                } else {
                    verifyPinAndControl(meeting);
                }
                return;
            case R.id.record_relative:
                intent = new Intent(this, MeetingRecordListActivity.class);
                intent.putExtra(AppConstants.conferenceId, meeting.getId());
                break;
            // Opens the first transfer with query type "whole".
            case R.id.conf_file_relative:
                intent = new Intent(this, MeetingVideoFileActivity.class);
                intent.putExtra(MeetingVideoFileActivity.recordVideoBeanKey, (Serializable) meeting.getTransfers().get(0));
                intent.putExtra(MeetingVideoFileActivity.queryTypeKey, "whole");
                break;
            case R.id.check_in_relative:
                startCheckIn();
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Opens the control screen with the whole conference under the conferenceBean key.
     */
    private void startMeetingControl(final Conference conference) {
        Intent intent = new Intent(this, MeetingControlActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        startActivity(intent);
    }

    /**
     * Opens the join flow, flagged as a conference join.
     */
    private void startNewMeetingLogin(final Conference conference) {
        Intent intent = new Intent(this, NewMeetingLoginActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        intent.putExtra(AppConstants.isConference, true);
        startActivity(intent);
    }

    private void showToast(String msg) {
        AppUtils.showToast(this, msg);
    }

    /**
     * Closes this screen when the ended conference's id, carried in the event extra, matches this
     * meeting regardless of case; events for other meetings are ignored.
     */
    @Override
    @Subscribe
    public void onEvent(EventMessage event) {
        if (event.getEventType() == EventMessage.EventType.CONF_ENDED && event.getExtra().equalsIgnoreCase(meeting.getId())) {
            AppUtils.showToast(this, getString(R.string.str_meeting_end));
            finishWithResult();
        }
    }


    /**
     * Sends the user's reply. If the server accepts it, the user sees a confirmation and the reply
     * is reloaded; otherwise the server message is shown. The reply popup is closed after either
     * answer, but stays open if the request fails.
     */
    private void putFeedback(JSONObject jsonObject) {
        meetingApi.putUserFeedback(meeting.getId(), jsonObject, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(LOG_TAG).d(" putFeedbackNotice   " + obj.toString());
                JSONObject jsonObject = (JSONObject) obj;
                try {
                    if (jsonObject.getBoolean("success")) {
                        showToast(getString(R.string.str_feedback_response));
                        //更新我的回复信息
                        loadFeedbackDetail();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissPopup(feedbackPopup);
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    /**
     * Uses the meeting id and getSummary as the user's conference id. In this class it runs after
     * a successful reply, and it redraws the reply area from the parsed status.
     */
    private void loadFeedbackDetail() {
        meetingApi.getUserFeedbackStatus(meeting.getId(), meeting.getSummary(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(LOG_TAG).d("getFeedbackDetailByUserId   " + obj.toString());
                feedbackInfo = ConferenceJsonParser.parseAttendeeData((JSONObject) obj);
                refreshFeedback();
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    /**
     * Replaces `meeting` only when the server reports success. The screen is redrawn in every
     * case, so the intent's copy stays on show if the reload fails.
     */
    private void loadDetail() {
        MeetingApi2.queryMeetById(meeting.getId(), new ApiCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {
                Logger.t(LOG_TAG).d("getConfDetail  " + obj);
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.getBoolean("success")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        meeting = ConferenceParser.parseConference(dataObj);
                    }
                    refreshUi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err) {
                refreshUi();
            }
        });
    }

    ////////////////////////////////////////////////////////////
    //       以下是popupwindows设置
    ///////////////////////////////////////////////////////////

    private void setupSharePopup(View popupView) {
        // Both the icon and the label of each share option call onClick, which matches either id.
        ImageView imageView = popupView.findViewById(R.id.invite_mes_img);
        imageView.setOnClickListener(this);
        TextView textView = popupView.findViewById(R.id.invite_mes_text);
        textView.setOnClickListener(this);

        imageView = popupView.findViewById(R.id.invite_weichar_img);
        imageView.setOnClickListener(this);
        textView = popupView.findViewById(R.id.invite_weichar_text);
        textView.setOnClickListener(this);

        imageView = popupView.findViewById(R.id.invite_ema_img);
        imageView.setOnClickListener(this);
        textView = popupView.findViewById(R.id.invite_ema_text);
        textView.setOnClickListener(this);

        imageView = popupView.findViewById(R.id.invite_link_img);
        imageView.setOnClickListener(this);
        textView = popupView.findViewById(R.id.invite_link_text);
        textView.setOnClickListener(this);
    }

    /**
     * Fills the attend popup. The online option and its divider appear only for video meetings.
     * The list shows the offline room names, and tapping one replies "offline" with that name.
     */
    private void setupAttendPopup(View popupView, final PopupWindow popupWindow) {
        TextView onlineText = popupView.findViewById(R.id.attend_online_text);
        View line = popupView.findViewById(R.id.line_view);
        onlineText.setVisibility(meeting.isVideo() ? View.VISIBLE : View.GONE);
        line.setVisibility(meeting.isVideo() ? View.VISIBLE : View.GONE);
        onlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAttend();
            }
        });

        ListView listView = popupView.findViewById(R.id.attend_listview);
        final ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < meeting.getOfflineRooms().size(); i++) {
            names.add(meeting.getOfflineRooms().get(i).getName());
        }
        listView.setAdapter(new AttendOfflineAdapter(this, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                putFeedback(buildFeedbackJson("attending", "offline", names.get(position)));
            }
        });
        View cancelText = popupView.findViewById(R.id.feedback_cancel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popupWindow);
            }
        });
    }

    /**
     * "Conflict" and "leave" reply at once. "Other" closes this popup and opens the note popup,
     * which keeps any earlier note.
     */
    private void setupRefusePopup(View popupView, final PopupWindow popupWindow) {

        View conflictText = popupView.findViewById(R.id.conflict_text);
        conflictText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putFeedback(buildFeedbackJson("unattending", "conflict", ""));
            }
        });
        View leaveText = popupView.findViewById(R.id.leave_text);
        leaveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putFeedback(buildFeedbackJson("unattending", "leave", ""));
            }
        });
        View otherText = popupView.findViewById(R.id.other_reason_text);
        otherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // feedbackPopup must be dismissed before showRefuseNotePopup reassigns the field,
                // or the refuse popup could no longer be closed through it.
                dismissPopup(feedbackPopup);
                showRefuseNotePopup();
            }
        });
        View cancelText = popupView.findViewById(R.id.feedback_cancel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popupWindow);
            }
        });
    }

    /**
     * The edit option only goes back to the reply buttons on screen; the old reply stays on the
     * server until a new one is sent.
     */
    private void setupEditPopup(View popupView, final PopupWindow popupWindow) {
        View editText = popupView.findViewById(R.id.feedback_edit_text);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(feedbackPopup);
                showFeedbackSpan();
            }
        });
        View cancelText = popupView.findViewById(R.id.feedback_cancel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popupWindow);
            }
        });
    }

    /**
     * Wires the note popup. The reply button sends "unattending" with reason "other" and the note,
     * then hides the note view and clears the kept note. The EditText starts with the kept note,
     * and the button state follows every change.
     */
    private void setupRefuseNote(View popupView) {
        final View replyBtn = popupView.findViewById(R.id.reply_btn);
        replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putFeedback(buildFeedbackJson("unattending", "other", feedbackNote));
                replyNoteView.setVisibility(View.GONE);
                feedbackNote = "";
            }
        });

        EditText editText = popupView.findViewById(R.id.feedback_note_edit);
        editText.setText(feedbackNote);
        updateButtonState(replyBtn, feedbackNote);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The kept note is trimmed, so whitespace alone leaves the reply button disabled.
                feedbackNote = s.toString().trim();
                updateButtonState(replyBtn, feedbackNote);
            }
        });
    }

    ////////////////////////////////////
    //      utils         //
    ///////////////////////////////////

    private void updateButtonState(View view, String inputString) {
        int color = R.drawable.circle_d8_5rad;
        if (AppUtils.isBlank(inputString)) {
            view.setEnabled(false);
            color = R.drawable.circle_d8_5rad;
        } else {
            view.setEnabled(true);
            color = R.drawable.circle_4a90e2_5rad;
        }
        view.setBackgroundResource(color);
    }

    /**
     * Safe with a popup that was never created or is already closed.
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Copies the text as displayed and then shows a fixed confirmation toast.
     */
    private void copyToClipboard(TextView src) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(src.getText());
        AppUtils.showToast(getApplicationContext(), "已复制到剪切板！");
    }

    /**
     * Builds the reply body from the user's email, phone and WeChat id plus the given status,
     * detail and note, with getSummary as the conference user id. For example the tentative button
     * sends status "tentative", detail "tentative" and an empty note. A JSONException is only
     * printed, and the partly filled object is returned.
     */
    private JSONObject buildFeedbackJson(String status, String detail, String note) {
        JSONObject jsonObject = new JSONObject();
        ContactForm form = app.getUserInfo();
        try {
            jsonObject.put("conferenceUserId", meeting.getSummary());
            jsonObject.put("email", form.getEmail());
            jsonObject.put("phone", form.getPhone());
            jsonObject.put("wechatId", form.getWxOpenId());
            jsonObject.put("status", status);
            jsonObject.put("detail", detail);
            jsonObject.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Stopping the timer here keeps ticks from reaching the handler after the views are gone.
     */
    @Override
    protected void onDestroy() {
        countdownTimer.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Copies the long-pressed field. It returns false in every case, so the press is never
     * reported as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.meeting_title_text:
                copyToClipboard(meetingTitleText);
                break;
            case R.id.start_time_text:
                copyToClipboard(startTimeText);
                break;
            case R.id.duration_text:
                copyToClipboard(durationText);
                break;
            case R.id.vmr_number_text:
                copyToClipboard(vmrNumberText);
                break;
            case R.id.guestpin_text:
                copyToClipboard(guestPinText);
                break;
            case R.id.pin_text:
                copyToClipboard(pinText);
                break;
            default:
                return false;
        }
        return false;
    }


    // 验证输入的pin，进入会议控制界面或弹出提示
    private void verifyPinAndControl(final Conference meeting) {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setMessage(getString(R.string.str_input_mcpin));
        builder.setPositiveButton(getResources().getString(R.string.str_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClearEditText inputText = dialogView.findViewById(R.id.dialog_edit);
                if (meeting.getPin().equals(inputText.getText().toString().trim())) {
                    // 验证通过
                    startMeetingControl(meeting);
                } else {
                    inputText.setText("");
                    AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_input_mcpin_error));
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}

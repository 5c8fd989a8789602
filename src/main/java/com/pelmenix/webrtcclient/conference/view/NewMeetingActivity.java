/*
 * Drives one screen that creates, edits, re-launches or immediately starts a conference, keeping
 * the form state in mMeeting, participants, offlineRooms and remindTimes. onCreate binds the
 * views, builds the presenter and calls readIntent, which installs the listeners and then picks
 * loadMeetingDetail (modes 0 and 1) or initNewMeeting (modes 2 and 3) from the meeting-type extra.
 * Clicks go to the presenter, which calls back through the ConferenceDetailView methods here to
 * open pickers, child screens, dialogs and toasts. buildJson first folds pins and password types
 * into mMeeting, then serialises the form into the request object. onActivityResult merges what
 * child screens return, and onDestroy writes any changed needHost or autoCall choice back to the
 * user info and the presenter.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.ui.DateTimePickerDialog;
import com.pelmenix.webrtcclient.common.ui.DurationDialog;
import com.pelmenix.webrtcclient.common.ui.DurationPicker;
import com.pelmenix.webrtcclient.common.ui.MySlideAndDragListView;
import com.pelmenix.webrtcclient.common.ui.NotifyView;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ClickLogUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.MenuFactory;
import com.pelmenix.webrtcclient.conference.ConferenceDetailActivity;
import com.pelmenix.webrtcclient.conference.ConferenceRoomActivity;
import com.pelmenix.webrtcclient.conference.MeetingControlActivity;
import com.pelmenix.webrtcclient.conference.Participant2;
import com.pelmenix.webrtcclient.conference.adapter.AttenderHostAdapter;
import com.pelmenix.webrtcclient.conference.adapter.ChosenRoomAdapter;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.presenter.ContactChooserContract;
import com.pelmenix.webrtcclient.conference.presenter.NewMeetingPresenter;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.myhomepage.CloudRoomPinActivity;
import com.pelmenix.webrtcclient.myhomepage.FeedbackActivity;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMeetingActivity extends CCIBaseActivity
        implements
        View.OnClickListener,
        View.OnFocusChangeListener,
        NotifyView.TimeChangeListener,
        ConferenceDetailView {

    /**
     * All view fields are filled by ButterKnife.bind in onCreate and set back to null by unbind in
     * onDestroy, so they are unusable before onCreate and after onDestroy.
     */
    @BindView(R.id.fifteen_small_text)
    public TextView        fifteen_small_text;
    @BindView(R.id.participant_num_text)
    public TextView        participant_num_text;
    @BindView(R.id.new_meeting_ok_text)
    public TextView        ok_text;
    @BindView(R.id.check_in_btn)
    public ToggleButton    check_in_btn;

    @BindView(R.id.automatic_recording_btn)
    public ToggleButton  automatic_recording_btn;
    @BindView(R.id.automatic_call_btn)
    public ToggleButton  automatic_call_btn;
    @BindView(R.id.meeting_duration_text)
    public TextView      duration_text;
    @BindView(R.id.meeting_start_text)
    public TextView      meetingStart_text;
    @BindView(R.id.type_text)
    public TextView      type_text;
    @BindView(R.id.warn_image)
    public ImageView     warn_image;
    @BindView(R.id.attender_listview)
    public MySlideAndDragListView person_list;
    @BindView(R.id.personal_vmr_room_btn)
    public ToggleButton    personal_vmr_room_btn;
    @BindView(R.id.twoday_small_text)
    public TextView      twoday_small_text;
    /**
     * Row holding the host pin field, shown only for new or re-launched meetings that do not use
     * the personal room.
     */
    @BindView(R.id.mcpin_viewgroup)
    public ViewGroup     mcpin_viewgroup;
    @BindView(R.id.guestpin_viewgroup)
    public ViewGroup     guestpin_viewgroup; //会议密码
    @BindView(R.id.pin_edit)
    public ClearEditText   pin_edit;
    @BindView(R.id.guestPin_edit)
    public ClearEditText   guestPin_edit;
    @BindView(R.id.meeting_title_edit)
    public EditText        meetingTitle_edit;
    /**
     * Row with the "need guest pin" toggle; hidden in edit mode and for immediate meetings.
     */
    @BindView(R.id.vg_need_guestpin)
    public View          vg_need_guestpin;
    @BindView(R.id.btn_need_need_guestpin)
    public ToggleButton  btn_need_need_guestpin;
    @BindView(R.id.video_meeting_more_view)
    public View          video_meeting_more_view;
    @BindView(R.id.oneday_small_text)
    public TextView      oneday_small_text;
    @BindView(R.id.thirty_small_text)
    public TextView      thirty_small_text;
    @BindView(R.id.offline_room_listview)
    public MySlideAndDragListView offline_room_listview;
    @BindView(R.id.twoday_large_viewgroup)
    public View          twoday_large_btn;
    @BindView(R.id.personal_vmr_room_relative)
    public View          personal_vmr_room_relative;
    @BindView(R.id.oneday_large_viewgroup)
    public View          oneday_large_btn;
    @BindView(R.id.confstart_type_btn)
    public ToggleButton        confstart_type_btn;
    @BindView(R.id.twoday_small_viewgroup)
    public View          twoday_small_btn;
    @BindView(R.id.remind__btn)
    public ToggleButton         remind__btn;
    @BindView(R.id.thirty_large_viewgroup)
    public View          thirty_large_btn;
    @BindView(R.id.starttime_item_relative)
    public RelativeLayout startTimeItem_relative;

    @BindView(R.id.video_conf_btn)
    public ToggleButton   video_conf_btn;
    @BindView(R.id.oneday_small_viewgroup)
    public View             oneday_small_btn;
    @BindView(R.id.thirty_small_viewgroup)
    public View             thirty_small_btn;
    @BindView(R.id.fifteen_large_viewgroup)
    public View             fifteen_large_btn;
    @BindView(R.id.onehour_large_viewgroup)
    public View             onehour_large_btn;
    @BindView(R.id.onehour_small_text)
    public TextView         onehour_small_text;
    @BindView(R.id.fifteen_small_viewgroup)
    public View             fifteen_small_btn;
    @BindView(R.id.onehour_small_viewgroup)
    public View             onehour_small_btn;
    @BindView(R.id.v_notifyview)
    public NotifyView       v_notifyview;
    @BindView(R.id.remind_relative)
    public ViewGroup        remind_relative;
    @BindView(R.id.agenda)
    public TextView         agenda;

    /**
     * Kept from onCreate so onDestroy can release the ButterKnife bindings.
     */
    private Unbinder unbinder;
    /**
     * Extra key for the int meeting mode (0 modify, 1 again, 2 immediate, 3 scheduled); also sent
     * to NewMeetingMoreActivity in showDatePicker.
     */
    public static String  meetingModelKey  = "MEETING_MODEL";
    /**
     * Extra key for the contact list that initNewMeeting reads; the extra must be present in modes
     * 2 and 3, because the loop over it does not check for null.
     */
    public static String  personListKey    = "PERSONLIST";
    public static String  backTextKey      = "BACKTEXT";
    /**
     * Result extra under which reload returns mMeeting, paired with saveResultCode.
     */
    public static String  editMeetingDataKey = "EDITMEETDATA";
    public static int     saveResultCode = 49;
    /** 从群组选人后开会: 会议类型和与会者, 与 meetingModelKey / personListKey 相同 */
    public static String  EXTRA_FROM       = meetingModelKey;
    public static String  EXTRA_CONTACTS   = personListKey;
    /**
     * Equals AppConstants.participantsRequest, so results for this code land in the participants
     * branch of onActivityResult.
     */
    public static int     REQUEST_CODE_CHOOSE = AppConstants.participantsRequest;

    public static String  agendaKey                = "MEETINGAGENDA";  //返回会议议程的key
    public static int     feedbackRequestCode      = 47;  //设置议程的请求码
    /**
     * Request code of the room picker opened by hideLoading; its result replaces offlineRooms.
     */
    public static int     conferenceRoomRequestCode= 121;
    /**
     * Request code of NewMeetingMoreActivity opened by showDatePicker; its result replaces
     * mMeeting as a whole.
     */
    public static int     moreRequestCode          = 43;
    public static int     detailRequestCode        = 44;

    /**
     * In modes 1 to 3, index 0 holds the current user built by createCurrentUserContact and marked
     * shared; the visible count subtracts that entry, and the swipe menu refuses to delete it.
     */
    private ArrayList<ContactProfile>             participants     = new ArrayList<ContactProfile>();//与会者列表
    /**
     * Meeting length in minutes, 60 by default; edit and re-launch modes take it from
     * mMeeting.getMaxMembers, and the duration dialog replaces it only with positive values.
     */
    private int durationMinutes                    = 60;
    private boolean immediateMeeting               = false; //判断是否是立即开会
    private ChosenRoomAdapter     offlineRoomAdapter;
    private AttenderHostAdapter participantAdapter;
    /**
     * Replaced outright by loadMeetingDetail, updateConference and the "more" result, so never
     * keep a reference to an older instance.
     */
    private Conference mMeeting              = new Conference();
    private boolean    personalVmrRoom       = false; //个人会议室标识，默认个人会议室为收起状态
    private boolean    needGuestPin          = true; //是否需要会议密码(默认需要)
    /**
     * Stays 0 when the intent has no extras at all, and becomes -1 when extras exist without the
     * key; -1 matches no case in initMeetingMode.
     */
    private int                     meetingType;  //会议类型（0：修改会议，1：再次召开,2:立即开会,3:预约会议）
    /**
     * Only initNewMeeting sets this, so in modes 0 and 1 clearing the title restores an empty
     * string.
     */
    private String                  defaultTitle = "";
    private MyApplication           app;
    /**
     * In edit and re-launch modes this is loaded from mMeeting.getRoomId and written back through
     * setRoomId, so the agenda travels in that field.
     */
    private String                  agendaText = "";
    /**
     * Rooms without participant accounts; addRoomsFromContacts keeps their names unique.
     */
    private ArrayList<Participant2> offlineRooms = new ArrayList<>();
    private boolean flagFromIntent = false;
    private boolean recordingEnabled = false;//是否启用自动录制
    /**
     * True until the reminder toggle first fires; only that first toggle-on may seed the default
     * 15-minute reminder.
     */
    private boolean remindInitialized=true;//判断是否是初始提醒
    /**
     * The same list object is handed to the presenter in onCreate; here it is only cleared and
     * refilled, never reassigned, so both sides keep looking at one list.
     */
    private ArrayList<String>remindTimes= new ArrayList<String>();
    private Dialog loadingDialog;
    /**
     * Mirrors check_in_btn; loaded from mMeeting.isEnded and written back through
     * setEnabled/checkIn in buildJson.
     */
    private boolean checkedIn = false;
    private ContactChooserContract presenter;

    /**
     * Both adapters wrap the live lists, so removing an item from a list and then calling
     * showRecording is enough to refresh the rows and the count.
     */
    private void initListViews() {
        participantAdapter = new AttenderHostAdapter(this, participants);
        person_list.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View view, int i, int index, int i1) {
                // -1 means no row was hit, so nothing is removed.
                if(i != -1) {
                    // The shared entry is the current user acting as default host; instead of
                    // removing it, the code shows a toast and snaps the slid row closed.
                    if(participants.get(i).isShared()) {
                        showTitle(getResources().getString(R.string.str_delete_defaulthost));
                        person_list.closeSlidedItem();
                    } else {
                        participants.remove(i);
                        showRecording();
                    }
                }
                return 0;
            }
        });
        offlineRoomAdapter = new ChosenRoomAdapter(this, offlineRooms, true);
        offlineRoomAdapter.setDetailMode(true);
        offline_room_listview.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View view, int i, int i1, int i2) {
                if(i != -1) {
                    offlineRooms.remove(i);
                    showRecording();
                }
                return 0;
            }
        });
        // Menus are attached before the adapters are set on the lists.
        initMenus();
        offline_room_listview.setAdapter(offlineRoomAdapter);
        person_list.setAdapter(participantAdapter);
    }

    private void initMenus() {
        offline_room_listview.setMenu(MenuFactory.createMenu(this));
        person_list.setMenu(MenuFactory.createMenu(this));
    }

    /**
     * Trimming first means an agenda made only of whitespace hides the view, the same as an empty
     * one.
     */
    private void updateAgendaView() {
        if(agendaText.trim().length() > 0) {
            agenda.setVisibility(View.VISIBLE);
            agenda.setText(agendaText.trim());
        } else {
            agenda.setVisibility(View.GONE);
        }
    }

    /**
     * Copies remindTimes into the meeting first, then settles pins (modes 1 and 3 only) and
     * password types (every mode except 0). With the personal room on, pins come from the user's
     * settings, and a guest pin longer than 4 characters is sent as "0000"; for example "123456"
     * becomes "0000", while "" stays "". Otherwise the pins are read, trimmed, from the two edit
     * fields. In mode 2 the first block is skipped, so the pins are whatever mMeeting already
     * holds.
     */
    private void applyPinsAndPasswords() {
        mMeeting.setNotices(remindTimes);
        if(meetingType == 1 || meetingType == 3) {
            if(personalVmrRoom) {
                mMeeting.setPin(app.getUserInfo().getSettings().getPin());
                mMeeting.setMcPin(app.getUserInfo().getSettings().getPin());
                if(app.getUserInfo().getSettings().getGuestPin().length() <= 4) {
                    mMeeting.setGuestPin(app.getUserInfo().getSettings().getGuestPin());
                } else {
                    mMeeting.setGuestPin("0000");
                }
            } else {
                mMeeting.setPin(pin_edit.getText().toString().trim());
                mMeeting.setMcPin(pin_edit.getText().toString().trim());
                mMeeting.setGuestPin(guestPin_edit.getText().toString().trim());
            }
        }

        // Example for a scheduled meeting outside the personal room: pin "" with guest pin "5678"
        // and needGuestPin true gives host type "random" and guest type "customize"; with
        // needGuestPin false the guest pin is blanked and the guest type becomes "nonPassword".
        if(meetingType != 0) { //0为修改会议
            String paswType = "";
            if(!immediateMeeting) {
                if(!needGuestPin) {
                    mMeeting.setGuestPin("");
                }
                if(personalVmrRoom) {
                    mMeeting.setHostPasswordType("defaultPassword");
                    paswType = needGuestPin ? "defaultPassword" : "nonPassword";
                } else {
                    mMeeting.setHostPasswordType(AppUtils.isBlank(mMeeting.getPin()) ? "random" : "customize");
                    paswType = needGuestPin ? (AppUtils.isBlank(mMeeting.getGuestPin()) ? "random" : "customize") : "nonPassword";
                }
            } else {
                // Immediate meetings never read the pin fields, which are hidden in that mode;
                // both types become "defaultPassword" in the personal room and "original"
                // otherwise.
                paswType = personalVmrRoom ? "defaultPassword" : "original";
                mMeeting.setHostPasswordType(personalVmrRoom ? "defaultPassword" : "original");
            }
            mMeeting.setGuestPasswordType(paswType);
        }
    }

    /**
     * Called at the end of buildJson; it logs an agenda click only when an agenda was entered and
     * changes no state.
     */
    private void resetAgendaState() {
        if(!AppUtils.isBlank(agendaText)) {
            ClickLogUtils.logAgendaClick();
        }
    }

    /**
     * Called at the end of buildJson; it logs a recording click only when auto-recording is on.
     */
    private void resetRecordingState() {
        if(recordingEnabled) {
            ClickLogUtils.logRecordingClick();
        }
    }

    /**
     * Modes 0 and 1 pass a localized title that loadMeetingDetail compares against the "modify"
     * string to choose edit or re-launch behaviour. Modes 2 and 3 pass the literal tokens
     * "immediate" and "common" that initNewMeeting matches. Any other mode loads nothing and
     * leaves the default Conference in place.
     */
    private void initMeetingMode(Intent intent) {
        String                    title = "";
        switch (meetingType) {
            case 0: //修改会议
                title = getResources().getString(R.string.str_modify_meeting);
                loadMeetingDetail(title, intent);
                break;
            case 1: //再次召开相当于以修改会议的模式开会议
                title = getResources().getString(R.string.str_initiate_meeting_again);
                loadMeetingDetail(title, intent);
                break;
            case 2: //立即开会
                title = "immediate";
                initNewMeeting(title, intent);
                break;
            case 3: //普通会议
                title = "common";
                initNewMeeting(title, intent);
                break;
        }
        // These toggles are set after loading so that they show the values the chosen branch put
        // into mMeeting.
        if(mMeeting.isAllowVoice()) {
            confstart_type_btn.setToggleOn();
        } else {
            confstart_type_btn.setToggleOff();
        }
        if(mMeeting.isAutoCall()) {
            automatic_call_btn.setToggleOn();
        } else {
            automatic_call_btn.setToggleOff();
        }
        // Example: with the current user first and three invitees, the list holds 4 entries and
        // the text shows 3.
        if(participants.size() > 0 && participants.get(0).isShared()) {
            participant_num_text.setText(participants.size() - 1 + "");
        } else {
            participant_num_text.setText(participants.size() + "");
        }
    }

    /**
     * Turns every contact that ContactDataUtils.isMeetingRoom accepts into a Participant2 named by
     * the contact's trimmed department, skipping names already present after trimming. For
     * example, " Room A " is skipped when "Room A" exists. Rooms added earlier in the same pass
     * count as existing, so duplicates in the input collapse to one entry. Existing rooms are
     * never removed here.
     */
    private void addRoomsFromContacts(ArrayList<ContactProfile> vmrContacts) {
        for (int i = 0; i < vmrContacts.size(); ++i) {
            ContactProfile contact = vmrContacts.get(i);
            if(ContactDataUtils.isMeetingRoom(contact)) {
                boolean allow = true;
                for (int j = 0; j < offlineRooms.size(); ++j) {
                    if(offlineRooms.get(j).getName().trim().equals(contact.getDepartment().trim())) {
                        allow = false;
                        break;
                    }
                }
                if(allow) {
                    Participant2 room = new Participant2();
                    room.setName(contact.getDepartment().trim());
                    offlineRooms.add(room);
                }
            }
        }
    }

    /**
     * setupListeners must run before initMeetingMode: it creates the adapters that showRecording
     * refreshes and the start-time watcher that feeds the reminder view when the loaders set the
     * start text.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if(intent.getExtras() != null) {
            meetingType = intent.getExtras().getInt(meetingModelKey, -1);
            flagFromIntent = intent.getExtras().getBoolean(AppConstants.isGroup, false);
        }
        setupListeners();
        initMeetingMode(intent);
    }

    private void updateRecordingButton() {
        if(recordingEnabled) {
            automatic_recording_btn.setToggleOn();
        } else {
            automatic_recording_btn.setToggleOff();
        }
    }

    /**
     * Installs every listener, sets the default toggle states and builds the list views; the
     * mode-specific loaders that run next may override those defaults.
     */
    private void setupListeners() {
        v_notifyview.setTimeListener(this);
        meetingStart_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the time left until the start, in milliseconds, to the reminder view; for
                // example, a start 20 minutes away gives 1,200,000. It reads meetingStartTime, so
                // the loaders assign that field before they set this text.
                v_notifyview.setTimeVisb(meetingStartTime - System.currentTimeMillis());
            }
        });

        pin_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus the hint explains the format; on focus loss it reverts
                // to the default hint.
                if(hasFocus) {
                    pin_edit.setHint(getResources().getString(R.string.str_pin_hint));
                } else {
                    AppUtils.hideKeyboard(getApplicationContext(), v);
                    pin_edit.setHint(getResources().getString(R.string.str_default));
                    String pin = pin_edit.getText().toString();
                    // A false result from presenter.isEmptyInput is treated as a bad format: the
                    // text turns red, an error toast shows, and the equality check is skipped.
                    if(!presenter.isEmptyInput(pin)) {
                        pin_edit.setTextColor(getResources().getColor(R.color.ccired2));
                        AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_pin_format_error));
                        return;
                    }
                    pin_edit.setTextColor(getResources().getColor(R.color.textgray));
                    // The warning that host and guest pins match appears only while the guest pin
                    // field is visible, so a hidden guest pin never triggers it.
                    if(presenter.isSameInput(pin_edit.getText().toString(), guestPin_edit.getText().toString())) {
                        if(guestPin_edit.getVisibility() == View.VISIBLE) {
                            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_meeting_host_join_cant_equal));

                        }
                    }
                }
            }
        });
        pin_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reaching 4 characters turns the text gray again, undoing the red a failed
                // focus-loss check left behind.
                if(s.toString().length() == 4) {
                    pin_edit.setTextColor(getResources().getColor(R.color.textgray));
                }
            }
        });
        guestPin_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    guestPin_edit.setHint(getResources().getString(R.string.str_pin_hint));
                } else {
                    AppUtils.hideKeyboard(getApplicationContext(), v);
                    guestPin_edit.setHint(getResources().getString(R.string.str_default));
                    String guestPin = guestPin_edit.getText().toString();
                    if(!presenter.isEmptyInput(guestPin)) {
                        guestPin_edit.setTextColor(getResources().getColor(R.color.ccired2));
                        // Guest pin warnings are posted 500 ms later and shown only if the guest
                        // pin group is still visible at that moment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(guestpin_viewgroup.getVisibility() == View.VISIBLE) {
                                    AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_pin_format_error));
                                }
                            }
                        }, 500);
                        return;
                    }
                    guestPin_edit.setTextColor(getResources().getColor(R.color.textgray));
                    if(presenter.isSameInput(pin_edit.getText().toString(), guestPin_edit.getText().toString())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(guestpin_viewgroup.getVisibility() == View.VISIBLE) {
                                    AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_meeting_host_join_cant_equal));
                                }
                            }
                        }, 500);
                    }
                }
            }
        });
        guestPin_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() == 4) {
                    guestPin_edit.setTextColor(getResources().getColor(R.color.textgray));
                }
            }
        });
        // Keeps mMeeting's video flag and the visibility of the video-only options in step with
        // the toggle.
        video_conf_btn.setOnToggleChanged(on -> {
            mMeeting.setVideo(on);
            setVideoMoreVisible(on);
        });
        // Clearing focus from both pin fields fires their focus-loss checks before the voice
        // setting is stored.
        confstart_type_btn.setOnToggleChanged(on -> {
            guestPin_edit.clearFocus();
            pin_edit.clearFocus();
            mMeeting.setAllowVoice(on);
        });
        automatic_call_btn.setOnToggleChanged(on -> mMeeting.setAutoCall(on));
        // The first time this toggle fires, turning it on replaces the reminders with a single
        // "15" only when at least 15 whole minutes remain before mMeeting's start time. Example: a
        // start 40 minutes away gives min 40, so the list becomes ["15"]; a start 14 min 59 s away
        // truncates to 14 and leaves the list as it was. remindInitialized is cleared on that
        // first call whether the toggle went on or off.
        remind__btn.setOnToggleChanged(on -> {
            if(remindInitialized) {
                if(on) {//判断是否是第一次初始化并且选中15分钟进行默认提醒
                    int min =
                            (int)((mMeeting.getStartTime() - System.currentTimeMillis()) / 1000 / 60);
                    if(min >=15){
                        remindTimes.clear();
                        remindTimes.add("15");
                    }
                }
                remindInitialized = false;
            }
            mMeeting.setBeforeNotice(on);
            setRemindVisible(on);
        });
        // Video defaults to on here; loadMeetingDetail may switch it off afterwards from the
        // stored meeting.
        video_conf_btn.setToggleOn();
        initListViews();
        updateAgendaView();
        meetingTitle_edit.setOnFocusChangeListener(this);
        // Starts on to match needGuestPin's default of true.
        btn_need_need_guestpin.setToggleOn();
        btn_need_need_guestpin.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                needGuestPin = on;
                // The guest pin row is shown only when the personal room is off and a guest pin is
                // wanted.
                guestpin_viewgroup.setVisibility((personalVmrRoom || !needGuestPin) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Delegates to the presenter; used on every contact list before it enters participants.
     */
    public ArrayList<ContactProfile> filterContacts(ArrayList<ContactProfile> persons) {
        return presenter.filterContacts(persons);
    }

    /**
     * Start time in epoch milliseconds. For immediate meetings it is never assigned and stays 0,
     * which is why isValid skips the start-time check in that case and buildJson sends an empty
     * startTime.
     */
    private long meetingStartTime;
    private AlertDialog startTimeDialog;
    private AlertDialog durationDialog;

    /**
     * Closes this screen.
     */
    @Override
    public void showLoading() {
        finish();
    }

    /**
     * Replaces every reminder with one entry; for example, 30 gives ["30"].
     */
    @Override
    public void setRemindMinutes(int min) {
        remindTimes.clear();
        remindTimes.add(min+"");
    }

    /**
     * Opens the meeting control screen for the given conference.
     */
    @Override
    public void showConference(Conference conference) {
        Intent intent = new Intent(this, MeetingControlActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        startActivity(intent);
    }

    @Override
    public void showTitle(String title) {
        AppUtils.showToast(this, title);
    }

    /**
     * Takes the conference from the intent and fills the form from it. The modify title keeps the
     * stored pins, start time and reminders and hides the pin, personal-room and need-guest-pin
     * rows. Any other title is treated as a re-launch: pins and the reminder flag are cleared, a
     * default start time is used, and the current user is put first. The room number survives a
     * re-launch only when it equals the user's own personal room number, which also switches the
     * personal-room mode on.
     */
    public void loadMeetingDetail(String title, Intent intent) {
        mMeeting = (Conference)intent.getExtras().get(ConferenceDetailActivity.CONFERENCE_KEY);
        // remindTimes is appended to, not cleared; it is still empty at this point, because this
        // runs once from onCreate.
        remindTimes.addAll(mMeeting.getNotices());
        type_text.setText(title);
        ArrayList<ContactProfile> persons = filterContacts(mMeeting.getContacts());
        participants.clear();
        if(!title.equalsIgnoreCase(getString(R.string.str_modify_meeting))) {
            mMeeting.setGuestPin("");
            mMeeting.setPin("");
            mMeeting.setMcPin("");
            mMeeting.setBeforeNotice(false);
            if(!AppUtils.isBlank(mMeeting.getNumber())
                    && mMeeting.getNumber().equals(app.getUserInfo().getSettings().getNumber())) {
                personal_vmr_room_btn.setToggleOn();
                guestpin_viewgroup.setVisibility(View.GONE);
                mcpin_viewgroup.setVisibility(View.GONE);
                personalVmrRoom = true;
            } else {
                guestpin_viewgroup.setVisibility(View.VISIBLE);
                mMeeting.setNumber("");
            }
            meetingStartTime = DateUtils.getDefaultStartTime();
            ContactProfile currentUser = createCurrentUserContact();
            participants.add(currentUser);//把当前用户加入列表头位置
            // Drops the first invitee whose id matches the current user so that user is not listed
            // twice. The break right after remove ends the for-each loop before its iterator
            // advances again, which would otherwise throw ConcurrentModificationException.
            for (ContactProfile c : persons) {
                if(currentUser.getFirstName().equals(c.getFirstName())) {
                    persons.remove(c);
                    break;
                }
            }
        } else {
            // Edit mode keeps the stored start time and hides the rows that would let the pins or
            // the personal room change.
            meetingStartTime = mMeeting.getStartTime();
            mcpin_viewgroup.setVisibility(View.GONE);
            guestpin_viewgroup.setVisibility(View.GONE);
            personal_vmr_room_relative.setVisibility(View.GONE);
            vg_need_guestpin.setVisibility(View.GONE);
        }
        setVideoMoreVisible(mMeeting.isVideo());
        // In re-launch mode this appends after the current user added above; in edit mode the list
        // is just the stored contacts.
        participants.addAll(filterContacts(persons));
        recordingEnabled = mMeeting.isRecord();
        updateRecordingButton();
        agendaText = mMeeting.getRoomId();
        updateAgendaView();
        meetingStart_text.setText(DateUtils.formatSmartDateTime(meetingStartTime));
        meetingTitle_edit.setText(mMeeting.getName());
        // Puts the cursor at the end of the loaded title.
        meetingTitle_edit.setSelection(mMeeting.getName().length());
        // The duration is stored in the conference's maxMembers field and read back from there.
        durationMinutes = mMeeting.getMaxMembers();
        duration_text.setText(DateUtils.formatDurationCn(durationMinutes));
        offlineRooms.clear();
        offlineRooms.addAll(mMeeting.getOfflineRooms());
        showRecording();
        if(mMeeting.isVideo()) {
            video_conf_btn.setToggleOn();
        } else {
            video_conf_btn.setToggleOff();
        }
        setRemindVisible(mMeeting.isBeforeNotice());
        // When reminders are on, the first stored notice is preselected in the reminder view.
        if(mMeeting.isBeforeNotice()) {
            remind__btn.setToggleOn();
            ArrayList<String> tags = mMeeting.getNotices();
            v_notifyview.setTimeVisb(mMeeting.getStartTime() - System.currentTimeMillis());
            if(tags.size() > 0) {
                v_notifyview.setTimeSelected(tags.get(0));
            }
        } else {
            remind__btn.setToggleOff();
        }
        pin_edit.setText(mMeeting.getPin());
        // The colour uses the same rule as the focus listener: gray when presenter.isEmptyInput
        // accepts the pin, red otherwise.
        pin_edit.setTextColor(presenter.isEmptyInput(mMeeting.getPin()) ? getResources().getColor(R.color.textgray)
                : getResources().getColor(R.color.ccired2));
        guestPin_edit.setText(mMeeting.getGuestPin());
        guestPin_edit.setTextColor(presenter.isEmptyInput(mMeeting.getGuestPin()) ? getResources().getColor(R.color.textgray)
                : getResources().getColor(R.color.ccired2));
        // Snapshots the loaded values so onDestroy can tell whether the user changed them.
        savedAutoCall = mMeeting.isAutoCall();
        savedNeedHost = mMeeting.isAllowVoice();
        // The check-in toggle is driven by the conference's ended flag, and buildJson writes
        // checkedIn back through setEnabled.
        if(mMeeting.isEnded()) {
            check_in_btn.setToggleOn();
            checkedIn = true;
        } else {
            check_in_btn.setToggleOff();
            checkedIn = false;
        }
    }

    /**
     * Results without data are ignored. Every branch that changes a list falls through to
     * showRecording, while the agenda, "more" and unknown branches return early because no list
     * changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            Bundle bundle = data.getExtras();
            // The participant list is replaced by the chooser's result, not merged. The current
            // user stays first only if the chooser returns it, and rooms are derived from the same
            // result and added to the existing ones.
            if(requestCode == AppConstants.participantsRequest && resultCode == AppConstants.contactsChosenResult) {
                ArrayList<ContactProfile> persons;
                persons = (ArrayList<ContactProfile>)bundle.get(AppConstants.memberChoosed);
                participants.clear();
                participants.addAll(filterContacts(persons));
                addRoomsFromContacts(persons);
            } else if(requestCode == feedbackRequestCode && resultCode == FeedbackActivity.resultCode) {
                agendaText = bundle.getString(agendaKey);
                updateAgendaView();
                return;
            } else if(requestCode == conferenceRoomRequestCode && resultCode == AppConstants.bookedRoomsResult) {
                ArrayList<Participant2> persons = new ArrayList<>();
                persons = (ArrayList<Participant2>)bundle.get(AppConstants.choosedConferenceRoomBack);
                offlineRooms.clear();
                offlineRooms.addAll(persons);
            } else if(requestCode == moreRequestCode && resultCode == NewMeetingMoreActivity.RESULT_CODE) {
                // The "more" screen returns a whole Conference, which replaces mMeeting along with
                // any edits made on it.
                mMeeting = (Conference)bundle.get(AppConstants.conferenceBean);
                boolean isPinOk = bundle.getBoolean(AppConstants.pinIsCorrect, true);
                setWarnImageVisible(isPinOk);
                return;
            } else {
                return;
            }
            showRecording();
        }
    }

    // 是否显示密码错误图标
    public void setWarnImageVisible(boolean visible) {
        // Guarded because ButterKnife's unbind sets the bound field back to null.
        if(warn_image != null) {
            // The argument means "pin is correct": true hides the warning icon and false shows it.
            warn_image.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Opens the room picker preloaded with the current rooms; the result replaces offlineRooms
     * through onActivityResult.
     */
    @Override
    public void hideLoading() {
        Intent intent = new Intent(this, ConferenceRoomActivity.class);
        intent.putExtra(AppConstants.choosedConferenceRoomBack, offlineRooms);
        startActivityForResult(intent, conferenceRoomRequestCode);
    }

    @Override
    public void updateConference(Conference conference) {
        mMeeting = conference;
    }

    /**
     * Builds a new meeting for mode 2 or 3. It puts the current user first, adds the filtered
     * invitees from the personListKey extra, and sets the default title "display name + suffix".
     * It then fills the voice and auto-call flags and the room number from the user's stored
     * settings. The type token chooses between an immediate meeting, which hides the start time,
     * pins, reminder and need-guest-pin rows, and a scheduled one, which shows them.
     */
    public void initNewMeeting(String type, Intent intent) {
        Bundle                    bundle  = intent.getExtras();
        ContactProfile currentUser = createCurrentUserContact();
        participants.add(currentUser);//把当前用户加入列表头位置
        ArrayList<ContactProfile> persons = (ArrayList<ContactProfile>)bundle.get(personListKey);
        for (ContactProfile c : persons) {
            if(currentUser.getFirstName().equals(c.getFirstName())) {
                persons.remove(c);
                break;
            }
        }
        participants.addAll(filterContacts(persons));
        showRecording();
        defaultTitle =
                app.getUserInfo().getDisplayName()+getString(R.string.str_someone_meeting);
        meetingTitle_edit.setText(defaultTitle);
        meetingTitle_edit.setSelection(defaultTitle.length());
        if("immediate".equals(type)) {
            type_text.setText(getString(R.string.str_meeting_immediate));
            ok_text.setText(getResources().getString(R.string.str_initiate));
            immediateMeeting = true;
            startTimeItem_relative.setVisibility(View.GONE);
            mcpin_viewgroup.setVisibility(View.GONE);
            guestpin_viewgroup.setVisibility(View.GONE);
            remind_relative.setVisibility(View.GONE);
            vg_need_guestpin.setVisibility(View.GONE);
        } else if("common".equals(type)) {
            ok_text.setText(getResources().getString(R.string.str_order));
            type_text.setText(getString(R.string.str_create_common_meet));
            immediateMeeting = false;
            startTimeItem_relative.setVisibility(View.VISIBLE);
            // A scheduled meeting starts with the time DateUtils.getTimeAfter10Minutes returns,
            // and that time is also stored in mMeeting so the reminder toggle can measure against
            // it.
            meetingStartTime = DateUtils.getTimeAfter10Minutes();
            meetingStart_text.setText(DateUtils.formatSmartDateTime(meetingStartTime));
            guestpin_viewgroup.setVisibility(View.VISIBLE);
        }
        duration_text.setText(DateUtils.formatDurationCn(durationMinutes));
        // Defaults come from the user's saved preferences and are snapshotted, so onDestroy writes
        // back only the values the user changes.
        mMeeting.setAllowVoice(app.getUserInfo().isNeedHost());
        mMeeting.setAutoCall(app.getUserInfo().isAutoCall());
        savedAutoCall = app.getUserInfo().isAutoCall();
        savedNeedHost = app.getUserInfo().isNeedHost();
        mMeeting.setStartTime(meetingStartTime);
        // The personal room number is set on the meeting whenever the user has one, even though
        // personalVmrRoom stays false until the personal-room switch is used.
        if(!AppUtils.isBlank(app.getUserInfo().getSettings().getNumber())) {
            mMeeting.setNumber(app.getUserInfo().getSettings().getNumber());
        }
        setRemindVisible(false);
        updateRecordingButton();
    }

    /**
     * Sets both the recording toggle and the flag that buildJson sends as "record".
     */
    @Override
    public void setEnabled(boolean enabled){
        if(enabled){
            automatic_recording_btn.setToggleOn();
        }else{
            automatic_recording_btn.setToggleOff();
        }
        recordingEnabled = enabled;
    }

    /**
     * Opens the agenda editor with a back label chosen by mode and the current agenda text. Its
     * result comes back through the feedbackRequestCode branch of onActivityResult.
     */
    @Override
    public void clearData(){
        Intent intent = new Intent(this, FeedbackActivity.class);
        if(meetingType == 0) {
            intent.putExtra(FeedbackActivity.backTextKey,
                    getResources().getString(R.string.str_modify_meeting));
        } else if(meetingType == 1) {
            intent.putExtra(FeedbackActivity.backTextKey,
                    getResources().getString(R.string.str_initiate_meeting_again));
        } else if(meetingType == 2) {
            intent.putExtra(FeedbackActivity.backTextKey,
                    getResources().getString(R.string.str_meeting_immediate));
        } else if(meetingType == 3) {
            intent.putExtra(FeedbackActivity.backTextKey,
                    getResources().getString(R.string.str_create_common_meet));
        }
        intent.putExtra(FeedbackActivity.agendaTextKey, agendaText);
        intent.putExtra("CURRENTUSER", new ContactForm());
        startActivityForResult(intent, feedbackRequestCode);
    }

    /**
     * Enables or disables taps on the confirm text.
     */
    @Override
    public void setChecked(boolean checked){
        if(ok_text != null){
            ok_text.setClickable(checked);
        }
    }

    /**
     * Hands the current conference and mode to the "more" settings screen; its result replaces
     * mMeeting and sets the pin warning icon.
     */
    @Override
    public void showDatePicker(){
        Intent intent = new Intent(this, NewMeetingMoreActivity.class);
        intent.putExtra(AppConstants.conferenceBean, mMeeting);
        intent.putExtra(meetingModelKey, meetingType);
        startActivityForResult(intent, moreRequestCode);
    }

    public void setVideoMoreVisible(boolean visible) {
        video_meeting_more_view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches personal-room mode on or off. It needs the user to have a personal room number, and
     * switching on also needs a 4-character personal pin; otherwise a dialog opens and nothing
     * changes. A guest pin that is not 4 characters long makes the presenter refresh. The flag
     * flips at the end only, so either early return leaves it as it was.
     */
    @Override
    public void showTimePicker(){
        if(app.getUserInfo().getSettings().getNumber().isEmpty()) {
            AppUtils.showToast(this, getResources().getString(R.string.str_nopersonalvmr));
            return;
        }
        String pin = app.getUserInfo().getSettings().getPin();
        String guestPin = app.getUserInfo().getSettings().getGuestPin();
        if(personalVmrRoom) {  //若选中个人会议室则收起
            personal_vmr_room_btn.setToggleOff();
            mMeeting.setNumber("");
            // On switching off, modes 3 and 1 show the host pin row again, and the guest pin row
            // too when a guest pin is wanted.
            if(meetingType == 3 || meetingType == 1) {
                mcpin_viewgroup.setVisibility(View.VISIBLE);
                guestpin_viewgroup.setVisibility(needGuestPin ? View.VISIBLE : View.GONE);
            }
        } else {
            if(pin.length() != 4) {
                showPinLengthError();
                return;
            }
            if(guestPin.length() != 4) {
                presenter.refresh();
            }
            personal_vmr_room_btn.setToggleOn();
            mMeeting.setNumber(app.getUserInfo().getSettings().getNumber());
            guestpin_viewgroup.setVisibility(View.GONE);
            mcpin_viewgroup.setVisibility(View.GONE);
        }
        personalVmrRoom = !personalVmrRoom;
    }

    public void setRemindVisible(boolean visible) {
        v_notifyview.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * If recording is on, the first call only switches it off; once it is off, the call hands
     * control to presenter.onBack.
     */
    @Override
    public void showMemberList(){
        if(recordingEnabled){
            automatic_recording_btn.setToggleOff();
            recordingEnabled = (!recordingEnabled);
            return;
        }
        presenter.onBack();
    }

    /**
     * Flips the check-in state and moves the toggle to match.
     */
    @Override
    public void refreshMembers(){
        checkedIn = (!checkedIn);
        if(checkedIn) {
            check_in_btn.setToggleOn();
        } else {
            check_in_btn.setToggleOff();
        }
    }

    /**
     * The positive button only closes the dialog; the negative one dials the hotline number taken
     * from resources.
     */
    @Override
    public void showInviteDialog(){
        AlertDialog dialog =
                new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.str_record_memory_error))
                        .setPositiveButton(getResources().getString(R.string.str_forget_it),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.str_dial),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.callPhone(getResources().getString(
                                                R.string.str_customer_hotline_number), getApplicationContext());
                                    }
                                }).create();
        dialog.show();
    }

    /**
     * Checks run in order and the first failure shows a toast: an empty title first, then the
     * start time, which must not be in the past unless the meeting is immediate. For video
     * meetings outside the personal room, both pins must pass presenter.isEmptyInput, and the
     * guest pin counts only when needed. Last, host and guest pins must differ when a guest pin is
     * used. Example: a scheduled meeting set one minute in the past fails on start time, and no
     * pin checks run.
     */
    @Override
    public boolean isValid(){
        String message = null;
        if(meetingTitle_edit != null && meetingTitle_edit.getText().toString().isEmpty()) {
            message = getResources().getString(R.string.str_title_empty);
        } else if(immediateMeeting || meetingStartTime >= System.currentTimeMillis()) {
            if(mMeeting.isVideo() && !personalVmrRoom//开放才检测密码合法性
                    && (!presenter.isEmptyInput(pin_edit.getText().toString().trim())
                    || (!presenter.isEmptyInput(guestPin_edit.getText().toString().trim())
                    && needGuestPin))) {
                message = getString(R.string.str_pin_format_error);
            } else if(!personalVmrRoom && needGuestPin
                    && presenter.isSameInput(pin_edit.getText().toString().trim(), guestPin_edit.getText().toString().trim())) {
                message = getString(R.string.str_meeting_host_join_cant_equal);
            }
        } else {
            message = getResources().getString(R.string.str_starttimr_error);
        }
        if(message != null) {
            AppUtils.showToast(this, message);
            return false;
        }
        return true;
    }

    @Override
    public void submit(){
        // Opens the detail screen for the current conference.
        Intent intent = new Intent(this, ConferenceDetailActivity.class);
        intent.putExtra(MeetingFragment.meetingKey, mMeeting);
        startActivity(intent);
    }

    /**
     * applyPinsAndPasswords must run first so the password types and pins read below are already
     * settled. In edit mode the form values are also copied into mMeeting; in the other modes they
     * go into the JSON straight from the activity fields.
     */
    @Override
    public JSONObject buildJson(){
        applyPinsAndPasswords();
        if(meetingType == 0) {
            mMeeting.setName(meetingTitle_edit.getText().toString());
            mMeeting.setStartTime(meetingStartTime);
            mMeeting.setMaxMembers(durationMinutes);
            if(immediateMeeting) {
                mMeeting.setState(Conference.ConferenceState.going);
            }
            mMeeting.setRoomId(agendaText);
            mMeeting.setContacts(participants);
            mMeeting.setOfflineRooms(offlineRooms);
            mMeeting.setRecord(recordingEnabled);
            mMeeting.setEnded(checkedIn);
        }
        JSONObject json       = new JSONObject();
        try {
            // The same four notification channels are sent for every meeting.
            JSONArray notifiedModes = new JSONArray();
            notifiedModes.put("email");
            notifiedModes.put("message");
            notifiedModes.put("IM");
            notifiedModes.put("wechat");
            JSONArray participantArray = new JSONArray();
            for (int i = 0;i < participants.size();i++) {
                ContactProfile contact     = participants.get(i);
                JSONObject         participant = new JSONObject();
                // The contact fields are reused with other meanings, as in
                // createCurrentUserContact: department is the display name, firstName the id,
                // group name the phone with spaces removed, lastName the contact type, and group
                // type the email.
                participant.put("name", contact.getDepartment());
                participant.put("sourceId", contact.getFirstName());
                participant.put("phone", contact.getGroup().getName().replace(" ", ""));
                participant.put("contactType", contact.getLastName());

                // The signed-in user, matched by id, is always sent as a non-guest; everyone else
                // is a guest according to isVerified.
                if(contact.getFirstName().equals(MyApplication.getInstance().getUserInfo().getUserId()))
                    participant.put("guest",false);
                else
                    participant.put("guest", contact.isVerified());

                participant.put("email", contact.getGroup().getType());
                // An "accounts" array with one display account is added only for contacts that
                // ContactDataUtils.hasContactDetail accepts.
                if(ContactDataUtils.hasContactDetail(contact)) {
                    JSONArray accounts = new JSONArray().put(new JSONObject().put("account",
                            ContactDataUtils.getDisplayAccount(contact)));
                    participant.put("accounts", accounts);
                }
                participantArray.put(participant);
            }
            json.put("name", meetingTitle_edit.getText().toString());
            // Converts line breaks to CRLF, and the converted text is stored back into agendaText.
            if(agendaText != null) {
                agendaText = agendaText.replace("\n", "\r\n");
            }
            json.put("agenda", agendaText);
            json.put("duration", durationMinutes);
            json.put("number", mMeeting.getNumber());
            json.put("guestEnabled", true);
            json.put("notifiedMode", notifiedModes);
            // Immediate meetings send an empty startTime; scheduled ones send the start time
            // formatted to seconds.
            if(immediateMeeting) {
                json.put("type", "immediate");
                json.put("startTime", "");
            } else {
                json.put("type", "common");
                json.put("startTime", DateUtils.formatDateTimeSeconds(meetingStartTime));
            }
            json.put("hostPasswordType", mMeeting.getHostPasswordType());
            json.put("guestPasswordType", mMeeting.getGuestPasswordType());
            // Only edit mode sends the existing id; an empty id asks for a new meeting.
            if(meetingType == 0) {
                json.put("id", mMeeting.getId());
            } else {
                json.put("id", "");
            }
            json.put("participants", participantArray);
            json.put("record", recordingEnabled);
            // mcpin and pin both carry mMeeting.getPin, since applyPinsAndPasswords sets the same
            // value for both.
            json.put("mcpin", mMeeting.getPin());
            json.put("pin", mMeeting.getPin());
            json.put("guestPin", mMeeting.getGuestPin());
            json.put("needHost", mMeeting.isAllowVoice());
            json.put("autoCall", mMeeting.isAutoCall());
            json.put("beforeNotice", mMeeting.isBeforeNotice());
            JSONArray notices = new JSONArray();
            // Only the first reminder is sent, and only when reminders are switched on.
            if(mMeeting.isBeforeNotice() && mMeeting.getNotices().size() > 0) {
                notices.put(mMeeting.getNotices().get(0));
            }
            json.put("notices", notices); // 会前提醒
            // Joins room names with commas and no trailing separator; for example rooms A, B and C
            // give "A,B,C", and no rooms give "".
            StringBuffer sBuffer = new StringBuffer();
            for (int i = 0;i < offlineRooms.size();i++) {
                Participant2 diffSite  = offlineRooms.get(i);
                sBuffer.append((i == offlineRooms.size() - 1) ? diffSite.getName() : diffSite.getName()+",");
            }
            json.put("location", sBuffer);
            json.put("video", mMeeting.isVideo());
            json.put("checkIn", checkedIn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("meetingJson", json.toString());
        resetAgendaState();
        resetRecordingState();
        return json;
    }

    /**
     * Opens the duration picker at the current length; positive values replace durationMinutes and
     * the label, and 0 or less shows a hint and keeps the old value. The dialog window is sized to
     * 560 by 500 pixels.
     */
    @Override
    public void showCopyToast(){
        DurationDialog picker = null;
        picker = new DurationDialog(this, durationMinutes, DurationPicker.DURATION_TYPE);
        picker.setOnDurationSetListener(new DurationDialog.OnDurationSetListener() {
            @Override
            public void onDurationSet(DurationDialog picker, int duration) {
                if(duration > 0) {
                    durationMinutes = duration;
                    duration_text.setText(DateUtils.formatDurationCn(durationMinutes));
                } else {
                    AppUtils.showToast(NewMeetingActivity.this,
                            getResources().getString(R.string.str_duration_hint));
                }
            }
        });
        durationDialog = picker.create();
        Window dialogWindow = durationDialog.getWindow();
        dialogWindow.setLayout(560, 500);
        durationDialog.show();
    }

    /**
     * Opens a date-time picker seeded with the current start time. A chosen time updates the
     * field, the label (which refreshes the reminder view through its watcher) and mMeeting.
     */
    @Override
    public void finishPage(){
        Date     nowDate = new Date(meetingStartTime);
        DateTimePickerDialog picker  = new DateTimePickerDialog(this, nowDate.getTime());
        picker.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(DateTimePickerDialog picker, long selectDate) {
                meetingStartTime = selectDate;
                meetingStart_text.setText(DateUtils.formatSmartDateTime(meetingStartTime));
                mMeeting.setStartTime(meetingStartTime);
            }
        });

        startTimeDialog = picker.create();
        Window dialogWindow = startTimeDialog.getWindow();
        dialogWindow.setLayout(560, 500);
        startTimeDialog.show();
    }

    /**
     * Refreshes both lists and the participant count, where a shared first entry is not counted;
     * each part is skipped while its adapter does not exist yet.
     */
    @Override
    public void showRecording(){
        if(participantAdapter != null) {
            participantAdapter.notifyDataSetChanged();
            if(participants.size() > 0 && participants.get(0).isShared()) {
                participant_num_text.setText(participants.size() - 1 + "");
            } else {
                participant_num_text.setText(participants.size() + "");
            }
        }
        if(offlineRoomAdapter != null) {
            offlineRoomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the entry for the signed-in user using the same field mapping buildJson reads: id in
     * firstName, display name in department, phone in the group name, email in the group type, and
     * contact type "user". Marking it shared is what protects it from deletion and removes it from
     * the visible count.
     */
    public ContactProfile createCurrentUserContact() {
        ContactProfile currentUser = new ContactProfile();
        currentUser.setVerified(false);
        currentUser.setFirstName(app.getUserInfo().getUserId());//这里可以理解为账号，对于会议模块就是人员id
        currentUser.setDepartment(app.getUserInfo().getDisplayName());
        currentUser.getGroup().setType(app.getUserInfo().getEmail());
        currentUser.getGroup().setName(app.getUserInfo().getPhone());//登录号码
        // The VMR id is stored as a note only when the user has one.
        if(!AppUtils.isBlank(app.getUserInfo().getSettings().getVmrId())) {
            currentUser.setNote(app.getUserInfo().getSettings().getVmrId());//VMR ID
        }
        currentUser.getGroup().getMembers().add(app.getUserInfo().getDetail());
        currentUser.setLastName("user");
        currentUser.setUrl(app.getUserInfo().getHeadImageUrl());
        currentUser.setEmail(app.getUserInfo().getEmail());
        // The head image address comes from the head_url template filled with the user's image
        // path.
        String headurl = String.format(MyApplication.getInstance().buildTmpH5Url(R.string.head_url),
                app.getUserInfo().getHeadImageUrl());
        currentUser.getGroup().setHeadImageUrl(headurl);
        currentUser.setShared(true);
        return currentUser;
    }

    /**
     * Values of needHost and autoCall at load time, compared in onDestroy to detect a change by
     * the user.
     */
    private boolean savedAutoCall;
    private boolean savedNeedHost;

    /**
     * Every bound click is passed to the presenter, which decides what to do and calls back into
     * this view.
     */
    @Override
    @OnClick({ 2131296741, 2131297791, 2131296390, 2131296317, 2131296333, 2131297359, 2131296386, 2131297300, 2131296808, 2131297858, 2131297378, 2131297374, 2131297938, 2131297450, 2131296518 })
    public void onClick(View v){
        presenter.onViewClick(v);
    }

    /**
     * Full-screen mode is set before super.onCreate. The views must be bound and the presenter
     * built before readIntent, because the listeners and loaders use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        AppUtils.setFullScreenMode(NewMeetingActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meeting);
        unbinder = ButterKnife.bind(this);
        app = MyApplication.getInstance();
        presenter = new NewMeetingPresenter(this, remindTimes);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        readIntent();
    }

    /**
     * A preference is written back to the user info only when it differs from the snapshot. For
     * example, needHost loaded as true and switched off leaves isAllowVoice false, which differs
     * from the snapshot, so setNeedHost(false) runs. The presenter then gets the resulting pair,
     * and views are unbound only after mMeeting has been read.
     */
    @Override
    protected void onDestroy(){
        boolean needHost;
        if(savedNeedHost == mMeeting.isAllowVoice()) {
            needHost = app.getUserInfo().isNeedHost();
        } else {
            needHost = mMeeting.isAllowVoice();
            app.getUserInfo().setNeedHost(needHost);
        }
        boolean autoCall;
        if(savedAutoCall == mMeeting.isAutoCall()) {
            autoCall = app.getUserInfo().isAutoCall();
        } else {
            autoCall = mMeeting.isAutoCall();
            app.getUserInfo().setAutoCall(autoCall);
        }
        presenter.setSearchEnabled(needHost, autoCall);
        unbinder.unbind();
        if(loadingDialog != null) {
            DialogUtils.dismissDialog(loadingDialog);
        }
        super.onDestroy();
    }

    /**
     * Leaving an empty or whitespace-only title puts the default title back.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus){
        if(!hasFocus && (meetingTitle_edit.getText().toString().trim().isEmpty())) {
            meetingTitle_edit.setText(defaultTitle);
        }
    }

    /**
     * Opens the contact chooser with the current participants. isMinus is true when the first
     * entry is the shared current user, who is also passed as the default host; an empty profile
     * is used when the list is empty. The result comes back in the participants branch of
     * onActivityResult.
     */
    @Override
    public void stopRecording(){
        Intent intent = new Intent(this, NewChooseContactActivity.class);
        intent.putExtra(AppConstants.isChoosed, true);
        intent.putExtra(AppConstants.isChoosedSip, false);
        intent.putExtra(AppConstants.isMeeting, true);
        intent.putExtra(AppConstants.addMemberContact, participants);
        intent.putExtra(AppConstants.existedContact, new ArrayList<ContactProfile>());
        boolean ismiud = participants.size() > 0 && participants.get(0).isShared();
        intent.putExtra(AppConstants.isMinus, ismiud);
        intent.putExtra(AppConstants.isHaveDefaultHost, true);//传递是否显示默认主持人
        ContactProfile currentUser = participants.size() > 0 ? participants.get(0) : new ContactProfile();
        intent.putExtra("defaultHost", currentUser);
        startActivityForResult(intent, AppConstants.participantsRequest);
    }

    /**
     * Shown when the personal room's host pin is not 4 characters long; confirming opens the page
     * for changing that pin.
     */
    public void showPinLengthError(){
        new AlertDialog.Builder(this).setTitle("会控密码长度错误")
                .setMessage("会控密码长度必须为四位，请点击确定去修改您的个人云会议室密码！")
                .setPositiveButton(getResources().getString(R.string.str_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openCloudRoomPin();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.str_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }

    /**
     * Passes the user's personal room settings to the pin editing screen.
     */
    public void openCloudRoomPin(){
        Intent intent = new Intent(this, CloudRoomPinActivity.class);
        intent.putExtra("mPersonalVMR", app.getUserInfo().getSettings());
        startActivity(intent);
    }

    /**
     * The dialog is kept so that hideShare or onDestroy can dismiss it.
     */
    @Override
    public void showShare() {
        loadingDialog = DialogUtils.showLoadingDialog(this);
    }

    @Override
    public void hideShare() {
        if (loadingDialog != null) {
            DialogUtils.dismissDialog(loadingDialog);
        }
    }

    @Override
    public int getMeetingType() {
        return meetingType;
    }

    @Override
    public Conference getConference() {
        return mMeeting;
    }

    /**
     * Sets the result to the current conference under editMeetingDataKey with result code 49; it
     * does not close the screen.
     */
    @Override
    public void reload() {
        Intent intent = new Intent();
        intent.putExtra(editMeetingDataKey, mMeeting);
        setResult(saveResultCode, intent);
    }
}

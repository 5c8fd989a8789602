/*
 * Runs one search screen whose behaviour is fixed at creation by the launch extras. Each edit of
 * the search box goes through a fixed order: onTextChanged updates the add/choose buttons and
 * cancels pending address-book and meeting requests, then afterTextChanged calls performSearch.
 * performSearch URL-encodes the text and branches on searchType to a local phone-contact filter, a
 * remote contact or group-member search, a paged meeting query or a conference-room query. Results
 * are written in place into shared lists that were handed to whichever single adapter initViews
 * created, and refreshAdapters notifies every adapter that exists. In select mode, taps toggle
 * entries in selectedContacts or selectedRooms and report them through setResult with
 * mode-specific result codes. Meeting rows drive feedback popups, live-stream controls and
 * early-start dialogs, whose server calls re-query or refresh the list.
 */
package com.pelmenix.webrtcclient.contact;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.event.EventMessage.EventType;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.common.sortlistview.PinyinHelper;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.CacheManager;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.ConferenceDetailActivity;
import com.pelmenix.webrtcclient.conference.ConferenceJsonParser;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.ConferenceRoomApi;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.Participant2;
import com.pelmenix.webrtcclient.conference.Participant2.JoinState;
import com.pelmenix.webrtcclient.conference.adapter.AttendOfflineAdapter;
import com.pelmenix.webrtcclient.conference.adapter.ConferenceRoomAdapter;
import com.pelmenix.webrtcclient.conference.adapter.NoticeFeedbackAdapter2;
import com.pelmenix.webrtcclient.conference.adapter.NoticeFeedbackAdapter2.AttendListener;
import com.pelmenix.webrtcclient.conference.adapter.NoticeFeedbackAdapter2.LiveListener;
import com.pelmenix.webrtcclient.conference.adapter.NoticeFeedbackAdapter2.ModifyFeedbackListener;
import com.pelmenix.webrtcclient.conference.adapter.NoticeFeedbackAdapter2.ReplyFeedbackListener;
import com.pelmenix.webrtcclient.conference.api.FeedbackApi;
import com.pelmenix.webrtcclient.conference.api.FeedbackApiImpl;
import com.pelmenix.webrtcclient.conference.api.LiveApi;
import com.pelmenix.webrtcclient.conference.model.Agenda;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.Conference.ConferenceState;
import com.pelmenix.webrtcclient.conference.model.Conference.LiveState;
import com.pelmenix.webrtcclient.conference.view.LiveActivity;
import com.pelmenix.webrtcclient.conference.view.LiveSettingPopup;
import com.pelmenix.webrtcclient.conference.view.MeetingFragment;
import com.pelmenix.webrtcclient.conference.view.NewMeetingLoginActivity;
import com.pelmenix.webrtcclient.conference.view.OtherStreamingLiveActivity;
import com.pelmenix.webrtcclient.conference.view.ReplyPopupWindow;
import com.pelmenix.webrtcclient.conference.view.ReplyPopupWindow.PopupDismissListener;
import com.pelmenix.webrtcclient.conference.view.ReplyPopupWindow.ReplyListener;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.adapter.GroupAdapter;
import com.pelmenix.webrtcclient.contact.adapter.PersonalContactAdapter;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.contact.model.ContactGroup;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.contact.view.TerminalDetailActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用搜索类，通过传入的属性 SEARCH_TYPE 来判断搜索类型
 * <p>
 * SEARCH_GROUP_MEMBER：群组成员查询
 * <p>
 * SEARCH_COMPANY_CONTACT：联系人搜索
 * <p>
 * SEARCH_CONTACT：联系人搜索
 * <p>
 * SEARCH_MEETING：会议搜索
 * <p>
 * SEARCH_CONFERENCE_ROOM：会议室搜索
 * <p>
 * SEARCH_PHONE：手机通讯录搜索
 */
public class SearchActivity extends CCIBaseActivity implements TextWatcher, OnClickListener,
        OnScrollListener, OnItemClickListener, AttendListener,
        ModifyFeedbackListener, ReplyFeedbackListener, LiveListener, ReplyListener, PopupDismissListener,
        LiveSettingPopup.LiveSettingListener, LiveSettingPopup.PopupDismissListener {

    /**
     * Source of every query: performSearch, addPersonalContact and addConferenceRoom all read its
     * current text rather than a cached copy.
     */
    private ClearEditText searchEdit;
    private TextView cancelText;
    private TextView noResultText;

    /**
     * Set once in readIntentExtras and compared as a plain string in initViews, performSearch and
     * onItemClick; a value none of those branches names gets the contact adapter but no search and
     * no tap handling.
     */
    private String searchType = "";
    /**
     * Group scope passed only to searchGroupContacts; defaults to an empty string when the extra
     * is absent.
     */
    private String groupId = "";

    private ListView resultListView;

    /**
     * Only one of these four adapters is created per activity instance, chosen by searchType in
     * initViews; the others stay null, which is why refreshAdapters checks each for null.
     */
    private GroupAdapter groupAdapter;
    private PersonalContactAdapter contactAdapter;
    private NoticeFeedbackAdapter2<Conference> meetingAdapter;
    private ConferenceRoomAdapter conferenceRoomAdapter;

    /**
     * Shown by parseContacts only when a contact search returns an empty array; updateSearchState
     * hides it again when the box is emptied or in company-only mode.
     */
    private RelativeLayout addRelative;
    private RelativeLayout whetherAddRelative;
    /**
     * Panel offering to use the typed text as a new room; searchConferenceRooms shows it when the
     * room query returns no rows.
     */
    private RelativeLayout noConferenceRoomRelative;

    /**
     * Echoes the typed text inside the no-room panel so the user sees the name addConferenceRoom
     * will use.
     */
    private TextView createConferenceRoomText;

    /**
     * Mirrors the search text on every edit; chooseTypedContact reads the account from this view,
     * not from the search box.
     */
    private TextView emailAddText;
    private TextView chooseText;
    private TextView addText;
    private TextView addSuccessText;


    private LinearLayout addLinear;

    private Dialog dialog;

    /**
     * selectMode comes from the isChoosed extra and switches row taps from opening details to
     * toggling a selection; singleSelect makes the first pick end the screen.
     */
    private boolean selectMode = false;
    private boolean singleSelect = false;
    /**
     * Only changes the label of chooseText between the invite and choose strings.
     */
    private boolean inviteMode = false;
    /**
     * Backing list of contactAdapter; every search clears it and refills it in place so the
     * adapter keeps the same list reference.
     */
    private ArrayList<ContactProfile> searchResults = new ArrayList<ContactProfile>();
    private ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();
    private int index = 0;
    /**
     * Contacts the caller already has; parseContacts marks matching results as deleted, and
     * onItemClick ignores taps on deleted rows.
     */
    private ArrayList<ContactProfile> existingContacts;
    /**
     * Current selection, seeded from the launch extras in select mode and returned to the caller
     * by the return*Result methods.
     */
    private ArrayList<ContactProfile> selectedContacts;
    /**
     * Backing list of meetingAdapter; cleared for a first page and appended to for each further
     * page.
     */
    private ArrayList<Conference> meetings = new ArrayList<Conference>();
    /**
     * Rooms chosen so far; replaced by the caller's list when one is passed in, and returned whole
     * after every room change.
     */
    private ArrayList<Participant2> selectedRooms = new ArrayList<Participant2>();
    private ArrayList<Participant2> roomResults = new ArrayList<Participant2>();
    /**
     * The meeting the last row action targeted; all feedback, live and early-start calls read its
     * id, summary or state, so every row callback must assign it before opening a popup.
     */
    private Conference selectedMeeting = new Conference();
    /**
     * One timer per activity; onDestroy cancels it, so startRefreshTimer must not run after
     * destruction.
     */
    private Timer refreshTimer = new Timer();
    /**
     * The countdown task currently scheduled; startRefreshTimer cancels it before creating a new
     * one so only one task ticks.
     */
    private TimerTask refreshTask;
    /**
     * 页码从1开始
     */
    private int pageNo = 1;
    /**
     * URL-encoded form of keyword sent to the contact and group-member APIs; an empty value is
     * what performSearch treats as a cleared search.
     */
    private String encodedKeyword = "";
    /**
     * Raw search text, used unencoded by the meeting query, its paging and the room query.
     */
    private String keyword = "";
    /**
     * 总页数
     */
    private int totalPages = 0;
    /**
     * True for a fresh meeting query: loadMeetings clears meetings only while it is set, and an
     * empty first page shows the no-result text. onScrollStateChanged sets it false before loading
     * further pages.
     */
    private boolean firstPage = true;

    /**
     * Runs on the thread that created the activity, so the timer thread posts what==1 here instead
     * of touching meetings itself. Each tick lowers every meeting's priority by one and redraws,
     * e.g. a priority of 120 becomes 119 after one second and 60 after a minute.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (int i = 0; i < meetings.size(); i++) {
                        meetings.get(i).setPriority(meetings.get(i).getPriority() - 1);
                    }
                    refreshAdapters();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Row view saved by onModifyFeedback so the reply popup can be anchored there after the edit
     * popup closes.
     */
    private View anchorView;
    /**
     * Whichever feedback popup was shown last; every show* method overwrites it, and dismissPopup
     * and submitFeedbackNotice close it.
     */
    private PopupWindow popupWindow;
    private ReplyPopupWindow replyPopupWindow;
    private LiveSettingPopup liveSettingPopup;
    private FeedbackApi conferenceApi;

    /**
     * String resource id for the search hint, defaulting to str_search_hint; SEARCH_CONTACT
     * replaces it in initViews.
     */
    private int searchHint;

    private MyApplication app;
    /**
     * Read from the isGroup extra and only passed on unchanged to ContactDetailActivity.
     */
    private boolean isPersonal = false;

    /**
     * Company-only mode forces SEARCH_COMPANY_CONTACT, drops results whose last name is "personal"
     * and keeps the add panel hidden.
     */
    private boolean isCompanyOnly = false;
    /**
     * Replaced by loadFeedback with the parsed feedback for selectedMeeting after each successful
     * submission.
     */
    private Agenda feedback = new Agenda();
    /**
     * Text of the refusal-note popup; kept while the popup is reopened and reset to empty after
     * the reply button submits it.
     */
    private String replyNote = "";
    private BroadcastReceiver contactReceiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Sent unchanged as the second argument of searchContact; nothing in this class changes it.
     */
    private int pageSize = 1;
    private String logTag = "SearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        app = MyApplication.getInstance();
        // readIntentExtras must run before initViews, because initViews picks the adapter and hint
        // from searchType, searchHint, selectMode and singleSelect.
        readIntentExtras();
        initViews();
        // Creates the selection lists and, in select mode, fills them from the extras; it runs
        // after initViews because it also looks up and wires ok_text.
        initLists();
        // Registered last and unregistered in onDestroy, so contact-change broadcasts re-run the
        // current search while the activity exists.
        registerContactReceiver();
    }

    @Override
    protected void onPause() {
        // Null check covers a pause that happens before initViews has assigned the field.
        if (searchEdit != null)
            AppUtils.hideKeyboard(this, searchEdit);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null)
            dialog.dismiss();
        // Stops the countdown timer thread so no further ticks are scheduled for a destroyed
        // activity.
        refreshTimer.cancel();
        unregisterContactReceiver();
        super.onDestroy();
    }


    /**
     * 读取传递过来的参数
     */
    private void readIntentExtras() {
        // The launching intent must carry extras; every read below goes through this bundle.
        Bundle bundle = this.getIntent().getExtras();
        this.searchType = bundle.getString("SEARCH_TYPE");
        this.selectMode = bundle.getBoolean(AppConstants.isChoosed, false);
        this.singleSelect = bundle.getBoolean(AppConstants.isChoosedSip, false);
        this.inviteMode = bundle.getBoolean(AppConstants.isMeeting, false);
        this.groupId = bundle.getString(AppConstants.groupId, "");
        this.isPersonal = bundle.getBoolean(AppConstants.isGroup, false);
        this.searchHint = bundle.getInt("SEARCH_HINT", R.string.str_search_hint);
        // The caller's room list replaces the empty default only when the extra is present, so
        // onItemClick and addConferenceRoom extend what the caller already chose.
        if (bundle.get(AppConstants.choosedConferenceRoom) != null) {
            this.selectedRooms = (ArrayList<Participant2>) bundle.get(AppConstants.choosedConferenceRoom);
        }
        this.isCompanyOnly = bundle.getBoolean(AppConstants.isShareDoc, false);
        // Company-only mode overrides whatever SEARCH_TYPE the caller passed.
        if (isCompanyOnly)
            searchType = "SEARCH_COMPANY_CONTACT";
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        conferenceApi = new FeedbackApiImpl();

        cancelText = (TextView) findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(this);

        searchEdit = (ClearEditText) findViewById(R.id.search_edit);
        // The hint from the extras is applied first and then overwritten for SEARCH_CONTACT.
        searchEdit.setHint(this.searchHint);
        if (searchType.equals("SEARCH_CONTACT"))
            searchEdit.setHint(getResources().getString(R.string.str_search_hint_contact));
        searchEdit.addTextChangedListener(this);

        noResultText = (TextView) findViewById(R.id.noresult_tv);
        resultListView = (ListView) findViewById(R.id.result_lv);
        resultListView.setOnItemClickListener(this);
        resultListView.setOnScrollListener(this);
        // Each adapter receives a list that is later mutated in place, never reassigned, so
        // notifyDataSetChanged is enough to redraw it.
        if (searchType.equals("SEARCH_GROUP")) {
            groupAdapter = new GroupAdapter(this, groups);
            resultListView.setAdapter(groupAdapter);
        } else if (searchType.equals("SEARCH_MEETING")) {
            meetingAdapter = new NoticeFeedbackAdapter2(this, meetings);
            meetingAdapter.setAttendListener(this);
            meetingAdapter.setModifyFeedbackListener(this);
            meetingAdapter.setReplyFeedbackListener(this);
            meetingAdapter.setLiveListener(this);


            // The reply and live popups are built only in meeting mode; their callbacks come from
            // meetingAdapter rows, so they are non-null whenever they are used.
            replyPopupWindow = new ReplyPopupWindow(this);
            replyPopupWindow.setReplyListener(this);
            replyPopupWindow.setDismissListener(this);
            liveSettingPopup = new LiveSettingPopup(this);
            liveSettingPopup.setActionListener(this);
            liveSettingPopup.setDismissListener(this);
            resultListView.setAdapter(meetingAdapter);
        } else if (searchType.equals("SEARCH_CONFERENCE_ROOM")) {
            conferenceRoomAdapter = new ConferenceRoomAdapter(this, roomResults);
            resultListView.setAdapter(conferenceRoomAdapter);
        } else {
            // Every other search type uses the contact adapter over searchResults, passing
            // selectMode and singleSelect so rows can show selection state.
            contactAdapter = new PersonalContactAdapter(this, searchResults, this.selectMode, this.singleSelect, true);
            resultListView.setAdapter(contactAdapter);
        }

        addRelative = (RelativeLayout) findViewById(R.id.add_relative);
        whetherAddRelative = (RelativeLayout) findViewById(R.id.whether_add_relative);

        emailAddText = (TextView) findViewById(R.id.email_add_text);

        chooseText = (TextView) findViewById(R.id.choose_text);
        chooseText.setOnClickListener(this);

        addText = (TextView) findViewById(R.id.add_text);
        addText.setOnClickListener(this);

        addSuccessText = (TextView) findViewById(R.id.add_success_text);

        addLinear = (LinearLayout) findViewById(R.id.add_linear);

        // The room-selection button lives in the no-room panel and turns the typed text into a new
        // room through addConferenceRoom.
        noConferenceRoomRelative = (RelativeLayout) findViewById(R.id.noconfenrenroom_relative);
        TextView chooseConferenceRoomText = (TextView) findViewById(R.id.choose_conferenceroom_text);
        chooseConferenceRoomText.setOnClickListener(this);

        createConferenceRoomText = (TextView) findViewById(R.id.create_conferenceroom_text);

    }

    private void initLists() {
        // Fresh lists so loadSelectedExtras appends to empty ones; outside select mode they stay
        // empty.
        existingContacts = new ArrayList<ContactProfile>();
        selectedContacts = new ArrayList<ContactProfile>();
        TextView ok_text = (TextView) findViewById(R.id.ok_text);
        ok_text.setOnClickListener(this);
        if (selectMode) {
            loadSelectedExtras();
        }

    }

    /**
     * Builds a room participant from the raw search text, marks it rtAdded, appends it to the
     * rooms already chosen and returns the whole list with chosenRoomsResult before closing.
     */
    private void addConferenceRoom() {
        Intent intent = new Intent();
        Participant2 participant = new Participant2(searchEdit.getText().toString(), true);
        participant.setState(JoinState.rtAdded);
        selectedRooms.add(participant);
        intent.putExtra(AppConstants.choosedConferenceRoom, this.selectedRooms);
        this.setResult(AppConstants.chosenRoomsResult, intent);
        this.finish();
    }

    private void onAddContactClick() {
        addPersonalContact();
    }

    /**
     * Full-screen focusable popup anchored at the bottom; a touch that no child view consumes
     * reaches the root view and dismisses it. The listener returns false, so the event keeps
     * propagating.
     */
    private void showEditPopup() {
        int layoutId = R.layout.popup_feedback_edit;
        View popupView = getLayoutInflater().inflate(layoutId, null, false);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        setupEditPopup(popupView, popupWindow);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        popupView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * Both the edit and cancel entries are routed to this activity's onClick, which tells them
     * apart by view id.
     */
    private void setupEditPopup(View popupView, PopupWindow popupWindow) {
        TextView editText = popupView.findViewById(R.id.feedback_edit_text);
        editText.setOnClickListener(this);
        TextView cancelText = popupView.findViewById(R.id.feedback_cancel_text);
        cancelText.setOnClickListener(this);

    }

    /**
     * Name and address both come from the search box, so a contact added here is named by its
     * email address. Invalid input stops with a toast before any request is sent.
     */
    private void addPersonalContact() {
        ContactProfile contact = new ContactProfile();
        String name = searchEdit.getText().toString();
        String addr = searchEdit.getText().toString();
        if (!AppUtils.isEmail(addr)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_err_email));
            return;
        } else {
            contact.setDepartment(name);
            contact.getGroup().setType(addr);
        }

        AddressBookApi.addPersonalContact(contact, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(logTag).d("apiAddPersonalContact  " + response);

                try {
                    // The response is parsed from its string form and must hold a boolean
                    // "success"; on false the server's "msg" is shown as is.
                    JSONObject json = new JSONObject(response.toString());
                    boolean success = json.getBoolean("success");
                    if (success) {
                        AppUtils.showToast(getApplicationContext(), "新增成功");
                        // On success, other screens are told to reload, and the add controls are
                        // swapped for the success label so the same address is not added twice
                        // from this screen.
                        broadcastContactAdded();
                        addSuccessText.setVisibility(View.VISIBLE);
                        addLinear.setVisibility(View.GONE);
                    } else {
                        AppUtils.showToast(getApplicationContext(), json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Posts CREATE_CONTACTPERSON on the default EventBus; subscribers elsewhere decide what to
     * reload.
     */
    private void broadcastContactAdded() {
        EventMessage event = new EventMessage();
        event.setEventType(EventType.CREATE_CONTACTPERSON);
        EventBus.getDefault().post(event);
    }

    /**
     * Re-reads the box on every call, so callers such as broadcasts and live-state changes repeat
     * the current query. Example: typing "li ming" leaves keyword "li ming" and encodedKeyword
     * "li+ming", because URLEncoder turns spaces into plus signs.
     */
    @SuppressWarnings("incomplete-switch")
    private void performSearch() {
        if (keyword == null)
            return;
        keyword = searchEdit.getText().toString();
        try {
            // If encoding fails, the previous encodedKeyword is kept and the search uses it.
            encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // An empty box clears every result list and hides both no-result views instead of querying
        // the server.
        if (encodedKeyword.isEmpty()) {
            resetSearch();
            if (noConferenceRoomRelative != null)
                noConferenceRoomRelative.setVisibility(View.GONE);
            if (noResultText != null) {
                noResultText.setVisibility(View.GONE);
            }
            return;
        }

        // SEARCH_PHONE filters cached contacts in memory with the raw text, the contact searches
        // send the encoded text, and meetings and rooms send the raw text; any other type does
        // nothing here.
        switch (searchType) {
            case "SEARCH_PHONE": {
                filterPhoneContacts(keyword);
                break;
            }
            case "SEARCH_CONTACT":
            case "SEARCH_COMPANY_CONTACT": {
                searchContacts();
                break;
            }
            case "SEARCH_GROUP_MEMBER": {
                searchGroupContacts();
                break;
            }
            case "SEARCH_MEETING": {
                // A meeting search restarts the countdown and resets paging before loading, so
                // loadMeetings clears the previous rows.
                startRefreshTimer();
                pageNo = 1;
                firstPage = true;
                loadMeetings(pageNo, keyword);
                break;
            }
            case "SEARCH_CONFERENCE_ROOM":
                searchConferenceRooms(keyword);
                break;
        }


    }

    /**
     * Timer tasks run on the timer's own thread, so each tick only sends what==1 to
     * countdownHandler. The first tick comes after 1000 ms, then one every 1000 ms until the task
     * or the timer is cancelled.
     */
    private void startRefreshTimer() {
        if (refreshTask != null)
            refreshTask.cancel();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                countdownHandler.sendMessage(message);
            }
        };
        refreshTask = task;
        refreshTimer.schedule(task, 1000, 1000);
    }

    /**
     * 读取通过Intent传递的已选中联系人和已存在联系人
     */
    private void loadSelectedExtras() {
        Bundle bundle = this.getIntent().getExtras();
        ArrayList<ContactProfile> selectedList = (ArrayList<ContactProfile>) bundle.get(AppConstants.addMemberContact);
        if (selectedList.size() > 0) {
            selectedContacts.addAll(selectedList);
        }

        ArrayList<ContactProfile> existingList = (ArrayList<ContactProfile>) bundle.get(AppConstants.existedContact);
        if (existingList.size() > 0) {
            existingContacts.addAll(existingList);
        }
    }

    /**
     * Cancelling pending address-book requests first keeps an older, slower reply from overwriting
     * results for newer text. A success without data clears the results without calling
     * parseContacts, so the add panels keep their previous visibility.
     */
    private void searchContacts() {
        AddressBookApi.cancelAllRequests();
        AddressBookApi.searchContact(encodedKeyword, pageSize, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(logTag).d("getSearchData  " + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    boolean success = json.getBoolean("success");
                    if (success) {
                        // Only a data value that AppUtils.hasValidValue accepts is read as an
                        // array; otherwise the list is emptied.
                        if (AppUtils.hasValidValue(json, "data")) {
                            JSONArray contacts = json.getJSONArray("data");
                            searchResults.clear();
                            // parseContacts also switches the list, no-result text and add panels,
                            // so it runs before the adapter is notified.
                            ArrayList<ContactProfile> temp = parseContacts(contacts);
                            searchResults.addAll(temp);

                        } else {
                            searchResults.clear();
                        }
                        refreshAdapters();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Same flow as searchContacts but scoped to groupId and with no page size; a "success" of
     * false leaves the current results on screen.
     */
    private void searchGroupContacts() {
        AddressBookApi.cancelAllRequests();
        AddressBookApi.searchGroupContact(groupId, encodedKeyword, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(logTag).d("apiSearchGroupContact  " + response);

                try {
                    JSONObject json = new JSONObject(response.toString());
                    boolean success = json.getBoolean("success");
                    if (success) {
                        if (AppUtils.hasValidValue(json, "data")) {
                            JSONArray contacts = json.getJSONArray("data");
                            searchResults.clear();
                            ArrayList<ContactProfile> temp = parseContacts(contacts);
                            searchResults.addAll(temp);
                        } else {
                            searchResults.clear();
                        }
                        refreshAdapters();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * The pageNo parameter shadows the field, so the caller decides which page is fetched. The
     * list is cleared before the request on a first page, so old rows vanish even if the request
     * then fails.
     */
    private void loadMeetings(int pageNo, String nameString) {
        if (firstPage)
            meetings.clear();

        MeetingApi2.queryMeetList(pageNo, nameString, new ResponseCallback() {
            @Override
            public void onSuccess(Object newResponse) {
                Log.d("getQueryMeetDatas response", newResponse.toString());
                try {
                    JSONObject response = new JSONObject(newResponse.toString());
                    JSONObject data = null;
                    if (!response.getBoolean("success")) {
                        AppUtils.showToast(SearchActivity.this, response.getString("msg"));
                        return;
                    }
                    data = response.getJSONObject("data");

                    // Page count uses a divisor of 10, e.g. total 23 gives ceil(2.3) = 3 pages,
                    // and total 0 gives 0, which stops onScrollStateChanged from paging.
                    totalPages = (int) Math.ceil(data.getInt("total") / 10.0f);

                    JSONArray meetList = data.getJSONArray("rows");

                    // Only an empty first page shows the no-result text; an empty later page
                    // leaves the list as it is.
                    if (firstPage && meetList.length() == 0) {
                        resultListView.setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (meetList.length() > 0) {
                        ArrayList<Conference> conferences = ConferenceParser.parseConferences(meetList);
                        meetings.addAll(conferences);
                        refreshAdapters();
                        resultListView.setVisibility(View.VISIBLE);
                        noResultText.setVisibility(View.GONE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d("getPersonSearchData error", error);
            }
        });
    }

    /**
     * 重置搜索结果
     */
    private void resetSearch() {
        // Clears all four lists regardless of search type so whichever adapter is active draws an
        // empty list.
        searchResults.clear();
        groups.clear();
        meetings.clear();
        roomResults.clear();
        refreshAdapters();
    }

    /**
     * Synchronous: the cached contacts are filtered on this thread and the no-result text is set
     * directly from the match count.
     */
    private void filterPhoneContacts(String name) {
        searchResults.clear();
        searchResults.addAll(searchLocalContacts(name));
        if (searchResults.size() > 0) {
            noResultText.setVisibility(View.GONE);
        } else {
            noResultText.setVisibility(View.VISIBLE);
        }
        refreshAdapters();
    }

    /**
     * Always requests page 1 with the raw title; on success the room list is rebuilt and each
     * row's selection is copied from selectedRooms by room id.
     */
    private void searchConferenceRooms(String titleString) {
        ConferenceRoomApi.fetchRooms(1, titleString, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject responses = null;
                    Log.d("apiGetConferenceRoom response", response.toString());
                    responses = new JSONObject(response.toString());
                    if (responses.getBoolean("success")) {
                        JSONObject body = responses.getJSONObject("data");
                        JSONArray datas = body.getJSONArray("rows");
                        roomResults.clear();
                        if (datas.length() > 0) {
                            ArrayList<Participant2> variables = new ArrayList<Participant2>();
                            for (int i = 0; i < datas.length(); i++) {
                                Participant2 results = new Participant2();
                                JSONObject dataBody = (JSONObject) datas.get(i);
                                results.setName(dataBody.getString("name"));
                                results.setRoomId(dataBody.getString("id"));
                                // Each non-matching entry sets the flag false and a matching one
                                // sets it true and stops, so the final value is true only when
                                // some chosen room has the same id. With selectedRooms empty the
                                // loop body never runs and setSelected is not called.
                                for (Participant2 part : selectedRooms) {
                                    if (part.getRoomId().equals(results.getRoomId())) {
                                        results.setSelected(true);
                                        break;
                                    }
                                    results.setSelected(false);
                                }
                                variables.add(results);
                            }
                            roomResults.addAll(variables);
                            conferenceRoomAdapter.notifyDataSetChanged();
                            resultListView.setVisibility(View.VISIBLE);
                            noConferenceRoomRelative.setVisibility(View.GONE);
                        } else {
                            // No rooms: the list is hidden and the no-room panel appears with the
                            // typed text, letting addConferenceRoom create a room by that name.
                            resultListView.setVisibility(View.GONE);
                            noResultText.setVisibility(View.VISIBLE);
                            noConferenceRoomRelative.setVisibility(View.VISIBLE);
                            createConferenceRoomText.setText(searchEdit.getText().toString());
                        }
                    } else if (!AppUtils.isBlank(responses.getString("msg"))) {
                        AppUtils.showToast(getApplicationContext(), responses.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                if (!AppUtils.isBlank(error)) {
                    AppUtils.showToast(getApplicationContext(), error);
                }
            }
        });
    }

    /**
     * Matches cached phone contacts whose pinyin of getDepartment, trimmed getDepartment or
     * trimmed group name contains the typed text; String.contains is case-sensitive, so "Li" does
     * not match "li". Example: typing "138" matches a contact whose group name contains "138".
     */
    private ArrayList<ContactProfile> searchLocalContacts(String typeString) {
        ArrayList<ContactProfile> contactsData = new ArrayList<>();
        @SuppressWarnings("unchecked")
        ArrayList<ContactProfile> contacts = (ArrayList<ContactProfile>) CacheManager.getInstance(this).get(AppConstants.contactPhone);
        // An empty query returns an empty list before the cache is iterated.
        if (typeString == null || typeString.length() == 0) {
            return new ArrayList<ContactProfile>();
        }
        for (ContactProfile model : contacts) {
            String pinyin = PinyinHelper.getInstance().toPinyin(model.getDepartment()).trim();
            if (pinyin.contains(typeString) || model.getDepartment().trim().contains(typeString) || model.getGroup().getName().trim().contains(typeString)) {
                // Marks a match as synced when some selected phone contact has the same group
                // name, ignoring case. When selectedContacts is empty the flag is left as the
                // cached object holds it.
                for (ContactProfile oneContact : selectedContacts) {
                    if (ContactDataUtils.isPhone(oneContact)
                            && oneContact.getGroup().getName().equalsIgnoreCase(model.getGroup().getName())) {
                        model.setSynced(true);
                        break;
                    }
                    model.setSynced(false);
                }

                contactsData.add(model);
            }

        }
        return contactsData;
    }

    /**
     * Turns each JSON entry into a ContactProfile and, in select mode, copies selection state from
     * selectedContacts and marks entries found in existingContacts as deleted. It also drives the
     * visibility of the list, the no-result text and the add panels, based on the size of the raw
     * array before any company-only filtering.
     */
    private ArrayList<ContactProfile> parseContacts(JSONArray contacts) {
        Logger.t("getContactList").d(contacts);
        ArrayList<ContactProfile> temp = new ArrayList<>();
        try {
            if (contacts.length() > 0) {
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject contact = (JSONObject) contacts.get(i);
                    ContactProfile model = new ContactProfile();
                    ContactDataUtils.parseUserContact(model, contact);

                    if (selectMode) {
                        for (int k = 0; k < selectedContacts.size(); k++) {

                            ContactProfile existContact = selectedContacts.get(k);
                            // && binds tighter than ||, so this matches when (the selected contact
                            // has detail, its display account is not "[]" and the accounts are
                            // equal ignoring case) or when the first names are equal. Example: a
                            // selected contact without detail but with the same first name still
                            // matches.
                            if (ContactDataUtils.hasContactDetail(existContact)
                                    && !"[]".equalsIgnoreCase(ContactDataUtils.getDisplayAccount(existContact))
                                    && ContactDataUtils.getDisplayAccount(existContact).equalsIgnoreCase(ContactDataUtils.getDisplayAccount(model))
                                    || existContact.getFirstName().equals(model.getFirstName())) {
                                // Multi-select copies the shared flag, so onItemClick will ignore
                                // the row; otherwise the synced flag is copied. Only the first
                                // matching selected contact counts.
                                if (existContact.isShared() && !this.singleSelect) {
                                    model.setShared(existContact.isShared());
                                } else {
                                    model.setSynced(existContact.isSynced());
                                }
                                break;
                            }
                        }
                    }
                    if (selectMode) {
                        for (ContactProfile existContact : existingContacts) {
                            // Same precedence as above, without the "[]" check; any match marks
                            // the result deleted.
                            if ((ContactDataUtils.hasContactDetail(existContact) && ContactDataUtils.getDisplayAccount(existContact).equalsIgnoreCase(ContactDataUtils.getDisplayAccount(model))) ||
                                    existContact.getFirstName().equals(model.getFirstName())) {
                                model.setDeleted(true);
                                break;
                            }
                        }
                    }
                    ContactDataUtils.fillSortKey(model);
                    // Filtering happens after the sort key is filled; the "personal" test ignores
                    // case.
                    if (isCompanyOnly && "personal".equalsIgnoreCase(model.getLastName())) {
                        continue;
                    }
                    temp.add(model);

                }
                // A non-empty array shows the list even if company-only filtering dropped every
                // entry.
                resultListView.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
                whetherAddRelative.setVisibility(View.GONE);
                addRelative.setVisibility(View.GONE);
            } else {
                // Only SEARCH_CONTACT offers the add panel on an empty result; chooseText appears
                // only in select mode, and the other types hide both panels.
                if (!selectMode && searchType.equals("SEARCH_CONTACT")) {
                    whetherAddRelative.setVisibility(View.VISIBLE);
                    addRelative.setVisibility(View.VISIBLE);
                    chooseText.setVisibility(View.GONE);
                } else if (selectMode && searchType.equals("SEARCH_CONTACT")) {
                    whetherAddRelative.setVisibility(View.VISIBLE);
                    addRelative.setVisibility(View.VISIBLE);
                    chooseText.setVisibility(View.VISIBLE);
                } else {
                    whetherAddRelative.setVisibility(View.GONE);
                    addRelative.setVisibility(View.GONE);
                }
                resultListView.setVisibility(View.GONE);
                noResultText.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Compares only group types, which chooseTypedContact sets for email input. A typed mobile
     * number goes into the group name, so its check compares whatever type a new ContactProfile
     * starts with.
     */
    private boolean containsContact(ContactProfile contact) {
        for (int k = 0; k < selectedContacts.size(); k++) {
            ContactProfile existContact = selectedContacts.get(k);
            if (existContact.getGroup().getType().equals(contact.getGroup().getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The TextWatcher contract calls onTextChanged before this, so button states are updated and
     * pending requests are cancelled before a new search starts on every keystroke.
     */
    @Override
    public void afterTextChanged(Editable text) {
        performSearch();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cancels both address-book and meeting requests regardless of search type; the room query
        // is not cancelled here.
        updateSearchState(s);
        AddressBookApi.cancelAllRequests();
        MeetingApi2.cancelRequests();
    }

    /**
     * For non-empty text, chooseText is enabled for a value AppUtils.isEmail or
     * AppUtils.isMobileNumber accepts, and addText only for an email. A mobile number can
     * therefore be chosen but not added. Empty text hides the add panel.
     */
    private void updateSearchState(CharSequence s) {
        String content = s.toString();
        if (content.length() > 0) {
            if (!selectMode) {
                // Outside select mode chooseText is always hidden once text is typed;
                // parseContacts may show it again only in select mode.
                chooseText.setVisibility(View.GONE);
            } else {
                if (inviteMode) {
                    chooseText.setText(getResources().getString(R.string.str_invite));
                } else {
                    chooseText.setText(getResources().getString(R.string.str_choose));
                }
            }
            emailAddText.setText(content);

            //根据输入内容是否为邮箱或手机号来启用选择或添加按钮
            if (AppUtils.isEmail(content) || AppUtils.isMobileNumber(content)) {
                chooseText.setEnabled(true);
                chooseText.setClickable(true);
                chooseText.setTextColor(getResources().getColor(R.color.cciblue));
            } else {
                chooseText.setEnabled(false);
                chooseText.setClickable(false);
                chooseText.setTextColor(getResources().getColor(R.color.ccidarkgray));
            }

            if (AppUtils.isEmail(content)) {
                addText.setEnabled(true);
                addText.setClickable(true);
                addText.setTextColor(getResources().getColor(R.color.cciblue));
            } else {
                addText.setEnabled(false);
                addText.setClickable(false);
                addText.setTextColor(getResources().getColor(R.color.ccidarkgray));
            }
        } else {
            addRelative.setVisibility(View.GONE);
        }
        // Company-only mode hides the add panel after every edit, overriding the branches above.
        if (isCompanyOnly) {
            addRelative.setVisibility(View.GONE);
        }
    }

    /**
     * Null checks let one method serve every mode, since only one adapter exists per instance.
     */
    private void refreshAdapters() {
        if (contactAdapter != null)
            contactAdapter.notifyDataSetChanged();
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        if (meetingAdapter != null)
            meetingAdapter.notifyDataSetChanged();
        if (conferenceRoomAdapter != null)
            conferenceRoomAdapter.notifyDataSetChanged();
    }


    /**
     * Builds a contact from the echoed text: a mobile number becomes the group name, an email the
     * group type, and the text is also the department, with last name "other". Duplicates by group
     * type only raise a toast and keep the screen open.
     */
    private void chooseTypedContact() {
        ContactProfile contact = new ContactProfile();

        String account = emailAddText.getText().toString().trim();
        if (AppUtils.isMobileNumber(account))
            contact.getGroup().setName(account);
        else if (AppUtils.isEmail(account)) {
            contact.getGroup().setType(account);
        }
        contact.setDepartment(account);
        contact.setLastName("other");
        ContactDataUtils.fillSortKey(contact);
        if (containsContact(contact)) {
            AppUtils.showToast(this, getString(R.string.str_email_exist));
        } else {
            if (this.selectMode) {
                // Single select returns through returnMembersResult with RESULT_INVITE_SHARE;
                // multi-select marks the contact synced, adds it and returns
                // contactsUpdatedResult.
                if (this.singleSelect) {
                    selectedContacts.add(contact);
                    returnMembersResult();
                } else {
                    contact.setSynced(true);
                    selectedContacts.add(contact);
                    contactAdapter.notifyDataSetChanged();
                    returnContactsResult();
                }
            }
            // Outside select mode the screen closes without setting a result.
            closeActivity();
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Sends ADD_SELECT_CONTACT or REMOVE_SELECT_CONTACT based on the synced flag after it has been
     * toggled, so callers must toggle first.
     */
    private void postContactSelectEvent(ContactProfile contact) {
        EventMessage localevent = new EventMessage();
        if (contact.isSynced()) {
            localevent.setEventType(EventType.ADD_SELECT_CONTACT);
        } else {
            localevent.setEventType(EventType.REMOVE_SELECT_CONTACT);
        }
        localevent.setContact(contact);
        EventBus.getDefault().post(localevent);
    }

    /**
     * Shared by the search-bar buttons and every feedback popup, which register this activity as
     * their listener; the live-type popup's cancel button has its own listener, so it never
     * reaches here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_text:
                // Multi-select cancel still reports the current selection with
                // contactsUpdatedResult before closing; single select closes without a result.
                if (this.selectMode && !this.singleSelect) returnContactsResult();
                this.finish();
                break;
            case R.id.ok_text:
                returnSelectedContacts();
                break;
            case R.id.choose_text:
                chooseTypedContact();
                break;
            case R.id.add_text:
                // Rechecks the email here, so addPersonalContact's own check only guards other
                // callers.
                boolean str = AppUtils.isEmail(searchEdit.getText().toString().trim());
                if (!str) {
                    AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_err_email));
                    return;
                }
                onAddContactClick();
                break;
            case R.id.choose_conferenceroom_text:
                addConferenceRoom();
                break;

            case R.id.reply_btn:
                // Refusal with a free-text note, status "unattending" and detail "other"; the note
                // is cleared only after the request has been sent.
                submitFeedbackNotice(buildFeedbackJson("unattending", "other", replyNote));
                replyNote = "";
                break;

            case R.id.feedback_edit_text:
                // Closes the edit popup before showing the reply popup at the row remembered in
                // anchorView; without an anchor nothing further opens.
                dismissPopup(popupWindow);
                if (anchorView != null) {
                    replyPopupWindow.showReply(anchorView);
                }
                break;

            case R.id.feedback_cancel_text:
                dismissPopup(popupWindow);
                break;

            case R.id.conflict_text:
                // Fixed refusal reasons send an empty note.
                submitFeedbackNotice(buildFeedbackJson("unattending", "conflict", ""));
                break;

            case R.id.leave_text:
                submitFeedbackNotice(buildFeedbackJson("unattending", "leave", ""));
                break;

            case R.id.other_reason_text:
                // Replaces the refusal popup with the note popup; popupWindow then refers to the
                // new one.
                dismissPopup(popupWindow);
                showRefuseNotePopup();
                break;
        }
    }

    /**
     * Same bottom-anchored full-screen pattern as showEditPopup, with options that send fixed
     * refusal reasons.
     */
    private void showRefusePopup() {
        int layoutId = R.layout.popup_feedback_refuse;
        View popupView = getLayoutInflater().inflate(layoutId, null, false);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        setupRefusePopup(popupView, popupWindow);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        popupView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    private void setupRefusePopup(View popupView, PopupWindow popupWindow) {
        popupView.findViewById(R.id.conflict_text).setOnClickListener(this);
        popupView.findViewById(R.id.leave_text).setOnClickListener(this);
        popupView.findViewById(R.id.other_reason_text).setOnClickListener(this);
        popupView.findViewById(R.id.feedback_cancel_text).setOnClickListener(this);
    }

    /**
     * Unlike the other popups, this one also sets a background drawable and opens the keyboard,
     * since it holds a text field.
     */
    private void showRefuseNotePopup() {
        int layoutId = R.layout.popup_feedback_refuse_note;
        View popupView = getLayoutInflater().inflate(layoutId, null, false);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        bindFeedbackNote(popupView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        showKeyboard();

        popupView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }


    /**
     * Restores any earlier note so reopening the popup keeps the text. The watcher stores the
     * trimmed text and updates the button, so replyNote always matches what the button state was
     * based on.
     */
    private void bindFeedbackNote(View popupView) {
        final View replyBtn = popupView.findViewById(R.id.reply_btn);
        replyBtn.setOnClickListener(this);
        EditText editText = popupView.findViewById(R.id.feedback_note_edit);
        editText.setText(replyNote);
        updateButtonState(replyBtn, replyNote);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                replyNote = s.toString().trim();
                updateButtonState(replyBtn, replyNote);
            }
        });
    }

    /**
     * A blank note disables the button and uses the first background; any other text enables it
     * with the second.
     */
    private void updateButtonState(View button, String note) {
        int background;
        if (AppUtils.isBlank(note)) {
            button.setEnabled(false);
            background = R.drawable.circle_d8_5rad;
        } else {
            button.setEnabled(true);
            background = R.drawable.circle_4a90e2_5rad;
        }
        button.setBackgroundResource(background);
    }

    /**
     * Posting with a zero delay runs the toggle after the current message, once the popup has been
     * shown. toggleSoftInput flips the keyboard's state, so it hides a keyboard that is already
     * up.
     */
    private void showKeyboard() {
        //强制显示键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Offers online attendance and the offline rooms of selectedMeeting; handleAttend opens it
     * only when at least one offline room exists.
     */
    private void showAttendPopup() {
        int layoutId = R.layout.popup_feedback_attend;
        View popupView = getLayoutInflater().inflate(layoutId, null, false);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        setupAttendPopup(popupView, popupWindow);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        popupView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * Lets the user choose the type of a new stream; onLiveClick opens it for meetings with no
     * live or a deleted live.
     */
    private void showLiveTypePopup(final Conference conference) {
        int layoutId = R.layout.popup_live_type_choose;
        View popupView = getLayoutInflater().inflate(layoutId, null, false);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        setupLivePopup(popupView, popupWindow, conference);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        popupView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * Each option dismisses the popup itself; the built-in option opens LiveActivity with type 0
     * and the other opens OtherStreamingLiveActivity.
     */
    private void setupLivePopup(View popupView, final PopupWindow popup, final Conference conference) {

        final TextView cancelText = popupView.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        TextView cciLiveText = popupView.findViewById(R.id.cci_live_text);
        cciLiveText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLive(conference, 0);
                popup.dismiss();
            }
        });

        TextView otherLiveText = popupView.findViewById(R.id.other_live_text);
        otherLiveText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startOtherLive(conference);
                popup.dismiss();
            }
        });
    }

    /**
     * The online option and its divider are shown only for video meetings. Tapping an offline room
     * sends attending/offline with that room's name, so the list order must match the names list
     * built here.
     */
    private void setupAttendPopup(View popupView, PopupWindow popupWindow) {
        TextView onlineText = popupView.findViewById(R.id.attend_online_text);
        View view = popupView.findViewById(R.id.line_view);
        int visibility = selectedMeeting.isVideo() ? View.VISIBLE : View.GONE;
        onlineText.setVisibility(visibility);
        view.setVisibility(visibility);
        onlineText.setOnClickListener(this);
        ListView listView = popupView.findViewById(R.id.attend_listview);
        final ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < selectedMeeting.getOfflineRooms().size(); i++) {
            names.add(selectedMeeting.getOfflineRooms().get(i).getName());
        }
        AttendOfflineAdapter adapter = new AttendOfflineAdapter(this, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                submitFeedbackNotice(buildFeedbackJson("attending", "offline", names.get(position)));
            }
        });

        View cancelText = popupView.findViewById(R.id.feedback_cancel_text);
        cancelText.setOnClickListener(this);
    }

    /**
     * Safe to call on a null or hidden popup, so callers do not track which popup is open.
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Sends the feedback for selectedMeeting's id; the response is cast to JSONObject, so this API
     * must hand back that type, not a string. On success the feedback status is reloaded and
     * meetings are re-queried with the current pageNo and firstPage, so the list is cleared only
     * while still on the first page. The popup is closed whatever the outcome.
     */
    private void submitFeedbackNotice(JSONObject jsonObject) {
        conferenceApi.putUserFeedback(this.selectedMeeting.getId(), jsonObject, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t("putFeedbackNotice").d("    " + response.toString());
                JSONObject data = (JSONObject) response;
                try {
                    if (data.getBoolean("success")) {
                        AppUtils.showToast(getApplicationContext(), getString(R.string.str_feedback_response));
                        loadFeedback();
                        loadMeetings(pageNo, keyword);
                    } else {
                        AppUtils.showToast(getApplicationContext(), data.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissPopup(popupWindow);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Combines selectedMeeting's summary as conferenceUserId with the signed-in user's email,
     * phone and WeChat id. The status and detail pairs sent from this class are attending with
     * offline, online or nonVideo; unattending with conflict, leave or other; and tentative with
     * tentative.
     */
    private JSONObject buildFeedbackJson(String status, String detail, String note) {
        JSONObject jsonObject = new JSONObject();
        ContactForm profile = app.getUserInfo();

        try {
            jsonObject.put("conferenceUserId", this.selectedMeeting.getSummary());
            jsonObject.put("email", profile.getEmail());
            jsonObject.put("phone", profile.getPhone());
            jsonObject.put("wechatId", profile.getWxOpenId());
            jsonObject.put("status", status);
            jsonObject.put("detail", detail);
            jsonObject.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Queries the stored feedback for selectedMeeting by id and summary and parses it into
     * feedback; failures leave the previous value.
     */
    private void loadFeedback() {
        conferenceApi.getUserFeedbackStatus(selectedMeeting.getId(), selectedMeeting.getSummary(), new ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                Logger.t("getFeedbackDetailByUserId").d("    " + response.toString());
                feedback = ConferenceJsonParser.parseAttendeeData((JSONObject) response);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * A picked single contact is forwarded with the same result code, and a room added elsewhere
     * is appended to selectedRooms and returned with chosenRoomsResult, reusing the incoming
     * intent. Both cases close this screen; any other request or result code leaves it open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.singleContactRequest && resultCode == AppConstants.singleContactResult) {
            if (data == null) {
                return;
            }
            ContactProfile profile = (ContactProfile) data.getExtras().get(AppConstants.singleChooseFormContact);
            Intent intent = new Intent();
            intent.putExtra(AppConstants.singleChooseFormContact, profile);
            this.setResult(AppConstants.singleContactResult, intent);
        } else if (requestCode == AppConstants.addRoomRequest && resultCode == AppConstants.conferenceRoomResult) {
            Participant2 participant = (Participant2) data.getExtras().get(AppConstants.chosenConferenceRoom);
            selectedRooms.add(participant);
            data.putExtra(AppConstants.choosedConferenceRoom, this.selectedRooms);
            setResult(AppConstants.chosenRoomsResult, data);
        } else {
            return;
        }
        this.finish();
    }

    @Override
    public void onBeforeShow() {

    }

    @Override
    public void onDismissed() {

    }

    private void startOtherLive(Conference conference) {
        Intent intent = new Intent(this, OtherStreamingLiveActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        startActivity(intent);
    }

    /**
     * type 0 is sent when a new built-in stream is chosen and 1 when an existing one is modified.
     */
    private void startLive(Conference conference, int type) {
        Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * The only path that returns with contactsChosenResult, and it closes the screen.
     */
    private void returnSelectedContacts() {
        Intent intent = new Intent();
        intent.putExtra(AppConstants.memberChoosed, selectedContacts);
        setResult(AppConstants.contactsChosenResult, intent);
        finish();
    }

    /**
     * Sets the result without finishing, so it can be called after every toggle; a later setResult
     * replaces it.
     */
    private void returnContactsResult() {
        Intent intent1 = new Intent();
        intent1.putExtra(AppConstants.memberChoosed, selectedContacts);
        setResult(AppConstants.contactsUpdatedResult, intent1);
    }

    /**
     * Returns the selection under the selectedPersons key with NewChooseContactActivity's
     * invite/share code; callers finish afterwards.
     */
    private void returnMembersResult() {
        Intent intent1 = new Intent();
        intent1.putExtra(AppConstants.selectedPersons, selectedContacts);
        setResult(NewChooseContactActivity.RESULT_INVITE_SHARE, intent1);
    }

    private void unregisterContactReceiver() {
        if (this != null) {
            // Relies on registerContactReceiver having run in onCreate, which assigns
            // localBroadcastManager.
            localBroadcastManager.unregisterReceiver(contactReceiver);
        }
    }

    /**
     * Listens for contactChange on the local broadcast manager only; each matching broadcast
     * re-runs performSearch with the box's current text.
     */
    private void registerContactReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        /*广播接收者*/
        contactReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    onContactChanged(intent);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.contactChange);


        localBroadcastManager.registerReceiver(contactReceiver, intentFilter);
    }

    protected void onContactChanged(Intent intent) {
        if (intent != null) {
            // Action matching ignores case and repeats the filter's check.
            if (intent.getAction().equalsIgnoreCase(AppConstants.contactChange)) {
                Log.i("ContactChanged", "ContactChanged SearchActivity");
                performSearch();
            }
        }

    }

    /**
     * Running or preparing meetings are joined unless a call is already active. If the floating
     * video window shows the same room number, it returns to that call instead of logging in
     * again. Ready meetings ask to start early; other states do nothing.
     */
    @Override
    public void onAttend(Conference conference) {
        if (conference.getState() == ConferenceState.going || conference.getState() == ConferenceState.prepare) {
            this.selectedMeeting = conference;

            if (app.inConference) {
                AppUtils.showToast(this, getResources().getString(R.string.str_call_warning));
                return;
            }

            if (FloatVideoWindow.getInstance().isShowing() && (MyApplication.getInstance().getRoomId().equals(conference.getNumber()))) {
                FloatVideoWindow.getInstance().returnToActivity();
            } else {
                startNewMeetingLogin(conference);
            }
        } else if (conference.getState() == ConferenceState.ready) {
            confirmStartEarly(conference);
        }
    }

    /**
     * Opens the meeting login screen with the conference and isConference set to true.
     */
    private void startNewMeetingLogin(Conference conference) {
        Intent intent = new Intent(SearchActivity.this, NewMeetingLoginActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        intent.putExtra(AppConstants.isConference, true);
        startActivity(intent);

    }

    /**
     * 提前开启会议
     *
     * @param conference
     */
    private void confirmStartEarly(final Conference conference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        String ok = getString(R.string.str_OK);
        builder.setMessage(getString(R.string.str_start_meeting_in_advance));
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startMeetingEarly(conference);
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Chooses the live action from the stream state: no live or a deleted live opens the type
     * chooser, not started or ended offers Modify, live offers Pause and paused offers Recover.
     * Any other state shows nothing.
     */
    @Override
    public void onLiveClick(final Conference conference, View anchor) {
        this.selectedMeeting = conference;
        if (!conference.isLive() || conference.getLiveState().equals(LiveState.Live_Deleted)) {
            showLiveTypePopup(conference);
            return;
        }
        if (conference.isLive() && (conference.getLiveState().equals(LiveState.Live_UnStart) || conference.getLiveState().equals(LiveState.Live_End))) {
            liveSettingPopup.showAt(anchor, LiveSettingPopup.LiveState.Modify);
        } else if (conference.isLive() && (conference.getLiveState().equals(LiveState.Living))) {
            liveSettingPopup.showAt(anchor, LiveSettingPopup.LiveState.Pause);
        } else if (conference.isLive() && (conference.getLiveState().equals(LiveState.Live_Pause))) {
            liveSettingPopup.showAt(anchor, LiveSettingPopup.LiveState.Recover);
        }
    }

    @Override
    public void onFinishClick() {
        // The positive button is cancel with no listener, which just closes the dialog; ending the
        // stream is on the negative button.
        new AlertDialog.Builder(this).setTitle(R.string.str_endlive).setMessage(R.string.str_endlive_confirm3)
                .setPositiveButton(R.string.str_cancel, null)
                .setNegativeButton(R.string.str_endlive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeLiveState(R.string.api_live_end);
                    }
                }).show();
    }

    @Override
    public void onPauseLive() {
        changeLiveState(R.string.api_live_suspend);
    }

    @Override
    public void onRecoverLive() {
        changeLiveState(R.string.api_live_start);
    }

    @Override
    public void onModifyClick() {
        // Reopens LiveActivity with type 1 for the meeting chosen in onLiveClick.
        startLive(selectedMeeting, 1);
    }

    @Override
    public void onShareClick() {
    }

    /**
     * 暂停、恢复或结束直播，成功后重新搜索以刷新直播状态
     */
    private void changeLiveState(int state) {
        LiveApi.changeLiveStatus(state, selectedMeeting.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    AppUtils.showToast(SearchActivity.this, new JSONObject(response.toString()).getString("msg"));
                    performSearch();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * 提前开启会议请求提前开启
     *
     * @param conference
     */
    private void startMeetingEarly(final Conference conference) {
        MeetingApi2.startOrEndMeeting(R.string.api_start_meeting, conference.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                try {
                    if (jsonObject.getBoolean("success")) {
                        conference.setState(ConferenceState.going);
                        refreshAdapters();
                        AppUtils.showToast(SearchActivity.this, "提前开始会议成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Remembers both the row and the meeting, since the edit popup's edit entry later needs the
     * anchor for the reply popup.
     */
    @Override
    public void onModifyFeedback(Conference model, View anchor) {
        anchorView = anchor;
        selectedMeeting = model;
        showEditPopup();
    }

    @Override
    public void onReplyFeedback(Conference model, View anchor) {
        selectedMeeting = model;
        replyPopupWindow.showReply(anchor);
    }

    @Override
    public void onAttend() {
        handleAttend();
    }

    /**
     * Example: a non-video meeting with exactly one offline room replies attending/offline at
     * once; any meeting with offline rooms otherwise gets the choice popup; with none, the reply
     * is online for video and nonVideo otherwise.
     */
    private void handleAttend() {
        if (!selectedMeeting.isVideo() && selectedMeeting.getOfflineRooms().size() == 1) {
            submitFeedbackNotice(buildFeedbackJson("attending", "offline", selectedMeeting.getOfflineRooms().get(0).getName()));
            return;
        }
        if (selectedMeeting.getOfflineRooms().size() > 0) {
            showAttendPopup();
            return;
        }
        sendAttendStatus();
    }

    private void sendAttendStatus() {
        submitFeedbackNotice(buildFeedbackJson("attending", selectedMeeting.isVideo() ? "online" : "nonVideo", ""));
    }

    @Override
    public void onRefuse() {
        showRefusePopup();
    }

    @Override
    public void onProvisional() {
        // Tentative replies need no popup and send an empty note.
        submitFeedbackNotice(buildFeedbackJson("tentative", "tentative", ""));
    }

    /**
     * The personal flag is the negation of ContactDataUtils.isUserType, and the group flag from
     * the launch extras is passed through unchanged.
     */
    private void openContactDetail(ContactProfile contact) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtra(AppConstants.isContactPersonal, !ContactDataUtils.isUserType(contact));
        intent.putExtra(AppConstants.isGroup, this.isPersonal);
        intent.putExtra(AppConstants.keyContact, contact);
        startActivity(intent);
    }

    private void openTerminalDetail(ContactProfile contact) {
        Intent intent = new Intent(this, TerminalDetailActivity.class);
        intent.putExtra(AppConstants.keyContact, contact);
        startActivity(intent);
    }

    /**
     * Enter is consumed for both key down and key up, so it never reaches the search box; it only
     * hides the keyboard from the focused window.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports selectedContacts with contactsUpdatedResult, replacing any earlier
        // setResult, even outside contact selection.
        returnContactsResult();
        super.onBackPressed();
    }


    /**
     * Updated by onScroll and read when scrolling settles, to decide whether the next meeting page
     * is due.
     */
    private boolean isScrolledToEnd;

    /**
     * Example: first visible 5, 10 visible, 15 in total gives 5 + 10 == 15, so the end is reached;
     * an empty list gives 0 + 0 == 0, which also counts as the end.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //滑动到底
        isScrolledToEnd = firstVisibleItem + visibleItemCount == totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change of scroll state hides the keyboard, in every search mode.
        AppUtils.hideKeyboard(this, cancelText);
        if (isScrolledToEnd && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            firstPage = false;
            // Outside meeting search totalPages stays 0, so 1 <= 0 fails and nothing loads.
            // Example: with pageNo 1 and totalPages 3, page 2 is requested and appended, and
            // pageNo becomes 2.
            if (pageNo <= totalPages) {
                loadMeetings(++pageNo, keyword);
            }
        }
    }

    /**
     * Handles row taps by search type. SEARCH_PHONE reaches the default branch and does nothing.
     * The break paths fall through to finish, so a multi-select toggle and any room tap close the
     * screen, while opening details returns without finishing.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        switch (searchType) {
            case "SEARCH_GROUP_MEMBER":
            case "SEARCH_CONTACT":
            case "SEARCH_COMPANY_CONTACT": {
                ContactProfile contact = searchResults.get(position);
                if (selectMode) {
                    if (singleSelect) {
                        // Single select adds the tapped contact through
                        // ContactDataUtils.addIfAbsent, returns the list and closes.
                        ContactDataUtils.addIfAbsent(contact, selectedContacts);
                        returnMembersResult();
                        closeActivity();
                        return;
                    }
                    // Rows marked deleted (already present) or shared in parseContacts cannot be
                    // toggled.
                    if (contact.isDeleted() || contact.isShared()) {
                        return;
                    }
                    if (contact.isSynced()) {
                        // Deselecting removes the first selected contact with the same last and
                        // first names and then stops.
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            ContactProfile oldContact = selectedContacts.get(i);
                            if (oldContact.getLastName().equals(contact.getLastName()) && oldContact.getFirstName().equals(contact.getFirstName())) {
                                contact.setSynced(false);
                                selectedContacts.remove(i);
                                contactAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else if (!contact.isDeleted()) {
                        contact.setSynced(true);
                        contactAdapter.notifyDataSetChanged();
                        selectedContacts.add(contact);

                    }
                    // The event and the result are sent after the synced flag has changed, so both
                    // reflect the new state.
                    postContactSelectEvent(contact);
                    returnContactsResult();
                    break;
                }
                // Outside select mode, terminals open TerminalDetailActivity and all other
                // contacts open ContactDetailActivity.
                if (ContactDataUtils.isTerminal(contact)) {
                    openTerminalDetail(contact);
                } else {
                    openContactDetail(contact);
                }
                return;
            }
            case "SEARCH_MEETING": {
                Intent intent = new Intent(this, ConferenceDetailActivity.class);
                intent.putExtra(MeetingFragment.meetingKey, meetings.get(position));
                startActivity(intent);
                return;
            }

            case "SEARCH_CONFERENCE_ROOM":
                // A selected room is removed from selectedRooms by room id; an unselected one is
                // marked selected and added. The whole list is then returned with
                // chosenRoomsResult.
                Participant2 su = roomResults.get(position);
                if (su.isSelected()) {
                    for (Participant2 participant : selectedRooms) {
                        if (su.getRoomId().equals(participant.getRoomId())) {
                            selectedRooms.remove(participant);
                            break;
                        }
                    }
                } else {
                    su.setSelected(!su.isSelected());
                    selectedRooms.add(su);
                }

                Intent intent = new Intent();
                intent.putExtra(AppConstants.choosedConferenceRoom, this.selectedRooms);
                setResult(AppConstants.chosenRoomsResult, intent);
                break;


            default: {

                return;
            }
        }
        this.finish();

    }
}

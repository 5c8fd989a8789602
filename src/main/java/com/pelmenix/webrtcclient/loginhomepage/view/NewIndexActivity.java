/*
 * Home screen after login: it shows the user's avatar and name, a count of today's meetings, a
 * pull-to-refresh meeting list and shortcut buttons. Views are bound by ButterKnife, then an
 * IndexPresenterImpl receives every click and list tap. The class also implements IndexView2,
 * whose methods navigate to other screens, fill the meeting list, and show toasts or a loading
 * dialog. The presenter's refresh and registration run only between onResume and onPause, while
 * EventBus delivery of user-info changes spans onCreate to onDestroy. A QR scan result that
 * returns through onActivityResult opens terminal details.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.baozi.Zxing.CaptureActivity;
import com.pelmenix.webrtcclient.CCIBaseFragmentActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.ActivityStack;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.ErrorMessages;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.common.ui.MyListView;
import com.pelmenix.webrtcclient.conference.ConferenceDetailActivity;
import com.pelmenix.webrtcclient.conference.adapter.MyEventAdapter;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.HardwareTerminalInfoActivity;
import com.pelmenix.webrtcclient.conference.view.MeetingActivity;
import com.pelmenix.webrtcclient.conference.view.MeetingFragment;
import com.pelmenix.webrtcclient.conference.view.NewMeetingActivity;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;
import com.pelmenix.webrtcclient.document.view.DocumentActivity;
import com.pelmenix.webrtcclient.loginhomepage.presenter.IndexPresenter2;
import com.pelmenix.webrtcclient.loginhomepage.presenter.IndexPresenterImpl;
import com.pelmenix.webrtcclient.myhomepage.CloudRoomActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewIndexActivity extends CCIBaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IndexView2 {

    /**
     * Request code passed to the scanner and matched again in onActivityResult.
     */
    public static int REQUEST_SCAN_CODE = 10000;
    /**
     * Shared with the adapter created in bindEvents. showMeetings refills this same instance in
     * place so the adapter sees the new data.
     */
    private ArrayList<Conference> confList = new ArrayList<>();
    private MyEventAdapter adapter;
    private Unbinder unbinder;
    private IndexPresenter2 presenter;

    private static String TAG = "NewIndexActivity";

    @BindView(R.id.head_image)
    public CircleImageView head_image;

    @BindView(R.id.name_text)
    public TextView name_text;

    @BindView(R.id.head_text)
    public TextView head_text;

    @BindView(R.id.conf_num_text)
    public TextView conf_num_text;

    @BindView(R.id.portable_meeting_btn)
    public View portable_meeting_btn;

    @BindView(R.id.immediately_meeting_btn)
    public View immediately_meeting_btn;

    @BindView(R.id.date_meeting_btn)
    public View date_meeting_btn;

    @BindView(R.id.join_meeting_btn)
    public View join_meeting_btn;

    @BindView(R.id.phone_book_btn)
    public View phone_book_btn;

    @BindView(R.id.doc_btn)
    public View doc_btn;

    @BindView(R.id.event_lv)
    public MyListView conf_lv;

    @BindView(R.id.float_btn)
    public FloatingActionButton float_btn;

    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;

    @BindView(R.id.arrow_image)
    public ImageView arrow_image;

    @BindView(R.id.all_text)
    public TextView all_text;

    @BindView(R.id.no_event_image)
    public ImageView no_event_image;

    @BindView(R.id.no_event_text)
    public TextView no_event_text;

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @BindView(R.id.v_scan)
    public RelativeLayout v_scan;

    /**
     * The scanned string is handed to the terminal info screen as its address extra.
     */
    private void openHardwareTerminalInfo(String address) {
        Intent intent = new Intent();
        intent.setClass(this, HardwareTerminalInfoActivity.class);
        intent.putExtra(AppConstants.terminalAddress, address);
        startActivity(intent);
    }

    private void openCloudRoom() {
        Intent intent = new Intent(this, CloudRoomActivity.class);
        startActivity(intent);
    }

    /**
     * Requires the ButterKnife fields to be bound already. Every click listener set here is this
     * activity, so those clicks reach onClick and then the presenter.
     */
    private void bindEvents() {
        v_scan.setOnClickListener(this);
        portable_meeting_btn.setOnClickListener(this);
        immediately_meeting_btn.setOnClickListener(this);
        date_meeting_btn.setOnClickListener(this);
        join_meeting_btn.setOnClickListener(this);
        phone_book_btn.setOnClickListener(this);
        head_image.setOnClickListener(this);
        head_text.setOnClickListener(this);
        doc_btn.setOnClickListener(this);
        conf_lv.setOnItemClickListener(this);

        // Created over confList before the first load, so results from presenter.loadMeetings in
        // onCreate reach a live adapter.
        adapter = new MyEventAdapter(this, confList);
        conf_lv.setAdapter(adapter);
        float_btn.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The null check covers scroll callbacks that arrive after unbind in onDestroy.
                // The button appears once the page scrolls past 200 pixels: scrollY 201 shows it,
                // and 200 hides it.
                if (float_btn != null) {
                    float_btn.setVisibility(scrollY > 200 ? View.VISIBLE : View.GONE);
                }
            }
        });
        all_text.setOnClickListener(this);
        arrow_image.setOnClickListener(this);
        // Only pull-down refresh is used, and each pull reloads both the profile header and the
        // meeting list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshUserInfo();
                presenter.loadMeetings();
            }
        });
        this.name_text.setText(MyApplication.getInstance().getUserInfo().getName());

        refreshUserInfo();
    }

    /**
     * Sends the user to the launcher's home screen; this activity is not finished and stays in its
     * task.
     */
    private void goToHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Called from bindEvents, from the pull-to-refresh listener and on USER_INFO_CHANGE events. It
     * picks the avatar background from the user id and shows the last characters of the name as a
     * text avatar. It then asks AppUtils to load the remote head image, passing both the image
     * view and the text view.
     */
    public void refreshUserInfo() {
        if (head_text != null && head_image != null) {
            head_text.setBackgroundResource(IconResolver.getIconForValue(MyApplication.getInstance().getUserInfo().getUserId()));
        }

        String fullName = MyApplication.getInstance().getUserInfo().getName();
        String name = fullName;
        // Names shorter than two characters are shown whole: "abcd" becomes "cd", while "a" stays
        // "a".
        if (fullName.length() >= 2) {
            name = fullName.substring(fullName.length() - 2);
        }
        head_text.setText(name);
        // The head image URL is built by filling the user's head image value into the head_url
        // template.
        AppUtils.loadHeadImage(String.format(MyApplication.getInstance().buildTmpH5Url(R.string.head_url),MyApplication.getInstance().getUserInfo().getHeadImageUrl()), AppConstants.tagHead, head_image, head_text);
    }

    /**
     * Starts a new meeting screen of the given type, with an empty participant list and the menu
     * title as its back label.
     */
    @Override
    public void openMeetingPage(int meetingType) {
        Intent intent = new Intent(this, NewMeetingActivity.class);
        intent.putExtra(NewMeetingActivity.meetingModelKey, meetingType);
        intent.putExtra(NewMeetingActivity.personListKey, new ArrayList());
        intent.putExtra(NewMeetingActivity.backTextKey, getResources().getString(R.string.str_menu_meeting));
        startActivity(intent);
    }

    @Override
    public void openMeetingDetail(Conference conference) {
        Intent intent = new Intent(this, ConferenceDetailActivity.class);
        intent.putExtra(MeetingFragment.meetingKey, conference);
        startActivity(intent);
    }

    @Override
    public void showMessage(String msg) {
        AppUtils.showToast(this, msg);
    }

    /**
     * Replaces the list contents, then switches between the list and the empty-state views. An
     * empty input hides the list and shows both the placeholder image and text.
     */
    @Override
    public void showMeetings(ArrayList<Conference> conferenceList) {
        confList.clear();
        confList.addAll(conferenceList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (confList.size() > 0) {
            conf_lv.setVisibility(View.VISIBLE);
            no_event_image.setVisibility(View.GONE);
            no_event_text.setVisibility(View.GONE);
        } else {
            conf_lv.setVisibility(View.GONE);
            no_event_image.setVisibility(View.VISIBLE);
            no_event_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the pull-to-refresh animation with the load result only while a pull is in progress, so
     * loads started elsewhere leave the layout alone.
     */
    @Override
    public void onMeetingsLoaded(boolean success) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(success);
        }
    }

    /**
     * Closes the home screen when a missing login is reported.
     */
    @Override
    public void onNotLoggedIn() {
        finish();
    }

    @Override
    public void showJoinError(int errCode) {
        // The toast joins the login failure text with the message mapped from the error code.
        showMessage(getString(R.string.err_LoginFailure) + ErrorMessages.getErrorMessage(this, errCode));
    }

    @Override
    public void onMeetingJoined(Conference conference) {
        // A joined meeting opens with the MUTEVIDEO extra set to true and the conference passed
        // along.
        Intent intent = new Intent(this, VideoNewActivity.class);
        intent.putExtra("MUTEVIDEO", true);
        intent.putExtra(VideoNewActivity.conferenceBeanKey, conference);
        startActivity(intent);
    }

    @Override
    public void openContacts() {
        startActivity(new Intent(this,ContactActivity.class));
    }

    @Override
    public void openDocuments() {
        startActivity(new Intent(this, DocumentActivity.class));
    }

    @Override
    public void openJoinMeeting() {
        startActivity(new Intent(this,MeetingLoginFixedActivity.class));
    }

    @Override
    public void openProfile() {
        startActivity(new Intent(this,NewHomePageActivity.class));
    }

    @Override
    public void onFloatButtonClick() {
        // Scrolls the page back to the top; the scroll listener then hides the button once scrollY
        // drops to 200 or below.
        if (scrollView != null) {
            scrollView.fling(0);
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onMeetingListUpdated() {
        // With a count of 3, for example, the template is filled with "3". A count of zero shows
        // the no-meeting text instead.
        if (conf_num_text != null) {
            conf_num_text.setText(presenter.countTodayMeetings() > 0 ? String.format(getString(R.string.str_conf_num), presenter.countTodayMeetings() + "") : getString(R.string.str_no_conf_today));
        }
    }

    @Override
    public void showAllMeetings() {
        startActivity(new Intent(this, MeetingActivity.class));
    }

    @Override
    public void goToLogin() {
        Logger.t(TAG).d("goToUserLoginActivity");
        Intent intent = new Intent(this, UserLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void openScanner() {
        Intent intent1 = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent1, NewIndexActivity.REQUEST_SCAN_CODE);
    }

    /**
     * Holds the dialog from the latest showLoading call so that hideLoading can close it; it is
     * null until the first call.
     */
    private Dialog loadingDialog;

    @Override
    public void showLoading() {
        loadingDialog = DialogUtils.showLoadingDialog(this);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            DialogUtils.dismissDialog(loadingDialog);
        }
    }

    //接收扫描二维码的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN_CODE) {//提交扫码后的逻辑
            // Only result code 3 is handled; any other result code, including a cancelled scan,
            // does nothing.
            switch (resultCode) {
                case 3://扫码识别出二维码对应的字符串
                    Bundle bundle = data.getExtras();
                    //获取二维码中保存的字符串
                    String result = bundle.getString("ScanResult");
                    // Only strings that pass the email-format check are treated as terminal
                    // addresses; anything else shows a toast and opens nothing.
                    if (AppUtils.isEmail(result)) {
                        openHardwareTerminalInfo(result);
                    } else {
                        AppUtils.showGlobalToast("请扫描正确的终端二维码");
                    }
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Every click registered in bindEvents is routed here and passed to the presenter along
        // with the clicked view.
        presenter.handleClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_index);
        // Binding must come before bindEvents, which dereferences the bound fields.
        unbinder = ButterKnife.bind(this);
        presenter = new IndexPresenterImpl(this, this);
        bindEvents();
        // The first meeting load runs after bindEvents, so the adapter already exists when
        // showMeetings is called.
        presenter.loadMeetings();
        // The isRegistered guard avoids EventBus's error on registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        presenter.requireLogin();
        SharedPreferences sharedPreferences = getSharedPreferences(
                getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        boolean isRemberMe = sharedPreferences
                .getBoolean(getString(R.string.PREF_WEBRTC_REMEMBER_ME), false);
        // Update checks run only when the remember-me preference is true; it defaults to false
        // when unset.
        if (isRemberMe) {
            presenter.checkUpdate();
        }
        // Callers can set isGoToCloudRoom to open the cloud room on top of this screen right away.
        if (getIntent().getBooleanExtra("isGoToCloudRoom", false)) {
            openCloudRoom();
        }
        getSharedPreferences(getString(R.string.PREF_FIRST_USE), Context.MODE_PRIVATE);
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls all view fields, which is why callbacks that may run later check their
        // views for null.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Unregisters only if registered, mirroring the guard in onCreate.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        // Only USER_INFO_CHANGE refreshes the header; other event types are ignored.
        if(event.getEventType() == EventMessage.EventType.USER_INFO_CHANGE) {
            refreshUserInfo();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // List taps go to the presenter with the raw adapter arguments.
       presenter.onItemClick(parent, view, position, id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the activity is kept rather than destroyed; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下的如果是BACK，回到桌面
            goToHome();
            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }

    @Override
    protected void onPause() {
        // The presenter's refresh and registration stop here and restart in onResume, so they are
        // active only while the screen is in the foreground.
        super.onPause();
        presenter.stopRefresh();
        presenter.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.startRefresh();
        presenter.register();
    }
}

/*
 * Shows a meeting's name, the current time, a check-in list and its count, plus a popup with a QR
 * code and share buttons. CheckInPresenter owns the data. onCreate creates it and lets it parse
 * the intent, builds the views from its meeting, and only then asks it to load check-ins. The
 * presenter talks back through the ScreenshotView methods: showProgress refills the list,
 * showMessage opens the share popup with the text as QR content, setCheckInCount updates the
 * counter, hideProgress closes the popup and release finishes. Clicks registered on this activity
 * go to presenter.handleViewClick.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.adapter.CheckInAdapter;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.OrganizerInfo;
import com.pelmenix.webrtcclient.conference.presenter.CheckInPresenter;

import java.util.ArrayList;

public class MeetingCheckInActivity extends CCIBaseActivity
        implements View.OnClickListener,
        ScreenshotView{

    private String TAG = "MeetingCheckInActivity";

    private CheckInPresenter presenter;

    private Conference meeting;

    private TextView checkInNumText;

    private ArrayList<OrganizerInfo> checkInUsers = new ArrayList<>();
    private CheckInAdapter adapter;
    private ListView checkInListView;

    private Context context;

    private LinearLayout qrCodeLayout;

    /**
     * Holds the first captured image of the QR area; later captureBitmap calls reuse it.
     */
    private Bitmap qrBitmap = null;

    /**
     * The most recent share popup; each showSharePopup call replaces it, and hideProgress
     * dismisses it.
     */
    private PopupWindow sharePopup;

    /**
     * 绑定二维码view
     * @param view
     * @param qrContent
     */
    private void bindQrCodeView(View view,String qrContent) {

        // Stored so that captureBitmap can snapshot the QR area inside the popup.
        qrCodeLayout = view.findViewById(R.id.qr_code_linear);

        ImageView qrCode = view.findViewById(R.id.qr_code_img);

        // Blank content leaves the image view empty instead of encoding a code.
        if (!AppUtils.isBlank(qrContent)) {
            qrCode.setImageBitmap(com.baozi.Zxing.encoding.QrCodeEncoder.encode(qrContent));
        }

        // 保存图片
        view.findViewById(R.id.save_img).setOnClickListener(this);
        // 复制链接
        view.findViewById(R.id.invite_link_img).setOnClickListener(this);
        // 发送微信
        view.findViewById(R.id.invite_weichar_img).setOnClickListener(this);
        // 发送邮件
        view.findViewById(R.id.invite_ema_img).setOnClickListener(this);
        // 发送短信
        view.findViewById(R.id.invite_msg_img).setOnClickListener(this);
        // 更多
        view.findViewById(R.id.invite_more_img).setOnClickListener(this);
    }

    /**
     *  显示分享提示(界面的底部popupWindow所在行)
     * @param msg
     */
    private void showSharePopup(String msg) {

        View sharePopupView = getLayoutInflater().inflate(R.layout.popup_qrcode_share, null, false);
        // The popup is full-window and focusable, so it receives touches across the whole screen.
        sharePopup = new PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // 绑定view
        bindQrCodeView(sharePopupView, msg);

        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.setFocusable(true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.showAtLocation(sharePopupView, Gravity.BOTTOM, 0, 0);

        // 触摸控件，消失popupwindow
        sharePopupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the popup's root view dismisses the popup. Returning false leaves the
                // event unconsumed, while the share buttons still handle their own clicks.
                hideProgress();
                return false;
            }
        });
    }

    private void initViews(){
        TextView backText = (TextView)findViewById(R.id.back_text);
        backText.setOnClickListener(this);
        ImageView backImage = (ImageView)findViewById(R.id.back_image);
        backImage.setOnClickListener(this);

        // Valid only because presenter.handleIntent already ran in onCreate.
        meeting = presenter.getMeetingInfo();
        TextView titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.str_heck_in_detail));
        TextView meetingNameText = (TextView)findViewById(R.id.meeting_name_text);
        meetingNameText.setText(meeting.getName());
        TextView curTimeText = (TextView)findViewById(R.id.cur_time_text);
        // The time is formatted once when the views are built and is not refreshed afterwards.
        curTimeText.setText(String.format(getResources().getString(R.string.str_cur_time), DateUtils.formatDateTimeSeconds(System.currentTimeMillis())));
        checkInNumText = (TextView)findViewById(R.id.check_in_num_text);
        // The adapter shares checkInUsers, so showProgress refills this same list in place.
        adapter = new CheckInAdapter(checkInUsers, this);
        checkInListView = (ListView)findViewById(R.id.check_in_list);
        checkInListView.setAdapter(adapter);
        TextView meetingQrCodeText = (TextView)findViewById(R.id.qrcode_text);
        meetingQrCodeText.setOnClickListener(this);
        TextView formText = (TextView)findViewById(R.id.form_text);
        formText.setOnClickListener(this);
        // Cancelled or ready meetings get a gray, non-clickable form button; every other state
        // gets a blue, clickable one. setClickable must follow setOnClickListener, because setting
        // a listener makes the view clickable again.
        if(meeting.getState().equals(Conference.ConferenceState.cancel) || meeting.getState().equals(Conference.ConferenceState.ready)){
            formText.setBackground(getResources().getDrawable(R.drawable.rounded_gray_border));
            formText.setTextColor(getResources().getColor(R.color.ccitextgray9));
            formText.setClickable(false);
        }else{
            formText.setBackground(getResources().getDrawable(R.drawable.rounded_blue_border));
            formText.setTextColor(getResources().getColor(R.color.cciblue));
            formText.setClickable(true);
        }
    }

    @Override
    public void showProgress() {
        // Calls that arrive before initViews has built the adapter return without touching the
        // list.
        if(null == adapter){
            return;
        }
        checkInUsers.clear();
        checkInUsers.addAll(presenter.getCheckInItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String msg) {
        showSharePopup(msg);
    }

    @Override
    public void setCheckInCount(int finishedNum) {
        if(null != checkInNumText){
            // The count is passed as text into the string resource's format.
            checkInNumText.setText(String.format(getResources().getString(R.string.str_check_in_num), "" + finishedNum));
        }
    }

    @Override
    public void hideProgress() {
        if(sharePopup != null){
            sharePopup.dismiss();
        }
    }

    @Override
    public Bitmap captureBitmap() {
        // The image is captured only once, so later calls return the same bitmap even if the popup
        // has since been rebuilt with other content.
        if(qrBitmap == null) {
            qrBitmap = AppUtils.captureView(qrCodeLayout);
        }
        return qrBitmap;
    }

    @Override
    public void release() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // context is this activity, assigned in onCreate.
        presenter.handleViewClick(v,context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meeting_check_in);

        context = this;

        // The presenter must exist and have parsed the intent before initViews reads
        // presenter.getMeetingInfo().
        presenter = new CheckInPresenter(this,this);
        presenter.handleIntent(getIntent());

        initViews();

        // Loading runs last, so any callbacks find the adapter and the counter already built.
        presenter.loadCheckInItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

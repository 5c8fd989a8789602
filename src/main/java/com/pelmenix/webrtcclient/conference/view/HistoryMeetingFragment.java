/*
 * Lists the user's past conferences page by page. onCreateView builds the views and requests page
 * 1, and the SmartRefreshLayout callbacks either reset or advance the shared page and isFirstPage
 * state. loadHistory's callback then appends parsed rows to the meetings list that the adapter
 * reads from. Tapping a row opens ConferenceDetailActivity, and its result marks that row read.
 * For a live meeting, the row's live button opens a LiveSettingPopup: Modify starts LiveActivity,
 * while Share fetches live details into liveInfo and shows a share popup whose buttons copy, send
 * or save the link and a captured image.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmenix.webrtcclient.BaseFragment;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.ConferenceDetailActivity;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.EmailSender;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.adapter.NoticeFeedbackAdapter2;
import com.pelmenix.webrtcclient.conference.api.LiveApi;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMeetingFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener, NoticeFeedbackAdapter2.LiveListener, LiveSettingPopup.LiveSettingListener, LiveSettingPopup.PopupDismissListener {
    /**
     * Request code passed to startActivityForResult; onActivityResult only reacts when it comes
     * back together with ConferenceDetailActivity.RESULT_CODE.
     */
    public static int REQUEST_CODE = 33;
    private SmartRefreshLayout refreshLayout;
    private ListView meetingList;
    private NoticeFeedbackAdapter2<Conference> meetingAdapter;
    private ArrayList<Conference> meetings = new ArrayList<>();
    /**
     * page is the page last requested, starting at 1; totalPages is recomputed from each
     * successful response.
     */
    private int page = 1, totalPages = 0;
    /**
     * True for a pull-to-refresh or the first load, false for load-more; it decides whether the
     * list is cleared and which refresh indicator finishLoading closes.
     */
    private boolean isFirstPage = true;
    /**
     * Reset to zero only by onRefresh; each successful non-empty page adds the unread meetings
     * found in the whole list.
     */
    private int unreadCount = 0;
    private BroadcastReceiver refreshReceiver = null;
    /**
     * Meeting whose live button was tapped last; the share buttons read its start time and member
     * count.
     */
    private Conference selectedMeeting = new Conference();
    private LiveSettingPopup menuPopup;
    /**
     * Live details for selectedMeeting, replaced on each successful queryLiveAttribute before the
     * share popup is built from it.
     */
    private ConferenceDetail liveInfo = new ConferenceDetail();
    private PopupWindow sharePopup;
    private View liveLayout;
    /**
     * Lazily captured image of liveLayout, reset to null each time a share popup is bound so a new
     * capture is taken for the new content.
     */
    private Bitmap qrBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        initViews(view);
        // Starts the first fetch before the receiver is registered; the callback writes into views
        // that initViews has already created.
        loadHistory(page);

        registerRefreshReceiver();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each created view holds one receiver at
        // a time.
        unregisterRefreshReceiver();
    }

    /**
     * Fetches one page and merges it into meetings. The parameter is only sent to the API; the
     * load-more check compares totalPages against the page field, which onLoadMore and onRefresh
     * have already set to the same value.
     */
    private void loadHistory(final int page) {
        MeetingApi2.getHistoryMeetings(page, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    com.orhanobut.logger.Logger.t("getHistoryMeetingData").d(object.toString());
                    JSONObject response = new JSONObject(object.toString());
                    if (response.getBoolean("success")) {
                        JSONObject data = response.getJSONObject("data");
                        // Ten rows per page; for example, a total of 25 gives ceil(2.5) = 3 pages.
                        totalPages = (int) Math.ceil(data.getInt("total") / 10f);

                        // loading more stays enabled until the last page is reached
                        if (HistoryMeetingFragment.this.page == totalPages) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }

                        JSONArray jsonArray = data.getJSONArray("rows");
                        // An empty rows array leaves the current list and adapter as they are,
                        // though the indicator is still finished below.
                        if (jsonArray.length() > 0) {
                            if (isFirstPage) {
                                // Only a refresh replaces the list; load-more appends to it.
                                meetings.clear();
                            }

                            meetings.addAll(ConferenceParser.parseConferences(jsonArray));
                            for (Conference conference : meetings) {
                                if (!conference.isRead()) {
                                    unreadCount++;
                                }
                            }
                            notifyDataChanged();
                        }

                    } else {
                        // A failed response shows the server's msg, or a default failure text when
                        // msg is blank.
                        String tip = response.getString("msg").trim();
                        if (tip.isEmpty() || tip.equals(null)) {
                            AppUtils.showToast(getActivity(), "获取历史会议数据失败");
                        } else {
                            AppUtils.showToast(getActivity(), tip);
                        }
                    }
                    // Runs for both success and error responses, so the spinner stops in either
                    // case; a network failure reaches onFailure instead.
                    finishLoading(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                finishLoading(false);
            }
        });
    }


    /**
     * The adapter wraps the same meetings list that loadHistory mutates, so notifyDataChanged is
     * enough to redraw after a merge.
     */
    private void initViews(View view) {
        menuPopup = new LiveSettingPopup(getActivity());
        menuPopup.setDismissListener(this);
        menuPopup.setActionListener(this);

        refreshLayout = view.findViewById(R.id.mysmartrefreshlayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        meetingList = view.findViewById(R.id.mymeeting_list);
        meetingList.setOnItemClickListener(this);
        meetingAdapter = new NoticeFeedbackAdapter2<Conference>(getActivity(), meetings);
        meetingAdapter.setLiveListener(this);
        meetingList.setAdapter(meetingAdapter);
    }

    /**
     * Closes whichever indicator is running: refresh when isFirstPage is true, load-more
     * otherwise, passing the outcome so the layout can show success or failure.
     */
    public void finishLoading(boolean isSuccess) {
        if (refreshLayout != null) {
            if (isFirstPage) {
                refreshLayout.finishRefresh(isSuccess);
            } else {
                refreshLayout.finishLoadMore(isSuccess);
            }
        }
    }

    public void notifyDataChanged() {
        if (meetingAdapter != null) {
            meetingAdapter.notifyDataSetChanged();
        }
    }

    // load the next page
    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
        isFirstPage = false;
        // Increments page before the request, so the next page after 2 is 3.
        loadHistory(++page);
    }

    // pull to refresh: start again from the first page
    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
        isFirstPage = true;
        page = 1;
        unreadCount = 0;
        // Cancels requests still pending in MeetingApi2 before page 1 is asked for again.
        MeetingApi2.cancelRequests();
        loadHistory(page);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(getActivity(), ConferenceDetailActivity.class);
        // position indexes straight into meetings, the list the adapter shows.
        intent.putExtra(MeetingFragment.meetingKey, meetings.get(position));
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE && resultCode == ConferenceDetailActivity.RESULT_CODE) {
            Bundle bundle = data.getExtras();
            // Falls back to an empty id when the extra is absent, which then matches no meeting.
            String meetingId = bundle.getString("meetingId", "");
            for (Conference conference : meetings) {
                // Only unread rows are changed, so a meeting that is already read causes no
                // redraw.
                if (conference.getId().equals(meetingId) && !conference.isRead()) {
                    conference.setRead(true);
                    notifyDataChanged();
                }
            }
        }
    }

    @Override
    public void onLiveClick(Conference conference, View v) {
        this.selectedMeeting = conference;

        // The menu appears only for live meetings that have not started or have ended, and always
        // in Modify mode; taps in any other state do nothing.
        if (conference.isLive() && (conference.getLiveState().equals(Conference.LiveState.Live_UnStart) || conference.getLiveState().equals(Conference.LiveState.Live_End))) {
            menuPopup.showAt(v, LiveSettingPopup.LiveState.Modify);
        }
    }

    @Override
    public void onModifyClick() {
        // Opens the live screen for the tapped meeting with mode 1.
        openLive(selectedMeeting, 1);
    }

    @Override
    public void onShareClick() {
        queryLiveAttribute();
    }

    @Override
    public void onFinishClick() {

    }

    @Override
    public void onPauseLive() {

    }

    @Override
    public void onRecoverLive() {

    }

    @Override
    public void onBeforeShow() {

    }

    @Override
    public void onDismissed() {

    }

    private void queryLiveAttribute() {
        // Asks for the live attributes of selectedMeeting. On success the parsed result replaces
        // liveInfo and the share popup opens; a response without success leaves both as they were.
        LiveApi.queryLiveAttribute(selectedMeeting.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                Log.d(LiveActivity.logTag, "queryLiveAttribute   " + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getBoolean("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        liveInfo = ConferenceParser.parse(data);

                        showSharePopup();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void showSharePopup() {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.popup_live_share, null, false);
        // Full-screen and focusable, so the popup covers the fragment and takes input until it is
        // dismissed.
        sharePopup = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        bindShareView(inflate);

        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.setFocusable(true);
        // A background drawable is set so the PopupWindow handles outside touches and the back
        // key.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);

        // Touches delivered to the popup's root view dismiss it. Returning false leaves the event
        // unconsumed.
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(sharePopup);
                return false;
            }
        });
    }

    private void bindShareView(View view) {
        ImageView warmImage = view.findViewById(R.id.live_warm_img);
        ImageView codeImage = view.findViewById(R.id.qr_code_img);
        // The QR code encodes the live URL, the same URL the copy-link button uses.
        codeImage.setImageBitmap(com.baozi.Zxing.encoding.QrCodeEncoder.encode(liveInfo.getUrl()));
        TextView titleText = view.findViewById(R.id.live_title_text);
        // Title text is the live title followed by the content type label in parentheses; the
        // spans below use the title length as the split point.
        String rex = liveInfo.getTitle() + "(" + ConferenceParser.getContentTypeLabel(getContext(), liveInfo.getType()) + ")";
        SpannableStringBuilder span = new SpannableStringBuilder(rex);

        // For example, a title of four characters gets 16dp and black on [0,4), while the
        // bracketed label gets 12dp and gray from 4 to the end.
        span.setSpan(new AbsoluteSizeSpan(16, true), 0, liveInfo.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(12, true), liveInfo.getTitle().length(), rex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ccitextblack)), 0, liveInfo.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ccitextgray9)), liveInfo.getTitle().length(), rex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!AppUtils.isBlank(liveInfo.getImgUrl())) {
            MyApplication app = MyApplication.getInstance();
            // Builds the download URL from the portal pattern with the image id, an empty second
            // argument and the user's token, then loads it with Picasso; a blank image id uses the
            // built-in warm-up drawable instead.
            String uri = String.format(app.buildPortalUrl(R.string.api_download_file), liveInfo.getImgUrl(), "", app.getUserInfo().getToken());
            Picasso.get().load(uri).into(warmImage);
        } else {
            warmImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.warm_up));
        }

        titleText.setText(span);

        TextView timeText = view.findViewById(R.id.live_time_text);

        // An ended live shows its start time plus its length in minutes. The millisecond
        // difference is cast to int before dividing, so 5,400,000 ms becomes 90 minutes. Any other
        // state shows only the start time.
        String timeStr = liveInfo.getLiveState().equals(Conference.LiveState.Live_End) ? DateUtils.formatDateWeekTime(liveInfo.getStartTime()) + "   "
                + DateUtils.formatDurationCn((int) (liveInfo.getEndTime() - liveInfo.getStartTime()) / 1000 / 60) : DateUtils.formatDateWeekTime(liveInfo.getStartTime());
        timeText.setText(timeStr);

        liveLayout = view.findViewById(R.id.live_linear);
        // Clears the cached capture so the save and share buttons capture this newly bound layout.
        qrBitmap = null;
        view.findViewById(R.id.save_img).setOnClickListener(this);
        view.findViewById(R.id.invite_link_img).setOnClickListener(this);
        view.findViewById(R.id.invite_weichar_img).setOnClickListener(this);
        view.findViewById(R.id.invite_ema_img).setOnClickListener(this);
        view.findViewById(R.id.invite_msg_img).setOnClickListener(this);
        view.findViewById(R.id.invite_more_img).setOnClickListener(this);
    }

    private void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Starts LiveActivity with the conference and a mode number under "type".
     */
    public void openLive(Conference conference, int mode) {
        Intent intent = new Intent(getActivity(), LiveActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        intent.putExtra("type", mode);
        getActivity().startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_img:
                // Captures the share layout once and reuses it for later save or share taps on the
                // same popup.
                if (qrBitmap == null) {
                    qrBitmap = AppUtils.captureView(liveLayout);
                }
                // Saving needs storage write permission; the bitmap is written only from the
                // granted callback.
                PermissionActivity.requestPermission(getContext(),
                        getString(R.string.str_permission_storage),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onGranted(String... permissions) {
                                AppUtils.saveImageAndNotify(getContext(), qrBitmap, "");
                            }
                        });
                break;
            case R.id.invite_link_img:
                EmailSender.copyLink(getContext(), liveInfo.getUrl());
                break;
            case R.id.invite_weichar_img:
                // WeChat and email include both the meeting's start time and max members, while
                // SMS below includes only the start time.
                EmailSender.shareToWeChat(getContext(), liveInfo, selectedMeeting.getStartTime(), selectedMeeting.getMaxMembers());
                break;
            case R.id.invite_ema_img:
                EmailSender.sendEmail(getContext(), liveInfo, selectedMeeting.getStartTime(), selectedMeeting.getMaxMembers());
                break;
            case R.id.invite_msg_img:
                EmailSender.sendSms(getContext(), liveInfo, selectedMeeting.getStartTime());
                break;
            case R.id.invite_more_img:
                if (qrBitmap == null) {
                    qrBitmap = AppUtils.captureView(liveLayout);
                }
                // Sharing goes through a compressed copy saved as a file, and that file is handed
                // to the share intent.
                Bitmap bytes = AppUtils.compressBitmap(qrBitmap);
                File saveImageToCamera = AppUtils.saveImageToCamera(bytes, "");
                EmailSender.shareFile(getContext(), saveImageToCamera);
                break;
        }
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                String action = intent.getAction();
                // A language change redraws the rows so adapter-built text is produced again in
                // the new language.
                if (AppConstants.languageChange.equalsIgnoreCase(action)) {
                    notifyDataChanged();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.languageChange);
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

}

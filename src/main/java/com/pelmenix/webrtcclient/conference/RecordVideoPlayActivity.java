/*
 * Plays back a recorded conference video and shows the meeting's details, attendees and transcript
 * beside it. onCreate reads a TransferTask and a Conference from the intent, builds the portrait
 * and landscape controls, marks the current record in the meeting's record list and fills the text
 * panels. It then calls handleNetworkState, which decides whether playback starts at once.
 * Playback goes through the shared player from PlayerHolder: startPlayback attaches and prepares
 * it, playNewRecord resets it for another record, and the prepared, completion and error listeners
 * drive the UI. Progress refreshes through a handler message that re-posts itself, and the click
 * handlers keep the inverted playing flag, firstPlay and currentIndex in step.
 */
package com.pelmenix.webrtcclient.conference;

import static java.lang.Math.abs;
import static java.lang.Math.sqrt;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.MyListView;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.NetworkChangeReceiver;
import com.pelmenix.webrtcclient.conference.adapter.MeetingAttenderAdapter;
import com.pelmenix.webrtcclient.conference.adapter.PlaylistAdapter;
import com.pelmenix.webrtcclient.conference.adapter.RecordVideoAdapter;
import com.pelmenix.webrtcclient.conference.adapter.VideoFileAdapter;
import com.pelmenix.webrtcclient.conference.adapter.ViewPagerAdapter;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.RecordingSegment;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.FileUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the handler created in onCreate delivers progress messages to
 * handleMessage. The activity is also the click listener for every control registered with
 * setOnClickListener(this), the player's error listener, and the load-more listener of the
 * transcript list.
 */
public class RecordVideoPlayActivity extends CCIBaseActivity implements Handler.Callback, View.OnClickListener, IMediaPlayer.OnErrorListener, OnLoadMoreListener {
    /**
     * Set by onRestart so the next onPrepared seeks back to seekPosition instead of starting from
     * the beginning. onPrepared clears it again once the restore is done.
     */
    private Boolean restartPending = false;
    /**
     * Captured in onPause from isPlaying(). When it is false, onPrepared pauses right after the
     * restore start, so a video that was paused stays paused. It is reset to true after each
     * restore.
     */
    private Boolean resumeAutoPlay = true;
    /**
     * Main-looper handler built in onCreate. releasePlayer nulls it, after which updateProgress
     * stops rescheduling itself and the timer task stops posting.
     */
    private Handler handler;
    /**
     * Position in milliseconds saved in onPause and sought to by onPrepared after a restart.
     */
    private long seekPosition;
    /**
     * Full stream URL built by startPlayback or playNewRecord. It is the download URL itself when
     * that starts with "http"; otherwise it is a server base from string resources, plus "/play",
     * plus the relative download URL.
     */
    private String dataSource;
    /**
     * Created by startProgressTimer with the activity's handler. It is paused in onPause, resumed
     * in onResume and stopped by releasePlayer.
     */
    private MemoryMonitorThread playbackMonitor;
    /**
     * Wraps the transcript list with only load-more enabled. The query callbacks call
     * finishLoadMore to end the loading indicator, passing true on success and false on a server
     * or network failure.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Conference passed in the intent. Its transfer list becomes records, and its state, end time,
     * room id and contacts feed showRecordInfo.
     */
    private Conference meetingInfo;

    //控制器相关
    private RelativeLayout contentLayout;
    /**
     * Portrait bottom bar that toggleControllers shows and hides.
     */
    private RelativeLayout controllerBar;
    private RelativeLayout mainVideoLayout;
    /**
     * The switch methods show one of these two and hide the other. Much of the code checks
     * portraitController's visibility to pick which seek bar, time labels and playlist control to
     * use.
     */
    private RelativeLayout portraitController;
    private RelativeLayout landscapeController;
    private RelativeLayout landscapeTopPanel;
    private RelativeLayout landscapeBottomPanel;
    private ImageView portraitBackButton;
    private ImageView portraitPauseButton;
    private ImageView landscapePauseButton;
    private ImageView landscapeBackButton;
    private ImageView landscapeNextButton;
    /**
     * Header that folds the horizontal playlist strip. updatePlaylistVisibility shows it in
     * portrait when there is more than one record.
     */
    private ViewGroup landscapePlaylistGroup;
    private ListView videoFileListView;
    private SeekBar portraitSeekBar;
    private SeekBar landscapeSeekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView portraitVideoNameText;
    /**
     * Entry shown in landscape that opens the playlist popup.
     */
    private TextView landscapePlaylistText;
    private RecyclerView playlistRecyclerView;
    private PlaylistAdapter playlistAdapter;
    private VideoFileAdapter videoFileAdapter;
    private TextView landscapeCurrentTimeText;
    private TextView landscapeTotalTimeText;
    private TextView landscapeVideoNameText;
    private ImageView fullScreenButton;
    /**
     * List of records inside the landscape playlist popup, rebuilt each time the popup opens.
     */
    private ListView participantsListView;
    private RecordVideoAdapter participantsAdapter;

    private boolean controllerVisible = true;

    //亮度和音量手势
    private DisplayProgressBar brightnessBar;
    /**
     * Overlay bars and dialogs shown during side swipes and hidden again when the finger lifts.
     */
    private DisplayProgressBar volumeBar;
    private RelativeLayout brightnessDialog;
    private RelativeLayout volumeDialog;
    private TextView volumeText;
    private ImageView volumeImage;
    /**
     * System brightness read once in onCreate. It is written back to the window when the screen
     * returns to portrait.
     */
    private float brightness;
    /**
     * volume is the current gesture volume, clamped to the range 0 to 2. startVolume is the
     * baseline that the next vertical swipe adds to; it takes the value of volume on each finger
     * lift.
     */
    private float startVolume;
    private float volume;
    /**
     * gestureMoved becomes true once a move passes the 5-pixel threshold, so ACTION_UP does not
     * also toggle the controllers. gestureEnabled marks whether the current touch may adjust
     * brightness or volume.
     */
    private Boolean gestureMoved;
    private Boolean gestureEnabled;
    /**
     * Press position. Brightness and volume swipes measure their total distance from here, not
     * from the previous move.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * These split screenWidth into thirds. A width of 1920 gives 640 and 1280: touches that start
     * left of 640 control brightness, and touches that start right of 1280 control volume.
     */
    private int leftZoneEnd;
    private int rightZoneStart;
    /**
     * A value of -1 means there is no previous move point. ACTION_UP resets both, so the first
     * move of a new gesture gives a zero delta.
     */
    private float lastX = -1.0f;
    private float lastY = -1.0f;
    /**
     * Offset since the previous move event, used both for panning the video and for the 5-pixel
     * threshold.
     */
    private float deltaX;
    private float deltaY;
    /**
     * Pivot passed to setVideoScaleRatio during a pinch.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Landscape content size, measured after the first layout in landscape and reset to 0 in
     * portrait. A width of 0 keeps side swipes disabled.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Portrait size of the video area, measured once after the first layout. switchToPortrait
     * restores this height, and gestureEnabled compares screenWidth against the width.
     */
    private int contentHeight;
    private int contentWidth;
    /**
     * Source video dimensions read in onPrepared.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    //为true时处于暂停或播放结束状态
    private Boolean playing = true;

    //会议内容
    private TextView meetingTitleText;
    private TextView meetingDurationText;
    private TextView meetingStartTimeText;

    //会议详情
    private ViewGroup meetingDetailLayout;
    private TextView agendaText;
    private TextView attenderCountText;
    private ViewGroup agendaGroup;
    private MyListView attenderListView;
    private MeetingAttenderAdapter attenderAdapter;
    /**
     * Backing list of attenderAdapter. showRecordInfo clears and refills it in place, so the
     * adapter keeps seeing the same list.
     */
    private ArrayList<ContactProfile> attenders = new ArrayList<ContactProfile>();

    /**
     * Panels of the transcript area. updateTransferState hides all of them first and then shows at
     * most one.
     */
    private ViewGroup videoFileGroup;
    private View transferGroup;
    private View transferringGroup;
    /**
     * Must be the AnimationDrawable of transferringImage. updateTransferState starts it, and
     * onDestroy stops it.
     */
    private AnimationDrawable transferringAnimation;
    private ViewGroup transferNotOpenGroup;
    private TextView contactUsText;
    private ImageView transferringImage;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View sampleButton;
    /**
     * Transcript segments of the current record. queryRecordFiles appends them page by page, and
     * playNewRecord clears them when another record starts.
     */
    private ArrayList<RecordingSegment> fileList = new ArrayList<RecordingSegment>();

    /**
     * True until the player has been attached. The first play request goes through startPlayback;
     * later ones go through playNewRecord, start or pause.
     */
    private boolean firstPlay = true;

    /**
     * Taken from the isShareDoc extra. When true, the meeting detail section is hidden.
     */
    private boolean hideMeetingDetail = false;
    /**
     * Landscape controller visibility as tracked by toggleControllers and by the auto-hide task.
     */
    private boolean landscapeVisible = true;
    /**
     * Lets queryTransferResult run once while the record is transferring. The next-record button
     * sets it again.
     */
    private boolean needTransferQuery = true;

    /**
     * Attached to the content area. Any finger lift toggles the controllers, and returning true
     * consumes the whole gesture.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                toggleControllers();
            }
            return true;
        }
    };

    /**
     * Set on the player view by startPlayback. One-finger vertical swipes at the sides adjust
     * brightness on the left or volume on the right, and other one-finger drags pan the video.
     * Two-finger moves zoom, and a lift without movement toggles the controllers.
     */
    private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x, y;
            KSYTextureView player = PlayerHolder.getInstance().getPlayer();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    gestureMoved = false;
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    // The zones are recomputed on each press, so they follow the current
                    // screenWidth.
                    leftZoneEnd = screenWidth / 3;
                    rightZoneStart = leftZoneEnd * 2;
                    // Side gestures need a press in an outer third and a screenWidth larger than
                    // the portrait content width. Because screenWidth is reset to 0 in portrait,
                    // this is false there.
                    gestureEnabled = (touchStartX < leftZoneEnd || touchStartX > rightZoneStart) && screenWidth > contentWidth;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger is down, so the starting distance is recorded and the first
                    // pinch move scales relative to it.
                    lastPinchDistance = pointerDistance(event);
                    break;
                case MotionEvent.ACTION_UP:
                    lastX = -1;
                    lastY = -1;
                    BrightnessHelper.getCurrentBrightness();
                    if (brightnessDialog.getVisibility() == View.VISIBLE) {
                        brightnessDialog.setVisibility(View.GONE);
                    }
                    if (volumeDialog.getVisibility() == View.VISIBLE) {
                        volumeDialog.setVisibility(View.GONE);
                    }
                    // The lifted volume becomes the baseline for the next swipe, so successive
                    // swipes add up.
                    startVolume = volume;
                    // A press with no move past the threshold counts as a tap on the video.
                    if (!gestureMoved) {
                        toggleControllers();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // One finger pans or side-swipes. Returning true keeps the rest of the gesture
                    // coming to this listener.
                    if (event.getPointerCount() == 1) {
                        x = event.getX();
                        y = event.getY();
                        if (lastX == -1 && lastX == -1) {
                            lastX = x;
                            lastY = y;
                        }
                        deltaX = x - lastX;
                        deltaY = y - lastY;
                        // Moves of 5 pixels or less on both axes do nothing, but they still
                        // advance lastX and lastY below.
                        if (abs(deltaX) > 5 || abs(deltaY) > 5) {
                            // A move is vertical when |dy| exceeds twice |dx|: dx=10, dy=25 counts
                            // as vertical, while dx=15, dy=25 falls to panning. Any other move
                            // pans the video, including vertical swipes in the middle third or in
                            // portrait.
                            if (gestureEnabled && abs(deltaY) > 2 * abs(deltaX)) { //以竖向为主的滑动
                                //左边竖向滑动 控制亮度，右边竖向滑动 控制音量
                                if (touchStartX < leftZoneEnd) {
                                    // Brightness follows the total distance from the press point,
                                    // with upward movement positive, relative to screenHeight. The
                                    // returned value is multiplied by 16 for the 16-step bar.
                                    float brightness = BrightnessHelper.adjustBrightness(RecordVideoPlayActivity.this, screenHeight,
                                            (touchStartY - y), getWindow().getAttributes());
                                    brightnessBar.setMax(16);
                                    brightnessBar.setProgress((int) (brightness * 16));
                                    brightnessDialog.setVisibility(View.VISIBLE);
                                } else if (touchStartX > rightZoneStart) {
                                    // Each eighth of the screen height moves the volume by 1.0
                                    // from its baseline. With screenHeight 1080 and a baseline of
                                    // 1.0, a 270-pixel upward swipe gives 1.0 + 270/135 = 3.0,
                                    // which is then clamped to 2.0.
                                    volume = startVolume + (touchStartY - y) / (screenHeight / 8);
                                    // At zero or below, the volume is clamped to mute and the
                                    // label and icon change. The upper clamp to 2.0 follows.
                                    if (volume <= 0) {
                                        volume = 0.0f;
                                        volumeText.setText(getString(R.string.str_mute));
                                        volumeImage.setImageResource(R.drawable.novolumn);
                                    } else {
                                        volumeText.setText(getString(R.string.str_volume));
                                        volumeImage.setImageResource(R.drawable.volumn1);
                                    }
                                    if (volume >= 2.0f) {
                                        volume = 2.0f;
                                    }
                                    volumeBar.setMax(16);
                                    // Multiplying by 8 on a 16-step bar maps 0 to 2 onto the whole
                                    // bar, so a volume of 1.0 shows 8 of 16.
                                    volumeBar.setProgress((int) (volume * 8));
                                    volumeDialog.setVisibility(View.VISIBLE);
                                    // Both channels get the same gain, within the clamped range of
                                    // 0 to 2.
                                    player.setVolume(volume, volume);
                                }
                            } else if (player != null) {
                                // Pans by the delta since the previous move event, not since the
                                // press.
                                player.moveVideo(deltaX, deltaY);
                            }
                            gestureMoved = true;
                        }
                        lastX = x;
                        lastY = y;
                        return true;
                    } else if (event.getPointerCount() == 2) {
                        // Two fingers scale by the ratio of the new distance to the previous one,
                        // so zoom compounds across moves. Going from 200 to 220 pixels multiplies
                        // the current ratio by 1.1.
                        double currentPinchDist = pointerDistance(event);
                        if (currentPinchDist > 5) { //忽略较小的缩放
                            scaleFactor = (float) (currentPinchDist / lastPinchDistance);
                            releaseScaleTemp = player.getVideoScaleRatio() * scaleFactor;
                            if (player != null) {
                                player.setVideoScaleRatio(releaseScaleTemp, pivotX, pivotY);
                            }
                            // Storing the new distance makes the next ratio incremental.
                            lastPinchDistance = currentPinchDist;
                        }
                        return true;
                    }
                // Events with three or more pointers end up here and are consumed.
                default:
                    return true;
            }
            return true;
        }
    };
    /**
     * Distance between the two pointers at the previous pinch event.
     */
    private double lastPinchDistance;
    private float scaleFactor;
    /**
     * Scale ratio computed for the current pinch step.
     */
    private float releaseScaleTemp;
    /**
     * Last seek position, taken from whichever seek bar is shown.
     */
    private int seekTarget = 0;
    /**
     * Paging cursor for queryRecordFiles: the sequence of the last loaded segment, or 0 before the
     * first page.
     */
    private int lastSeq = 0;
    private ImageView foldImage;
    private boolean playlistFolded = false; //手动展开或者折叠播放列表
    private ArrayList<TransferTask> records = new ArrayList<TransferTask>(); //当前会议的全部回放内容
    /**
     * Record whose info is shown and whose URL is played. The click handlers replace it together
     * with currentIndex.
     */
    private TransferTask currentRecord;
    private PopupWindow playlistPopup = null; //横屏下的视频列表弹出窗口

    private int orientation; //横屏时为1，否则为0

    /**
     * The size prompt appears before playback on network type 2, and the replay prompt after
     * completion. hideReplayControls and updatePlayButtons hide both.
     */
    private TextView videoSizeText;
    private ViewGroup videoSizeGroup;
    private ViewGroup replayGroup;

    /**
     * Daemon timer that runs progressTask 2 seconds after start and then every 5 seconds.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Loading indicator driven by AnimationHelper from prepare until onPrepared.
     */
    private ImageView loadingImage;
    /**
     * Pages of the view pager. initTabPages adds one page, which matches the single tab title.
     */
    private ArrayList<View> pagerViews = new ArrayList<View>();
    private String[] tabTitles;

    /**
     * Shared by both seek bars. Of its three callbacks, only the release of the thumb seeks.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reads the portrait bar when the portrait controller is shown and the landscape bar
            // otherwise, whichever bar fired.
            if (portraitController.getVisibility() == View.VISIBLE) {
                seekTarget = seekBar.getProgress();
            } else {
                seekTarget = landscapeSeekBar.getProgress();
            }
            if (PlayerHolder.getInstance().getPlayer() != null) {
                PlayerHolder.getInstance().getPlayer().seekTo(seekTarget);
                // Seeking while paused or finished also resumes playback and switches the flag to
                // the playing state.
                if (playing) { //replay
                    PlayerHolder.getInstance().getPlayer().start();
                    hideReplayControls();
                    playing = false;
                    updatePlayButtons();
                }
            }
        }
    };

    /**
     * Auto-hide posted by scheduleHideLandscape. It hides the landscape controls and the status
     * bar only if they are still shown.
     */
    private Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            if (landscapeController.getVisibility() == View.VISIBLE) {
                landscapeController.setVisibility(View.GONE);
                hideStatusBar();
                landscapeVisible = false;
            }
        }
    };
    private String logTag = this.getClass().getSimpleName();
    /**
     * Filled by requestSampleData. openSampleActivity passes only the first entry to
     * SampleActivity.
     */
    private ArrayList<TransferTask> sampleRecords = new ArrayList<TransferTask>();
    /**
     * Index in records of the selected entry. Its finished flag marks it as selected in the list
     * adapters.
     */
    private int currentIndex;
    private DocumentInfo documentManager = new DocumentInfo();

    /**
     * Tears down playback in dependency order. It releases the shared player, then drops the
     * pending progress message and nulls the handler so updateProgress and the timer stop posting,
     * then stops the monitor thread.
     */
    private void releasePlayer() {
        if (PlayerHolder.getInstance().getPlayer() != null) {
            PlayerHolder.getInstance().release();
        }
        if (handler != null) {
            handler.removeMessages(101); //进度刷新消息
            handler = null;
        }
        if (playbackMonitor != null) {
            playbackMonitor.stop();
            playbackMonitor = null;
        }
    }

    /**
     * Refreshes the transcript, popup and attendee adapters. Any of them may not exist yet; the
     * popup adapter, for example, is only created when the landscape popup first opens.
     */
    private void notifyAdapters() {
        if (videoFileAdapter != null) {
            videoFileAdapter.notifyDataSetChanged();
        }
        if (participantsAdapter != null) {
            participantsAdapter.notifyDataSetChanged();
        }
        if (attenderAdapter != null) {
            attenderAdapter.notifyDataSetChanged();
        }
    }

    private void notifyPlaylistAdapter() {
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a playlist control only when the meeting has more than one record: the foldable strip
     * header in portrait, or the text that opens the popup in landscape. With one record or none,
     * both are hidden.
     */
    private void updatePlaylistVisibility() {
        if (records.size() > 1) {
            if (portraitController.getVisibility() == View.VISIBLE) {
                landscapePlaylistGroup.setVisibility(View.VISIBLE);
                notifyPlaylistAdapter();
            } else {
                landscapePlaylistText.setVisibility(View.VISIBLE);
                notifyAdapters();
            }
        } else {
            landscapePlaylistGroup.setVisibility(View.GONE);
            landscapePlaylistText.setVisibility(View.GONE);
        }
    }

    /**
     * Syncs both pause buttons with playing, and stops the loading animation if it is visible when
     * the state turns paused or ended. It also hides the replay and size prompts, so a caller that
     * wants replayGroup shown must show it after this call, as the completion listener does.
     */
    private void updatePlayButtons() {
        if (!playing) {
            portraitPauseButton.setImageResource(R.drawable.stop);
            landscapePauseButton.setImageResource(R.drawable.stop);
        } else {
            portraitPauseButton.setImageResource(R.drawable.video_start);
            landscapePauseButton.setImageResource(R.drawable.video_start);
            if (loadingImage.getVisibility() == View.VISIBLE) {
                AnimationHelper.stop();
            }
        }
        replayGroup.setVisibility(View.GONE);
        videoSizeGroup.setVisibility(View.GONE);
    }

    /**
     * Asks the server to start a transfer for currentRecord. When the response carries a true
     * success flag, the record moves to transfering and updateTransferState shows the running
     * animation.
     */
    private void transferRecord() {

        RecordApi.transferRecord(currentRecord, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(logTag).d("recordTransfer  success  payload   " + response.toString());
                JSONObject jsonResp = (JSONObject) response;
                try {
                    // getBoolean throws JSONException when the field is missing; that exception is
                    // only logged.
                    Boolean success = jsonResp.getBoolean("success");
                    if (success) {
                        currentRecord.setState(TransferTask.TransferState.transfering);
                        updateTransferState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                AppUtils.showToast(RecordVideoPlayActivity.this, error);
            }
        });
    }

    /**
     * Asks once for the transfer status of currentRecord. Only "transfered" changes the record's
     * state and the panels; other statuses and failures change nothing.
     */
    private void queryTransferResult() {
        RecordApi.transferRequest(currentRecord, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(logTag).d("transferResult  success" + "payload   " + response.toString());
                JSONObject jsonResp = (JSONObject) response;
                try {
                    Boolean success = jsonResp.getBoolean("success");
                    if (success) {
                        JSONObject jsonData = jsonResp.getJSONObject("data");
                        String transferStatus = jsonData.getString("transferStatus");
                        if ("transfered".equals(transferStatus)) {
                            currentRecord.setState(TransferTask.TransferState.transfered);
                            updateTransferState();
                        }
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
     * Euclidean distance between the first two pointers; points 30 apart in x and 40 apart in y
     * give 50. The event must hold at least two pointers.
     */
    private double pointerDistance(MotionEvent motionEvent) {
        float x = abs(motionEvent.getX(0) - motionEvent.getX(1));
        float y = abs(motionEvent.getY(0) - motionEvent.getY(1));
        return sqrt(x * x + y * y);
    }

    /**
     * Reads the launch extras. Without an extras bundle, currentRecord and meetingInfo stay null,
     * and the later setup steps in onCreate read both of them.
     */
    private void loadIntentExtras() {

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            this.hideMeetingDetail = b.getBoolean(AppConstants.isShareDoc, false);
            currentRecord = (TransferTask) b.get("RECORDVIDEOBEAN");
            meetingInfo = (Conference) b.get(AppConstants.conferenceBean);
            //当前会议的所有TransferTask包括该TransferTask
            records = meetingInfo.getTransfers();
        }
    }

    /**
     * Builds the popup's record list over records. Choosing an entry moves the selected mark,
     * switches currentRecord, starts or swaps playback, and sets the state to playing.
     */
    private void initParticipants(View popupView) {
        participantsListView = popupView.findViewById(R.id.meetingcontrol_participants_list);
        participantsAdapter = new RecordVideoAdapter(this, records, participantsListView,
                getResources().getColor(R.color.cciwhite),
                getResources().getColor(R.color.cciwhite));
        participantsListView.setAdapter(participantsAdapter);
        participantsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置选中状态
                records.get(currentIndex).setFinished(false);
                records.get(position).setFinished(true);
                currentIndex = position;
                currentRecord = records.get(position);

                // Before the player is attached, the first selection must go through
                // startPlayback, which adds the player view. Later selections reset and re-prepare
                // the player in playNewRecord.
                if (firstPlay) {
                    startPlayback();
                    firstPlay = false;
                } else {
                    playNewRecord();
                }
                // In this flag's inverted sense, false means playing.
                playing = false;
                updatePlayButtons();
            }
        });
    }

    /**
     * Binds the meeting detail page and the transcript and transfer views. The duration and
     * start-time views are looked up in the activity layout; the rest come from the inflated
     * pages.
     */
    private void initAttenderAndFileViews(View confDetailView, View fileView) {

        meetingDurationText = (TextView) findViewById(R.id.meeting_duration_text);
        meetingStartTimeText = (TextView) findViewById(R.id.meeting_starttime_text);
        agendaGroup = confDetailView.findViewById(R.id.agenda_group);
        agendaText = confDetailView.findViewById(R.id.agenda_text);
        attenderCountText = confDetailView.findViewById(R.id.attender_number);
        attenderListView = confDetailView.findViewById(R.id.attender_list);
        attenderAdapter = new MeetingAttenderAdapter(this, attenders);
        attenderListView.setAdapter(attenderAdapter);

        videoFileGroup = fileView.findViewById(R.id.video_file_viewgroup);
        transferGroup = fileView.findViewById(R.id.transfer_viewgroup);
        transferGroup.setOnClickListener(this);

        transferringGroup = fileView.findViewById(R.id.transgering_group);
        transferringImage = fileView.findViewById(R.id.transfering_img);
        transferNotOpenGroup = fileView.findViewById(R.id.transfer_notopen_group);
        contactUsText = fileView.findViewById(R.id.contact_us_text);
        contactUsText.setOnClickListener(this);

        // The transferring image must carry an AnimationDrawable, or this cast fails.
        transferringAnimation = (AnimationDrawable) transferringImage.getDrawable();

        refreshLayout = fileView.findViewById(R.id.mysmartrefreshlayout);
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setOnLoadMoreListener(this);
        videoFileListView = fileView.findViewById(R.id.video_file_listview);
        videoFileAdapter = new VideoFileAdapter(this, fileList, 2);
        videoFileListView.setAdapter(videoFileAdapter);
        videoFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Jumps to the segment's beginOffset. When paused or finished, it also resumes and
                // updates the flag, just as releasing a seek bar does.
                if (PlayerHolder.getInstance().getPlayer() != null) {
                    PlayerHolder.getInstance().getPlayer().seekTo(fileList.get(position).getBeginOffset());
                    if (playing) {
                        PlayerHolder.getInstance().getPlayer().start();
                        hideReplayControls();
                        playing = false;
                        updatePlayButtons();
                    }
                }
            }
        });

        sampleButton = fileView.findViewById(R.id.sample_button);
        sampleButton.setOnClickListener(this);

        TextView moreText = fileView.findViewById(R.id.more_text);
        moreText.setOnClickListener(this);

    }

    /**
     * The null and showing checks let rotation call this before the popup has ever been created.
     */
    private void dismissPopup(final PopupWindow popupWindow) {
        Logger.t(logTag).d("hidePopWindow");
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

        }
    }

    /**
     * Finds currentRecord in the meeting's transfer list by sid and marks that entry selected. The
     * match uses endsWith, so "ab12" matches an entry with sid "12". With no match, currentIndex
     * stays at its default of 0.
     */
    private void selectCurrentRecord() {
        records = meetingInfo.getTransfers();
        for (int i = 0; i < records.size(); i++) {
            if (currentRecord.getSid().endsWith(records.get(i).getSid())) {
                records.get(i).setFinished(true);
                currentIndex = i;
                break;
            }
        }
        updatePlaylistVisibility();
    }

    /**
     * Must run after loadIntentExtras, because initPlaylist wraps records in its adapter.
     */
    private void initViews() {

        initPlayerViews();

        initTabPages();

        initPlaylist();
    }

    /**
     * Binds the video area's controls and makes the activity their click listener. The portrait
     * seek bar stays disabled until onPrepared enables it.
     */
    private void initPlayerViews() {
        //重播和视频大小
        replayGroup = (ViewGroup) findViewById(R.id.replay_group);
        replayGroup.setOnClickListener(this);
        videoSizeGroup = (ViewGroup) findViewById(R.id.video_size_group);
        videoSizeGroup.setOnClickListener(this);
        videoSizeText = (TextView) findViewById(R.id.video_size_text);

        portraitVideoNameText = (TextView) findViewById(R.id.video_name_portrait);
        landscapePlaylistText = (TextView) findViewById(R.id.video_playlist_landscape_text);
        landscapePlaylistText.setVisibility(View.GONE);
        landscapePlaylistText.setOnClickListener(this);

        portraitSeekBar = (SeekBar) findViewById(R.id.vod_display_seekbar);
        portraitBackButton = (ImageView) findViewById(R.id.vod_display_back_portrait);
        portraitBackButton.setOnClickListener(this);
        portraitPauseButton = (ImageView) findViewById(R.id.vod_display_pause);
        portraitPauseButton.setOnClickListener(this);
        fullScreenButton = (ImageView) findViewById(R.id.vod_display_full_screen);
        fullScreenButton.setOnClickListener(this);
        currentTimeText = (TextView) findViewById(R.id.vod_display_current_time);
        totalTimeText = (TextView) findViewById(R.id.vod_display_total_time);
        controllerBar = (RelativeLayout) findViewById(R.id.vod_controller_bar);
        controllerBar.setOnClickListener(this);
        mainVideoLayout = (RelativeLayout) findViewById(R.id.vod_main_video);
        portraitSeekBar.setOnSeekBarChangeListener(seekBarListener);
        portraitSeekBar.setEnabled(false);
        contentLayout = (RelativeLayout) findViewById(R.id.vod_content);
        contentLayout.setOnTouchListener(touchListener);
        // Captures the portrait size once after the first layout and then removes itself.
        // switchToPortrait later restores contentHeight, and gestureEnabled compares against
        // contentWidth.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentHeight = contentLayout.getHeight();
                contentWidth = contentLayout.getWidth();
            }
        });
        landscapeController = (RelativeLayout) findViewById(R.id.landscape_controller);
        portraitController = (RelativeLayout) findViewById(R.id.portrait_controller);
        landscapeTopPanel = (RelativeLayout) findViewById(R.id.landscape_top_panel);
        landscapeTopPanel.setOnClickListener(this);
        landscapeBottomPanel = (RelativeLayout) findViewById(R.id.landscape_bottom_panel);
        landscapeBottomPanel.setOnClickListener(this);
        landscapeBackButton = (ImageView) findViewById(R.id.vod_display_back_landscape);
        landscapeBackButton.setOnClickListener(this);
        landscapePauseButton = (ImageView) findViewById(R.id.pause_landscape);
        landscapePauseButton.setOnClickListener(this);
        landscapeNextButton = (ImageView) findViewById(R.id.next_landscape);
        landscapeNextButton.setOnClickListener(this);
        landscapeSeekBar = (SeekBar) findViewById(R.id.seekbar_landscape);
        landscapeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        landscapeTotalTimeText = (TextView) findViewById(R.id.total_time_landscape);
        landscapeCurrentTimeText = (TextView) findViewById(R.id.current_time_landscape);
        landscapeVideoNameText = (TextView) findViewById(R.id.video_name_landscape);
        brightnessBar = (DisplayProgressBar) findViewById(R.id.diaplay_progress_brightness);
        brightnessDialog = (RelativeLayout) findViewById(R.id.display_dialog_brightness);
        volumeBar = (DisplayProgressBar) findViewById(R.id.diaplay_progress_volumn);
        volumeDialog = (RelativeLayout) findViewById(R.id.display_dialog_volumn);
        volumeText = (TextView) findViewById(R.id.volumn_text);
        volumeImage = (ImageView) findViewById(R.id.volumn_image);

        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        // Binds the loading animation to this image before any start or stop call elsewhere.
        AnimationHelper.setView(loadingImage);
    }

    /**
     * Sets up the meeting detail section and a pager with one tab, then binds the page views.
     */
    private void initTabPages() {
        meetingDetailLayout = (ViewGroup) findViewById(R.id.meeting_detail_linear);
        if (meetingDetailLayout != null) {
            meetingDetailLayout.setVisibility(hideMeetingDetail ? View.GONE : View.VISIBLE);
        }
        meetingTitleText = (TextView) findViewById(R.id.meeting_title_text);
        landscapePlaylistGroup = (ViewGroup) findViewById(R.id.playlist_relative);
        landscapePlaylistGroup.setOnClickListener(this);
        foldImage = (ImageView) findViewById(R.id.fold_img);
        tabTitles = new String[]{getResources().getString(R.string.str_agenda_detail)
        };

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);

        View confDetailView = getLayoutInflater().inflate(R.layout.layout_record_confdetail, null);
        View fileView = getLayoutInflater().inflate(R.layout.layout_record_file_text, null);

        pagerViews.add(confDetailView);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this, pagerViews, tabTitles);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setViewPager(viewPager);

        // Must follow the inflation above. These views are the ones showRecordInfo and
        // updateTransferState fill.
        initAttenderAndFileViews(confDetailView, fileView);
    }

    /**
     * Builds the horizontal playlist strip over records, hidden until the header unfolds it.
     * Tapping an entry moves the selected mark, repaints the strip, and starts or swaps playback
     * like the popup list.
     */
    private void initPlaylist() {
        playlistRecyclerView = (RecyclerView) findViewById(R.id.playlisyt_recyclerview);
        playlistRecyclerView.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        playlistRecyclerView.setLayoutManager(linearLayoutManager);
        playlistRecyclerView.setHasFixedSize(true);
        playlistAdapter = new PlaylistAdapter(this, records,
                new PlaylistAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, TransferTask record, int position) {
                        currentRecord = record;
                        records.get(currentIndex).setFinished(false);
                        records.get(position).setFinished(true);
                        notifyPlaylistAdapter();
                        currentIndex = position;

                        if (firstPlay) {
                            startPlayback();
                            firstPlay = false;
                        } else {
                            playNewRecord();
                        }

                        playing = false;
                        updatePlayButtons();
                    }
                });
        playlistRecyclerView.setAdapter(playlistAdapter);
    }

    /**
     * Fills the text panels for currentRecord and meetingInfo, refreshes the adapters and then
     * updates the transfer and transcript area. onCreate calls it, and so does playNewRecord after
     * each record switch.
     */
    private void showRecordInfo() {
        resetTimeLabels();
        meetingTitleText.setText(Html.fromHtml(currentRecord.getConferenceName()));

        // For a meeting that is going, ready or preparing, the record's own conference duration is
        // shown. Otherwise the meeting's end time value divided by 60000 is treated as minutes, so
        // 5400000 gives 90.
        if (meetingInfo.getState() == Conference.ConferenceState.going || meetingInfo.getState() == Conference.ConferenceState.ready
                || meetingInfo.getState() == Conference.ConferenceState.prepare) {
            meetingDurationText.setText(
                    String.format(getString(R.string.str_meeting_totaltime), DateUtils.formatDurationCn(currentRecord.getConferenceDuration()))
            );
        } else {
            //会议已经结束
            int totalMinutes = (int) (meetingInfo.getEndTime() / 1000 / 60);
            meetingDurationText.setText(
                    String.format(getString(R.string.str_meeting_totaltime), DateUtils.formatDurationCn(totalMinutes))
            );
        }

        meetingStartTimeText.setText(DateUtils.formatMonthDayTime(currentRecord.getConferenceStartTime()));

        landscapeVideoNameText.setText(currentRecord.getFileName());
        portraitVideoNameText.setText(currentRecord.getFileName());

        //这里设置了视频大小
        if (currentRecord.getSize() / 1024 > 0) {

            videoSizeText.setText(currentRecord.getSize() / 1024 + "M");
        } else {
            videoSizeText.setText(currentRecord.getSize() + "K");
        }

        // The room id goes into the agenda field. A blank id hides the whole agenda group.
        if (!AppUtils.isBlank(meetingInfo.getRoomId())) {
            agendaText.setText(meetingInfo.getRoomId());
        } else {
            agendaGroup.setVisibility(View.GONE);
        }

        // Refilling in place lets the adapter bound to attenders see the new contacts.
        attenders.clear();
        attenders.addAll(meetingInfo.getContacts());
        attenderCountText.setText("(" + attenders.size() + ")");
        notifyAdapters();
        updateTransferState();
    }

    /**
     * Zeros both current-time labels and shows the record's stored duration as the total, until
     * updateProgress writes the player's own duration.
     */
    private void resetTimeLabels() {
        currentTimeText.setText("00:00:00");
        totalTimeText.setText(DateUtils.formatElapsedClock(currentRecord.getDuration()));
        landscapeCurrentTimeText.setText("00:00:00");
        landscapeTotalTimeText.setText(DateUtils.formatElapsedClock(currentRecord.getDuration()));
    }

    /**
     * Picks one panel for the transcript area. Text content shows the file list; a record without
     * transfer shows the not-enabled notice; otherwise the state shows the transfer button or the
     * running animation. For any other state it returns with all four panels hidden and the sample
     * button unchanged.
     */
    private void updateTransferState() {
        hideTransferViews();
        //有文字内容时显示文件列表
        if (!AppUtils.isBlank(currentRecord.getContent().trim())) {
            videoFileGroup.setVisibility(View.VISIBLE);
            sampleButton.setVisibility(View.GONE);
            // Text content means a transcript exists, so the page after lastSeq is fetched.
            queryRecordFiles();
        } else if (!currentRecord.isTransfer()) {
            transferNotOpenGroup.setVisibility(View.VISIBLE);
        } else {
            switch (currentRecord.getState()) {
                case untransfer:
                    transferGroup.setVisibility(View.VISIBLE);
                    break;
                case transfering:
                    if (!transferringAnimation.isRunning()) {
                        transferringAnimation.start();
                    }
                    transferringGroup.setVisibility(View.VISIBLE);

                    // The query runs on the first pass through the transferring state, and again
                    // only after the next button sets the flag.
                    if (needTransferQuery) {
                        queryTransferResult();
                        needTransferQuery = false;
                    }
                    break;
                default:
                    return;
            }
            // Reached only for the untransfer and transfering states, because the default case
            // returns first.
            sampleButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideTransferViews() {
        transferGroup.setVisibility(View.GONE);
        transferringGroup.setVisibility(View.GONE);
        transferNotOpenGroup.setVisibility(View.GONE);
        videoFileGroup.setVisibility(View.GONE);
    }

    /**
     * Fetches the page of transcript segments after lastSeq and appends it to fileList, then moves
     * lastSeq to the last segment's sequence. It serves the first page, load-more, and each record
     * switch, once fileList and lastSeq have been reset.
     */
    private void queryRecordFiles() {
        MeetingApi2.queryRecordFiles(currentRecord.getConferenceId(), lastSeq, currentRecord.getRecordId(), currentRecord.getSid(),
                new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        Logger.t(logTag).d("queryRecordFile " + response.toString());
                        JSONObject jsonObject = (JSONObject) response;

                        try {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                refreshLayout.finishLoadMore(true);
                                JSONArray dataList = jsonObject.getJSONArray("data");
                                fileList.addAll(ConferenceParser.parseTranscripts(dataList));
                                // An empty result leaves lastSeq at its previous value, such as 0
                                // before the first page.
                                if (fileList.size() > 0) {
                                    lastSeq = fileList.get(fileList.size() - 1).getSequence();
                                }
                                Logger.t(logTag).d("seq  " + lastSeq);
                                notifyAdapters();
                            } else {
                                //刷新结束
                                refreshLayout.finishLoadMore(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        refreshLayout.finishLoadMore(false);
                        AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_error_request));
                    }
                });

    }

    /**
     * Schedules the task to post message 103 and creates the monitor thread on the same handler.
     * Timer.schedule throws IllegalStateException for a TimerTask that was already scheduled, so
     * this must run once per activity.
     */
    private void startProgressTimer() {
        if (progressTask == null) { //定时向handler发送消息
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        Message message = new Message();
                        message.what = 103;
                        if (handler != null && message != null) {
                            handler.sendMessage(message);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        if (progressTimer == null) {
            progressTimer = new Timer(true);
        }
        progressTimer.schedule(progressTask, 2000, 5000);

        playbackMonitor = new MemoryMonitorThread(this, handler);
    }

    /**
     * Attaches the shared player to this activity and adds its view to the video area. If the
     * record has a usable URL, it wires the listeners and starts async preparation with autoplay
     * off; onPrepared then starts playback. A blank URL, or one shorter than 4 characters, leaves
     * the added view unprepared.
     */
    private void startPlayback() {
        AnimationHelper.start();
        PlayerHolder.getInstance().attach(this);
        mainVideoLayout.addView(PlayerHolder.getInstance().getPlayer());

        if (!AppUtils.isBlank(currentRecord.getDownloadUrl())) {

            if (currentRecord.getDownloadUrl().length() < 4) {
                return; //ignore the unavailable video stream
            }
            // Only the first four characters are compared, so both "http" and "https" URLs are
            // used directly. Anything else is a relative path joined to a server base.
            String urlHead = currentRecord.getDownloadUrl().substring(0, 4);
            Logger.t(logTag).d("  urlHead   " + urlHead);
            if ("http".equals(urlHead)) {
                dataSource = currentRecord.getDownloadUrl();
            } else {
                // The environment setting picks the server base string resource. A value outside 0
                // to 3 leaves dataSource as it was.
                switch (MyApplication.getInstance().environmentModel) {
                    case 0:
                        dataSource = getString(R.string.newportalserver_tmp) + "/play" + currentRecord.getDownloadUrl();
                        break;
                    case 1:
                        dataSource = getString(R.string.newportalserver_tmp_test) + "/play" + currentRecord.getDownloadUrl();
                        break;
                    case 2:
                        dataSource = getString(R.string.newportalserver_tmp_dev) + "/play" + currentRecord.getDownloadUrl();
                        break;
                    case 3:
                        dataSource = getString(R.string.newportalserver_tmp_zju) + "/play" + currentRecord.getDownloadUrl();
                        break;
                }
            }

            Logger.t(logTag).d("  mDataSource   " + dataSource);

            PlayerHolder.getInstance().getPlayer().setOnTouchListener(videoTouchListener);
            PlayerHolder.getInstance().getPlayer().setOnPreparedListener(preparedListener);
            PlayerHolder.getInstance().getPlayer().setOnErrorListener(this);
            PlayerHolder.getInstance().getPlayer().setOnCompletionListener(completionListener);
            PlayerHolder.getInstance().getPlayer().setVolume(1.0f, 1.0f);
            try {
                PlayerHolder.getInstance().getPlayer().setDataSource(dataSource);
                // Autoplay is off so onPrepared can apply a pending restore seek before it starts
                // playback.
                PlayerHolder.getInstance().getPlayer().shouldAutoPlay(false);
                PlayerHolder.getInstance().getPlayer().prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches sample records and opens the first one in SampleActivity. The button is disabled
     * during the request and enabled again on success and on failure, which blocks a second
     * request while one is running.
     */
    private void requestSampleData() {
        sampleButton.setEnabled(false);
        RecordApi.getRecordSample(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                sampleButton.setEnabled(true);
                Logger.t(logTag).d(" getSampleData  " + response.toString());

                try {
                    // The response is parsed again from its string form. Each data entry becomes a
                    // TransferTask, with its conferenceTextList parsed into segments.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TransferTask transferTask = new TransferTask();
                            ArrayList<RecordingSegment> pages = new ArrayList<RecordingSegment>();
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            transferTask.setId(jsonObject1.getString("id"));
                            transferTask.setCreateDatetime(jsonObject1.getString("createDatetime"));
                            transferTask.setRecordId(jsonObject1.getString("recordId"));
                            transferTask.setSize(jsonObject1.getLong("size"));
                            transferTask.setDuration(jsonObject1.getInt("duration"));
                            transferTask.setFileName(jsonObject1.getString("fileName"));
                            transferTask.setFileCreateTime(jsonObject1.getLong("fileCreateTime"));
                            transferTask.setSid(jsonObject1.getString("sid"));
                            transferTask.setDownloadUrl(jsonObject1.getString("downloadUrl"));
                            transferTask.setContent(jsonObject1.getString("content"));//会议文字记录
                            transferTask.setWatchable(jsonObject1.getBoolean("watchable"));
                            transferTask.setDownloadable(jsonObject1.getBoolean("downloadable"));
                            //这里获取pages
                            pages.addAll(ConferenceParser.parseTranscripts(jsonObject1.getJSONArray("conferenceTextList")));
                            transferTask.setChunks(pages);
                            sampleRecords.add(transferTask);
                        }
                    }
                    // Runs even when success is false; openSampleActivity does nothing if the list
                    // is empty.
                    openSampleActivity();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                sampleButton.setEnabled(true);
                Logger.t(logTag).d(" getSampleData  error " + error);
            }
        });
    }

    private void openSampleActivity() {
        if (sampleRecords.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, SampleActivity.class);
        intent.putExtra(AppConstants.sampleRecord, sampleRecords.get(0));
        startActivity(intent);
    }

    /**
     * Decides at launch whether to play, based on the network type. Type 1 starts playback at
     * once, type 2 shows the size prompt so the user can start it, and any other type, 0 included,
     * leaves the video idle.
     */
    private void handleNetworkState() {
        int netState = NetworkChangeReceiver.getNetworkType(this);
        switch (netState) {
            case 1:
                startPlayback();
                firstPlay = false;
                // playing starts true, so this flip leaves it false, the playing state.
                playing = !playing;
                updatePlayButtons();
                return;
            case 0:
                return;
            case 2:
                //显示看录像按钮
                videoSizeGroup.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Switches the attached player to currentRecord. It resets the labels and seek bar, rebuilds
     * the URL, resets and re-prepares the player, then clears transcript paging and refreshes the
     * panels.
     */
    private void playNewRecord() {
        hideReplayControls();
        resetTimeLabels();
        // The portrait seek bar stays off until onPrepared enables it for the new source.
        portraitSeekBar.setEnabled(false);
        landscapeVideoNameText.setText(currentRecord.getFileName());
        portraitVideoNameText.setText(currentRecord.getFileName());
        // For a blank URL or one shorter than 4 characters, this returns before the player reset
        // and before showRecordInfo, so the old source and panels remain.
        if (AppUtils.isBlank(currentRecord.getDownloadUrl()) || currentRecord.getDownloadUrl().length() < 4) {
            return; //ignore the unavailable video stream
        }
        String urlHead = currentRecord.getDownloadUrl().substring(0, 4);
        Logger.t(logTag).d("  urlHead   " + urlHead);
        if ("http".equals(urlHead)) {
            dataSource = currentRecord.getDownloadUrl();
        } else {

            switch (MyApplication.getInstance().environmentModel) {
                case 0:
                    dataSource = getString(R.string.newportalserver_tmp) + "/play" + currentRecord.getDownloadUrl();
                    break;
                case 1:
                    dataSource = getString(R.string.newportalserver_tmp_test) + "/play" + currentRecord.getDownloadUrl();
                    break;
                case 2:
                    dataSource = getString(R.string.newportalserver_tmp_dev) + "/play" + currentRecord.getDownloadUrl();
                    break;
                case 3:
                    dataSource = getString(R.string.newportalserver_tmp_zju) + "/play" + currentRecord.getDownloadUrl();
                    break;
            }
        }
        Logger.t(logTag).d("  mDataSource   " + dataSource);
        Logger.t(logTag).d("   KSYTextureView()     " + PlayerHolder.getInstance().getPlayer());
        if (PlayerHolder.getInstance().getPlayer() != null) {
            PlayerHolder.getInstance().getPlayer().reset();
        }
        try {
            PlayerHolder.getInstance().getPlayer().setDataSource(dataSource);
            PlayerHolder.getInstance().getPlayer().shouldAutoPlay(false);
            PlayerHolder.getInstance().getPlayer().prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AnimationHelper.start();
        // Clearing fileList and lastSeq before showRecordInfo makes its transcript query start
        // from the first page.
        fileList.clear();
        lastSeq = 0;
        showRecordInfo();

    }

    /**
     * Runs when async preparation finishes. It reads the source size, sets the scaling mode, draws
     * the initial progress and enables seeking. On a restart it seeks back and restores the paused
     * state; otherwise it simply starts.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            videoWidth = PlayerHolder.getInstance().getPlayer().getVideoWidth();
            videoHeight = PlayerHolder.getInstance().getPlayer().getVideoHeight();
            PlayerHolder.getInstance().getPlayer().setVideoScalingMode(2);
            Logger.t(logTag).d("视频加载结束");
            // updateProgress posts message 101, and handleMessage calls updateProgress again, so
            // this call starts the one-second refresh loop.
            updateProgress(0);
            portraitSeekBar.setEnabled(true);
            if (restartPending) { //恢复离开前的进度和播放状态
                PlayerHolder.getInstance().getPlayer().seekTo(seekPosition);
                PlayerHolder.getInstance().getPlayer().start();
                // If the video was paused when the activity left, it is paused again right after
                // start.
                if (!resumeAutoPlay) {
                    PlayerHolder.getInstance().getPlayer().pause();
                }
                resumeAutoPlay = true;
                restartPending = false;
            } else {
                PlayerHolder.getInstance().getPlayer().start();
            }
            AnimationHelper.stop();
        }
    };

    /**
     * Marks the state as ended and shows the replay prompt. The prompt is shown after
     * updatePlayButtons because that call hides it.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            playing = true;
            updatePlayButtons();
            replayGroup.setVisibility(View.VISIBLE);
            Logger.t(logTag).d("  IMediaPlayer.onCompletion ");
        }
    };

    /**
     * Hides both overlay prompts over the video. It is called before a resume or a record switch.
     */
    private void hideReplayControls() {
        replayGroup.setVisibility(View.GONE);
        videoSizeGroup.setVisibility(View.GONE);
    }

    /**
     * Shows a full-window popup anchored to the right, holding the record list built by
     * initParticipants. A touch on the popup's root view dismisses it, and returning false lets
     * the event continue.
     */
    private void showVideoListPopup() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        View itemView = getLayoutInflater().inflate(R.layout.popup_videolist, null, false);
        playlistPopup = new PopupWindow(
                itemView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );
        initParticipants(itemView);
        playlistPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        playlistPopup.showAtLocation(itemView, Gravity.RIGHT, 0, 0);

        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(playlistPopup);
                return false;
            }
        });
    }

    private void closeActivity() {
        finish();
    }

    /**
     * In portrait it shows or hides the bottom controller bar. In landscape it reapplies the
     * landscape layout, then either hides the controls with the status bar, or shows both and
     * schedules the 5-second auto-hide. Both flags flip on every call, so the flag of the other
     * orientation changes too.
     */
    private void toggleControllers() {
        if (portraitController.getVisibility() == View.VISIBLE) {
            if (controllerVisible) {
                controllerBar.setVisibility(View.GONE);
            } else {
                controllerBar.setVisibility(View.VISIBLE);
            }
        } else {
            switchToLandscape();
            if (landscapeVisible) {
                landscapeController.setVisibility(View.GONE);
                hideStatusBar();
            } else {
                landscapeController.setVisibility(View.VISIBLE);
                showStatusBar();
                scheduleHideLandscape();
            }
        }
        landscapeVisible = !landscapeVisible;
        controllerVisible = !controllerVisible;
    }

    /**
     * Lets the video area fill its parent, shows the status bar, and swaps to the landscape
     * controls.
     */
    private void switchToLandscape() {
        showStatusBar();
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(mLayoutParams);
        portraitController.setVisibility(View.GONE);
        landscapeController.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the video area back the height measured at first layout and swaps to the portrait
     * controls.
     */
    private void switchToPortrait() {
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                contentHeight);
        contentLayout.setLayoutParams(mLayoutParams);
        landscapeController.setVisibility(View.GONE);
        portraitController.setVisibility(View.VISIBLE);
    }

    /**
     * Clears FLAG_FULLSCREEN in the window attributes and drops FLAG_LAYOUT_NO_LIMITS, so the
     * layout stays clear of the status bar again.
     */
    private void showStatusBar() {
        //show statusbar
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, so the window covers the status bar area.
     */
    private void hideStatusBar() {
        //hide status bar
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Removing the pending task first keeps only one hide queued, so each show restarts the
     * 5-second countdown. The handler must not be null here.
     */
    private void scheduleHideLandscape() {
        handler.removeCallbacks(hideControllerTask);
        handler.postDelayed(hideControllerTask, 5000);
    }

    /**
     * Refreshes the seek bar and time labels of the visible controller, then schedules itself
     * again one second later through message 101. The seek bars move only while playing is false;
     * the labels update whenever the position is not negative. Returns the position used, or -1
     * when there is no player.
     */
    public int updateProgress(int time) {
        if (PlayerHolder.getInstance().getPlayer() == null) {
            return -1;
        }
        // A positive time overrides the player's position, and 0 reads the player.
        long currentTime = time > 0 ? time : PlayerHolder.getInstance().getPlayer().getCurrentPosition();
        long duration = PlayerHolder.getInstance().getPlayer().getDuration();

        if (!playing) { // 更新进度条

            if (portraitController.getVisibility() == View.VISIBLE) {
                // Position and duration are cast to int milliseconds, so a 90-second video gives a
                // maximum of 90000.
                portraitSeekBar.setMax((int) duration);
                portraitSeekBar.setProgress((int) currentTime);
            } else {

                landscapeSeekBar.setMax((int) duration);
                landscapeSeekBar.setProgress((int) currentTime);
            }
        }

        if (currentTime >= 0) {
            if (portraitController.getVisibility() == View.VISIBLE) {
                // Divided by 1000 for the clock text, so 3723000 becomes 3723 seconds.
                currentTimeText.setText(DateUtils.formatElapsedClock((int) (currentTime / 1000)));
                totalTimeText.setText(DateUtils.formatElapsedClock((int) (duration / 1000)));
            } else {
                landscapeCurrentTimeText.setText(DateUtils.formatElapsedClock((int) (currentTime / 1000)));
                landscapeTotalTimeText.setText(DateUtils.formatElapsedClock((int) (duration / 1000)));
            }
        }
        Message message = new Message();
        message.what = 101; //进度刷新消息
        // After releasePlayer the handler is null, which ends the loop.
        if (handler != null) {
            //每秒更新一次进度
            handler.sendMessageDelayed(message, 1000);
        }
        return (int) currentTime;
    }

    //loadmore records
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pulling up the transcript list fetches the page after lastSeq, and the callback ends the
        // loading state.
        queryRecordFiles();
    }

    /**
     * Only message 101 is handled, by refreshing progress, which also schedules the next update.
     * Every message returns false.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            //进度条
            case 101:
                updateProgress(0);
                return false;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait instead of closing, and the rotation goes through
        // onConfigurationChanged.
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            closeActivity();
        }
    }

    /**
     * Single dispatcher for the controls registered with this listener, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_us_text:
                AppUtils.callPhone(getString(R.string.str_customer_hotline_number), this);
                break;
            case R.id.more_text:
                // Exporting the transcript needs storage permission. Once it is granted, the
                // record and the segments loaded so far are exported.
                PermissionActivity.requestPermission(this, getString(R.string.str_permission_storage),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onGranted(String... permission) {
                                FileUtils.exportTransferRecords(RecordVideoPlayActivity.this, currentRecord, fileList, 2);
                            }
                        });
                break;
            case R.id.sample_button:
                requestSampleData();
                break;
            case R.id.transfer_viewgroup:
                transferRecord();
                break;
            // Replay after completion. playing is true at that point, so the flip sets the playing
            // state.
            case R.id.replay_group:
                PlayerHolder.getInstance().getPlayer().start();
                hideReplayControls();
                playing = !playing;
                updatePlayButtons();
                break;
            case R.id.video_size_group:
                //将 videoSizeGroup 和 replayGroup都设置GONE
                startPlayback();
                firstPlay = false;
                playing = false;
                updatePlayButtons();
                break;
            case R.id.vod_display_back_portrait:
                closeActivity();
                break;
            case R.id.vod_display_back_landscape:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.vod_display_pause:
            case R.id.pause_landscape:
                // Three cases: with nothing attached it starts playback; when paused or finished
                // it resumes; when playing it pauses. The flip afterwards fits each case, because
                // playing starts true.
                if (firstPlay) { //播放前
                    startPlayback();
                    firstPlay = false;
                } else if (playing) {
                    PlayerHolder.getInstance().getPlayer().start();
                    hideReplayControls();
                } else {
                    PlayerHolder.getInstance().getPlayer().pause();
                }
                playing = !playing;
                updatePlayButtons();
                break;
            case R.id.vod_display_full_screen:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.next_landscape:
                // Advances to the following record if one exists, moves the selected mark, and
                // re-enables the transfer status query. On the last record, for example index 2 of
                // 3, it shows a toast instead.
                if (currentIndex < records.size() - 1) {
                    int nextIndex = currentIndex + 1;
                    records.get(currentIndex).setFinished(false);
                    records.get(nextIndex).setFinished(true);
                    notifyPlaylistAdapter();
                    currentIndex = nextIndex;
                    currentRecord = records.get(currentIndex);

                    needTransferQuery = true;
                    if (firstPlay) {
                        startPlayback();
                        firstPlay = false;
                    } else {
                        playNewRecord();
                    }
                    playing = false;
                    updatePlayButtons();
                } else {
                    AppUtils.showToast(this, getString(R.string.str_last_video));
                }
                break;
            case R.id.video_playlist_landscape_text:
                showVideoListPopup();
                break;
            // Folds or unfolds the portrait playlist strip. playlistFolded is true while the strip
            // is visible, since it starts false with the strip hidden.
            case R.id.playlist_relative:
                if (playlistFolded) {
                    foldImage.setImageResource(R.drawable.unfold);
                    playlistRecyclerView.setVisibility(View.GONE);
                } else {
                    foldImage.setImageResource(R.drawable.fold);
                    playlistRecyclerView.setVisibility(View.VISIBLE);
                }
                playlistFolded = !playlistFolded;
                break;
            default:
                break;
        }
    }

    /**
     * Handles rotation in place. Landscape sets the fullscreen flags, starts the auto-hide and
     * measures the landscape size for side gestures after layout. Portrait clears those flags,
     * restores the portrait layout and brightness, and zeroes the landscape size so side gestures
     * switch off.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // An open landscape popup is closed on rotation.
        dismissPopup(playlistPopup);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scheduleHideLandscape();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            switchToLandscape();
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    screenHeight = contentLayout.getHeight();
                    screenWidth = contentLayout.getWidth();
                }
            });
            orientation = 1;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            switchToPortrait();//去掉全频播放
            // Brightness changed by a landscape swipe is set back to the value read at launch.
            BrightnessHelper.setBrightness(this, brightness, getWindow().getAttributes());
            screenHeight = 0; //reset
            screenWidth = 0;
            orientation = 0;
        }
        // The playlist control is chosen after the controllers are swapped, because the choice
        // checks which controller is visible.
        updatePlaylistVisibility();
    }

    /**
     * Setup order matters. The handler must exist before startProgressTimer. Intent extras come
     * before the views, since the playlist adapter wraps records. The views come before
     * selectCurrentRecord and showRecordInfo, which fill them. Network handling comes last,
     * because it may start playback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video_play);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //保持屏幕常亮
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   //状态栏透明并且不留黑边
        }
        brightness = BrightnessHelper.readSystemBrightness(this); //系统亮度
        // Callbacks go to handleMessage on the main thread, so messages posted from the timer
        // thread are processed on the UI thread.
        handler = new Handler(getMainLooper(), this);

        orientation = 0;

        loadIntentExtras();
        initViews();
        selectCurrentRecord();
        showRecordInfo();
        startProgressTimer();

        handleNetworkState();
    }

    /**
     * Stops the transfer animation if it is running, then releases the shared player, the handler
     * and the monitor thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (transferringAnimation.isRunning()) {
            transferringAnimation.stop();
        }
        releasePlayer();
    }

    /**
     * Logs the error code. One specific code runs startPlayback again to reattach and re-prepare
     * the stream.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        Logger.t(logTag).d("  player error  i " + i);
        if (i == -10011) {
            startPlayback();
        }
        return false;
    }

    /**
     * Saves whether the video was playing and where it was, so onPrepared can restore both after
     * onRestart. It then pauses the player and the monitor.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (PlayerHolder.getInstance().getPlayer() != null) {
            resumeAutoPlay = PlayerHolder.getInstance().getPlayer().isPlaying();
            seekPosition = PlayerHolder.getInstance().getPlayer().getCurrentPosition();
            PlayerHolder.getInstance().getPlayer().pause();      //暂停播放
            if (playbackMonitor != null) {
                playbackMonitor.pause();
            }
        }
    }

    /**
     * Coming back from the stopped state runs startPlayback again with restartPending set, so
     * preparation ends with the saved seek and paused state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        restartPending = true;
        startPlayback();
    }

    /**
     * The monitor exists only after startProgressTimer, hence the null check; it is resumed on
     * each return to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playbackMonitor != null) {
            playbackMonitor.resume();
        }
    }
}

/*
 * Plays one recorded video, described by a TransferTask taken from the launching intent, in a
 * KSYTextureView owned by PlayerHolder, with mirrored portrait and landscape control sets.
 * onCreate loads the task, binds views, starts the timers and then checks the network type. The
 * network check, the first press of a pause button or a tap on the size prompt calls
 * startPlayback. That rebuilds the view and prepares the source asynchronously, and onPrepared
 * starts play and begins a once-a-second progress refresh driven by handler message 101. In
 * landscape, touches on the video pinch-zoom, pan, or adjust brightness on the left third and
 * volume on the right third. onPause saves the position and playing state, and onRestart rebuilds
 * the player so onPrepared can restore them.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.NetworkChangeReceiver;
import com.pelmenix.webrtcclient.conference.adapter.VideoFileAdapter;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own Handler callback for progress messages, its own click listener for every
 * control, and its own player error listener.
 */
public class SampleActivity extends CCIBaseActivity implements Handler.Callback, View.OnClickListener,
        IMediaPlayer.OnErrorListener {
    /**
     * Filled from the player once it is prepared.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Measured size of the content area in landscape; reset to zero on return to portrait, which
     * turns the edge gestures off.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;
    /**
     * -1 means no previous move point; ACTION_UP sets both back to -1 so the next drag starts
     * fresh.
     */
    private float lastXInit = -1;
    private float lastYInit = -1;
    private float scaleFactor;
    private float scale;
    /**
     * Finger spacing at the previous pinch step, so each move scales by the ratio to the last step
     * rather than to the gesture start.
     */
    private double lastPinchDistance;
    /**
     * These boxed flags are flipped with ! and unboxed in conditions; paused starts true, so the
     * first toggle when playback begins makes it false.
     */
    private Boolean portraitBarVisible = Boolean.valueOf(true);
    private Boolean landscapeControllerVisible = Boolean.valueOf(true);
    private Boolean paused = Boolean.valueOf(true);
    private int seekPosition = 0;
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    private MemoryMonitorThread progressUpdater;
    private SeekBar vodSeekBar;
    private ImageView backPortraitButton;
    private ImageView pauseButton;
    private ImageView fullScreenButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private RelativeLayout controllerBar;
    private RelativeLayout contentLayout;
    private RelativeLayout landscapeController;
    private RelativeLayout portraitController;
    private RelativeLayout landscapeTopPanel;
    private RelativeLayout landscapeBottomPanel;
    private ImageView landscapeBackButton;
    private ImageView landscapePauseButton;
    private ImageView landscapeNextButton;
    private SeekBar landscapeSeekBar;
    private RelativeLayout mainVideoLayout;
    private TextView landscapeTotalTime;
    private TextView landscapeCurrentTime;
    private TextView landscapeVideoName;
    /**
     * restartPending, wasPlaying and savedPosition carry state from onPause and onRestart to the
     * next onPrepared.
     */
    private Boolean restartPending = Boolean.valueOf(false);
    private Boolean wasPlaying = Boolean.valueOf(true);
    private long savedPosition;
    /**
     * Stays true until startPlayback has been called once, so the pause button knows whether to
     * create the player or just toggle it.
     */
    private boolean firstLoad = true;
    /**
     * 1 while in landscape, 0 in portrait; the back key uses it to leave landscape before leaving
     * the screen.
     */
    private int orientationState;
    private String dataSource;
    private TextView videoNamePortrait;
    private ViewGroup replayGroup;
    private TextView playlistText;
    private ViewGroup videoSizeGroup;
    private TextView videoSizeText;
    private PlayerHolder playerHolder;
    private TransferTask videoPlaylist;
    private ListView videoListView;
    private VideoFileAdapter videoListAdapter;
    private float touchDownX;
    private float touchDownY;
    /**
     * Portrait size of the content area, captured once at first layout; the height restores the
     * portrait layout and the width tells landscape apart from portrait for edge gestures.
     */
    private int portraitContentHeight;
    private int portraitContentWidth;
    private float pivotX;
    private float pivotY;
    private float deltaX;
    private float deltaY;
    private DisplayProgressBar brightnessProgressBar;
    private DisplayProgressBar volumeProgressBar;
    private RelativeLayout brightnessDialog;
    private RelativeLayout volumeDialog;
    private TextView volumeText;
    private ImageView volumeImage;
    /**
     * Brightness read when the screen is created, put back when the device returns to portrait.
     */
    private float initialBrightness;
    /**
     * Volume left at the end of the last volume swipe; each new swipe adds to it, and volume is
     * the live value in the range 0 to 2.
     */
    private float baseVolume;
    private float volume;
    /**
     * Set once a move passes the dead zone, so lifting the finger does not also count as a tap.
     */
    private Boolean moved;
    /**
     * x boundaries splitting the content into thirds: left of brightnessZoneEnd is brightness,
     * right of volumeZoneStart is volume.
     */
    private int brightnessZoneEnd;
    private int volumeZoneStart;
    private Boolean edgeGesture;
    private ImageView loadingImage;
    /**
     * Shared by the portrait and landscape seek bars; only releasing the thumb acts, so dragging
     * does not seek on every step.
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
            // Picks the bar from whichever controller is showing, because both bars report here.
            if (portraitController.getVisibility() == View.VISIBLE)
                seekPosition = seekBar.getProgress();
            else
                seekPosition = landscapeSeekBar.getProgress();
            if (playerHolder.getVideoView() != null) {
                playerHolder.getVideoView().seekTo(seekPosition);
                // Seeking while paused also resumes play, so the flag and icons have to follow.
                if (paused) {
                    playerHolder.getVideoView().start();
                    hideReplayGroups();
                    paused = !paused;
                    updatePlayPauseIcons();
                }
            }
        }
    };
    /**
     * Runs after prepareAsync finishes; because auto-play is turned off in startPlayback, this
     * decides whether and where play starts.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            videoWidth = playerHolder.getVideoView().getVideoWidth();
            videoHeight = playerHolder.getVideoView().getVideoHeight();
            // 设置缩放模式
            playerHolder.getVideoView().setVideoScalingMode(2);
            Logger.t(logTag).d("mOnPreparedListener  ", "视频加载结束");
            // Passing 0 makes updateProgress read the current position, and it starts the
            // self-repeating one-second refresh.
            updateProgress(0);

            // The portrait bar is disabled in bindViews until a source is ready to seek in.
            vodSeekBar.setEnabled(true);
            // After onRestart rebuilt the player, jump back to the saved position and pause again
            // if it was paused before; clearing both flags makes later prepares start normally.
            if (restartPending) {
                playerHolder.getVideoView().seekTo(savedPosition);
                playerHolder.getVideoView().start();
                if (!wasPlaying)
                    playerHolder.getVideoView().pause();
                wasPlaying = true;
                restartPending = false;
            } else {
                playerHolder.getVideoView().start();
            }
            // Ends the loading animation that startPlayback began.
            AnimationHelper.stop();
        }
    };
    /**
     * Marks playback as paused and shows the replay overlay; the overlay is shown after
     * updatePlayPauseIcons because that method hides it.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            paused = true;
            updatePlayPauseIcons();
            replayGroup.setVisibility(View.VISIBLE);
            Logger.t(logTag).d("  IMediaPlayer.onCompletion ");
        }
    };
    /**
     * Posted by scheduleHide to auto-hide the landscape controls five seconds after they appear;
     * if they are already hidden, it does nothing.
     */
    private Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            if (landscapeController.getVisibility() == View.VISIBLE) {
                landscapeController.setVisibility(View.GONE);
                hideStatusBar();
                landscapeControllerVisible = Boolean.valueOf(false);
            }
        }
    };
    private String logTag = "SampleActivity";
    /**
     * Gesture handler on the video view covering pinch zoom, drag panning and edge swipes for
     * brightness and volume.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            KSYTextureView video = playerHolder.getVideoView();
            int action = event.getActionMasked();
            switch (action) {
                // For example, a content width of 1920 gives brightnessZoneEnd 640 and
                // volumeZoneStart 1280. In portrait contentWidth is 0, which is not greater than
                // the portrait width, so edgeGesture is false.
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    brightnessZoneEnd = contentWidth / 3;
                    volumeZoneStart = brightnessZoneEnd * 2;
                    edgeGesture = ((touchDownX < brightnessZoneEnd) || (touchDownX > volumeZoneStart)) && contentWidth > portraitContentWidth;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger going down records the starting pinch distance.
                    if (event.getPointerCount() == 2)
                        lastPinchDistance = pointerDistance(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 2) {
                        double distance = pointerDistance(event);
                        // Steps of 5 px or less are ignored. Otherwise, for example, going from
                        // 300 to 330 px gives a factor of 1.1, which multiplies the view's current
                        // scale ratio.
                        if (distance > 5) {
                            scaleFactor = (float) (distance / lastPinchDistance);
                            scale = video.getVideoScaleRatio() * scaleFactor;
                            if (video != null)
                                video.setVideoScaleRatio(scale, pivotX, pivotY);
                            lastPinchDistance = distance;
                        }
                    } else if (event.getPointerCount() == 1) {
                        float x = event.getX();
                        float y = event.getY();
                        // The first move after a reset seeds the previous point, so its delta is
                        // zero.
                        if (lastXInit == -1 && lastXInit == -1) {
                            lastXInit = x;
                            lastYInit = y;
                        }
                        // The deltas are per event, because the previous point is updated on every
                        // move below. The 5 px dead zone therefore applies to each step, not to
                        // the total travel.
                        deltaX = x - lastXInit;
                        deltaY = y - lastYInit;
                        if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5) {
                            // Counts as a swipe only when it started in an edge zone and is mostly
                            // vertical, more than twice as much y as x; anything else pans the
                            // video.
                            if (edgeGesture && (Math.abs(deltaY) > 2 * Math.abs(deltaX))) {

                                if (touchDownX < brightnessZoneEnd) {

                                    // Upward travel (down y minus current y) raises brightness;
                                    // the returned value is scaled by 16 to fill the 16-step bar.
                                    float brightness = BrightnessHelper.adjustBrightness(SampleActivity.this, contentHeight, touchDownY - y, getWindow().getAttributes());
                                    brightnessProgressBar.setMax(16);
                                    brightnessProgressBar.setProgress((int) (brightness * 16));
                                    brightnessDialog.setVisibility(View.VISIBLE);
                                } else if (touchDownX > volumeZoneStart) {
                                    // Each eighth of the content height changes the volume by 1.
                                    // With a height of 1080 an eighth is 135 px, so swiping up 270
                                    // px from 0.5 gives 2.5, clamped to 2. The bar shows volume
                                    // times 8 out of 16.
                                    volume = (baseVolume + ((touchDownY - y) / (contentHeight / 8)));
                                    // The mute label and icon are chosen before the upper clamp;
                                    // only 0 or below counts as muted.
                                    if (volume <= 0) {
                                        volume = 0;
                                        volumeText.setText(getString(R.string.str_mute));
                                        volumeImage.setImageResource(R.drawable.novolumn);
                                    } else {
                                        volumeText.setText(getString(R.string.str_volume));
                                        volumeImage.setImageResource(R.drawable.volumn1);
                                    }
                                    if (volume >= 2) {
                                        volume = 2;
                                    }
                                    volumeProgressBar.setMax(16);
                                    volumeProgressBar.setProgress((int) (volume * 8));
                                    volumeDialog.setVisibility(View.VISIBLE);
                                    video.setVolume(volume, volume);
                                }
                            } else {
                                if (video != null)
                                    video.moveVideo(deltaX, deltaY);
                            }
                            moved = true;
                        }
                        lastXInit = x;
                        lastYInit = y;
                    }
                    break;
                // Ends every gesture: clears the previous point, hides both overlays and keeps the
                // volume as the base for the next swipe; a touch that never passed the dead zone
                // counts as a tap and toggles the controls.
                case MotionEvent.ACTION_UP:
                    lastXInit = -1;
                    lastYInit = -1;
                    BrightnessHelper.getCurrentBrightness();
                    if (brightnessDialog.getVisibility() == View.VISIBLE) {
                        brightnessDialog.setVisibility(View.GONE);
                    }
                    if (volumeDialog.getVisibility() == View.VISIBLE) {
                        volumeDialog.setVisibility(View.GONE);
                    }
                    baseVolume = volume;
                    if (!moved) {
                        toggleControls();
                    }
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };

    /**
     * Straight-line distance between the first two pointers; for example, offsets of 3 and 4 give
     * 5.
     */
    private double pointerDistance(MotionEvent event) {
        float dX = Math.abs(event.getX(0) - event.getX(1));
        float dY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(dX * dX + dY * dY);
    }

    /**
     * Must run before initVideoListView and startPlayback, which both read videoPlaylist.
     */
    private void loadVideoList() {
        videoPlaylist = (TransferTask) getIntent().getExtras().get(AppConstants.sampleRecord);
    }

    private void initAllViews() {
        bindViews();
        initVideoListView();
    }

    /**
     * Finds and wires every control; both pause buttons and both seek bars share the same
     * handlers.
     */
    private void bindViews() {
        replayGroup = (ViewGroup) findViewById(R.id.replay_group);
        replayGroup.setOnClickListener(this);
        videoSizeGroup = (ViewGroup) findViewById(R.id.video_size_group);
        videoSizeGroup.setOnClickListener(this);
        videoSizeText = (TextView) findViewById(R.id.video_size_text);
        videoNamePortrait = (TextView) findViewById(R.id.video_name_portrait);
        playlistText = (TextView) findViewById(R.id.video_playlist_landscape_text);
        playlistText.setVisibility(View.GONE);
        playlistText.setOnClickListener(this);
        vodSeekBar = (SeekBar) findViewById(R.id.vod_display_seekbar);
        backPortraitButton = (ImageView) findViewById(R.id.vod_display_back_portrait);
        backPortraitButton.setOnClickListener(this);
        pauseButton = (ImageView) findViewById(R.id.vod_display_pause);
        pauseButton.setOnClickListener(this);
        fullScreenButton = (ImageView) findViewById(R.id.vod_display_full_screen);
        fullScreenButton.setOnClickListener(this);
        currentTimeText = (TextView) findViewById(R.id.vod_display_current_time);
        totalTimeText = (TextView) findViewById(R.id.vod_display_total_time);
        controllerBar = (RelativeLayout) findViewById(R.id.vod_controller_bar);
        controllerBar.setOnClickListener(this);
        mainVideoLayout = (RelativeLayout) findViewById(R.id.vod_main_video);
        vodSeekBar.setOnSeekBarChangeListener(seekBarListener);
        vodSeekBar.setEnabled(false);
        contentLayout = (RelativeLayout) findViewById(R.id.vod_content);
        // Touches that reach the content area are all consumed, and only the finger lifting
        // toggles the controls.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() != MotionEvent.ACTION_UP) {
                    return true;
                }
                toggleControls();
                return true;
            }
        });
        // One-shot listener: it removes itself at once so later landscape layouts cannot overwrite
        // the portrait size.
        contentLayout.getViewTreeObserver().

                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        portraitContentHeight = contentLayout.getHeight();
                        portraitContentWidth = contentLayout.getWidth();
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
        landscapeTotalTime = (TextView) findViewById(R.id.total_time_landscape);
        landscapeCurrentTime = (TextView) findViewById(R.id.current_time_landscape);
        landscapeVideoName = (TextView) findViewById(R.id.video_name_landscape);
        brightnessProgressBar = (DisplayProgressBar) findViewById(R.id.diaplay_progress_brightness);
        brightnessDialog = (RelativeLayout) findViewById(R.id.display_dialog_brightness);
        volumeProgressBar = (DisplayProgressBar) findViewById(R.id.diaplay_progress_volumn);
        volumeDialog = (RelativeLayout) findViewById(R.id.display_dialog_volumn);
        volumeText = (TextView) findViewById(R.id.volumn_text);
        volumeImage = (ImageView) findViewById(R.id.volumn_image);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        // Hands the loading image to AnimationHelper, whose start and stop calls elsewhere act on
        // it.
        AnimationHelper.setView(loadingImage);
    }

    /**
     * Lists the task's chunks; tapping one seeks to the chunk's begin offset and resumes play if
     * paused.
     */
    private void initVideoListView() {
        videoListView = (ListView) findViewById(R.id.video_file_listview);
        videoListAdapter = new VideoFileAdapter(SampleActivity.this, videoPlaylist.getChunks(), 2);
        videoListView.setAdapter(videoListAdapter);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (playerHolder.getVideoView() != null) {
                    playerHolder.getVideoView().seekTo(videoPlaylist.getChunks().get(position).getBeginOffset());
                    if (paused) {
                        playerHolder.getVideoView().start();
                        hideReplayGroups();
                        paused = !paused;
                        updatePlayPauseIcons();
                    }
                }
            }
        });
    }

    /**
     * Builds the timer task and timer only if they are missing, schedules message 103 after 2 s
     * and then every 5 s, and creates the monitor thread with the same handler.
     */
    private void startTimers() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        Message msg = new Message();
                        msg.what = 103;
                        // Goes through handler, which releaseResources sets to null, so nothing is
                        // sent after teardown.
                        if (handler != null && msg != null) {
                            handler.sendMessage(msg);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        if (timer == null) {
            // true makes the timer thread a daemon, so it does not keep the process alive.
            timer = new Timer(true);
        }
        timer.schedule(timerTask, 2000, 5000);
        progressUpdater = new MemoryMonitorThread(this, handler);
    }

    /**
     * Builds a new video view each call, adds it to the layout and prepares the source
     * asynchronously. The URL is a server prefix chosen by environmentModel plus the task's
     * download URL; any other model value leaves dataSource unchanged.
     */
    private void startPlayback() {
        AnimationHelper.start();
        playerHolder.createVideoView(this);
        mainVideoLayout.addView(playerHolder.getVideoView());
        switch (MyApplication.getInstance().environmentModel){
            case 0:
                dataSource = getString(R.string.newportalserver_tmp)+videoPlaylist.getDownloadUrl();
                break;
            case 1:
                dataSource = getString(R.string.newportalserver_tmp_test)+videoPlaylist.getDownloadUrl();
                break;
            case 2:
                dataSource = getString(R.string.newportalserver_tmp_dev)+videoPlaylist.getDownloadUrl();
                break;
            case 3:
                dataSource = getString(R.string.newportalserver_tmp_zju)+videoPlaylist.getDownloadUrl();
                break;
        }
        Logger.t(logTag).d("  mDataSource   " + dataSource);
        // Listeners are attached before prepareAsync so the prepared and error callbacks are not
        // missed.
        playerHolder.getVideoView().setOnTouchListener(touchListener);
        playerHolder.getVideoView().setOnPreparedListener(preparedListener);
        playerHolder.getVideoView().setOnErrorListener(this);
        playerHolder.getVideoView().setOnCompletionListener(completionListener);
        playerHolder.getVideoView().setVolume(1, 1);
        try {
            playerHolder.getVideoView().setDataSource(dataSource);
            // Auto-play is off, so the prepared listener decides when play starts and where.
            playerHolder.getVideoView().shouldAutoPlay(false);
            playerHolder.getVideoView().prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting play here flips paused from its initial true to false; type 0 leaves everything
     * idle until a control is pressed.
     */
    private void checkNetworkAndPlay() {
        // 1: 直接播放；2: 先显示视频大小提示
        switch (NetworkChangeReceiver.getNetworkType(this)) {
            case 1:
                startPlayback();
                firstLoad = false;
                paused = !paused;
                updatePlayPauseIcons();
                break;
            case 0:
                break;
            case 2:
                videoSizeGroup.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void hideReplayGroups() {
        replayGroup.setVisibility(View.GONE);
        videoSizeGroup.setVisibility(View.GONE);
    }

    private void exitActivity() {
        finish();
    }

    /**
     * In portrait this only toggles the bottom bar. Otherwise enterLandscape first forces the
     * landscape controls visible, then they are hidden or shown with the status bar, and showing
     * arms the auto-hide. Both flags flip on every call, so they stay in step.
     */
    private void toggleControls() {
        if (portraitController.getVisibility() == View.VISIBLE) {
            if (portraitBarVisible)
                controllerBar.setVisibility(View.GONE);
            else
                controllerBar.setVisibility(View.VISIBLE);
        } else {
            enterLandscape();
            if (landscapeControllerVisible) {
                landscapeController.setVisibility(View.GONE);
                hideStatusBar();
            } else {
                landscapeController.setVisibility(View.VISIBLE);
                showStatusBar();
                scheduleHide();
            }
        }
        landscapeControllerVisible = !landscapeControllerVisible;
        portraitBarVisible = !portraitBarVisible;
    }

    /**
     * Lets the content fill its parent and swaps to the landscape controls.
     */
    private void enterLandscape() {
        showStatusBar();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(params);
        portraitController.setVisibility(View.GONE);
        landscapeController.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the height measured at first layout; if that layout had not happened, the height
     * would be 0.
     */
    private void enterPortrait() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, portraitContentHeight);
        contentLayout.setLayoutParams(params);
        landscapeController.setVisibility(View.GONE);
        portraitController.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the fullscreen flag brings the status bar back, and clearing no-limits keeps the
     * layout inside the window insets.
     */
    private void showStatusBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void hideStatusBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Removing the pending task first keeps at most one auto-hide queued and restarts the
     * five-second count.
     */
    private void scheduleHide() {
        handler.removeCallbacks(hideControllerTask);
        handler.postDelayed(hideControllerTask, 5000);
    }

    /**
     * Teardown: releases the player, stops the refresh loop by dropping the handler, which both
     * updateProgress and the timer task check, then stops the monitor and cancels the timer.
     */
    private void releaseResources() {
        if (playerHolder.getVideoView() != null) {
            playerHolder.release();
        }
        if (handler != null) {
            // 释放handler，避免onDestroy后继续延时更新进度
            handler.removeMessages(101);
            handler = null;
        }
        if (progressUpdater != null) {
            progressUpdater.stop();
            progressUpdater = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Besides the icons, it hides both overlays on every call, so a caller that wants an overlay
     * shown must set it afterwards.
     */
    private void updatePlayPauseIcons() {
        if (!paused) {
            pauseButton.setImageResource(R.drawable.stop);
            landscapePauseButton.setImageResource(R.drawable.stop);
        } else {
            pauseButton.setImageResource(R.drawable.video_start);
            landscapePauseButton.setImageResource(R.drawable.video_start);
            // Pausing while the loading image is still showing also stops its animation.
            if (loadingImage.getVisibility() == View.VISIBLE) {
                AnimationHelper.stop();
            }
        }
        replayGroup.setVisibility(View.GONE);
        videoSizeGroup.setVisibility(View.GONE);
    }

    /**
     * Returns -1 with no player; otherwise it updates the bar and times of whichever controller is
     * showing and reschedules itself with message 101 after one second.
     */
    public int updateProgress(int position) {
        if (playerHolder.getVideoView() == null) {
            return -1;
        }
        // 非正数时取当前播放位置
        long pos = 0;
        if (position > 0) {
            pos = position;
        } else {
            pos = playerHolder.getVideoView().getCurrentPosition();
        }
        // The duration in milliseconds becomes the seek bar maximum, so progress and seeks share
        // the same unit.
        long duration = playerHolder.getVideoView().getDuration();
        if (portraitController.getVisibility() == View.VISIBLE) {
            vodSeekBar.setMax((int) duration);
            vodSeekBar.setProgress((int) pos);
        } else {
            landscapeSeekBar.setMax((int) duration);
            landscapeSeekBar.setProgress((int) pos);
        }
        if (pos >= 0) {
            // Both values are in milliseconds and are divided by 1000 for display; for example,
            // 75500 ms shows as 75 seconds.
            int currentSeconds = (int) pos;
            int totalSeconds = (int) duration;
            if (portraitController.getVisibility() == View.VISIBLE) {
                currentTimeText.setText(DateUtils.formatElapsedClock(currentSeconds / 1000));
                totalTimeText.setText(DateUtils.formatElapsedClock(totalSeconds / 1000));

            } else {
                landscapeCurrentTime.setText(DateUtils.formatElapsedClock(currentSeconds / 1000));
                landscapeTotalTime.setText(DateUtils.formatElapsedClock(totalSeconds / 1000));
            }
        }
        Message msg = new Message();
        msg.what = 101;
        if (handler != null) {
            handler.sendMessageDelayed(msg, 1000);
        }
        return (int) pos;
    }

    /**
     * Returning false lets Handler's own handleMessage run as well after this callback.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 101:
                updateProgress(0);
                break;
        }
        return false;
    }

    /**
     * In landscape the back key only asks for portrait; in portrait it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (orientationState == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exitActivity();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vod_display_back_portrait:
                exitActivity();
                return;
            case R.id.pause_landscape:
            case R.id.vod_display_pause:
                // The first press creates the player instead of toggling it; later presses start
                // or pause the existing view and flip the flag.
                if (firstLoad) {
                    startPlayback();
                    firstLoad = false;
                    paused = !paused;
                } else {
                    if (paused) {
                        playerHolder.getVideoView().start();
                        hideReplayGroups();
                    } else {
                        playerHolder.getVideoView().pause();
                    }
                    paused = !paused;
                }
                updatePlayPauseIcons();
                return;
            // 恢复播放
            case R.id.replay_group:
                playerHolder.getVideoView().start();
                hideReplayGroups();
                paused = !paused;
                updatePlayPauseIcons();
                break;
            // Confirms the size prompt shown on network type 2 and starts play with paused set to
            // false directly.
            case R.id.video_size_group:
                startPlayback();
                firstLoad = false;
                paused = false;
                updatePlayPauseIcons();
                break;
            // Both orientation buttons only request an orientation; the layout changes are made
            // when the new configuration arrives.
            case R.id.vod_display_back_landscape:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            case R.id.vod_display_full_screen:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            default:
                break;
        }
    }

    /**
     * Landscape goes fullscreen, swaps controls, arms the auto-hide and measures the content size
     * after the next layout. Portrait reverses the window flags, restores the portrait layout and
     * the starting brightness, and zeroes the size.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scheduleHide();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            enterLandscape();
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    contentHeight = contentLayout.getHeight();
                    contentWidth = contentLayout.getWidth();
                }
            });
            orientationState = 1;
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            enterPortrait();
            BrightnessHelper.setBrightness(SampleActivity.this, initialBrightness, getWindow().getAttributes());
            // With the size zeroed, edgeGesture is false in portrait and the brightness and volume
            // swipes are off.
            contentHeight = 0;
            contentWidth = 0;
            orientationState = 0;
        }
    }

    /**
     * Order matters: the handler exists before startTimers and before any playback, and the
     * playlist is loaded before the views that list its chunks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        playerHolder = new PlayerHolder();
        // Read before any brightness swipe so portrait can restore the original value.
        initialBrightness = BrightnessHelper.readSystemBrightness(this);
        handler = new Handler(getMainLooper(), this);
        orientationState = 0;
        loadVideoList();
        initAllViews();
        startTimers();
        checkNetworkAndPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Error code -10011 rebuilds the player through startPlayback; other codes are only logged.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.t(logTag).d("  player error  i " + what);
        switch (what) {
            case -10011:
                startPlayback();
                break;
        }
        return false;
    }

    /**
     * Saves whether it was playing and the position, then pauses the player and the monitor.
     */
    @Override
    protected void onPause() {

        super.onPause();
        if (playerHolder.getVideoView() != null) {
            wasPlaying = playerHolder.getVideoView().isPlaying();
            savedPosition = playerHolder.getVideoView().getCurrentPosition();
            playerHolder.getVideoView().pause();
            if (progressUpdater != null)
                progressUpdater.pause();
        }
    }

    /**
     * Rebuilds the player; restartPending makes onPrepared restore the position and pause state
     * saved in onPause.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        restartPending = true;
        startPlayback();
    }

    /**
     * Resumes the monitor paused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (progressUpdater != null) {
            progressUpdater.resume();
        }
    }
}

/*
 * Shows a small draggable overlay while a P2P call or conference runs in the background, keeping
 * call state in a process-wide singleton. show finishes VideoNewActivity, registers a headset
 * receiver, adds the overlay, copies mute, audio and timing flags from the intent's extras and
 * starts a one-second timer that updates an elapsed-time label. Tapping the overlay calls
 * returnToActivity, which removes it and restarts CallActivity or VideoNewActivity with the same
 * flags as extras; dismiss removes it and disconnects the SDK. show must run first, since it sets
 * the context, window manager, SDK and timer the others use.
 */
package com.pelmenix.webrtcclient.conference;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.HeadsetPlugReceiver;
import com.pelmenix.webrtcclient.common.util.RomDetector;
import com.pelmenix.webrtcclient.conference.helper.AudioUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.CallActivity;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;
import com.pelmenix.webrtcsdk.CCIWebRTCSdk;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class FloatVideoWindow implements View.OnClickListener, View.OnTouchListener {
    private String tag = "FloatVideoWindowHelper";
    private Context context;
    private WindowManager windowManager = null;
    private View view;
    private boolean showing = false;
    /**
     * show replaces the type given here according to the API level, and the same object also
     * carries the drag position.
     */
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.TYPE_TOAST
    );
    private CCIWebRTCSdk sdk = null;
    /**
     * These defaults apply only until show reads the extras. Because the instance is a singleton,
     * a show whose intent has no extras keeps the values from the previous session.
     */
    private boolean muteVideo = true;
    private boolean muteMic = false;
    private boolean muteSpeaker = false;
    private boolean muteSelfView = false;
    private boolean headsetOn = false;
    private boolean outgoing = false;
    private boolean audioOnly = false;
    private boolean sharePic = false;
    private TextView timeText;
    /**
     * Elapsed seconds. It is seeded from ConferenceDuration, incremented once per timer tick and
     * handed back to the activity.
     */
    private int duration = 0;
    private Timer timer = null;
    /**
     * Created without a Looper, so it binds to the thread that first builds the singleton. That
     * must be a Looper thread, normally the main one, because handleMessage updates the TextView.
     */
    private Handler handler = new TimeUpdateHandler();

    private BroadcastReceiver headsetReceiver = null;
    private Conference conferenceInfo = new Conference();
    private String from = "";
    private CallRecord callLog = new CallRecord();
    /**
     * Raw screen coordinates of the current touch gesture: last holds the previous move point, and
     * down and up hold the gesture's ends.
     */
    private int lastX, lastY, moveX, moveY, downX, downY, upX, upY;
    private boolean dragged = false;

    /**
     * Tapping anywhere on the inflated root, not only on the button layout, also returns to the
     * activity.
     */
    private View createView(Context context2) {
        View view = LayoutInflater.from(context2).inflate(R.layout.float_window_video, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnToActivity();
            }
        });
        return view;
    }


    private static FloatVideoWindow instance;

    private FloatVideoWindow() {
    }

    /**
     * Lazily creates the one instance under a class lock. The second null check stops two threads
     * that both passed the first check from creating two instances.
     */
    public static FloatVideoWindow getInstance() {
        if (instance == null) {
            synchronized (FloatVideoWindow.class) {
                if (instance == null) {
                    instance = new FloatVideoWindow();
                }
            }
        }
        return instance;
    }

    private Boolean receiverRegistered = false;

    /**
     * The listener records which headset kinds are present and reroutes audio on every plug or
     * Bluetooth connection change. receiverRegistered lets unregisterHeadsetReceiver return early
     * when nothing is registered.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver(new HeadsetPlugReceiver.HeadsetListener() {
            @Override
            public void onWiredHeadsetPlug(boolean noHeadset) {
                noWiredHeadset = noHeadset;
                routeAudio();
            }

            @Override
            public void onBluetoothAclChange(boolean noAcl) {
                noBluetoothHeadset = noAcl;
                routeAudio();
            }
        });
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        itFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        itFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // 注册广播
        context.registerReceiver(headsetReceiver, itFilter);
        receiverRegistered = true;
    }

    /**
     * Both start true, meaning no headset, until a broadcast reports one.
     */
    private boolean noWiredHeadset = true;
    private boolean noBluetoothHeadset = true;

    /**
     * Bluetooth takes priority and returns after switching to the headset route. A wired headset
     * sets headsetOn, clears muteSpeaker and falls through to the receiver route. With neither
     * headset, muteSpeaker true selects the loudspeaker and false selects the receiver.
     */
    private void routeAudio() {
        if (!noBluetoothHeadset) {
            headsetOn = true;
            muteSpeaker = false;
            Logger.t("AudioUtils").d("Float dealHeadOnEvent changeToHeadset");
            AudioUtils.changeToHeadset(context, 2000);
            return;
        }
        if (!noWiredHeadset) {
            headsetOn = true;
            muteSpeaker = false;
        } else {
            headsetOn = false;
            if (muteSpeaker) {
                Logger.t("AudioUtils").d("Float dealHeadOnEvent changeToSpeaker");
                AudioUtils.changeToSpeaker(context);
                return;
            }

        }
        Logger.t("AudioUtils").d("Float dealHeadOnEvent changeToReceiver");
        AudioUtils.changeToReceiver(context);
    }

    /**
     * Can be called repeatedly or before any show, because the flag check returns early when no
     * receiver is registered.
     */
    private void unregisterHeadsetReceiver() {
        Logger.t(tag).d(receiverRegistered);
        if (!receiverRegistered) {
            return;
        }
        context.unregisterReceiver(headsetReceiver);
        receiverRegistered = false;
    }

    /**
     * Calls the int-op overload of checkOpNoThrow by reflection with the fixed op code, the
     * calling uid and this package. Any reflection failure, including the method being absent, is
     * logged and reported as not allowed.
     */
    private boolean canBackgroundStart() {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = ops.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            int op = 10021;
            // ops.checkOpNoThrow(op, uid, packageName)
            Integer result = (Integer) method.invoke(ops, op, Binder.getCallingUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (final Exception e) {
            Logger.t(tag).e("not support" + e.getMessage());
        }
        return false;
    }

    public void show(Context context2, Intent intent) {
        // A second show while the overlay is up is ignored, so the receiver and timer are not
        // duplicated.
        if (showing) {
            return;
        }
        showing = true;
        // VideoNewActivity.getInstance() may be null or finishing may fail; either way the
        // exception is logged and setup continues.
        try {
            VideoNewActivity.getInstance().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The singleton stores the application context, not the passed one; only the layout
        // inflation uses the caller's context.
        this.context = context2.getApplicationContext();
        registerHeadsetReceiver();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        view = createView(context2);

        // The overlay type depends on the API level: Oreo and later use TYPE_APPLICATION_OVERLAY,
        // N through N_MR1 use TYPE_PHONE, KitKat through M use TYPE_TOAST, and anything older uses
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//touch and key event outside window will be passed to next focusable window.


        // The window is 155 by 60 dp, anchored at the top left and starting 50 dp down. Its x and
        // y are the offsets that onTouch changes while dragging.
        int w = AppUtils.dpToPx(this.context, 155f);
        int h = AppUtils.dpToPx(this.context, 60f);
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        int y = AppUtils.dpToPx(this.context, 50f);
        layoutParams.y = y;
        windowManager.addView(view, layoutParams);
        LinearLayout buttonLayout = view.findViewById(R.id.small_window_layout);
        timeText = view.findViewById(R.id.time_text);
        // Both listeners go on the same layout. onTouch returns true for drags, which keeps a drag
        // from also firing onClick.
        buttonLayout.setOnClickListener(this);
        buttonLayout.setOnTouchListener(this);
        Bundle bundle = intent.getExtras();
        sdk = MyApplication.getInstance().getSdk();
        if (bundle != null) {

            from = bundle.getString("FROM", "");

            audioOnly = bundle.getBoolean("ISAUDIO", false);
            muteMic = bundle.getBoolean("MUTEMIC", false);
            muteSpeaker = bundle.getBoolean("MUTESPEAKER", false);
            duration = bundle.getInt("ConferenceDuration", 0);
            headsetOn = bundle.getBoolean("ISHEADSETON", false);
            outgoing = bundle.getBoolean("ISOUTCOMING", false);
            // Only a FROMP2P source reads the call record. Every other source is treated as a
            // conference and reads the video, self-view, sharing and picture extras instead.
            if ("FROMP2P".equals(from)) {
                callLog = (CallRecord) bundle.get("CALLLOG");
            } else {

                muteVideo = bundle.getBoolean("MUTEVIDEO", true);
                muteSelfView = bundle.getBoolean("MUTESELFVIEW", false);
                sharePic = bundle.getBoolean("ISSHAREPIC", false);
                conferenceInfo = (Conference) bundle.get(VideoNewActivity.conferenceBeanKey);
                picturePath = bundle.getString("picturePath", "");
            }

        }

        // The timer starts after the window and extras are set, so the first tick displays the
        // duration taken from the extras.
        startTimer();
    }

    private String picturePath = "";

    private class TimeUpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // For example, duration 3725 is formatted as 01:02:05. GMT is set so the local
                // offset is not added, and at 86400 the label wraps to 00:00:00.
                case 1: {
                    if (timeText != null) {
                        long ts = duration * 1000L;
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                        String time = format.format(ts);

                        timeText.setText(time);
                    }
                    // Runs when duration is a multiple of 5 (0, 5, 10 and so on), and only while a
                    // whiteboard or stage is active.
                    if (duration % 5 == 0) {
                        if (MyApplication.getInstance().isWhiteboardActive()
                                || MyApplication.getInstance().isStageActive()) {
                            MyApplication.getInstance().refreshConference(context, conferenceInfo);
                        }
                    }
                    // Incremented after display, so each tick shows the value from before this
                    // increment.
                    duration++;
                }

                break;

                default:
                    break;
            }
        }

    }

    /**
     * The TimerTask runs on the timer's own thread and only posts message 1, leaving the UI work
     * to the handler. Each call builds a new Timer and overwrites the field, so only the last
     * timer can be cancelled later.
     */
    public void startTimer() {

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * An existing VideoNewActivity only triggers a wait toast, with no teardown. On MIUI with the
     * camera enabled, a missing background-start permission shows a hint and leaves the overlay
     * and receiver in place. Otherwise the overlay is removed, the timer is cancelled and the
     * matching activity is launched. The headset receiver is unregistered even if nothing was
     * showing.
     */
    public void returnToActivity() {
        Logger.t("from").d(from);
        if (VideoNewActivity.getInstance() != null) {
            AppUtils.showToast(context, context.getResources().getString(R.string.str_wait));
        } else {
            if (!canBackgroundStart() && RomDetector.isMiui() && MyApplication.getInstance().cameraEnabled) {
                AppUtils.showToast(context, context.getResources().getString(R.string.str_allow_back_permission));
                return;
            }
            if (showing && view != null) {
                Intent intent;
                // The extra keys mirror those read in show, so the state passes back and forth
                // between the activity and the overlay.
                if ("FROMP2P".equals(from)) {
                    intent = new Intent(MyApplication.getInstance(), CallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MUTEMIC", muteMic);

                    intent.putExtra("MUTESPEAKER", muteSpeaker);
                    intent.putExtra("ISAUDIO", audioOnly);
                    intent.putExtra("FROM", from);
                    intent.putExtra("ConferenceDuration", duration);
                    intent.putExtra("ISHEADSETON", headsetOn);

                    intent.putExtra("ISOUTCOMING", outgoing);
                    intent.putExtra("CALLLOG", callLog);
                } else {
                    // Only the conference path disconnects media before relaunching; the P2P path
                    // leaves the SDK untouched.
                    sdk.disconnectMedia();
                    intent = new Intent(MyApplication.getInstance(), VideoNewActivity.class);
                    intent.putExtra(VideoNewActivity.conferenceBeanKey, conferenceInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ISFIRST", false);
                    intent.putExtra("ConferenceDuration", duration);

                    intent.putExtra("MUTEMIC", muteMic);
                    intent.putExtra("MUTEVIDEO", muteVideo);
                    intent.putExtra("MUTESPEAKER", muteSpeaker);
                    intent.putExtra("MUTESELFVIEW", muteSelfView);
                    intent.putExtra("ISHEADSETON", headsetOn);

                    intent.putExtra("ISAUDIO", audioOnly);
                    intent.putExtra("ISFLOATWINDOW", true);
                    intent.putExtra("ISSHAREPIC", sharePic);
                    intent.putExtra("picturePath", picturePath);
                }
                windowManager.removeView(view);
                view = null;
                showing = false;
                timer.cancel();
                // The activity is started from the application context, which is why both intents
                // carry FLAG_ACTIVITY_NEW_TASK.
                MyApplication.getInstance().startActivity(intent);

            }
            unregisterHeadsetReceiver();
        }
    }

    /**
     * Ends the call from the overlay. Media is disconnected before the SDK connection, and audio
     * goes back to normal mode. Without a visible overlay, only the receiver is unregistered.
     */
    public void dismiss() {
        if (showing && view != null) {
            sdk.disconnectMedia();
            windowManager.removeView(view);
            view = null;
            showing = false;
            timer.cancel();
            sdk.disconnect();
            AudioUtils.changeToNormal(context);
        }
        unregisterHeadsetReceiver();
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small_window_layout:

                returnToActivity();
                break;
            default:
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取按下时的X，Y坐标
                dragged = false;
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragged = true;
                //获取移动时的X，Y坐标
                moveX = (int) event.getRawX();
                moveY = (int) event.getRawY();
                //更新悬浮球控件位置
                layoutParams.x += moveX - lastX;
                layoutParams.y += moveY - lastY;

                if (view != null) {
                    windowManager.updateViewLayout(view, layoutParams);
                }
                //记录当前坐标作为下一次计算的上一次移动的位置坐标
                lastX = moveX;
                lastY = moveY;
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                // Coordinates are ints, so this test means exactly the same pixel. Down at
                // (100,200) and up at (100,201) counts as a drag, and no click fires.
                if (Math.abs(downX - upX) < 1 && Math.abs(downY - upY) < 1) {
                    //判断当没有移动时为点击事件
                    dragged = false;

                } else {
                    dragged = true;
                }
                //判断是拖动还是点击事件，拖动不产生点击事件
                break;
            default:
                break;
        }
        //当是拖动时消费掉事件不处理，当是点击时传递给onClick处理
        return dragged;
    }

}

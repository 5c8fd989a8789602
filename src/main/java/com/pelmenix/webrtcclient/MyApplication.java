/*
 * Holds app-wide state shared by the screens through the static instance: login and conference
 * flags, the network queue, the SDK object, an activity list and the whiteboard state. Startup
 * sets up logging, reads the saved environment, creates the SDK and a connectivity receiver, and
 * applies the saved language to every activity as it is created. The environment value selects the
 * server base from which the URL builders form portal, web socket and version addresses. The
 * whiteboard part keeps per-page drawing records fed through paintHandler and, while a share is
 * active, forwards each page to the server. Its heartbeat ends local share state when the server
 * no longer reports the share.
 */
package com.pelmenix.webrtcclient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.NetworkChangeReceiver;
import com.pelmenix.webrtcclient.conference.ConferenceEventHandler;
import com.pelmenix.webrtcclient.conference.ConferenceItem;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.loginhomepage.ContactInfo;
import com.pelmenix.webrtcsdk.CCIWebRTCSdk;
import com.pelmenix.webrtcsdk.Participant;
import com.pelmenix.webrtcsdk.logging.LogFile;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.pelmenix.whiteboard.api.WhiteboardApi;
import com.pelmenix.whiteboard.drawview.model.MessageType;
import com.pelmenix.whiteboard.drawview.model.WhiteboardSource;
import com.pelmenix.whiteboard.model.Presentation;
import com.pelmenix.whiteboard.util.WhiteboardJsonUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {

    /**
     * Set in onCreate; before that getInstance returns null and getScreenWidth throws.
     */
    private static MyApplication instance;
    public static IWXAPI wxApi;

    // 0 = production, 1 = test, 2 = dev, 3 = private (ZJU) deployment
    public int environmentModel = 0;
    /**
     * Starts equal to environmentModel as read at startup.
     */
    public int lastEnvironment = 0;
    public boolean loggedIn = false;
    public boolean autoLoginEnabled = false;
    public boolean inConference = false;
    public boolean inSession = false;
    public boolean inForeground = true;
    public boolean cameraEnabled = false;
    public ArrayList<Conference> conferenceBeans = new ArrayList<>();

    private ContactForm userInfo = new ContactForm();
    private RequestQueue requestQueue;
    private CCIWebRTCSdk sdk;
    private boolean loginRefreshed = false;
    private String roomId = "";
    private String conferenceId = "";
    private final ArrayList<ConferenceItem> messages = new ArrayList<>();
    private final List<Activity> activityStack = new ArrayList<>();
    private boolean stageActive = false;
    private boolean whiteboardActive = false;
    private boolean videoActive = false;
    private ContactInfo wechatToken;

    public static MyApplication getInstance() {
        return instance;
    }

    public static int getScreenWidth() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so code reached from the later startup steps can already call
        // getInstance.
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        // A missing preference gives 0, which getServerBase serves through its default branch.
        environmentModel = getSharedPreferences(getString(R.string.PREF_NAME), MODE_PRIVATE).getInt("EnvironmentModel", 0);
        lastEnvironment = environmentModel;
        // Created once at startup and kept in a static field for use anywhere in the app.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        sdk = new CCIWebRTCSdk(this);
        // SDK events go to ConferenceEventHandler, which is given this application.
        sdk.setEvent(new ConferenceEventHandler(this));
        // Registered for the life of the application, so it receives every connectivity change
        // broadcast.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        applyLanguage(getResources());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Reapplied to both the application's resources and the new activity's resources,
                // so each screen opens in the saved language.
                applyLanguage(getResources());
                applyLanguage(activity.getResources());
                final View decor = activity.getWindow().getDecorView();
                // A pre-draw listener runs before every frame of this window, so label visibility
                // follows image visibility changes made at any time; returning true lets the frame
                // draw.
                decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        showLabelsWithTheirImages(decor);
                        return true;
                    }
                });
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    // 图片按钮旁的文字 (android:labelFor) 随其图片显示、隐藏
    private static void showLabelsWithTheirImages(View view) {
        // Walks the whole tree depth-first. Only leaf views act as labels, and the image is
        // searched within the label's parent, so it must be a sibling or inside one.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showLabelsWithTheirImages(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getLabelFor() != View.NO_ID && view.getParent() instanceof View) {
            View image = ((View) view.getParent()).findViewById(view.getLabelFor());
            // Writes only on a difference: an image set to GONE turns its VISIBLE label GONE on
            // the next frame.
            if (image != null && view.getVisibility() != image.getVisibility()) {
                view.setVisibility(image.getVisibility());
            }
        }
    }

    // 按 LanguageActivity 保存的语言设置界面文字 (同 LanguageActivity.setLocale)
    private void applyLanguage(Resources res) {
        String language = getSharedPreferences(getString(R.string.PREF_NAME), MODE_PRIVATE)
                .getString(getString(R.string.PREF_LANGUAGE), null);
        // With no saved choice the system locale is left untouched; a code starting with "zh"
        // selects Simplified Chinese and every other saved code selects English.
        if (language != null) {
            Configuration config = res.getConfiguration();
            config.locale = language.startsWith("zh") ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
            // This also changes the JVM default locale, so formatting that uses Locale.getDefault
            // follows the choice.
            Locale.setDefault(config.locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * Returns the shared object itself, so changes made by callers are seen everywhere.
     */
    public ContactForm getUserInfo() {
        return userInfo;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean getLoginRefreshed() {
        return loginRefreshed;
    }

    public void setLoginRefreshed(boolean loginRefreshed) {
        this.loginRefreshed = loginRefreshed;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the application context, so the queue outlives any single
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public CCIWebRTCSdk getSdk() {
        return sdk;
    }

    // 服务器地址：根据环境选择
    private String getServerBase() {
        // Values 1 to 3 pick their own server; 0 and any other value fall back to the production
        // server.
        switch (environmentModel) {
            case 1:
                return getString(R.string.newportalserver_tmp_test);
            case 2:
                return getString(R.string.newportalserver_tmp_dev);
            case 3:
                return getString(R.string.newportalserver_tmp_zju);
            default:
                return getString(R.string.newportalserver_tmp);
        }
    }

    public String buildPortalUrl(int resId) {
        return getServerBase() + getString(resId);
    }

    public String buildWsUrl(int resId) {
        // Only a leading "http" is swapped, so an https base becomes wss and an http base becomes
        // ws.
        return getServerBase().replaceFirst("^http", "ws") + getString(resId);
    }

    /**
     * This method and the other URL builders below, except buildVersionUrl, all resolve to
     * buildPortalUrl: the server base followed by the string resource.
     */
    public String buildTmpH5Url(int resId) {
        return buildPortalUrl(resId);
    }

    public String buildYszcUrl(int resId) {
        return buildPortalUrl(resId);
    }

    public String buildNoticeUrl(int resId) {
        return buildPortalUrl(resId);
    }

    public String buildCheckInUrl(int resId) {
        return buildPortalUrl(resId);
    }

    public String buildZjuRegisterUrl(int resId) {
        return buildPortalUrl(resId);
    }

    public String getApiUrl(int resId) {
        return buildPortalUrl(resId);
    }

    public String getWebUrl(int resId) {
        return buildPortalUrl(resId);
    }

    public String buildVersionUrl(String version) {
        // For example, version "2.1" gives the server base followed by "/version/2.1.html".
        return getServerBase() + "/version/" + version + ".html";
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    // 会议地址的域名后缀
    public String getDefaultDomain() {
        return "@" + getServerBase().replaceFirst("^\\w+://", "").replaceFirst("[:/].*$", "");
    }

    // 本人在当前会议中是否为主持人
    public boolean isChairman() {
        // Participants are read only during an active call; without one the answer is false.
        Participant[] participants = sdk.isCallActive() ? sdk.getParticipants() : null;
        if (participants != null) {
            for (Participant participant : participants) {
                // The first participant whose uuid matches the SDK's own decides. The role check
                // ignores case, so "Chair" also counts.
                if (participant.uuid != null && participant.uuid.equals(sdk.getUUID())) {
                    return "chair".equalsIgnoreCase(participant.role);
                }
            }
        }
        return false;
    }

    public boolean isDebugEnabled() {
        // True when the installed build has the debuggable flag set.
        return (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getLogPath() {
        return LogFile.getLogPath();
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    /**
     * Returns the live list, so changes made by callers alter the shared state.
     */
    public ArrayList<ConferenceItem> getMessages() {
        return messages;
    }

    // 微信授权结果
    public void setWechatToken(ContactInfo contactInfo) {
        wechatToken = contactInfo;
    }

    public List<Activity> getActivityStack() {
        return activityStack;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public boolean isStageActive() {
        return stageActive;
    }

    public void setStageActive(boolean stageActive) {
        this.stageActive = stageActive;
    }

    public boolean isWhiteboardActive() {
        return whiteboardActive;
    }

    public void setWhiteboardActive(boolean whiteboardActive) {
        this.whiteboardActive = whiteboardActive;
    }

    public boolean isVideoActive() {
        return videoActive;
    }

    public void setVideoActive(boolean videoActive) {
        this.videoActive = videoActive;
    }

    // ---- 白板 / 文档演示 ----

    private Presentation presentationBean = new Presentation();
    // 绘制记录: [{"page": 页码, "shapes": [图形 JSON, ...]}, ...]
    private JSONArray drawHistory = new JSONArray();
    /**
     * Current page, which openWhiteboard reuses as the starting page of a new share.
     */
    private int pageNumber = 1;
    private float zoomFactor = 1F;
    private boolean whiteboardPaused = false;
    /**
     * Set by startWhiteboard and cleared by closePresentation or a failed heartbeat. recordPage
     * sends drawings to the server only while it is set.
     */
    private Conference whiteboardConference;
    /**
     * Source sent with each forwarded drawing; it stays the plain whiteboard until startWhiteboard
     * sets another.
     */
    private WhiteboardSource whiteboardSource = WhiteboardSource.whiteBoard;

    // 画板每次变化后发来当前页的全部图形 (arg1 页码, obj JSONArray)
    private final Handler paintHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            recordPage(msg.arg1, (JSONArray) msg.obj);
        }
    };

    public Presentation getPresentationBean() {
        return presentationBean;
    }

    public void setPresentationBean(Presentation presentationBean) {
        this.presentationBean = presentationBean;
    }

    /**
     * Replaces the whole record list; recordPage then updates the new array.
     */
    public void setDrawHistory(JSONArray drawHistory) {
        this.drawHistory = drawHistory;
    }

    public JSONArray getDrawHistory() {
        return drawHistory;
    }

    public Handler getPaintHandler() {
        return paintHandler;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    // 开始共享白板或文档的第 page 页：通知服务器
    public void startWhiteboard(Context context, Conference conference, Presentation presentation,
                                WhiteboardSource source, int page) {
        whiteboardConference = conference;
        whiteboardSource = source;
        presentationBean = presentation;
        pageNumber = page;
        // The fields are set before the request is sent, so drawings recorded right after the
        // start are already forwarded.
        WhiteboardApi.commandWhiteboard(conference.getId(), WhiteboardJsonUtils.buildOperationJson(
                context, source, MessageType.onStartWhiteboard, presentation, page), null);
    }

    // 白板界面打开新的共享 (从当前页开始)
    public void openWhiteboard(Context context, Conference conference, Presentation whiteboardData,
                               WhiteboardSource source) {
        // Starts at the stored pageNumber rather than page 1, so reopening continues from the last
        // page shown.
        startWhiteboard(context, conference, whiteboardData, source, pageNumber);
    }

    // 结束共享：通知服务器
    public void closePresentation(Context context, Conference conference, Presentation presentation,
                                  WhiteboardSource source, int page) {
        WhiteboardApi.commandWhiteboard(conference.getId(), WhiteboardJsonUtils.buildOperationJson(
                context, source, MessageType.onEndWhiteboard, presentation, page), null);
        // Clearing it stops recordPage from forwarding more drawings; drawHistory is kept.
        whiteboardConference = null;
    }

    // 白板界面关闭，共享继续，绘制记录留待重新打开
    public void pauseWhiteboard() {
        whiteboardPaused = true;
    }

    // 白板界面打开：暂停的白板若其共享已结束，关闭它 (丢弃其绘制记录)
    public void closeWhiteboard() {
        // History is discarded only when the board was paused and neither the stage flag nor the
        // whiteboard flag is still set; in every case the paused flag is cleared.
        if (whiteboardPaused && !isStageActive() && !isWhiteboardActive()) {
            drawHistory = new JSONArray();
        }
        whiteboardPaused = false;
    }

    // 共享中定时调用：向服务器发送心跳；服务器上已没有本人的共享 (已结束或被他人接管) 时，结束本地的共享状态
    public void refreshConference(Context context, Conference conference) {
        WhiteboardApi.commandWhiteboard(conference.getId(),
                WhiteboardJsonUtils.buildOperationJson(context, WhiteboardSource.hartBeat),
                new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // A response with success false while either share flag is set means the
                        // server no longer holds this share. The check relies on ApiCallbacks
                        // delivering the response as a JSONObject.
                        if (!((JSONObject) response).optBoolean("success")
                                && (isStageActive() || isWhiteboardActive())) {
                            // Stage takes precedence: if both flags were set, the event reports
                            // START_SHARE.
                            EventMessage.EventType type = isStageActive()
                                    ? EventMessage.EventType.START_SHARE : EventMessage.EventType.START_WHITEBOARD;
                            setStageActive(false);
                            setWhiteboardActive(false);
                            whiteboardConference = null;
                            EventBus.getDefault().post(new EventMessage(type));
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed heartbeat is only logged; the local share state is kept.
                        Logger.t("Whiteboard").d("hartBeat failed: " + message);
                    }
                });
    }

    // 记下一页的图形；共享中时同步给会议中的其他人
    private void recordPage(int page, JSONArray shapes) {
        try {
            JSONObject record = new JSONObject();
            record.put("page", page);
            record.put("shapes", shapes);
            int index = 0;
            // Linear search for this page's entry; if there is none, index ends equal to the array
            // length.
            while (index < drawHistory.length() && drawHistory.getJSONObject(index).getInt("page") != page) {
                index++;
            }
            // Replaces the page's entry, or appends it when index equals the length, so entries
            // stay in first-drawn order: history for pages 1 and 3 plus a new page 2 gives 1, 3,
            // 2.
            drawHistory.put(index, record);
            // Forwarding needs both a started share and an active stage or whiteboard flag;
            // otherwise the drawing is only recorded locally.
            if (whiteboardConference != null && (isStageActive() || isWhiteboardActive())) {
                JSONObject json = WhiteboardJsonUtils.buildOperationJson(this, whiteboardSource,
                        MessageType.onDraw, presentationBean, page);
                // The page's full shape list is sent each time, not only the newest shape.
                json.put("page", page);
                json.put("drawing", shapes);
                WhiteboardApi.commandWhiteboard(whiteboardConference.getId(), json, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

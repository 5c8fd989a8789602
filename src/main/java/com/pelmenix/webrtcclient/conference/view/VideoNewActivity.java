/*
 * Runs the in-meeting video screen. onCreate creates a VideoPresenter as conferenceController,
 * binds the layout and sends every click to it through onClick, and the presenter drives the
 * screen back through the ConferenceView methods implemented here. Orientation is held in the
 * landscape flag, which the sensor listener, toggleOrientation and the startup configuration set,
 * and most layout choices branch on isPortrait() between twin portrait and landscape panels.
 * Camera video renders in a GLSurfaceView handed to the SDK, and shared pictures render in two
 * presentation image views. Popups are built on demand and all dismissed on rotation, while call
 * statistics are polled into a rolling window that feeds loss, bandwidth and poor-network
 * readouts.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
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
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.ui.ConfirmDialog;
import com.pelmenix.webrtcclient.common.ui.ZoomLayout;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.FileIntents;
import com.pelmenix.webrtcclient.common.util.FloatWindowUtils;
import com.pelmenix.webrtcclient.common.util.RomDetector;
import com.pelmenix.webrtcclient.conference.ChatroomActivity;
import com.pelmenix.webrtcclient.conference.ConferenceItem;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.MemberInfo;
import com.pelmenix.webrtcclient.conference.MeetingControlActivity;
import com.pelmenix.webrtcclient.conference.adapter.ApplicantVideoAdapter;
import com.pelmenix.webrtcclient.conference.adapter.ChatMsgAdapter;
import com.pelmenix.webrtcclient.conference.helper.AudioUtils;
import com.pelmenix.webrtcclient.conference.model.SipAccount;
import com.pelmenix.webrtcclient.conference.presenter.ConferencePresenter;
import com.pelmenix.webrtcclient.conference.presenter.VideoPresenter;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.databinding.VideoConferenceBinding;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;
import com.pelmenix.webrtcsdk.CCIWebRTCSdk;
import com.pelmenix.webrtcsdk.CallStat;
import com.pelmenix.webrtcsdk.ConnectionStatsCallBack;
import com.pelmenix.whiteboard.drawview.model.WhiteboardSource;
import com.pelmenix.whiteboard.model.Presentation;
import com.pelmenix.whiteboard.view.DrawActivity;
import com.pelmenix.whiteboard.view.PresentationSelectActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every bound control, the ZoomLayout scale callback, the
 * applicant adapter's agree and disagree listener, and the ConferenceView the presenter calls back
 * into.
 */
public class VideoNewActivity extends CCIBaseActivity implements
		View.OnClickListener, ZoomLayout.RemoteRenderController,
		ApplicantVideoAdapter.AgreeListener, ApplicantVideoAdapter.DisagreeListener,
		ConferenceView {
	/**
	 * Set to the running activity in onCreate and cleared in onDestroy, so getInstance returns
	 * null whenever no screen is alive.
	 */
	public static VideoNewActivity instance;

	/**
	 * Extra key under which the meeting bean is passed to ChatroomActivity and to the floating
	 * window intent.
	 */
	public static String conferenceBeanKey = "CONFERENCEBEAN";

	private static String logTag = "VideoActivity";

	private RelativeLayout dataRelativeLayout;
	private ImageView thumbnailImage;
	private TextView packageSendAudioText;
	private TextView packageSendVideoText;
	private TextView packageReceiveAudioText;
	private TextView packageReceiveVideoText;
	private TextView packageLostSentAudioText;
	private TextView packageLostSentVideoText;
	private TextView packageLostReceiveAudioText;
	private TextView packageLostReceiveVideoText;
	private TextView packageLostRateSendAudioText;
	private TextView packageLostRateSendVideoText;
	private TextView packageLostRateReceiveAudioText;
	private TextView packageLostRateReceiveVideoText;
	private TextView packageCurLostRateSendAudioText;
	private TextView packageCurLostRateSendVideoText;
	private TextView packageCurLostRateReceiveAudioText;
	private TextView packageCurLostRateReceiveVideoText;
	private TextView bandwidthSendAudioText;
	private TextView bandwidthSendVideoText;
	private TextView bandwidthReceiveAudioText;
	private TextView bandwidthReceiveVideoText;
	private TextView resolutionSendVideoText;
	private TextView resolutionReceiveVideoText;
	private TextView protocolSendAudioText;
	private TextView protocolSendVideoText;
	private TextView protocolReceiveAudioText;
	private TextView protocolReceiveVideoText;

	private ViewGroup bottomLandLayout;
	private ViewGroup indicatorLayout;
	private ViewGroup sidebarRightLayout;
	private ImageView leftImage;
	private ImageView rightImage;
	private TextView curApplicantNumText;
	private TextView allAgreeText;
	private TextView allDisagreeText;
	private ListView applicantVideoList;
	private ViewGroup bottomPortLayout;
	private ImageView pstPortImage;
	private RelativeLayout videoRelativeLayout;
	private OrientationEventListener orientationListener;
	private TextView leftText;
	private TextView rightText;
	private Uri pictureUri;
	private RelativeLayout editRelativeLayout;
	private ClearEditText inputEdit;
	private ListView newMsgList;
	private Animation slideInBottomToTopAnim;
	private Animation slideInTopToBottomAnim;
	private Animation slideOutTopToBottomAnim;
	private Animation slideOutBottomToTopAnim;
	private Animation slideInLeftToRightAnim;
	private Animation slideOutRightToLeftAnim;
	private Animation slideInRightToLeftAnim;
	private Animation slideOutLeftToRightAnim;
	private ApplicantVideoAdapter applicantAdapter;
	private Dialog loadingDialog;
	private Runnable controlsHideRunnable;
	private Runnable listHideRunnable;
	private ZoomLayout zoomLayout;
	private VideoConferenceBinding binding;
	private MyApplication app;
	private ViewGroup topLandLayout;
	private ViewGroup topPortLayout;
	private ViewGroup sidebarLeftLayout;
	private ConferencePresenter conferenceController;
	private TextView timerText;
	private TextView timerTextPort;
	private PopupWindow appointHostPopup;
	private Bitmap shareBitmap;

	private CCIWebRTCSdk sdk = null;
	private GLSurfaceView videoSurfaceView = null;
	private PopupWindow videoDataPopup = null;
	private PopupWindow addAttendersPopup = null;
	private PopupWindow callPopup = null;
	private PopupWindow morePopup = null;
	private PopupWindow morePortPopup = null;
	private PopupWindow sharePopup = null;
	private PopupWindow applicantPopup = null;

	/**
	 * Rolling window of stat samples filled by refreshCallStats: the head is dropped only when the
	 * size is above 60 before adding, so once full the list holds 61 samples.
	 */
	private ArrayList<CallStat> callStats = new ArrayList<CallStat>();
	/**
	 * Holds the larger of the audio and video receive delays for at most the last 10 samples; an
	 * average is taken only once all 10 slots are filled.
	 */
	private ArrayList<Integer> packetDelays = new ArrayList<Integer>();

	/**
	 * Loss-rate strings shown in the data popup's current-rate row; refreshCallStats rewrites them
	 * only while that popup is showing.
	 */
	private String sendAudioLossRate = "0.0%";
	private String sendVideoLossRate = "0.0%";
	private String receiveAudioLossRate = "0.0%";
	private String receiveVideoLossRate = "0.0%";

	private ArrayList<ConferenceItem> chatMessages = new ArrayList<ConferenceItem>();
	private ChatMsgAdapter chatAdapter = null;
	private ArrayList<MemberInfo> applicants = new ArrayList<MemberInfo>();
	/**
	 * Kept as a copy of applicants; its size decides whether the accept-all and refuse-all buttons
	 * are enabled.
	 */
	private ArrayList<MemberInfo> filteredApplicants = new ArrayList<MemberInfo>();
	private ImageView pstImage = null;

	/**
	 * Both handlers are built during field initialisation on the main thread, so anything posted
	 * to them runs on the main looper and may touch views.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Carries the delayed runnables that slide the control panels and the chat overlay out of
	 * view.
	 */
	private Handler hideHandler = new Handler();
	private boolean sharingStarted = false;
	private String picturePath = "";

	/**
	 * Cached 16:9 video sizes per orientation; zero means not computed yet, and computeViewSizes
	 * fills each pair only once.
	 */
	private int landHeight = 0;
	private int landWidth = 0;
	private int portHeight = 0;
	private int portWidth = 0;

	/**
	 * Time of the last poor-network toast in milliseconds, used to allow at most one such toast
	 * per five minutes.
	 */
	private long lastPoorNetToastTime = 0;
	private boolean chatUnread = false;

	/**
	 * The screen's own record of orientation: read from the configuration in onCreate, then
	 * changed by the sensor listener and toggleOrientation, and negated by isPortrait().
	 */
	private boolean landscape = false;
	/**
	 * True between a manual toggleOrientation and the moment the sensor reports the device
	 * physically in the requested orientation; while set, the listener does not request a new
	 * orientation.
	 */
	private boolean orientationChanging = false;
	// These variables will be true when the orientation is successfully locked
	private boolean landscapeLocked = true;
	private boolean portraitLocked = true;

	/**
	 * True only when the user is chairman and at least one member has applied to speak; it lights
	 * the red dots together with chatUnread.
	 */
	private boolean hasRaisedHands = false;

	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			app.isChairman();
		}
	};

	/**
	 * Remembered from updateTalkingMembers so that updateRecordState can keep the indicator row
	 * visible when recording stops but speaker names are still shown.
	 */
	private boolean showNames = false;

	/**
	 * Maps sensor degrees to three bands: 0 to 20 or 330 and above is portrait, 245 to 290 is
	 * landscape, and 70 to 170 is reverse landscape; every other angle, including the -1 reported
	 * for a flat device, falls into the last branch and returns there. For example a reading of
	 * 270 while portrait requests landscape once, and later readings in the same band return early
	 * because landscape is already true.
	 */
	private void setupOrientationListener() {
		orientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				Log.d("mOrientationListener", "rotation   " + rotation);

				if (((rotation >= 0) && (rotation <= 20)) || rotation >= 330) {
					// portrait locking
					if (orientationChanging) {
						if (landscape && !landscapeLocked) {
							return;
						}
						portraitLocked = true;
						orientationChanging = false;
						landscape = false;
						return;
					}
					// Outside a manual switch, portrait is requested only on a change, so repeated
					// readings inside the band do nothing.
					if (!landscape) {
						return;
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					landscape = false;
				} else if ((rotation >= 245) && (rotation <= 290)) {
					// landscape (left) locking
					if (orientationChanging) {
						// Mirror of the portrait case: a manual switch to portrait is held while
						// the device is still sideways, and a sideways reading otherwise completes
						// a manual switch to landscape.
						if (!landscape && !portraitLocked) {
							return;
						}
						landscapeLocked = true;
						orientationChanging = false;
						landscape = true;
						return;
					}
					if (landscape) {
						return;
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					landscape = true;
				} else {
					// landscape (right) locking
					if (rotation < 70 || rotation > 170 || orientationChanging) {
						return;
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					landscape = true;
					return;
				}
				orientationChanging = false;
			}
		};
		orientationListener.enable();
	}

	public static VideoNewActivity getInstance() {
		return instance;
	}

	/**
	 * Builds one object per member with the key participantAddress filled from getStatus(); an
	 * empty list yields an empty array, and a put failure is only printed while the empty object
	 * is still added.
	 */
	public static JSONArray participantsToJson(ArrayList<MemberInfo> participants) {
		JSONArray jsonArray = new JSONArray();
		for (MemberInfo item : participants) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("participantAddress", item.getStatus());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		return jsonArray;
	}

	/**
	 * Runs refreshRoleState first, then shows one orientation's top and bottom panels and hides
	 * the other's; each pair is touched only when both views are bound, and the side bars are
	 * always made visible.
	 */
	private void setPanelVisibility(int landVisibility, int portVisibility) {
		refreshRoleState();
		if (topLandLayout != null && topPortLayout != null) {
			topLandLayout.setVisibility(landVisibility);
			topPortLayout.setVisibility(portVisibility);
		}
		if (bottomLandLayout != null && bottomPortLayout != null) {
			bottomLandLayout.setVisibility(landVisibility);
			bottomPortLayout.setVisibility(portVisibility);
		}
		if (sidebarRightLayout != null) {
			sidebarRightLayout.setVisibility(View.VISIBLE);
		}
		if (sidebarLeftLayout != null) {
			sidebarLeftLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies the cached 16:9 size for the current orientation, computing it first if needed; a
	 * null view is ignored.
	 */
	private void applyVideoViewSize(View videoView) {
		if (videoView == null) {
			return;
		}
		computeViewSizes();
		ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
		if (isPortrait()) {
			layoutParams.width = portWidth;
			layoutParams.height = portHeight;
		} else {
			layoutParams.height = landHeight;
			layoutParams.width = landWidth;
		}
		Logger.t(logTag).d(
				"videoView:" + layoutParams.width + "+" + layoutParams.height);
		videoView.setLayoutParams(layoutParams);
	}

	/**
	 * Does nothing for a null or already hidden popup, so callers can pass any popup field
	 * whatever its state.
	 */
	private void dismissPopup(PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Panel fields must be assigned here before setPanelVisibility and scheduleControlsHide at the
	 * end run, because the hide runnables and visibility changes dereference them. The chat
	 * adapter is also created here, before any addChatMessage can arrive.
	 */
	private void initViews() {
		bindTopBottomLandViews();
		bindTopBottomPortViews();
		updateMicState();
		updateCameraState();
		updateSpeakerState();

		videoRelativeLayout = (RelativeLayout) findViewById(R.id.video_relative);
		if (videoRelativeLayout != null) {
			RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) videoRelativeLayout
					.getLayoutParams();
			// Applies the portrait margin whatever the current orientation; applyOrientationLayout
			// later sets it to zero when the screen turns landscape.
			lParam.bottomMargin = AppUtils.dpToPx(this, 10.0f);
		}
		binding.screenModeImage.setOnClickListener(this);
		sidebarLeftLayout = (ViewGroup) findViewById(R.id.sidebar_relative_left);
		indicatorLayout = (ViewGroup) findViewById(R.id.indictor_layout);
		zoomLayout = (ZoomLayout) findViewById(R.id.video_zoomlayout);
		zoomLayout.setControlRemoteRender(this);
		zoomLayout.setOnClickListener(this);
		leftImage = (ImageView) findViewById(R.id.left_image);
		rightImage = (ImageView) findViewById(R.id.right_image);
		leftText = (TextView) findViewById(R.id.left_text);
		rightText = (TextView) findViewById(R.id.right_text);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);

		videoSurfaceView = (GLSurfaceView) findViewById(R.id.videoSurfaceView);
		applyVideoViewSize(videoSurfaceView);
		pstImage = (ImageView) findViewById(R.id.pst_image);
		pstPortImage = (ImageView) findViewById(R.id.pst_port_image);
		applyVideoViewSize(pstImage);
		applyVideoViewSize(pstPortImage);
		clearPresentationCache();

		sidebarRightLayout = (ViewGroup) findViewById(R.id.sidebar_relative_right);
		newMsgList = (ListView) findViewById(R.id.newmsg_list);
		chatAdapter = new ChatMsgAdapter(this, chatMessages);
		newMsgList.setAdapter(chatAdapter);

		slideInBottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_to_top);
		slideInTopToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_top_to_bottom);
		slideInLeftToRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_to_right);
		slideInRightToLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_to_left);
		slideOutTopToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top_to_bottom);
		slideOutBottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom_to_top);
		slideOutRightToLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_to_left);
		slideOutLeftToRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_to_right);
		AnimationUtils.loadAnimation(this, R.anim.enter_left_to_right);
		AnimationUtils.loadAnimation(this, R.anim.exit_left_to_right);
		AnimationUtils.loadAnimation(this, R.anim.enter_right_to_left);
		AnimationUtils.loadAnimation(this, R.anim.exit_right_to_left);

		// The surface and presentation views are handed to the SDK only when it reports a login.
		// In the floating-window, audio-only case media is escalated, the video view is hidden at
		// once, and after 2000 ms switchMediaMode is called again with the audio-only flag;
		// otherwise media is only escalated.
		if (sdk.isLoggedIn()) {
			sdk.setVideoView(videoSurfaceView);
			if (conferenceController.isFloatWindow()
					&& conferenceController.isAudioOnly()) {
				sdk.escalateMedia();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sdk.switchMediaMode(conferenceController.isAudioOnly());
					}
				}, 2000);
				hideVideoView();
			} else {
				sdk.escalateMedia();
			}
			updateSurfaceZOrder();
			// Both presentation views are registered because only one of them is visible at a
			// time, depending on orientation.
			sdk.addToDataRenderViews(pstImage);
			sdk.addToDataRenderViews(pstPortImage);
			applySelfMediaState();
		}
		// Decides between picture sharing, active presentation and plain video before the panels
		// are shown.
		updateShareState();
		refreshRoleState();
		if (isPortrait()) {
			setPanelVisibility(View.GONE, View.VISIBLE);
		} else {
			setPanelVisibility(View.VISIBLE, View.GONE);
		}
		// Starts the auto-hide countdown so freshly shown controls slide away after
		// AppConstants.controlsHideSeconds.
		scheduleControlsHide(AppConstants.controlsHideSeconds);
		editRelativeLayout = (RelativeLayout) findViewById(R.id.edit_relative);
		editRelativeLayout.setOnClickListener(this);
	}

	/**
	 * A shared picture takes priority: when the presenter reports one, its path is copied and the
	 * image is decoded and shown, and the presentation image from the SDK is not fetched first.
	 * Otherwise an active video share shows the SDK's presentation, and with neither the plain
	 * video layout is used.
	 */
	private void updateShareState() {
		if (MyApplication.getInstance().isVideoActive()
				|| conferenceController.isSharingPicture()) {

			if (conferenceController.isSharingPicture()) {
				picturePath = conferenceController.getPicturePath();
				applySharedImage();
				return;
			}

			updatePresentationImage();
			showPresentationLayout();
		} else {
			showNonSharingLayout();
		}
	}

	private void resetEditState() {
	}

	private void clearPresentationCache() {
	}

	/**
	 * Fits a 16:9 box to the screen. In portrait the full width is used and height is width /
	 * 1.777…, for example 1080 wide gives 607 high. In landscape the width that the full height
	 * would need is tried first: 2340 by 1080 gives 1920 by 1080, while 1280 by 800 needs 1422,
	 * which is too wide, so 1280 by 720 is used. Each orientation is computed once and later
	 * screen changes reuse the cache.
	 */
	private void computeViewSizes() {
		if (isPortrait()) {
			if (portWidth != 0)
				return;
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			portHeight = (int) (width / 1.777777778);
			portWidth = width;
			Logger.t(logTag).d(
					"portHeight: " + portHeight + "//portWidth: "
							+ portWidth);
		} else {
			if (landWidth != 0)
				return;

			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			double widthCCI = height * 1.777777778;
			if (width >= widthCCI) {
				landHeight = height;
				landWidth = (int) widthCCI;
			} else {
				landHeight = (int) (width / 1.777777778);
				landWidth = width;
			}

			Logger.t(logTag).d(
					"landHeight: " + landHeight + "//landWidth: "
							+ landWidth);
		}
	}

	/**
	 * Wires the landscape panels' buttons to onClick, so the presenter decides what each does,
	 * fills the room id label and keeps the landscape timer view for setTimerText.
	 */
	private void bindTopBottomLandViews() {
		binding.topLandBinding.hangUpText.setOnClickListener(this);
		binding.topLandBinding.speakerText.setOnClickListener(this);
		binding.topLandBinding.returnImage.setOnClickListener(this);
		binding.topLandBinding.switchCameraImage.setOnClickListener(this);
		topLandLayout = (ViewGroup) findViewById(R.id.top_land);

		binding.bottomLandBinding.micText.setOnClickListener(this);
		binding.bottomLandBinding.videoText.setOnClickListener(this);
		binding.bottomLandBinding.controlText.setOnClickListener(this);
		binding.bottomLandBinding.moreText.setOnClickListener(this);
		bottomLandLayout = (ViewGroup) findViewById(R.id.bottom_land);

		TextView videoVMR = (TextView) findViewById(R.id.videovmr_text);
		videoVMR.setText(MyApplication.getInstance().getRoomId());
		timerText = (TextView) findViewById(R.id.video_timer_text);
	}

	/**
	 * Portrait counterpart of the landscape binding; the portrait panel has no room id label.
	 */
	private void bindTopBottomPortViews() {
		binding.topPortBinding.hangUpImage.setOnClickListener(this);
		binding.topPortBinding.speakerImage.setOnClickListener(this);
		binding.topPortBinding.returnImage.setOnClickListener(this);
		binding.topPortBinding.switchCameraImage.setOnClickListener(this);
		topPortLayout = (ViewGroup) findViewById(R.id.top_port);

		binding.bottomPortBinding.micImage.setOnClickListener(this);
		binding.bottomPortBinding.videoImage.setOnClickListener(this);
		binding.bottomPortBinding.controlImage.setOnClickListener(this);
		binding.bottomPortBinding.moreImage.setOnClickListener(this);
		bottomPortLayout = (ViewGroup) findViewById(R.id.bottom_port);
		timerTextPort = (TextView) findViewById(R.id.video_timer_text_port);
	}

	/**
	 * Hides the indicator and both presentation views, then shows or hides the camera surface
	 * according to the audio-only flag.
	 */
	private void showNonSharingLayout() {
		if (indicatorLayout != null)
			indicatorLayout.setVisibility(View.INVISIBLE);
		if (pstImage != null)
			pstImage.setVisibility(View.GONE);
		if (pstPortImage != null)
			pstPortImage.setVisibility(View.GONE);
		if (conferenceController.isAudioOnly()) {
			hideVideoView();
		} else {
			showVideoView();
		}
	}

	/**
	 * Keeps the GL surface off the top of the window but above other surfaces as a media overlay;
	 * it is re-applied after each visibility change of the video or presentation views, and any
	 * exception is only printed.
	 */
	private void updateSurfaceZOrder() {
		try {
			if (videoSurfaceView != null) {
				videoSurfaceView.setZOrderOnTop(false);
			}

			if (videoSurfaceView != null) {
				videoSurfaceView.setZOrderMediaOverlay(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pushes the presenter's current mute states into the SDK before the surface becomes visible,
	 * then refreshes the three toolbar icons. The speaker mute passed in is the presenter's
	 * mic-lock flag.
	 */
	private void showVideoView() {
		sdk.muteSelfVideo(conferenceController.isVideoMuted());
		sdk.muteSelfMicPhone(conferenceController.isMicMuted());
		sdk.muteSelfSpeaker(conferenceController.isMicLocked());
		sdk.closeSelfView(conferenceController.isVideoMuted());
		updateCameraState();
		updateMicState();
		updateSpeakerState();
		if (videoSurfaceView != null)
			videoSurfaceView.setVisibility(View.VISIBLE);
		updateSurfaceZOrder();
	}

	private void hideVideoView() {
		if (videoSurfaceView != null)
			videoSurfaceView.setVisibility(View.GONE);
		updateSurfaceZOrder();
	}

	private void resetVideoState() {
	}

	private void restoreVideoState() {
		showVideoView();
	}

	private void handleEntryPrompt() {
		if (!TextUtils.isEmpty(conferenceController.getSelf().getNotice().trim())
				&& conferenceController.getSelf().isAudioRxMuted()) {
			isPortrait();
		} else {
			onIdlePending();
		}
	}

	/**
	 * Finishes this activity first and then hands the current call state to FloatVideoWindow
	 * through the intent extras, so the floating window can continue from the same mute, audio
	 * route, share and duration values.
	 */
	private void openFloatWindow() {
		finishSelf();
		Logger.t(logTag).d("showFloatWindow");
		Intent intent = new Intent();
		intent.putExtra("ConferenceDuration",
				conferenceController.getDuration());
		intent.putExtra("MUTEMIC", conferenceController.isMicMuted());
		intent.putExtra("MUTEVIDEO", conferenceController.isVideoMuted());
		intent.putExtra("MUTESPEAKER", conferenceController.isSpeakerOn());
		intent.putExtra("ISHEADSETON", conferenceController.isRouteChanged());
		intent.putExtra("MUTESELFVIEW", conferenceController.isSelfViewMuted());
		intent.putExtra("ISAUDIO", conferenceController.isAudioOnly());
		intent.putExtra("FROM", "PROMVIDEO");
		intent.putExtra("ISSHAREPIC", conferenceController.isSharingPicture());
		intent.putExtra("picturePath", picturePath);
		intent.putExtra(conferenceBeanKey, conferenceController.getMeeting());
		FloatVideoWindow.getInstance().show(this, intent);
		Logger.t(logTag).d("showFloatWindow end");
	}

	/**
	 * Closes any open MeetingControlActivity so only the new one remains, starts it with the token
	 * and meeting, and then finishes this screen.
	 */
	private void openMeetingControl() {
		if (MeetingControlActivity.getInstance() != null) {
			MeetingControlActivity.getInstance().finish();
		}

		Intent intent = new Intent(this, MeetingControlActivity.class);
		intent.putExtra(AppConstants.videoToken, conferenceController.getToken());
		intent.putExtra(AppConstants.conferenceBean,
				conferenceController.getMeeting());
		intent.putExtra(AppConstants.isVideo, true);
		startActivity(intent);
		finishSelf();
	}

	/**
	 * Acts as a toggle: if the top panel is hidden, all four panels slide in and the hide timer
	 * restarts; if it is already visible, a zero-second hide slides them out at once. Each shared
	 * Animation object gets its listener just before starting and drops it on end, so a later use
	 * of the same object does not run stale callbacks; the bottom panel's end callback also
	 * reveals the screen-mode button.
	 */
	private void showLandscapeControls() {
		Logger.t(logTag).d("displayVideoCallControlsIfHiddenLand");
		if (bottomLandLayout != null) {
			if (topLandLayout.getVisibility() != View.VISIBLE) {
				{
					final Animation alphaAnimation = slideInBottomToTopAnim;
					bottomLandLayout.setVisibility(View.VISIBLE);
					alphaAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationEnd(Animation animation) {
									alphaAnimation.setAnimationListener(null);
									binding.screenModeImage
											.setVisibility(View.VISIBLE);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationStart(Animation animation) {
								}
							});
					bottomLandLayout.startAnimation(alphaAnimation);
				}
				{
					final Animation alphaAnimation = slideInTopToBottomAnim;
					topLandLayout.setVisibility(View.VISIBLE);
					alphaAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationEnd(Animation animation) {
									alphaAnimation.setAnimationListener(null);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationStart(Animation animation) {
								}
							});
					topLandLayout.startAnimation(alphaAnimation);
				}
				{
					final Animation alphaAnimation = slideInLeftToRightAnim;
					sidebarRightLayout.setVisibility(View.VISIBLE);
					alphaAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationEnd(Animation animation) {
									alphaAnimation.setAnimationListener(null);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationStart(Animation animation) {
								}
							});
					sidebarRightLayout.startAnimation(alphaAnimation);
				}
				{
					final Animation alphaAnimation = slideInRightToLeftAnim;
					sidebarLeftLayout.setVisibility(View.VISIBLE);
					alphaAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationEnd(Animation animation) {
									alphaAnimation.setAnimationListener(null);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationStart(Animation animation) {
								}
							});
					sidebarLeftLayout.startAnimation(alphaAnimation);

				}
				scheduleControlsHide(AppConstants.controlsHideSeconds);
			} else {
				scheduleControlsHide(0);
			}
		}
	}

	/**
	 * Portrait copy of showLandscapeControls with the same toggle behaviour and listener handling.
	 */
	private void showPortControls() {
		Logger.t(logTag).d("displayVideoCallControlsIfHiddenPort");
		if (bottomPortLayout != null) {
			if (topPortLayout.getVisibility() != View.VISIBLE) {
				{
					final Animation alphaAnimation = slideInBottomToTopAnim;
					bottomPortLayout.setVisibility(View.VISIBLE);
					alphaAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationEnd(Animation animation) {
									alphaAnimation.setAnimationListener(null);
									binding.screenModeImage
											.setVisibility(View.VISIBLE);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationStart(Animation animation) {
								}
							});
					bottomPortLayout.startAnimation(alphaAnimation);

					// On devices that RomDetector.isVivo() reports, the bottom panel visibility is
					// set again after its slide-in starts.
					if (RomDetector.isVivo()) {
						bottomPortLayout.setVisibility(View.VISIBLE);
					}

				}
				{
					final Animation alphaAnimation = slideInTopToBottomAnim;
					topPortLayout.setVisibility(View.VISIBLE);
					alphaAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationEnd(Animation animation) {
									alphaAnimation.setAnimationListener(null);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationStart(Animation animation) {
								}
							});
					topPortLayout.startAnimation(alphaAnimation);
				}
				{
					final Animation alphaAnimation = slideInLeftToRightAnim;
					sidebarRightLayout.setVisibility(View.VISIBLE);
					alphaAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationEnd(Animation animation) {
									alphaAnimation.setAnimationListener(null);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationStart(Animation animation) {
								}
							});
					sidebarRightLayout.startAnimation(alphaAnimation);
				}
				{
					final Animation alphaAnimation = slideInRightToLeftAnim;
					sidebarLeftLayout.setVisibility(View.VISIBLE);
					alphaAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationEnd(Animation animation) {
									alphaAnimation.setAnimationListener(null);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationStart(Animation animation) {
								}
							});
					sidebarLeftLayout.startAnimation(alphaAnimation);

				}
				scheduleControlsHide(AppConstants.controlsHideSeconds);
			} else {
				scheduleControlsHide(0);
			}
		}
	}

	/**
	 * Builds a full-screen transparent, focusable popup from the landscape menu layout; a touch
	 * that reaches the root view dismisses it, and returning false leaves the event unconsumed.
	 */
	private void showLandMorePopup() {
		View landMenuLayout = getLayoutInflater().inflate(
				R.layout.popup_video_more, null, false);
		morePopup = new PopupWindow(landMenuLayout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		morePopup.setFocusable(true);
		ColorDrawable colorDr = new ColorDrawable(Color.TRANSPARENT);
		morePopup.setBackgroundDrawable(colorDr);
		bindMorePopupViews(landMenuLayout);
		morePopup
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		morePopup.showAtLocation(landMenuLayout, Gravity.BOTTOM, 0, 0);

		landMenuLayout
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						dismissPopup(morePopup);
						return false;
					}
				});
	}

	/**
	 * Portrait twin of the landscape menu popup, built from the portrait layout and dismissed the
	 * same way.
	 */
	private void showPortMorePopup() {
		View portMenuLayout = getLayoutInflater().inflate(
				R.layout.popup_video_more_port, null, false);
		morePortPopup = new PopupWindow(portMenuLayout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		morePortPopup.setFocusable(true);
		ColorDrawable colorDr = new ColorDrawable(Color.TRANSPARENT);
		morePortPopup.setBackgroundDrawable(colorDr);
		bindMorePopupViews(portMenuLayout);
		morePortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		morePortPopup.showAtLocation(portMenuLayout, Gravity.BOTTOM, 0, 0);

		portMenuLayout.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				dismissPopup(morePortPopup);
				return false;
			}
		});
	}

	/**
	 * Closes whichever share is active: with the stage flag set, an empty Presentation is closed
	 * as a whiteboard source at page 1; otherwise, with the whiteboard flag set, the stored
	 * presentation bean is closed as a demo file at its current page. Both flags are then cleared
	 * and any open DrawActivity is closed, even if neither flag was set.
	 */
	private void exitShareMode() {
		if (app.isStageActive()) {
			MyApplication.getInstance().closePresentation(
					this,
					conferenceController.getMeeting(),
					new Presentation(),
					WhiteboardSource.whiteBoard, 1);
		} else if (app.isWhiteboardActive()) {
			MyApplication.getInstance().closePresentation(
					this,
					conferenceController.getMeeting(),
					MyApplication.getInstance().getPresentationBean(),
					WhiteboardSource.demoFile,
					MyApplication.getInstance().getPageNumber());
		}

		app.setStageActive(false);
		app.setWhiteboardActive(false);
		if (DrawActivity.getInstance() != null) {
			DrawActivity.getInstance().closeActivity();
		}
	}

	/**
	 * The list becomes visible when the slide-in starts rather than before, and the list-hide
	 * countdown is restarted at 5 seconds on each new message.
	 */
	private void showChatList() {
		chatAdapter.notifyDataSetChanged();
		final Animation alphaAnimation = slideInBottomToTopAnim;
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				alphaAnimation.setAnimationListener(null);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				newMsgList.setVisibility(View.VISIBLE);
			}
		});
		newMsgList.startAnimation(alphaAnimation);
		scheduleChatListHide(5);
	}

	/**
	 * One dot state drives both orientations' more buttons: lit for unread chat or pending speak
	 * requests.
	 */
	private void updateChatRedDots() {
		int visibility = chatUnread || hasRaisedHands ? View.VISIBLE : View.GONE;
		binding.bottomPortBinding.moreDotImage.setVisibility(visibility);
		binding.bottomLandBinding.moreDotImage.setVisibility(visibility);
	}

	/**
	 * Re-encodes as JPEG, stepping quality down by 10 from 100 until the size in whole kilobytes
	 * is at most 400 or quality reaches 0. For example 900 KB at 100, 520 KB at 90 and 380 KB at
	 * 80 stops at 80. The stream is decoded back into a new Bitmap, and the input bitmap is left
	 * as it was.
	 */
	private Bitmap compressForUpload(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 100;
		while (baos.toByteArray().length / 1024 > 400 && quality > 0) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * Wires the image and the label of each invite option to onClick, so tapping either one
	 * reaches the presenter.
	 */
	private void bindInviteViews(View menuLayout) {
		ImageView shareMesImage = menuLayout
				.findViewById(R.id.invite_mes_img);
		shareMesImage.setOnClickListener(this);
		TextView shareMesText = menuLayout
				.findViewById(R.id.invite_mes_text);
		shareMesText.setOnClickListener(this);

		ImageView shareWeicharImage = menuLayout
				.findViewById(R.id.invite_weichar_img);
		shareWeicharImage.setOnClickListener(this);
		TextView shareWeicharText = menuLayout
				.findViewById(R.id.invite_weichar_text);
		shareWeicharText.setOnClickListener(this);

		ImageView shareEmaImage = menuLayout
				.findViewById(R.id.invite_ema_img);
		shareEmaImage.setOnClickListener(this);
		TextView shareEmaText = menuLayout
				.findViewById(R.id.invite_ema_text);
		shareEmaText.setOnClickListener(this);

		ImageView shareLinkImage = menuLayout
				.findViewById(R.id.invite_link_img);
		shareLinkImage.setOnClickListener(this);
		TextView shareLinkText = menuLayout
				.findViewById(R.id.invite_link_text);
		shareLinkText.setOnClickListener(this);
	}

	/**
	 * Captures the statistic text views into fields that refreshCallStats writes while the popup
	 * shows, and keeps dataRelativeLayout for captureDataView; it must run before the popup is
	 * shown.
	 */
	private void bindDataPopupViews(View menuLayout) {

		dataRelativeLayout = menuLayout
				.findViewById(R.id.data_relative);
		TextView closeText = menuLayout
				.findViewById(R.id.close_text);
		closeText.setOnClickListener(this);
		TextView shotText = menuLayout.findViewById(R.id.shot_text);
		shotText.setOnClickListener(this);
		packageSendAudioText = menuLayout
				.findViewById(R.id.package_send_audio_text);
		packageSendVideoText = menuLayout
				.findViewById(R.id.package_send_video_text);
		packageReceiveAudioText = menuLayout
				.findViewById(R.id.package_receive_audio_text);
		packageReceiveVideoText = menuLayout
				.findViewById(R.id.package_receive_video_text);
		packageLostSentAudioText = menuLayout
				.findViewById(R.id.package_lost_sent_audio_text);
		packageLostSentVideoText = menuLayout
				.findViewById(R.id.package_lost_sent_video_text);
		packageLostReceiveAudioText = menuLayout
				.findViewById(R.id.package_lost_receive_audio_text);
		packageLostReceiveVideoText = menuLayout
				.findViewById(R.id.package_lost_receive_video_text);
		packageLostRateSendAudioText = menuLayout
				.findViewById(R.id.package_lostrate_send_audio_text);
		packageLostRateSendVideoText = menuLayout
				.findViewById(R.id.package_lostrate_send_video_text);
		packageLostRateReceiveAudioText = menuLayout
				.findViewById(R.id.package_lostrate_receive_audio_text);
		packageLostRateReceiveVideoText = menuLayout
				.findViewById(R.id.package_lostrate_receive_video_text);
		packageCurLostRateSendAudioText = menuLayout
				.findViewById(R.id.package_curlostrate_send_audio_text);
		packageCurLostRateSendVideoText = menuLayout
				.findViewById(R.id.package_curlostrate_send_video_text);
		packageCurLostRateReceiveAudioText = menuLayout
				.findViewById(R.id.package_curlostrate_receive_audio_text);
		packageCurLostRateReceiveVideoText = menuLayout
				.findViewById(R.id.package_curlostrate_receive_video_text);
		bandwidthSendAudioText = menuLayout
				.findViewById(R.id.bandwidth_send_audio_text);
		bandwidthSendVideoText = menuLayout
				.findViewById(R.id.bandwidth_send_video_text);
		bandwidthReceiveAudioText = menuLayout
				.findViewById(R.id.bandwidth_receive_audio_text);
		bandwidthReceiveVideoText = menuLayout
				.findViewById(R.id.bandwidth_receive_video_text);
		resolutionSendVideoText = menuLayout
				.findViewById(R.id.resolution_send_video_text);
		resolutionReceiveVideoText = menuLayout
				.findViewById(R.id.resolution_receive_video_text);
		protocolSendAudioText = menuLayout
				.findViewById(R.id.protocol_send_audio_text);
		protocolSendVideoText = menuLayout
				.findViewById(R.id.protocol_send_video_text);
		protocolReceiveAudioText = menuLayout
				.findViewById(R.id.protocol_receive_audio_text);
		protocolReceiveVideoText = menuLayout
				.findViewById(R.id.protocol_receive_video_text);
	}

	/**
	 * Cancels any pending hide and posts a new one after the given seconds, so only one hide is
	 * queued at a time and zero hides immediately. Each panel is set GONE only when its slide-out
	 * ends, and the bottom panel also hides the screen-mode button then.
	 */
	private void scheduleLandControlsHide(int seconds) {
		Logger.t(logTag).d("resetControlsHidingCallBackLand");
		if (hideHandler != null && controlsHideRunnable != null) {
			hideHandler.removeCallbacks(controlsHideRunnable);
		}

		controlsHideRunnable = null;
		if (hideHandler != null) {
			controlsHideRunnable = new Runnable() {

				public void run() {
					{
						final Animation alphaAnimation = slideOutTopToBottomAnim;
						alphaAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationEnd(
											Animation animation) {
										bottomLandLayout
												.setVisibility(View.GONE);
										binding.screenModeImage
												.setVisibility(View.GONE);
										alphaAnimation
												.setAnimationListener(null);
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationStart(
											Animation animation) {
									}
								});
						bottomLandLayout.startAnimation(alphaAnimation);
					}

					{
						final Animation alphaAnimation = slideOutBottomToTopAnim;
						alphaAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationEnd(
											Animation animation) {
										topLandLayout.setVisibility(View.GONE);
										alphaAnimation
												.setAnimationListener(null);
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationStart(
											Animation animation) {
									}
								});
						topLandLayout.startAnimation(alphaAnimation);
					}
					{
						final Animation alphaAnimation = slideOutRightToLeftAnim;
						alphaAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationEnd(
											Animation animation) {
										sidebarRightLayout
												.setVisibility(View.GONE);
										alphaAnimation
												.setAnimationListener(null);
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationStart(
											Animation animation) {
									}
								});
						sidebarRightLayout.startAnimation(alphaAnimation);
					}
					{
						final Animation alphaAnimation = slideOutLeftToRightAnim;
						alphaAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationEnd(
											Animation animation) {
										sidebarLeftLayout
												.setVisibility(View.GONE);
										alphaAnimation
												.setAnimationListener(null);
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationStart(
											Animation animation) {
									}
								});
						sidebarLeftLayout.startAnimation(alphaAnimation);
					}

				}

			};
			hideHandler.postDelayed(controlsHideRunnable, seconds * 1000);
		}
	}

	/**
	 * The speak-control group is revealed only for a chairman with a non-blank token; its dot
	 * follows hasRaisedHands and the chat dot follows chatUnread. The record entry switches text,
	 * colour and icon on isRecordEnabled, and the drawable bounds must be set because
	 * setCompoundDrawables draws with the bounds it is given.
	 */
	private void bindMorePopupViews(View menuLayout) {
		View btnShare = menuLayout.findViewById(R.id.v_share);
		btnShare.setOnClickListener(this);
		View btnPhoneIn = menuLayout.findViewById(R.id.v_phone_in);
		btnPhoneIn.setOnClickListener(this);
		View vMeetingData = menuLayout.findViewById(R.id.v_meeting_data);
		vMeetingData.setOnClickListener(this);
		View vChat = menuLayout.findViewById(R.id.v_chat);
		vChat.setOnClickListener(this);
		View vChatDot = menuLayout.findViewById(R.id.v_chat_dot);
		vChatDot.setVisibility(chatUnread ? View.VISIBLE : View.GONE);
		View vgSpeakControl = menuLayout.findViewById(R.id.vg_speak_control);
		if (!AppUtils.isBlank(conferenceController.getToken())
				&& app.isChairman()) {
			vgSpeakControl.setVisibility(View.VISIBLE);
		}
		View vSpeakControl = menuLayout.findViewById(R.id.v_speak_control);
		vSpeakControl.setOnClickListener(this);
		View vSpeakDot = menuLayout.findViewById(R.id.v_speak_dot);
		vSpeakDot.setVisibility(hasRaisedHands ? View.VISIBLE : View.GONE);
		TextView vRecord = menuLayout.findViewById(R.id.v_record);
		vRecord.setOnClickListener(this);

		Drawable drawable;
		if (conferenceController.isRecordEnabled()) {
			vRecord.setText(getResources().getString(R.string.str_StopRecord));
			vRecord.setTextColor(ContextCompat.getColor(this, R.color.cci_ff4824));
			drawable = getResources().getDrawable(R.drawable.tabble_record_close);
		} else {
			vRecord.setText(getResources().getString(R.string.str_StartRecord));
			vRecord.setTextColor(ContextCompat.getColor(this, R.color.cciwhite));
			drawable = getResources().getDrawable(R.drawable.tabble_record);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		vRecord.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * Portrait copy of the landscape hide scheduler; it shares controlsHideRunnable, so scheduling
	 * in either orientation cancels the other's pending hide.
	 */
	private void schedulePortControlsHide(int seconds) {
		Logger.t(logTag).d("resetControlsHidingCallBackPort");
		if (hideHandler != null && controlsHideRunnable != null) {
			hideHandler.removeCallbacks(controlsHideRunnable);
		}

		controlsHideRunnable = null;
		if (hideHandler != null) {
			controlsHideRunnable = new Runnable() {

				public void run() {
					{
						final Animation alphaAnimation = slideOutTopToBottomAnim;
						alphaAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationEnd(
											Animation animation) {
										bottomPortLayout
												.setVisibility(View.GONE);
										binding.screenModeImage
												.setVisibility(View.GONE);
										alphaAnimation
												.setAnimationListener(null);
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationStart(
											Animation animation) {
									}
								});
						bottomPortLayout.startAnimation(alphaAnimation);
					}

					{
						final Animation alphaAnimation = slideOutBottomToTopAnim;
						alphaAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationEnd(
											Animation animation) {
										topPortLayout.setVisibility(View.GONE);
										alphaAnimation
												.setAnimationListener(null);
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationStart(
											Animation animation) {
									}
								});
						topPortLayout.startAnimation(alphaAnimation);
					}
					{
						final Animation alphaAnimation = slideOutRightToLeftAnim;
						alphaAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationEnd(
											Animation animation) {
										sidebarRightLayout
												.setVisibility(View.GONE);
										alphaAnimation
												.setAnimationListener(null);
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationStart(
											Animation animation) {
									}
								});
						sidebarRightLayout.startAnimation(alphaAnimation);
					}
					{
						final Animation alphaAnimation = slideOutLeftToRightAnim;
						alphaAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationEnd(
											Animation animation) {
										sidebarLeftLayout
												.setVisibility(View.GONE);
										alphaAnimation
												.setAnimationListener(null);
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationStart(
											Animation animation) {
									}
								});
						sidebarLeftLayout.startAnimation(alphaAnimation);
					}

				}

			};
			hideHandler.postDelayed(controlsHideRunnable, seconds * 1000);
		}
	}

	/**
	 * Takes the thumbnail from captureDataView, so the data popup's layout must already be bound
	 * and measured; the same bitmap is kept in shareBitmap for saveDataScreenshot and
	 * getCompressedScreenshot.
	 */
	private void bindShareDataViews(View sharePopupLayout) {
		thumbnailImage = sharePopupLayout
				.findViewById(R.id.thumbnail_image);

		LinearLayout shareWeiXinLinearLayout = sharePopupLayout
				.findViewById(R.id.share_data_weixin_linear);
		LinearLayout shareQQLinearLayout = sharePopupLayout
				.findViewById(R.id.share_data_qq_linear);
		LinearLayout shareEmaLinearLayout = sharePopupLayout
				.findViewById(R.id.share_data_email_linear);
		LinearLayout shareMoreLinearLayout = sharePopupLayout
				.findViewById(R.id.share_data_more_linear);

		shareWeiXinLinearLayout.setOnClickListener(this);
		shareQQLinearLayout.setOnClickListener(this);
		shareEmaLinearLayout.setOnClickListener(this);
		shareMoreLinearLayout.setOnClickListener(this);

		shareBitmap = captureDataView();
		thumbnailImage.setImageBitmap(shareBitmap);
	}

	private void setOrientationIcon(boolean isLandscape) {
		binding.screenModeImage.setImageResource(isLandscape ? R.drawable.landscape
				: R.drawable.portscape);
	}

	/**
	 * After the delay the list slides out and turns INVISIBLE at the end, and the held messages
	 * are cleared under the same lock that addChatMessage uses, so the next message starts a fresh
	 * overlay.
	 */
	private void scheduleChatListHide(int seconds) {
		if (hideHandler != null && listHideRunnable != null) {
			hideHandler.removeCallbacks(listHideRunnable);
		}

		listHideRunnable = null;
		if (hideHandler != null) {
			listHideRunnable = new Runnable() {

				public void run() {
					{
						final Animation alphaAnimation = slideOutTopToBottomAnim;
						alphaAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationEnd(
											Animation animation) {
										newMsgList.setVisibility(View.INVISIBLE);
										alphaAnimation
												.setAnimationListener(null);
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationStart(
											Animation animation) {
									}
								});
						newMsgList.startAnimation(alphaAnimation);
					}
					synchronized (chatMessages) {
						chatMessages.clear();
						chatAdapter.notifyDataSetChanged();
					}

				}

			};
			hideHandler.postDelayed(listHideRunnable, seconds * 1000);
		}
	}

	/**
	 * The count starts at "0" until updateApplicants fills it; the adapter is built over the
	 * shared applicants list, so updates only need notifyDataSetChanged.
	 */
	private void bindApplicantViews(View applicantLayout) {
		curApplicantNumText = applicantLayout
				.findViewById(R.id.cur_applicant_num_text);
		curApplicantNumText.setText(String.format(
				getResources()
						.getString(R.string.str_current_applicant), "0"));
		allDisagreeText = applicantLayout
				.findViewById(R.id.all_disagree_text);
		allDisagreeText.setOnClickListener(this);
		allAgreeText = applicantLayout
				.findViewById(R.id.all_agree_text);
		allAgreeText.setOnClickListener(this);
		applicantVideoList = applicantLayout
				.findViewById(R.id.appliant_video_list);
		applicantAdapter = new ApplicantVideoAdapter(this, applicants, this,
				this);
		applicantVideoList.setAdapter(applicantAdapter);
	}

	private void resetApplicantState(boolean requireVisible) {
	}

	/**
	 * Closes all popups, resizes the video and presentation views for the new orientation and
	 * restarts the hide timer before the branch. Portrait restores the 10 dp margin, gives the
	 * portrait presentation view a 210 dp height and shows the portrait panels. Landscape removes
	 * the margin and stretches that view to the full display height.
	 */
	private void applyOrientationLayout(int orientation) {
		dismissAllPopups();

		applyVideoViewSize(videoSurfaceView);
		applyVideoViewSize(pstImage);
		applyVideoViewSize(pstPortImage);

		clearPresentationCache();

		scheduleControlsHide(AppConstants.controlsHideSeconds);

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setOrientationIcon(false);

			if (videoRelativeLayout != null) {
				RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) videoRelativeLayout
						.getLayoutParams();
				lParam.bottomMargin = AppUtils.dpToPx(this, 10.0f);
			}
			if (pstPortImage != null) {
				RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) pstPortImage
						.getLayoutParams();
				lParam.height = AppUtils.dpToPx(this, 210.0f);
				pstPortImage.setLayoutParams(lParam);
				Logger.t(logTag).d(Integer.valueOf(pstPortImage.getHeight()));
			}
			setPanelVisibility(View.GONE, View.VISIBLE);

			if (morePopup != null && morePopup.isShowing()) {
				dismissPopup(morePopup);
				showPortMorePopup();
			}

			// Without a video share or shared picture the portrait path only resets the edit
			// state; with one it switches to the video layout and then re-shows the portrait
			// presentation view.
			if (!app.isVideoActive() && !conferenceController.isSharingPicture()) {
				resetEditState();
				Logger.t("setInEditView").d("onConfigurationChanged 1");
			} else {
				if (pstImage != null) {
					pstImage.setVisibility(View.GONE);
				}
				showVideoLayout();
				pstPortImage.setVisibility(View.VISIBLE);
			}
			if (indicatorLayout != null
					&& indicatorLayout.getVisibility() == View.VISIBLE) {
				indicatorLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			setOrientationIcon(true);

			if (videoRelativeLayout != null) {
				RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) videoRelativeLayout
						.getLayoutParams();
				lParam.bottomMargin = 0;
			}
			if (pstPortImage != null) {
				WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics outMetrics = new DisplayMetrics();
				manager.getDefaultDisplay().getMetrics(outMetrics);
				int height = outMetrics.heightPixels;
				RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) pstPortImage
						.getLayoutParams();
				lParam.height = height;
				pstPortImage.setLayoutParams(lParam);
				Logger.t(logTag).d(Integer.valueOf(pstPortImage.getHeight()));
			}

			if (!conferenceController.isSharingPicture() && !app.isVideoActive()) {
				resetEditState();
				Logger.t("setInEditView").d("onConfigurationChanged 2");
			} else {
				if (!sharingStarted) {
					showPresentationLayout();
				} else {
					showVideoLayout();
				}
			}

			setPanelVisibility(View.VISIBLE, View.GONE);
			if (morePortPopup != null && morePortPopup.isShowing()) {
				dismissPopup(morePortPopup);
				showLandMorePopup();
			}
			// The indicator check reads the portrait view's visibility before the swap below hides
			// it; any visible portrait presentation is then moved to the landscape view.
			if (indicatorLayout != null
					&& pstPortImage.getVisibility() == View.VISIBLE) {
				indicatorLayout.setVisibility(View.VISIBLE);
			}
			if (pstPortImage != null
					&& pstPortImage.getVisibility() == View.VISIBLE) {
				pstPortImage.setVisibility(View.GONE);
				pstImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fades the view from opaque to clear over 500 ms, repeating forever until clearViewAnimation
	 * stops it.
	 */
	private void startBlinkAnimation(View targetView) {
		if (targetView == null) {
			return;
		}

		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(0);
		targetView.startAnimation(animation);
	}

	/**
	 * Shows or hides the whole talking and recording row.
	 */
	private void setRecordIndicator(boolean visible) {
		binding.talkingBinding.rootLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void clearViewAnimation(View targetView) {
		if (targetView == null) {
			return;
		}

		targetView.clearAnimation();
	}

	/**
	 * Picks the menu layout matching the current orientation.
	 */
	@Override
	public void showMoreMenu() {
		if (isPortrait()) {
			showPortMorePopup();
		} else {
			showLandMorePopup();
		}
	}

	/**
	 * Relies on the data popup's views being bound, since bindShareDataViews captures
	 * dataRelativeLayout into the thumbnail; a touch that reaches the root dismisses the popup.
	 */
	@Override
	public void showShareDataPopup() {
		View sharePopupLayout = getLayoutInflater().inflate(
				R.layout.popup_share_data, null, false);
		sharePopup = new PopupWindow(sharePopupLayout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		bindShareDataViews(sharePopupLayout);
		sharePopup
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		sharePopup.showAtLocation(sharePopupLayout, Gravity.CENTER, 0, 0);

		sharePopupLayout
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						dismissPopup(sharePopup);
						return false;
					}
				});
	}

	/**
	 * On confirm, the SDK connection is closed, audio is returned to normal through AudioUtils,
	 * any share is closed and the screen finishes; cancel only dismisses the dialog.
	 */
	@Override
	public void showHangupDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.app_name));
		String str = getString( R.string.str_OK );
		dialog.setMessage(getString(R.string.str_confirm_hangupmeeting));
		dialog.setPositiveButton(
						str,
						(di, i) -> {
							sdk.disconnect();
							AudioUtils.changeToNormal(this);
							exitShareMode();
							finishSelf();
						});
		dialog.setNegativeButton(getString(R.string.str_cancel),
                (di, i) -> di.dismiss());
		dialog.create().show();
	}

    /**
     * On confirm, the presenter ends the meeting and is given the string resource for its
     * no-account case.
     */
    public void showEndMeetingDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.app_name));
        String str = getString( R.string.str_OK );
        dialog.setMessage(getString(R.string.str_confirm_end_meeting));
        dialog.setPositiveButton(
                str,
                (di, i) -> conferenceController.endMeeting(R.string.api_noaccount_end_meeting));
        dialog.setNegativeButton(getString(R.string.str_cancel),
                (di, i) -> di.dismiss());
        dialog.create().show();
    }

	/**
	 * The positive button opens the separate end-meeting confirmation only when the presenter
	 * allows ending, and does nothing otherwise; the negative button leaves the meeting directly.
	 */
	@Override
	public void showLeaveOrEndDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.app_name));
		dialog.setMessage(getString(R.string.str_confirm_hangupmeeting));
		dialog.setPositiveButton(
                "结束会议",
                (di, i) -> {
					if (conferenceController.canEndMeeting()) {
						showEndMeetingDialog();
					}
				});
		dialog.setNegativeButton("离开会议",
                (di, i) -> conferenceController.leaveMeeting());
		dialog.create().show();
	}

	/**
	 * On confirm, the active share is closed and the edit bar is hidden.
	 */
	@Override
	public void showStopPresentationDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(getResources().getString(
				R.string.str_confirm_presentation));
		dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm(DialogInterface dialog) {
				exitShareMode();
				if (editRelativeLayout != null) {
					editRelativeLayout.setVisibility(View.GONE);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void showEndMeetingConfirm() {
	}

	/**
	 * Offers either appointing a host, which minimises to the floating window and opens meeting
	 * control, or leaving with the same teardown as the hang-up dialog. The hint joins three
	 * strings with the second coloured through HTML: in Chinese the order is 1, 2, 3, and in other
	 * locales the coloured part leads, followed by 1 and 3.
	 */
	@Override
	public void showAppointHostPopup() {
		View appointHostLayout = getLayoutInflater().inflate(
				R.layout.popup_appoint_host, null, false);
		appointHostPopup = new PopupWindow(appointHostLayout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		TextView hintText = appointHostLayout
				.findViewById(R.id.hint_text);

			if ("zh".equals(Locale.getDefault().getLanguage())) {
				hintText.setText(Html.fromHtml(getResources().getString(
						R.string.str_confirm_endmeeting_only1)
						+ "<font color='#ff001f'>"
						+ getResources().getString(
								R.string.str_confirm_endmeeting_only2)
						+ "</font>"
						+ getResources().getString(
								R.string.str_confirm_endmeeting_only3)));
			} else {
				hintText.setText(Html.fromHtml("<font color='#ff001f'>"
						+ getResources().getString(
								R.string.str_confirm_endmeeting_only2)
						+ "</font>"
						+ getResources().getString(
								R.string.str_confirm_endmeeting_only1)
						+ getResources().getString(
								R.string.str_confirm_endmeeting_only3)));
			}

		TextView toAppointText = appointHostLayout
				.findViewById(R.id.to_appoint_text);
		toAppointText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup(appointHostPopup);
				minimizeAndNavigate(1);
			}
		});

		TextView exitText = appointHostLayout
				.findViewById(R.id.exit_text);
		exitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sdk.disconnect();
				AudioUtils.changeToNormal(VideoNewActivity.this);
				exitShareMode();
				finishSelf();
			}
		});

		ImageView closeImage = appointHostLayout
				.findViewById(R.id.close_image);
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup(appointHostPopup);
			}
		});

		appointHostPopup
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		appointHostPopup.showAtLocation(appointHostLayout, Gravity.CENTER, 0, 0);

		appointHostLayout
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						dismissPopup(appointHostPopup);
						return false;
					}
				});
	}

	/**
	 * Shown at the right edge with a dark background and made focusable after construction. The
	 * presenter's loadApplicants is called last, after bindApplicantViews has created the adapter
	 * and count text that updateApplicants writes to.
	 */
	@Override
	public void showApplicantPopup() {
		getWindowManager();
		View applicantLayout = getLayoutInflater().inflate(
				R.layout.popup_applicant_video, null, false);
		applicantPopup = new PopupWindow(applicantLayout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		applicantPopup.setFocusable(true);
		ColorDrawable colorDr = new ColorDrawable(0xb0000000);
		applicantPopup.setBackgroundDrawable(colorDr);

		bindApplicantViews(applicantLayout);
		applicantPopup
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		applicantPopup.showAtLocation(applicantLayout, Gravity.RIGHT, 0, 0);

		applicantLayout
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						dismissPopup(applicantPopup);
						return false;
					}
				});

		conferenceController.loadApplicants();
	}

		/**
		 * Offers dismissal or a call to the customer hotline string through AppUtils.callPhone.
		 */
		@Override
		public void showRecordMemoryError() {
			new android.app.AlertDialog.Builder(this)
					.setMessage(
							getResources().getString(
									R.string.str_record_memory_error))
					.setPositiveButton(
							getResources().getString(R.string.str_forget_it),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface, int i) {
									dialoginterface.dismiss();
								}
							})
					.setNegativeButton(getResources().getString(R.string.str_dial),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface,
										int i) {

									AppUtils.callPhone(
											getResources().getString(
													R.string.str_customer_hotline_number),
											getApplicationContext());
								}
							}).create().show();
		}

	/**
	 * Requests one statistics sample on a new thread. The callback adds it to the rolling window,
	 * works out loss rates, average delay and bandwidth, may raise a poor-network toast, and posts
	 * view updates to the UI thread only while the data popup is showing.
	 */
	@Override
	public void refreshCallStats() {
		Thread statsThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sdk.getCallStats(new ConnectionStatsCallBack() {
						@Override
						public void onSuccess(CallStat callStat) {
							// Negative counters from the SDK are clamped to zero before any rate
							// is computed.
							int asl = callStat.getAudioSend().packetsLost < 0 ? 0
									: callStat.getAudioSend().packetsLost;
							int ast = callStat.getAudioSend().packetsTotal < 0 ? 0
									: callStat.getAudioSend().packetsTotal;
							int vst = callStat.getVideoSend().packetsTotal < 0 ? 0
									: callStat.getVideoSend().packetsTotal;
							int vsl = callStat.getVideoSend().packetsLost < 0 ? 0
									: callStat.getVideoSend().packetsLost;
							int arl = callStat.getAudioReceive().packetsLost < 0 ? 0
									: callStat.getAudioReceive().packetsLost;
							int art = callStat.getAudioReceive().packetsTotal < 0 ? 0
									: callStat.getAudioReceive().packetsTotal;
							int vrt = callStat.getVideoReceive().packetsTotal < 0 ? 0
									: callStat.getVideoReceive().packetsTotal;
							int vrl = callStat.getVideoReceive().packetsLost < 0 ? 0
									: callStat.getVideoReceive().packetsLost;

							DecimalFormat decimalFormat = new DecimalFormat(
									"0.0%");

							// These locals shadow the fields and hold lifetime loss rates for the
							// whole call, while the fields receive windowed rates further down.
							String sendAudioLossRate = "0.0%";
							String sendVideoLossRate = "0.0%";
							String receiveAudioLossRate = "0.0%";
							String receiveVideoLossRate = "0.0%";

							float sendAudioLossRateFloat = 0.0f;
							float sendVideoLossRateFloat = 0.0f;
							float receiveAudioLossRateFloat = 0.0f;
							float receiveVideoLossRateFloat = 0.0f;

							float lostRateFloat = 0.0f;

							// Drops the oldest sample before adding, which caps the window as
							// described on the callStats field.
							if (callStats.size() > 60) {
								callStats.remove(0);
							}
							callStats.add(callStat);

							// A rate is computed only when both the lost and total counts are
							// positive; for example 30 lost of 1200 received gives 0.025, which
							// formats as "2.5%".
							if (vrl > 0 && vrt > 0) {
								receiveVideoLossRateFloat = ((float) vrl) / vrt;
								receiveVideoLossRate = decimalFormat
										.format((receiveVideoLossRateFloat));
							}
							if (arl > 0 && art > 0) {
								receiveAudioLossRateFloat = ((float) arl) / art;
								receiveAudioLossRate = decimalFormat
										.format((receiveAudioLossRateFloat));
							}
							if (ast > 0 && asl > 0) {
								sendAudioLossRateFloat = ((float) asl) / ast;
								sendAudioLossRate = decimalFormat
										.format((sendAudioLossRateFloat));
							}
							if (vsl > 0 && vst > 0) {
								sendVideoLossRateFloat = ((float) vsl) / vst;
								sendVideoLossRate = decimalFormat
										.format((sendVideoLossRateFloat));
							}

							// With fewer than 60 samples, the worst of the four lifetime rates is
							// used. From 60 samples on, each rate is recomputed from the
							// difference between the sample at index 59 and the oldest at index 0:
							// 100 lost of 10000 moving to 160 lost of 16000 gives 60/6000, or 1%.
							// A zero total difference keeps the lifetime rate.
							if (callStats.size() < 60) {
								lostRateFloat = receiveVideoLossRateFloat;
								if (lostRateFloat < sendVideoLossRateFloat) {
									lostRateFloat = sendVideoLossRateFloat;
								}
								if (lostRateFloat < receiveAudioLossRateFloat) {
									lostRateFloat = receiveAudioLossRateFloat;
								}
								if (lostRateFloat < sendAudioLossRateFloat) {
									lostRateFloat = sendAudioLossRateFloat;
								}
							} else {
								int asl_60 = callStats.get(59).getAudioSend().packetsLost
										- callStats.get(0).getAudioSend().packetsLost;
								int ast_60 = callStats.get(59).getAudioSend().packetsTotal
										- callStats.get(0).getAudioSend().packetsTotal;
								if (ast_60 != 0) {
									sendAudioLossRateFloat = ((float) asl_60) / ast_60;
								}
								int vsl_60 = callStats.get(59).getVideoSend().packetsLost
										- callStats.get(0).getVideoSend().packetsLost;
								int vst_60 = callStats.get(59).getVideoSend().packetsTotal
										- callStats.get(0).getVideoSend().packetsTotal;
								if (vst_60 != 0) {
									sendVideoLossRateFloat = ((float) vsl_60) / vst_60;
								}
								int arl_60 = callStats.get(59)
										.getAudioReceive().packetsLost
										- callStats.get(0)
												.getAudioReceive().packetsLost;
								int art_60 = callStats.get(59)
										.getAudioReceive().packetsTotal
										- callStats.get(0)
												.getAudioReceive().packetsTotal;
								if (art_60 != 0) {
									receiveAudioLossRateFloat = ((float) arl_60) / art_60;
								}
								int vrl_60 = callStats.get(59)
										.getVideoReceive().packetsLost
										- callStats.get(0)
												.getVideoReceive().packetsLost;
								int vrt_60 = callStats.get(59)
										.getVideoReceive().packetsTotal
										- callStats.get(0)
												.getVideoReceive().packetsTotal;
								if (vrt_60 != 0) {
									receiveVideoLossRateFloat = ((float) vrl_60) / vrt_60;
								}

								lostRateFloat = receiveVideoLossRateFloat;
								if (lostRateFloat < sendVideoLossRateFloat) {
									lostRateFloat = sendVideoLossRateFloat;
								}
								if (lostRateFloat < receiveAudioLossRateFloat) {
									lostRateFloat = receiveAudioLossRateFloat;
								}
								if (lostRateFloat < sendAudioLossRateFloat) {
									lostRateFloat = sendAudioLossRateFloat;
								}
							}

							// Takes the larger of the video and audio receive delays as this
							// sample's delay.
							int maxDelay = (callStat.getVideoReceive().delay > callStat
									.getAudioReceive().delay ? callStat
									.getVideoReceive() : callStat
									.getAudioReceive()).delay;

							if (packetDelays.size() >= 10) {
								packetDelays.remove(0);
							}

							packetDelays.add(maxDelay);

							int totalDelay = 0;
							int avgDelay = 0;

							// The average uses integer division over exactly 10 entries; for
							// example delays summing 1620 give 162, which reaches the 150
							// threshold below.
							if (packetDelays.size() >= 10) {
								Iterator<Integer> iterator = packetDelays
										.iterator();
								while (iterator.hasNext()) {
									Integer delay = iterator.next();
									totalDelay += delay;
								}

								avgDelay = totalDelay / 10;
							}

							// The warning needs the call duration to be a multiple of 5 and either
							// the worst loss at 3% or more or an average delay of 150 or more. It
							// shows for 5000 ms, and at most once per 5 whole minutes since the
							// previous toast.
							if (conferenceController.getDuration() % 5 == 0
									&& (lostRateFloat >= 0.03 || avgDelay >= 150)) {
								if ((System.currentTimeMillis() - lastPoorNetToastTime)
										/ 1000 / 60 >= 5L) {
									lastPoorNetToastTime = System
											.currentTimeMillis();

									AppUtils.showToastForDuration(
											VideoNewActivity.this,
											getResources().getString(
													R.string.str_poor_net),
													5000L);
								}
							}

							// The current-rate fields take lifetime rates until 60 samples exist
							// and windowed rates after that. A zero total difference leaves a
							// field at its previous text.
							if (videoDataPopup != null && videoDataPopup.isShowing()) {
								if (callStats.size() < 60) {
									VideoNewActivity.this.sendAudioLossRate = sendAudioLossRate;
									VideoNewActivity.this.sendVideoLossRate = sendVideoLossRate;
									VideoNewActivity.this.receiveAudioLossRate = receiveAudioLossRate;
									VideoNewActivity.this.receiveVideoLossRate = receiveVideoLossRate;
								} else {
									int asl_60 = callStats.get(59).getAudioSend().packetsLost
											- callStats.get(0).getAudioSend().packetsLost;
									int ast_60 = callStats.get(59).getAudioSend().packetsTotal
											- callStats.get(0).getAudioSend().packetsTotal;
									if (ast_60 != 0) {
										VideoNewActivity.this.sendAudioLossRate = decimalFormat
												.format(((float) asl_60)
														/ ast_60);
									}
									int vsl_60 = callStats.get(59).getVideoSend().packetsLost
											- callStats.get(0).getVideoSend().packetsLost;
									int vst_60 = callStats.get(59).getVideoSend().packetsTotal
											- callStats.get(0).getVideoSend().packetsTotal;
									if (vst_60 != 0) {
										VideoNewActivity.this.sendVideoLossRate = decimalFormat
												.format(((float) vsl_60)
														/ vst_60);
									}
									int arl_60 = callStats.get(59)
											.getAudioReceive().packetsLost
											- callStats.get(0)
													.getAudioReceive().packetsLost;
									int art_60 = callStats.get(59)
											.getAudioReceive().packetsTotal
											- callStats.get(0)
													.getAudioReceive().packetsTotal;
									if (art_60 != 0) {
										VideoNewActivity.this.receiveAudioLossRate = decimalFormat
												.format(((float) arl_60)
														/ art_60);
									}
									int vrl_60 = callStats.get(59)
											.getVideoReceive().packetsLost
											- callStats.get(0)
													.getVideoReceive().packetsLost;
									int vrt_60 = callStats.get(59)
											.getVideoReceive().packetsTotal
											- callStats.get(0)
													.getVideoReceive().packetsTotal;
									if (vrt_60 != 0) {
										VideoNewActivity.this.receiveVideoLossRate = decimalFormat
												.format(((float) vrl_60)
														/ vrt_60);
									}
								}

								final String vsr = callStat.getVideoSend().resolution;
								final String vrr = callStat.getVideoReceive().resolution;
								final String asc = callStat.getAudioSend().codec;
								final String vsc = callStat.getVideoSend().codec;
								final String arc = callStat.getAudioReceive().codec;
								final String vrc = callStat.getVideoReceive().codec;

								final String vla_fin = receiveVideoLossRate;
								final String ala_fin = receiveAudioLossRate;
								final String sla_fin = sendAudioLossRate;
								final String svla_fin = sendVideoLossRate;

								final int asl_fin = asl;
								final int ast_fin = ast;
								final int arl_fin = arl;
								final int art_fin = art;
								final int vsl_fin = vsl;
								final int vst_fin = vst;
								final int vrl_fin = vrl;
								final int vrt_fin = vrt;

								final int vro_fin;
								final int arb_fin;
								final int asb_fin;
								final int vsb_fin;

								// Bandwidth needs the two newest samples: bytes added are divided
								// by 1024 with integer division, multiplied by 8 and divided by
								// the seconds between the two audio-send timestamps, which all
								// four directions share. For example 64000 bytes over 1000 ms
								// gives 62 * 8 / 1.0 = 496 kbps.
								if (callStats.size() < 2) {
									vro_fin = arb_fin = asb_fin = vsb_fin = 0;
								} else {
									CallStat callStatPre = callStats.get(callStats
											.size() - 2);
									CallStat callStatCur = callStats.get(callStats
											.size() - 1);
									int increaseAudioSendByte = callStatCur
											.getAudioSend().bytesTotal
											- callStatPre.getAudioSend().bytesTotal;
									double timeAudioSend = (callStatCur
											.getAudioSend().lastTimestamp - callStatPre
											.getAudioSend().lastTimestamp
											)
											/ (double) 1000;
									int audioSendBandwidth = (int) ((increaseAudioSendByte
											/ 1024 * 8) / timeAudioSend);

									int increaseVideoSendByte = callStatCur
											.getVideoSend().bytesTotal
											- callStatPre.getVideoSend().bytesTotal;
									int videoSendBandwidth = (int) ((increaseVideoSendByte
											/ 1024 * 8) / timeAudioSend);

									int increaseAudioReceiveByte = callStatCur
											.getAudioReceive().bytesTotal
											- callStatPre.getAudioReceive().bytesTotal;
									int audioReceiveBandwidth = (int) ((increaseAudioReceiveByte
											/ 1024 * 8) / timeAudioSend);

									int increaseVideoReceiveByte = callStatCur
											.getVideoReceive().bytesTotal
											- callStatPre.getVideoReceive().bytesTotal;
									int videoReceiveBandwidth = (int) ((increaseVideoReceiveByte
											/ 1024 * 8) / timeAudioSend);

									vro_fin = videoReceiveBandwidth;
									arb_fin = audioReceiveBandwidth;
									asb_fin = audioSendBandwidth;
									vsb_fin = videoSendBandwidth;
								}

								// Final copies let the UI-thread runnable read this sample's
								// values.
								runOnUiThread(new Runnable() {
									@SuppressLint("SetTextI18n")
									@Override
									public void run() {
										packageSendAudioText.setText(""
												+ ast_fin);
										packageSendVideoText.setText(""
												+ vst_fin);
										packageReceiveAudioText.setText(""
												+ art_fin);
										packageReceiveVideoText.setText(""
												+ vrt_fin);
										packageLostSentAudioText.setText(""
												+ asl_fin);
										packageLostSentVideoText.setText(""
												+ vsl_fin);
										packageLostReceiveAudioText.setText(""
												+ arl_fin);
										packageLostReceiveVideoText.setText(""
												+ vrl_fin);
										packageLostRateSendAudioText
												.setText(sla_fin);
										packageLostRateSendVideoText
												.setText(svla_fin);
										packageLostRateReceiveAudioText
												.setText(ala_fin);
										packageLostRateReceiveVideoText
												.setText(vla_fin);

										packageCurLostRateSendAudioText
												.setText(VideoNewActivity.this.sendAudioLossRate);
										packageCurLostRateSendVideoText
												.setText(VideoNewActivity.this.sendVideoLossRate);
										packageCurLostRateReceiveAudioText
												.setText(VideoNewActivity.this.receiveAudioLossRate);
										packageCurLostRateReceiveVideoText
												.setText(VideoNewActivity.this.receiveVideoLossRate);

										bandwidthSendAudioText
												.setText(asb_fin + "kbps");
										bandwidthSendVideoText
												.setText(vsb_fin + "kbps");
										bandwidthReceiveAudioText
												.setText(arb_fin + "kbps");
										bandwidthReceiveVideoText
												.setText(vro_fin + "kbps");

										resolutionSendVideoText.setText(vsr);
										resolutionReceiveVideoText.setText(vrr);

										protocolSendAudioText.setText(asc);
										protocolSendVideoText.setText(vsc);
										protocolReceiveAudioText.setText(arc);
										protocolReceiveVideoText.setText(vrc);
									}
								});
							}
						}

						// A failed request leaves the window and the displayed values unchanged.
						@Override
						public void onFailure(String errMsg) {

						}

					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		statsThread.start();
	}

	/**
	 * Dismisses every popup that exists; called before rotation relayout so no popup is left with
	 * the old layout.
	 */
	@Override
	public void dismissAllPopups() {
		if (null != videoDataPopup) {
			dismissPopup(videoDataPopup);
		}
		if (null != addAttendersPopup) {
			dismissPopup(addAttendersPopup);
		}
		if (null != callPopup) {
			dismissPopup(callPopup);
		}
		if (null != morePopup) {
			dismissPopup(morePopup);
		}
		if (null != morePortPopup) {
			dismissPopup(morePortPopup);
		}
		if (null != appointHostPopup) {
			dismissPopup(appointHostPopup);
		}
		if (null != sharePopup) {
			dismissPopup(sharePopup);
		}
		if (null != applicantPopup) {
			dismissPopup(applicantPopup);
		}
	}

	/**
	 * Flips the orientation flag and marks a manual change. Clearing the lock for the target
	 * orientation makes the sensor listener hold that request until the device is physically
	 * turned to match.
	 */
	@Override
	public void toggleOrientation() {
		landscape = !landscape; // change orientation
		orientationChanging = true;
		if (landscape) {
			landscapeLocked = false;
		} else {
			portraitLocked = false;
		}
		setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Draws the data panel at its current size into an ARGB_8888 bitmap; the panel must already be
	 * laid out, since a zero width or height makes Bitmap.createBitmap throw.
	 */
	public Bitmap captureDataView() {
		Bitmap bitmap = Bitmap.createBitmap(dataRelativeLayout.getWidth(),
				dataRelativeLayout.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		dataRelativeLayout.draw(canvas);

		return bitmap;
	}

	/**
	 * Compresses the bitmap captured for the share popup and writes it to a file; saveBitmap
	 * recycles only the compressed copy, so shareBitmap stays usable.
	 */
	@Override
	public File saveDataScreenshot() {
		return saveBitmap(compressForUpload(shareBitmap));
	}

	/**
	 * Returns a freshly compressed copy on each call.
	 */
	@Override
	public Bitmap getCompressedScreenshot() {
		return compressForUpload(shareBitmap);
	}

	/**
	 * Marks chat unread only when the chatroom screen is not open.
	 */
	@Override
	public void onNewChatMessage() {
		if (ChatroomActivity.getInstance() == null) {
			chatUnread = true;
			updateChatRedDots();
		}
	}

	/**
	 * Opening the chatroom clears the unread flag and both red dots.
	 */
	@Override
	public void openChatroom() {
		Intent intent = new Intent(this, ChatroomActivity.class);
		intent.putExtra(conferenceBeanKey, conferenceController.getMeeting());
		startActivity(intent);
		chatUnread = false;
		updateChatRedDots();
	}

	@Override
	public void hideAddAttendersPopup() {
		Logger.t(logTag).i("hideAddAttendersPopMenu");
		if (addAttendersPopup != null && addAttendersPopup.isShowing()) {
			addAttendersPopup.dismiss();
		}
	}

	@Override
	public void hideCallPopup() {
		Logger.t(logTag).i("hideCallPopMenu");
		if (callPopup != null && callPopup.isShowing()) {
			callPopup.dismiss();
		}
	}

	@Override
	public void hideVideoDataPopup() {
		Logger.t(logTag).i("hideVideoDataPopMenu");
		if (videoDataPopup != null) {
			dismissPopup(videoDataPopup);
		}
	}

	/**
	 * Returns the trimmed input, or an empty string when no input field is bound.
	 */
	@Override
	public String getInputText() {
		if (inputEdit != null) {
			return inputEdit.getText().toString().trim();
		}
		return "";
	}

	/**
	 * The isWhiteboard extra is the inverse of the current whiteboard flag. If the stage is active
	 * or the whiteboard is not, the whiteboard flag is cleared; otherwise the stage flag is
	 * cleared. The edit bar is shown before DrawActivity starts.
	 */
	@Override
	public void openDrawActivity() {
		Intent intent = new Intent(this, DrawActivity.class);
		intent.putExtra(AppConstants.conferenceBean, conferenceController.getMeeting());
		intent.putExtra(AppConstants.isWhiteboard, !app.isWhiteboardActive());
		intent.putExtra(AppConstants.presentationBean, app.getPresentationBean());
		if (app.isStageActive() || !app.isWhiteboardActive()) {
			app.setWhiteboardActive(false);
		} else {
			app.setStageActive(false);
		}
		if (editRelativeLayout != null) {
			editRelativeLayout.setVisibility(View.VISIBLE);
		}
		startActivity(intent);
	}

	public void goToUserLoginActivity() {
		Logger.t(logTag).d("goToUserLoginActivity");
		startActivity(new Intent(this, UserLoginActivity.class));
	}

	/**
	 * On confirm, an already-applied toast is shown first and then the presenter sends the speak
	 * request.
	 */
	@Override
	public void showApplyDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(getResources().getString(R.string.str_apply_notice));
		dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm(DialogInterface dialog) {
				AppUtils.showToast(getApplicationContext(),
						getResources().getString(R.string.str_already_applied));
				conferenceController.applyToSpeak();
			}
		});
		dialog.show();
	}

	/**
	 * Prefers the picker's content URI; when none was received, picturePath is read as a file
	 * path. The caller must close the stream.
	 */
	private InputStream openSharedImage() throws IOException {
		if (pictureUri != null) {
			return getContentResolver().openInputStream(pictureUri);
		}
		return new FileInputStream(picturePath);
	}

	/**
	 * Decodes in two passes when the options carry no size: a bounds-only pass reads the
	 * dimensions and consumes the stream, so it is reopened before the real decode. A -1 dimension
	 * means the header could not be read and yields null. Wide images over 480 px sample by width
	 * / 480, so 4000 by 3000 gives 8; tall images over 800 px sample by height / 800, so 1080 by
	 * 1920 gives 2; others use 1. RGB_565 stores 2 bytes per pixel instead of 4.
	 */
	public Bitmap decodeSharedImage(BitmapFactory.Options options) {
		Bitmap bitmap = null;
		try {
			InputStream input = openSharedImage();
			if (options.outWidth == 0 && options.outHeight == 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(input, null, options);
				input.close();
				options.inJustDecodeBounds = false;
				input = openSharedImage();
			}
			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
			if (outWidth == -1 || outHeight == -1) {
				return null;
			}
			int sampleSize;
			if (outWidth > outHeight && outWidth > 480f) {
				sampleSize = (int) (outWidth / 480f);
			} else if (outWidth < outHeight && outHeight > 800f) {
				sampleSize = (int) (outHeight / 800f);
			} else {
				sampleSize = 1;
			}
			options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(input, null, options);
			input.close();
			return bitmap;
		} catch (Exception e) {
			return bitmap;
		}
	}

	/**
	 * Saves under external storage when it is mounted and under the app's files directory
	 * otherwise, creating only the last directory level if needed, in a file named with the
	 * current milliseconds. The bitmap is written as JPEG at quality 100 and then recycled, so
	 * callers must not reuse it. A media-scan broadcast uses a FileProvider URI from Android N
	 * onward and a file URI before that. Errors are printed and the File is returned even if the
	 * write failed.
	 */
	public File saveBitmap(Bitmap bitmap) {
		StringBuilder pathBuilder = new StringBuilder();
		if ("mounted".equals(Environment.getExternalStorageState())) {
			pathBuilder.append(Environment.getExternalStorageDirectory());
		} else {
			pathBuilder.append(getFilesDir());
			pathBuilder.append(File.separator);
		}
		String dirPath = pathBuilder.append(AppConstants.screenshotDir).toString();
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dirPath, System.currentTimeMillis() + ".jpg");
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			bitmap.recycle();
			Intent intent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				intent.setData(FileProvider.getUriForFile(this, "com.pelmenix.webrtcclient.provider", file));
			} else {
				intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file));
			}
			sendBroadcast(intent);
			MediaScannerConnection.scanFile(this, new String[] { file.getPath() }, null, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return file;
	}

	/**
	 * ZoomLayout callback that scales the layout itself around the pinch pivot.
	 */
	@Override
	public void onScale(float scale, float pivotX, float pivotY) {
		zoomLayout.setPivotX(pivotX);
		zoomLayout.setPivotY(pivotY);
		zoomLayout.setScaleX(scale);
		zoomLayout.setScaleY(scale);
	}

	/**
	 * Without overlay permission it only shows a toast and asks for the permission, without
	 * navigating. With it, the floating window opens, which finishes this screen, and target 1
	 * then opens meeting control, target 2 the login screen, and any other value stops there.
	 */
	@Override
	public void minimizeAndNavigate(int target) {
		if (!FloatWindowUtils.hasPermission(this)) {
			AppUtils.showToast(this, getResources().getString(R.string.str_permission_float));
			FloatWindowUtils.requestPermission(this);
			return;
		}
		Logger.t(logTag).d("askForPermission1");
		openFloatWindow();
		switch (target) {
		case 1:
			openMeetingControl();
			return;
		case 2:
			goToUserLoginActivity();
			return;
		default:
			return;
		}
	}

	/**
	 * The overlay keeps at most the two newest messages: the oldest is dropped before adding a
	 * third. A null item is ignored, and the lock matches the one the hide runnable uses when
	 * clearing.
	 */
	@Override
	public void addChatMessage(ConferenceItem item) {
		if (item != null) {
			synchronized (chatMessages) {
				if (chatMessages.size() == 2) {
					chatMessages.remove(0);
				}
				chatMessages.add(item);
			}
			showChatList();
		}
	}

	@Override
	public void setTimerText(String time) {
		// Both timer views are updated together, and only once both orientations' views are bound.
		if (timerText != null && timerTextPort != null) {
			timerText.setText(time);
			timerTextPort.setText(time);
		}
	}

	/**
	 * Both lists are replaced by list, but the count text shows the size of currentList. With no
	 * applicants, accept-all and refuse-all are greyed and made unclickable.
	 */
	@Override
	public void updateApplicants(ArrayList<MemberInfo> list,
			ArrayList<MemberInfo> currentList) {
		applicants.clear();
		applicants.addAll(list);
		filteredApplicants.clear();
		filteredApplicants.addAll(list);
		if (curApplicantNumText != null && filteredApplicants != null) {
			curApplicantNumText.setText(String.format(getResources().getString(R.string.str_current_applicant),
					"" + currentList.size()));
		}
		if (allAgreeText != null && allDisagreeText != null) {
			if (filteredApplicants != null && filteredApplicants.size() == 0) {
				allAgreeText.setTextColor(getResources().getColor(R.color.cci_777));
				allDisagreeText.setTextColor(getResources().getColor(R.color.cci_777));
				allAgreeText.setClickable(false);
				allDisagreeText.setClickable(false);
			} else {
				allAgreeText.setTextColor(getResources().getColor(R.color.cciblue));
				allDisagreeText.setTextColor(getResources().getColor(R.color.cci_ff4824));
				allAgreeText.setClickable(true);
				allDisagreeText.setClickable(true);
			}
		}
		if (applicantAdapter != null) {
			applicantAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * While names are shown, the entry whose participant id matches the SDK's UUID, compared
	 * case-insensitively, is renamed to the local "me" string; this changes the caller's list
	 * items. Names are joined with commas, so "x" and "y" become "x,y", and cut to 14 characters
	 * by AppUtils.ellipsize. When names are hidden, the row stays visible only while recording.
	 */
	@Override
	public void updateTalkingMembers(ArrayList<SipAccount> list, boolean showNames) {
		this.showNames = showNames;
		boolean visible;
		if (showNames) {
			String names = "";
			for (int i = 0; i < list.size(); i++) {
				if (sdk.getUUID() != null
						&& list.get(i).getParticipantId().equalsIgnoreCase(sdk.getUUID().toString())) {
					list.get(i).setName(getResources().getString(R.string.str_me));
				}
				names = (i == 0 ? names : names + ",") + list.get(i).getName();
			}
			String shortNames = AppUtils.ellipsize(names, 14);
			binding.talkingBinding.nameText.setText(shortNames);
			binding.talkingBinding.nameText.setVisibility(View.VISIBLE);
			binding.talkingBinding.talkingImage.setVisibility(View.VISIBLE);
			binding.talkingBinding.nameHintText.setVisibility(View.VISIBLE);
			visible = true;
		} else {
			binding.talkingBinding.nameText.setVisibility(View.GONE);
			binding.talkingBinding.nameHintText.setVisibility(View.GONE);
			binding.talkingBinding.talkingImage.setVisibility(View.GONE);
			visible = conferenceController.isRecordEnabled();
		}
		setRecordIndicator(visible);
	}

	/**
	 * Moves handling onto the UI thread so the presenter can update views; a JSON error is only
	 * printed.
	 */
	@Override
	public void onServerMessage(JSONObject message) {
		runOnUiThread(() -> {
			try {
				conferenceController.handleMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Since && binds tighter than ||, the reset path runs whenever nothing is shared or the screen
	 * is portrait; only landscape with a share switches between presentation and video.
	 */
	@Override
	public void selectDisplay(boolean presentation) {
		if (!MyApplication.getInstance().isVideoActive() && !conferenceController.isSharingPicture()
				|| isPortrait()) {
			resetEditState();
			return;
		}
		if (presentation) {
			showPresentationLayout();
			return;
		}
		showVideoLayout();
	}

	@Override
	public void agreeClick(View v) {
		// Sends the reply string "accepted" for the applicant tied to the clicked view.
		conferenceController.replyApplication(v, "accepted");
	}

	/**
	 * Fetches the SDK lazily if it is not set yet, then pushes the presenter's mute flags into it
	 * and places and shows or closes the self view.
	 */
	@Override
	public void applySelfMediaState() {
		if (sdk == null) {
			sdk = app.getSdk();
		}

		sdk.muteSelfSpeaker(conferenceController.isMicLocked());
		sdk.muteSelfVideo(conferenceController.isVideoMuted());
		sdk.muteSelfMicPhone(conferenceController.isMicMuted());
		sdk.moveSelfView(72, 72, 25, 25);
		sdk.closeSelfView(conferenceController.isVideoMuted());
	}

	/**
	 * Routes to the scheduler for the current orientation's panels.
	 */
	@Override
	public void scheduleControlsHide(int seconds) {
		if (isPortrait()) {
			schedulePortControlsHide(seconds);
		} else {
			scheduleLandControlsHide(seconds);
		}
	}

		@Override
		public void showToast(String error) {
			AppUtils.showToast(this, error);
		}

	/**
	 * Recording shows the blinking record dot; when recording stops, the dot's animation is
	 * cleared and the row stays visible only if names are being shown.
	 */
	@Override
	public void updateRecordState(JSONObject response) {
		boolean visible;
		if (conferenceController.isRecordEnabled()) {
			binding.talkingBinding.recordView.setVisibility(View.VISIBLE);
			startBlinkAnimation(binding.talkingBinding.recordView);
			visible = true;
		} else {
			binding.talkingBinding.recordView.setVisibility(View.GONE);
			clearViewAnimation(binding.talkingBinding.recordView);
			visible = showNames;
		}
		setRecordIndicator(visible);
	}

	/**
	 * Speak requests light the dots only for a chairman, and an empty or null list clears them.
	 */
	@Override
	public void updateRaisedHands(ArrayList<MemberInfo> applicantList) {
		hasRaisedHands = applicantList != null && applicantList.size() > 0
				&& app.isChairman();
		updateChatRedDots();
	}

	/**
	 * Passing true clears both share flags and so always hides the edit bar; otherwise the bar is
	 * visible exactly when the whiteboard or stage flag is set.
	 */
	@Override
	public void refreshEditState(boolean refresh) {
		if (refresh) {
			app.setWhiteboardActive(false);
			app.setStageActive(false);
		}
		if (!app.isStageActive()) {
			app.isWhiteboardActive();
		}
		if (!app.isWhiteboardActive() && !app.isStageActive()) {
			editRelativeLayout.setVisibility(View.GONE);
			return;
		}
		editRelativeLayout.setVisibility(View.VISIBLE);
	}

		@Override
		public void showToastResource(int warningId) {
			AppUtils.showToast(this, getResources().getString(warningId));
		}

		/**
		 * On confirm, the current share is closed and the edit bar hidden, and one second later a
		 * new presentation or whiteboard is started depending on isPresentation.
		 */
		@Override
		public void showNewShareNotice(final boolean isPresentation) {
			ConfirmDialog dialog2 = new ConfirmDialog(this);
			dialog2.setMessage(getResources().getString(
					isPresentation ? R.string.str_new_presentation_notice
							: R.string.str_new_whiteboard_notice));
			dialog2.setPositiveText(getResources().getString(R.string.str_finish));
			dialog2.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
				@Override
				public void onConfirm(DialogInterface dialog) {
					exitShareMode();
					if (editRelativeLayout != null) {
						editRelativeLayout.setVisibility(View.GONE);
					}

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isPresentation) {
								conferenceController.startShare();
							} else {
								conferenceController.startWhiteboard();
							}
						}
					}, 1000);

				}
			});
			dialog2.show();
		}

		/**
		 * Derived only from the tracked landscape flag, not from the current configuration.
		 */
		public boolean isPortrait() {
			return !landscape;
		}

		/**
		 * Expects an ImageView, since the cast throws otherwise; the icon reflects whether the
		 * self view is muted.
		 */
		public void checkLocalVideoViewState(View targetToggle) {
			ImageView toggleView = (ImageView) targetToggle;
			toggleView
					.setImageResource(conferenceController.isSelfViewMuted() ? R.drawable.tabble_bd
							: R.drawable.tabble_bd_open);
		}

		/**
		 * Copies the SDK's current presentation bitmap into both views; nothing changes when the
		 * SDK has none.
		 */
		public void updatePresentationImage() {
			if (sdk.getPresentation() != null) {
				if (pstImage != null) {
					pstImage.setImageBitmap(sdk.getPresentation());
				}
				if (pstPortImage != null) {
					pstPortImage.setImageBitmap(sdk.getPresentation());
				}
			}
		}

		/**
		 * A disabled mic button is dimmed to 60% alpha and made unclickable in both orientations.
		 */
		@Override
		public void setMicEnabled(boolean enabled) {
			binding.bottomLandBinding.micText.setAlpha(enabled ? 1.0f : 0.6f);
			binding.bottomLandBinding.micText.setClickable(enabled);
			binding.bottomPortBinding.micImage.setAlpha(enabled ? 1.0f : 0.6f);
			binding.bottomPortBinding.micImage.setClickable(enabled);
		}

		@Override
		public void disagreeClick(View v) {
		    // Sends the reply string "refused" for the applicant tied to the clicked view.
		    conferenceController.replyApplication(v, "refused");
	}

		@Override
		public void openPresentationSelect() {
			// Opens the presentation picker as a non-whiteboard selection and tells it whether a
			// whiteboard share is already active.
			Intent intent = new Intent(this, PresentationSelectActivity.class);
			intent.putExtra(AppConstants.conferenceBean,
			conferenceController.getMeeting());
			intent.putExtra(AppConstants.isWhiteboard, false);
			intent.putExtra("isInShare", app.isWhiteboardActive());
			startActivity(intent);
		}

	/**
	 * Marks picture sharing in the presenter and decodes the picked image into both presentation
	 * views. If the SDK holds a presentation bitmap, updatePresentationImage then replaces it with
	 * that before the presentation layout is shown.
	 */
	@Override
	public void applySharedImage() {
		conferenceController.setSharingPicture(true);

			String imgPath = this.getCacheDir().getAbsolutePath()
					+ "/cciwebrtcsharepic.jpg";

			Bitmap bitmap = decodeSharedImage(new BitmapFactory.Options());

			pstImage.setImageBitmap(bitmap);
			pstPortImage.setImageBitmap(bitmap);

			updatePresentationImage();
			showPresentationLayout();
		}

		/**
		 * Stops the SDK share, clears the video-share flag and returns to the plain video layout
		 * before clearing the shared-picture flag.
		 */
		@Override
		public void stopPresentation() {
			sdk.stopSharePresentation();

			MyApplication.getInstance().setVideoActive(false);
			showNonSharingLayout();
			conferenceController.setSharingPicture(false);
		}

		/**
		 * Hides both presentation views and shows the camera surface unless the call is
		 * audio-only, then highlights the right-hand indicator text and dot. It has no null
		 * checks, so it may only run after initViews has bound these views.
		 */
		@Override
		public void showVideoLayout() {
			if (conferenceController.isAudioOnly()) {
				pstImage.setVisibility(View.GONE);
				pstPortImage.setVisibility(View.GONE);
				videoSurfaceView.setVisibility(View.GONE);
				hideVideoView();
			} else {
				pstPortImage.setVisibility(View.GONE);
				pstImage.setVisibility(View.GONE);
				videoSurfaceView.setVisibility(View.VISIBLE);
			}
			updateSurfaceZOrder();
			indicatorLayout.setVisibility(View.VISIBLE);
			leftText.setTextColor(getResources().getColor(
					R.color.cciwhite_trans));
			rightText.setTextColor(getResources().getColor(R.color.cciwhite));
			binding.rightDot.setBackground(getResources().getDrawable(
					R.drawable.rounded_black));
			binding.rightDot.setAlpha(0.55f);

			binding.leftDot.setBackground(getResources().getDrawable(
					R.drawable.circle_white));
			binding.leftDot.setAlpha(1f);
		}

		/**
		 * Both media modes behave the same: landscape shows the landscape presentation view and
		 * hides the camera surface, while portrait shows the portrait view and leaves the surface
		 * as it was. The indicator appears only in landscape, and the left-hand text and dot are
		 * highlighted.
		 */
		@Override
		public void showPresentationLayout() {
			if (conferenceController.isAudioOnly()) {

				if (!isPortrait()) {
					if (pstPortImage != null) {
						pstPortImage.setVisibility(View.GONE);
					}
					if (pstImage != null) {
						pstImage.setVisibility(View.VISIBLE);
					}
					if (videoSurfaceView != null) {
						videoSurfaceView.setVisibility(View.GONE);
					}
				} else {
					if (pstPortImage != null) {
						pstPortImage.setVisibility(View.VISIBLE);
					}
					if (pstImage != null) {
						pstImage.setVisibility(View.GONE);
					}
				}
			} else {
				if (!isPortrait()) {
					if (pstPortImage != null) {
						pstPortImage.setVisibility(View.GONE);
					}
					if (pstImage != null) {
						pstImage.setVisibility(View.VISIBLE);
					}
					if (videoSurfaceView != null) {
						videoSurfaceView.setVisibility(View.GONE);
					}
				} else {
					if (pstPortImage != null) {
						pstPortImage.setVisibility(View.VISIBLE);
					}
					if (pstImage != null) {
						pstImage.setVisibility(View.GONE);
					}
				}
			}
			updateSurfaceZOrder();

			if (!isPortrait() && indicatorLayout != null) {
				indicatorLayout.setVisibility(View.VISIBLE);
			}
			if (leftText != null) {
				leftText.setTextColor(getResources().getColor(
						R.color.cciwhite));
			}
			if (rightText != null) {
				rightText.setTextColor(getResources().getColor(
						R.color.cciwhite_trans));
			}

			binding.leftDot.setBackground(getResources().getDrawable(
					R.drawable.rounded_black));
			binding.leftDot.setAlpha(0.55f);

			binding.rightDot.setBackground(getResources().getDrawable(
					R.drawable.circle_white));
			binding.rightDot.setAlpha(1f);
		}

		/**
		 * The open-mic icon appears only when the server has not muted the member's audio and the
		 * user has not muted the mic; either mute gives the closed icon in red.
		 */
		@Override
		public void updateMicState() {
			if (!conferenceController.getSelf().isAudioRxMuted()
					&& !conferenceController.isMicMuted()) {
				Drawable drawable = getResources().getDrawable(R.drawable.tabble_mk);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				binding.bottomLandBinding.micText.setCompoundDrawables(null, drawable, null, null);
				binding.bottomLandBinding.micText.setTextColor(getResources().getColor(
						R.color.cciwhite));
				binding.bottomPortBinding.micImage
						.setImageResource(R.drawable.tabble_mk);
				return;
			}

			Drawable drawable = getResources().getDrawable(
					R.drawable.tabble_mk_close);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			binding.bottomLandBinding.micText.setCompoundDrawables(null, drawable, null, null);
			binding.bottomPortBinding.micImage
					.setImageResource(R.drawable.tabble_mk_close);

			binding.bottomLandBinding.micText.setTextColor(getResources().getColor(
					R.color.cci_ff4824));
		}

		/**
		 * A muted camera also hides both switch-camera buttons, since there is no local video to
		 * switch.
		 */
		@Override
		public void updateCameraState() {
			if (conferenceController.isVideoMuted()) {
				if (binding.bottomLandBinding.videoText != null) {
					binding.bottomLandBinding.videoText.setTextColor(getResources().getColor(
							R.color.cci_ff4824));
					Drawable drawable = getResources().getDrawable(
							R.drawable.tabble_sxt_close);
					drawable.setBounds(0, 0,
							drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					binding.bottomLandBinding.videoText.setCompoundDrawables(null, drawable, null,
							null);
				}

				if (binding.bottomPortBinding.videoImage != null) {
					binding.bottomPortBinding.videoImage
							.setImageResource(R.drawable.tabble_sxt_close);
				}

				binding.topPortBinding.switchCameraImage.setVisibility(View.GONE);
				binding.topLandBinding.switchCameraImage.setVisibility(View.GONE);
			} else {
				if (binding.bottomLandBinding.videoText != null) {
					binding.bottomLandBinding.videoText.setTextColor(getResources().getColor(
							R.color.cciwhite));
					Drawable drawable = getResources().getDrawable(
							R.drawable.tabble_sxt);
					drawable.setBounds(0, 0,
							drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					binding.bottomLandBinding.videoText.setCompoundDrawables(null,
							drawable, null, null);
				}

				if (binding.bottomPortBinding.videoImage != null) {
					binding.bottomPortBinding.videoImage
							.setImageResource(R.drawable.tabble_sxt);
				}

				binding.topPortBinding.switchCameraImage.setVisibility(View.VISIBLE);
				binding.topLandBinding.switchCameraImage.setVisibility(View.VISIBLE);
			}
		}

		public void resetTopTimer() {
		}

		/**
		 * Icon precedence is loudspeaker, then headset when the audio route changed, then earpiece
		 * receiver. The portrait icon is always set first, and the landscape label is skipped when
		 * it is not bound.
		 */
		@Override
		public void updateSpeakerState() {
			Logger.t(logTag).d(
					conferenceController.isRouteChanged() + "  isHeadsetOn::::isSpeaker  "
							+ conferenceController.isSpeakerOn());

			if (conferenceController.isSpeakerOn()) {
				if (binding.topPortBinding.speakerImage != null) {
					binding.topPortBinding.speakerImage
							.setImageResource(R.drawable.tabble_syin);
				}
				if (binding.topLandBinding.speakerText == null) {
					return;
				}
				Drawable drawable = getResources().getDrawable(
						R.drawable.tabble_syin);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				binding.topLandBinding.speakerText.setCompoundDrawables(drawable, null, null,
						null);
			} else if (conferenceController.isRouteChanged()) {
				if (binding.topPortBinding.speakerImage != null) {
					binding.topPortBinding.speakerImage
							.setImageResource(R.drawable.tabble_headset);
				}
				if (binding.topLandBinding.speakerText == null) {
					return;
				}
				Drawable drawable = getResources().getDrawable(
						R.drawable.tabble_headset);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				binding.topLandBinding.speakerText.setCompoundDrawables(drawable, null, null,
						null);
			} else {
				if (binding.topPortBinding.speakerImage != null) {
					binding.topPortBinding.speakerImage
							.setImageResource(R.drawable.tabble_receiver);
				}
				if (binding.topLandBinding.speakerText == null) {
					return;
				}
				Drawable drawable = getResources().getDrawable(
						R.drawable.tabble_receiver);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				binding.topLandBinding.speakerText.setCompoundDrawables(drawable, null, null,
						null);
			}
		}

		@Override
		public void finishSelf() {
			finish();
		}

	/**
	 * For a non-chairman with a pending speak request, the flag is cleared and the entry prompt
	 * check runs after 3 seconds; otherwise it runs at once. In both roles the applicant state is
	 * reset and refreshRunnable is posted to the main-thread handler from a short-lived thread.
	 */
	@Override
	public void refreshRoleState() {
		if (!app.isChairman()) {
			if (conferenceController.isApplyPending()) {
				conferenceController.setApplyPending(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						handleEntryPrompt();
					}
				}, 3000);
			} else {
				handleEntryPrompt();
			}

			resetApplicantState(false);
			Thread guestThread = new Thread(new Runnable() {
				@Override
				public void run() {
					uiHandler.post(refreshRunnable);
				}
			});
			guestThread.start();
		} else {
			resetApplicantState(true);
			Thread chairmanThread = new Thread(new Runnable() {

				@Override
				public void run() {
					uiHandler.post(refreshRunnable);
				}
			});
			chairmanThread.start();
		}
	}

	/**
	 * A picked image gets a file path from its URI: from KitKat on through FileIntents.getPath,
	 * and before that by querying the MediaStore DATA column. On the older path, URIs whose text
	 * from index 10 begins with the gallery package name shown are logged and skipped. The path is
	 * then posted to the SDK as a presentation, with failures printed.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppConstants.presentationImageRequest
				&& resultCode == RESULT_OK && null != data) {
			pictureUri = data.getData();
			picturePath = pictureUri.getPath();

			boolean picked = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				picked = true;
			}

			if (picked) {
				picturePath = FileIntents.getPath(
						this, pictureUri);
			} else {
				if (null != pictureUri) {
					String shotPath = pictureUri.toString();

					if (shotPath.substring(10, shotPath.length()).startsWith(
							"com.sec.android.gallery3d")) {
						Logger.t(logTag).w(
								"It's auto backup pic shotPath:"
										+ pictureUri.toString());
						return;
					}
				}
				String[] imgs = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(pictureUri, imgs,
						null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();

					picturePath = cursor.getString(cursor
							.getColumnIndex(imgs[0]));
					cursor.close();
				}
			}

			try {

				sdk.postPresentation(picturePath);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == AppConstants.contactsRequest
				&& resultCode == AppConstants.contactsChosenResult
				&& data != null) {
			// Each chosen contact becomes a guest SipAccount named from getDepartment. The address
			// is the display account when the contact has details, else the group name, else the
			// group type, else none. The invite is sent as one JSON batch, and contacts are synced
			// only when the login was refreshed.
			Bundle bundle = data.getExtras();
			ArrayList<ContactProfile> contacts = (ArrayList<ContactProfile>) bundle
					.get(AppConstants.memberChoosed);
			ArrayList<SipAccount> sipaccounts = new ArrayList<SipAccount>();
			for (ContactProfile p : contacts) {
				SipAccount account = new SipAccount();
				account.setName(p.getDepartment());
				if (ContactDataUtils.hasContactDetail(p)) {
					String u = ContactDataUtils.getDisplayAccount(p);
					account.setAddress(u);
				} else {
					if (!AppUtils.isBlank(p.getGroup().getName())) {
						String u = p.getGroup().getName();
						account.setAddress(u);
					} else if (!AppUtils.isBlank(p.getGroup().getType())) {
						String u = p.getGroup().getType();
						account.setAddress(u);
					}
				}
				account.setGuest(true);

				sipaccounts.add(account);
			}

			conferenceController.inviteParticipants(conferenceController.toInviteJson(sipaccounts));

			if (app.getLoginRefreshed()) {
				conferenceController.syncContacts(contacts);
			}
		}
	}

	/**
	 * Hides the controls at once and lets the presenter decide; super is not called, so back alone
	 * never closes the screen.
	 */
	@Override
	public void onBackPressed() {
		scheduleControlsHide(0);
		conferenceController.handleBack();
	}

	/**
	 * Every bound control routes here, and the presenter tells views apart.
	 */
	@Override
	public void onClick(View v) {
		conferenceController.onViewClick(v);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is adjusted for the new orientation before the framework's handling runs.
		applyOrientationLayout(newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The presenter is created before the binding because binding.setInfo needs it, and the
	 * landscape flag is read from the configuration before the orientation listener starts. The
	 * audio route is decided from the hardware: a wired or connected Bluetooth headset marks the
	 * route changed and turns the speaker off, and with neither the speaker is on. initViews runs
	 * after parseIntent and these flags because the toolbar state methods read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.isNetworkAvailable(this);
		super.onCreate(savedInstanceState);
		Logger.t("VideoActivity").i("Created");

		VideoNewActivity.instance = this;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		conferenceController = new VideoPresenter(this, this);
		binding = (VideoConferenceBinding) DataBindingUtil.setContentView(this,
				R.layout.activity_video);
		landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		setOrientationIcon(landscape);
		binding.setInfo(conferenceController);

		setupOrientationListener();

		app = MyApplication.getInstance();
		sdk = app.getSdk();

		if (!sdk.isLoggedIn()) {
			finishSelf();
		}

		conferenceController.parseIntent(getIntent());
		AudioManager localAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		boolean isHeadsetOn = localAudioManager.isWiredHeadsetOn();
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean isBTHeadsetOn = bluetoothAdapter != null && bluetoothAdapter
				.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;

		conferenceController.setNoWiredHeadset(!isHeadsetOn);
		conferenceController.setNoBluetoothHeadset(!isBTHeadsetOn);
		conferenceController.setRouteChanged(isHeadsetOn || isBTHeadsetOn);
		conferenceController.setSpeakerOn(!isHeadsetOn && !isBTHeadsetOn);
		conferenceController.setupContext(this, conferenceController.isSpeakerOn());
		conferenceController.refresh();

		initViews();
		refreshRoleState();
		conferenceController.showLoading();

		Logger.t("VideoActivity").d("created end");
		// The guard keeps a repeated onCreate from registering the same subscriber twice with
		// EventBus.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		conferenceController.register(this);
	}

	/**
	 * Tears down in roughly the reverse order of onCreate: presenter listeners and resources, then
	 * the sensor listener, the static instance and the EventBus registration.
	 */
	@Override
	protected void onDestroy() {
		Logger.t(logTag).i("onDestroy begin");
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		conferenceController.unregister(this);
		conferenceController.release();

		if (orientationListener != null) {
			orientationListener.disable();
		}
		VideoNewActivity.instance = null;
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		Logger.t(logTag).i("onDestroy end");
		super.onDestroy();
	}

	/**
	 * Runs on the main thread. Either share-start event clears both share flags through
	 * refreshEditState(true), which hides the edit bar. When the app goes to the background, the
	 * call moves to the floating window only if overlay permission is already granted.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage eventMessage) {
		switch (eventMessage.getEventType()) {
		case START_SHARE:
			app.setStageActive(false);
			refreshEditState(true);
			break;
		case START_WHITEBOARD:
			app.setWhiteboardActive(false);
			refreshEditState(true);
			break;
		case APP_BACKGROUND:
			if (FloatWindowUtils.hasPermission(this)) {
				openFloatWindow();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Volume keys change the voice-call stream with the system UI shown and are consumed, so the
	 * default media-volume handling never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		AudioManager mAudioManager = (AudioManager) (getSystemService(Context.AUDIO_SERVICE));
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, paramKeyEvent);
	}

	/**
	 * setIntent makes getIntent return the new intent, which the presenter re-parses before the
	 * toolbar icons are refreshed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.t(logTag).i("onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);

		conferenceController.parseIntent(getIntent());
		updateCameraState();
		updateMicState();
		updateSpeakerState();
	}

	/**
	 * The appoint-host popup is dismissed and dropped so it is rebuilt on next use. GLSurfaceView
	 * needs onPause forwarded from its activity, and the analytics page timer ends here, matching
	 * onPageStart in onResume.
	 */
	@Override
	protected void onPause() {
		Logger.t(logTag).i("onPause");

		super.onPause();
		if (appointHostPopup != null && appointHostPopup.isShowing()) {
			appointHostPopup.dismiss();
			appointHostPopup = null;
		}

		try {
			if (videoSurfaceView != null) {
				videoSurfaceView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		conferenceController.pause();
		Logger.t(logTag).i("onPause end");
		MobclickAgent.onPageEnd("join_meet_duration");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Re-requests the orientation recorded in landscape, then resumes the GL surface and the
	 * presenter.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		conferenceController.onResumeStart();

		Logger.t(logTag).i("onResume");
		try {
			if (videoSurfaceView != null) {
				videoSurfaceView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		conferenceController.resume();
		MobclickAgent.onPageStart("join_meet_duration");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.t(logTag).i("onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		Logger.t(logTag).i("onStop");
		super.onStop();
	}

	@Override
	public void onIdlePending() {

	}

	@Override
	public void onLayoutRefresh() {

	}

	@Override
	public void onMembersRefresh() {

	}

	/**
	 * The dial-in code is the part of the meeting number before the first "@", so "12345@host"
	 * gives "12345". A chairman sees the host pin and others the guest pin, and a blank pin
	 * selects the no-pin message. The Call button passes that same formatted message text to
	 * AppUtils.callPhone.
	 */
	@Override
	public void showDialInDialog() {
		String code = conferenceController.getMeeting().getNumber();
		if (code != null && code.contains("@")) {
			code = code.split("@")[0];
		}
		String pin;
		if (app.isChairman()) {
			pin = conferenceController.getMeeting().getPin();
		} else {
			pin = conferenceController.getMeeting().getGuestPin();
		}

		String phone = String.format(getResources().getString(
				R.string.str_attend_meeting_by_phone), code,pin);
		if (AppUtils.isBlank(pin)) {
			phone = String.format(getResources().getString(
					R.string.str_attend_meeting_by_phone_nopin), code);
		}

		final String PHONE_PASS = phone;

		new android.app.AlertDialog.Builder(this).setPositiveButton(
				R.string.str_call, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialoginterface, int i) {
						AppUtils.callPhone(PHONE_PASS,
								getApplicationContext());
					}
				}).setNegativeButton(R.string.str_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
					}
				}).setMessage(phone).show();
	}

		/**
		 * Shows or toggles the control panels for the current orientation.
		 */
		@Override
		public void showControls() {
			if (isPortrait()) {
				showPortControls();
			} else {
				showLandscapeControls();
			}
		}

		@Override
		public void refreshSpeakerState() {
			updateSpeakerState();
		}

		/**
		 * Clears the loading dialog; audio-only calls keep the surface hidden, and video calls
		 * re-apply mute state and show it.
		 */
		@Override
		public void onConnected() {
			DialogUtils.dismissDialog(loadingDialog);
			resetTopTimer();
			if (conferenceController.isAudioOnly()) {
				hideVideoView();
				resetVideoState();
			} else {
				restoreVideoState();
			}
		}

		/**
		 * Same as onConnected except that audio-only calls do not hide the surface here.
		 */
		@Override
		public void onMediaChanged() {
			DialogUtils.dismissDialog(loadingDialog);

			if (conferenceController.isAudioOnly()) {
				resetVideoState();
			} else {
				restoreVideoState();
			}
		}

		/**
		 * A shared picture keeps its layout when a share stops; only without one does the plain
		 * video layout return.
		 */
		@Override
		public void onShareStopped() {
			if (conferenceController.isSharingPicture() == false) {
				showNonSharingLayout();
			}
		}

		/**
		 * Full-screen invite popup anchored at the bottom; a touch that reaches its root dismisses
		 * it.
		 */
		@Override
		public void showAddAttendersPopup() {
			View menuLayout = getLayoutInflater().inflate(
					R.layout.menu_add_attenders_video, null, false);
			addAttendersPopup = new PopupWindow(menuLayout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);

			bindInviteViews(menuLayout);
			addAttendersPopup
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			addAttendersPopup.showAtLocation(menuLayout, Gravity.BOTTOM, 0, 0);

			menuLayout
					.setOnTouchListener(new android.view.View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							dismissPopup(addAttendersPopup);
							return false;
						}
					});
		}

		/**
		 * Binds the statistic fields before showing so refreshCallStats can fill them; unlike the
		 * other popups, no root touch listener is set here.
		 */
		@Override
		public void showVideoDataPopup() {
			View menuLayout = getLayoutInflater().inflate(
					R.layout.popup_video_data, null, false);
			videoDataPopup = new PopupWindow(menuLayout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);

			bindDataPopupViews(menuLayout);
			videoDataPopup
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			videoDataPopup.showAtLocation(menuLayout, Gravity.CENTER, 0, 0);
		}

}

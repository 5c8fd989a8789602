/*
 * Runs the app's welcome screen: a looping five-page guide pager with page dots, plus entry points
 * for joining a meeting, scanning a code, logging in, registering and opening web pages. onCreate
 * builds the views and pages, then hands work to an EnvironmentPresenter, which reports back
 * through the LoginCallbackView methods (showError, setTip, showProgress, dismissDialog). On first
 * use a privacy dialog is shown. Otherwise the presenter checks login, shows the version and
 * starts polling. Polling is stopped in onPause, onDestroy and while a finger is on the pager. It
 * is started again in onRestart and when the finger lifts.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baozi.Zxing.CaptureActivity;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.AppButton;
import com.pelmenix.webrtcclient.common.ui.RoundedShadowDrawable;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DebugUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.loginhomepage.MeetingLoginActivity;
import com.pelmenix.webrtcclient.loginhomepage.adapter.LoopPagerAdapter;
import com.pelmenix.webrtcclient.loginhomepage.presenter.EnvironmentPresenter;
import com.pelmenix.webrtcclient.loginhomepage.presenter.GuidePresenter;
import com.pelmenix.webrtcclient.myhomepage.WebBrowserActivity;

import java.util.ArrayList;

public class MeetingGuideActivity extends CCIBaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,View.OnTouchListener,LoginCallbackView {

    /**
     * Set in onCreate, so getInstance returns the most recently created screen, or null before any
     * has been created.
     */
    private static MeetingGuideActivity instance=null;

    private MyApplication app = MyApplication.getInstance();

    private Context context;

    private ViewPager viewPager;
    //页数下标
    private LinearLayout pointGroup;
    //引导页文字
    private String[] guideTexts;
    //引导页图片ID集合
    private int[] picResIds;
    //引导页View集合
    private ArrayList<View> pageViews;

    private AppButton mobileAttendButton;
    private TextView scanText;

    private AppButton loginButton;

    //版本号
    private TextView versionText;

    private TextView websiteText;

    private TextView environmentText;

    private TextView webText;

    //引导页第一次使用的状态
    private SharedPreferences prefs;

    //当前选中的下标点
    private int currentPoint = 0;

    private int dotSpacing;

    private int dotMargin;

    /**
     * Declared as GuidePresenter but built as an EnvironmentPresenter that receives this activity
     * both as context and as callback view.
     */
    private GuidePresenter presenter;

    public static MeetingGuideActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the window mode is applied before
        // any content exists.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_guide);

        context = this;

        instance = this;

        initViews();

        presenter = new EnvironmentPresenter(this,this);

        // 初始化用于展示的5张图片
        initGuidePages();

        initPager();

        // The environment switch is shown only when the build is debuggable; tapping it calls
        // presenter.switchEnvironment.
        setEnvironmentVisible(DebugUtils.isDebuggable());
        presenter.showEnvironment();
        prefs = getSharedPreferences(getString(R.string.PREF_FIRST_USE),Context.MODE_PRIVATE);
        // The flag defaults to true, so a fresh install shows the dialog. Agreeing stores false,
        // so the else branch runs the next time onCreate runs.
        boolean isFirst = prefs.getBoolean(getString(R.string.PREF_FIRST_USE_VALUE),true);
        if(isFirst) {
            showPrivacyDialog();
        }else {
            presenter.checkLogin();
            presenter.showVersion();
            presenter.startPolling();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.stopPolling();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onRestart follows only onStop, not a bare onPause, so polling restarts only after the
        // screen was fully stopped.
        presenter.stopPolling();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        presenter.startPolling();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Re-applies the dot's own layout params; setLayoutParams requests a new layout for that dot.
     */
    private void refreshPoint(int position){
        boolean isEnable = pointGroup.getChildAt(position).isEnabled();
        ViewGroup.LayoutParams params = pointGroup.getChildAt(position).getLayoutParams();
        pointGroup.getChildAt(position).setLayoutParams(params);
    }

    private void copyText(TextView textView) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the view's current text, including any spans, and confirms with a toast.
        cmb.setText(textView.getText());
        AppUtils.showToast(getApplicationContext(),"已复制到剪切板！");
    }

    private void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.str_private_policy));

        TextView textView = new TextView(context);
        SpannableString sp8=new SpannableString("请您务必仔细阅读、充分理解“隐私政策与服务协议”各条款，包括但不限于：为了向您提供音视频通讯、内容分享等服务，我们需要申请通讯录、设备信息、手机存储、摄像头、麦克风、日历、已知账户、电话、短信和悬浮窗等权限。您可以在“设置”中查看、变更、删除个人信息并管理授权。\n您可阅读《隐私政策与服务协议》了解隐私政策及权限等相关信息。如您同意，请点击“同意”开始接受我们的服务。");
        sp8.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserProtocol();
            }
        }, sp8.toString().indexOf("《"), sp8.toString().indexOf("》")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours exactly the same range as the clickable span, so the link text is highlighted.
        sp8.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cciblue)), sp8.toString().indexOf("《"), sp8.toString().indexOf("》")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp8);
        // LinkMovementMethod is what makes the ClickableSpan receive taps inside a plain TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setPadding(AppUtils.dpToPx(context,20),AppUtils.dpToPx(context,20)
                ,AppUtils.dpToPx(context,20),AppUtils.dpToPx(context,20));

        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.ccitextblack));
        // 设置提示信息
        builder.setView(textView);

        builder.setPositiveButton(context.getResources().getString(R.string.str_agree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the flag is on disk before the dialog
                        // closes.
                        prefs.edit().putBoolean(getString(R.string.PREF_FIRST_USE_VALUE),false).commit();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.str_disagree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps the first-use flag true, so the dialog appears again on the next
                        // launch, then ends the process.
                        prefs.edit().putBoolean(getString(R.string.PREF_FIRST_USE_VALUE),true).commit();
                        dialog.dismiss();
                        System.exit(0);
                    }
                });
        // 参数都设置完成了，创建并显示出来
        builder.create().show();
    }

    private void openUserProtocol() {
        // buildYszcUrl turns the protocol string resource into a URL, which opens in the in-app
        // WebBrowserActivity.
        String yszcUrl = String.format(app.buildYszcUrl(R.string.h5_user_protocol));
        openWebPage(yszcUrl);
    }

    private void initViews() {
        dotSpacing = AppUtils.dpToPx(this,5);
        dotMargin = AppUtils.dpToPx(this,8);

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // Page changes go to onPageSelected, which keeps the dots and the website text in step
        // with the pager.
        viewPager.addOnPageChangeListener(this);
        //添加这个监听，目的是监控按住ViewPager不放的动作
        viewPager.setOnTouchListener(this);

        pointGroup = (LinearLayout)findViewById(R.id.group_point);

        mobileAttendButton = (AppButton) findViewById(R.id.mobile_attend_btn);
        mobileAttendButton.setOnClickListener(this);

        scanText = (TextView)findViewById(R.id.scan_text);
        scanText.setOnClickListener(this);

        loginButton = (AppButton) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.version_text);

        websiteText = (TextView) findViewById(R.id.website_text);
        websiteText.setOnClickListener(this);

        environmentText = (TextView) findViewById(R.id.environment);
        environmentText.setOnClickListener(this);

        TextView registerNowText = (TextView)findViewById(R.id.register_now_text);
        registerNowText.setOnClickListener(this);

        webText = (TextView) findViewById(R.id.web_text);
        // Returning false leaves the long press unconsumed, so other long-press handling on the
        // view can still run after the copy.
        webText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyText(webText);
                return false;
            }
        });
        // White background with a shadow colour of 0x19 alpha (about 10% black), using 6 dp values
        // scaled to this screen's density.
        RoundedShadowDrawable.apply(webText,
                Color.parseColor("#ffffff"),
                AppUtils.dpToPx(this,6),Color.parseColor("#19000000")
                ,AppUtils.dpToPx(this,6),5,5);
    }

    private void initGuidePages() {
        // picResIds and guideTexts must have the same length, because the loop below indexes both
        // with the same i.
        picResIds = new int[]{
                R.drawable.picbg1, R.drawable.picbg2, R.drawable.picbg3,
                R.drawable.picbg4, R.drawable.picbg5 };

        pageViews = new ArrayList<View>();

        guideTexts = new String[]{getResources().getString(R.string.str_guide_text1),
                getResources().getString(R.string.str_guide_text2),
                getResources().getString(R.string.str_guide_text3),
                getResources().getString(R.string.str_guide_text4),
                getResources().getString(R.string.str_guide_text5)};

        for (int i = 0; i < picResIds.length; i++) {
            // Each page is inflated without a parent. The pager adapter attaches it later.
            View view = getLayoutInflater().inflate(R.layout.layout_meeting_guide_viewpager, null);
            ImageView iv = view.findViewById(R.id.image);
            TextView tv = view.findViewById(R.id.pic_text);
            iv.setImageResource(picResIds[i]);
            tv.setText(guideTexts[i]);
            pageViews.add(view);

            //添加下标点
            View dotView = new View(this);
            dotView.setBackgroundResource(R.drawable.shape_point);
            // Every dot starts disabled. The enabled state marks the current page, and initPager
            // enables dot 0.
            dotView.setEnabled(false);

            // Each dot is 10 dp square with 8 dp on both sides, so the gap between neighbouring
            // dots is 16 dp.
            int dotSpaceSize = AppUtils.dpToPx(this,8);
            int dotSize = AppUtils.dpToPx(this,10);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                    dotSize,dotSize);
            dotParams.leftMargin = dotSpaceSize;
            dotParams.rightMargin = dotSpaceSize;
            pointGroup.addView(dotView,dotParams);
        }
    }
    private void initPager() {
        // LoopPagerAdapter wraps the fixed page list so the pager can show it at far larger
        // positions.
        viewPager.setAdapter(new LoopPagerAdapter(this,pageViews));
        pointGroup.getChildAt(0).setEnabled(true);
        // Starts at 5 × 1000 = 5000, far from position 0, so the user can swipe back a long way.
        // 5000 % 5 = 0, which matches the enabled first dot.
        viewPager.setCurrentItem(picResIds.length * 1000);
    }

    @Override
    public void showError(String message) {
        // Presenter errors replace the version line rather than opening a dialog.
        versionText.setText(message);
    }

    public void setEnvironmentVisible(boolean visible) {
        environmentText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgress() {
        // Moves the pager forward one page. onPageSelected then maps the new position back to a
        // dot.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public void openWebPage(String webpageUrl) {
        Intent intent = new Intent(MeetingGuideActivity.this, WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_URL, webpageUrl);
        startActivity(intent);
    }

    public void openWebsite() {
        // The displayed website text is used as the URL, so it must hold a full address.
        openWebPage(websiteText.getText().toString());
    }

    @Override
    public void setTip(String tip) {
        environmentText.setText(tip);
    }

    public void openRegister() {
        startActivity(new Intent(MeetingGuideActivity.this, RegisterActivity.class));
    }

    @Override
    public void dismissDialog() {
        // Despite the callback's name, it opens UserLoginActivity. The login button also calls it
        // after presenter.dismissFloatWindow.
        startActivity(new Intent(MeetingGuideActivity.this, UserLoginActivity.class));
    }

    public void openScan() {
        Intent intent = new Intent(MeetingGuideActivity.this, CaptureActivity.class);
        intent.putExtra("ScanIsShowHistory",false);
        // The scanner's result returns to this activity's onActivityResult with request code 3.
        // The extra turns off its history view.
        startActivityForResult(intent, 3);
    }

    public void openMeetingLogin() {
        Intent intent = new Intent(MeetingGuideActivity.this, MeetingLoginActivity.class);
        // Passes an empty Conference so the meeting login screen starts with no prefilled meeting.
        intent.putExtra(AppConstants.conferenceBean, new Conference());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Only views registered in initViews reach here.
        switch (v.getId()) {
            case R.id.scan_text:
                openScan();
                break;
            case R.id.mobile_attend_btn:
                openMeetingLogin();
                break;
            case R.id.environment:
                presenter.switchEnvironment();
                break;
            case R.id.register_now_text:
                openRegister();
                break;
            case R.id.login_button:
                presenter.dismissFloatWindow();
                dismissDialog();
                break;
            case R.id.website_text:
                openWebsite();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Disables the previously current dot before enabling the new one, so exactly one dot
        // stays enabled.
        pointGroup.getChildAt(currentPoint).setEnabled(false);
        // Reduces the looping pager position to a page index. For example, 5003 % 5 = 3 enables
        // the fourth dot.
        int selectPos = position % picResIds.length;
        pointGroup.getChildAt(selectPos).setEnabled(true);
        int dpWidth = AppUtils.dpToPx(this,8);
        for (int i = 0; i < picResIds.length; i++) {
            refreshPoint(i);
        }

        currentPoint =selectPos;
        // The website text appears only on the last guide page (index 4). Elsewhere it is
        // INVISIBLE, so it keeps its space and the layout does not shift.
        if(selectPos == picResIds.length-1) {
            if(webText != null) {
                webText.setVisibility(View.VISIBLE);
            }
        } else {
            if(webText != null) {
                webText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //按下时停止，抬起时重新开始
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                presenter.stopPolling();
                break;
            case MotionEvent.ACTION_UP:
                presenter.startPolling();
                break;
        }
        // Returning false lets the ViewPager still handle the touch for swiping.
        return false;
    }
}

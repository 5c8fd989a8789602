/*
 * Shows a web page in a WebView and lets the user share its address by SMS, WeChat, email or the
 * clipboard. onCreate builds the views, then loadExtras reads the url, title and content extras,
 * adds a scheme if needed and starts loading, and finally registers the WeChat API object. A share
 * tap opens a full-screen popup whose items route through onClick to a share method, which sends
 * the content text followed by the url and then dismisses the popup. Links open inside the
 * WebView, a bar shows load progress, certificate errors stop the load, and onDestroy clears
 * cookies and cache.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 显示web网页的activity
 */
public class WebBrowserActivity extends CCIBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by loadExtras for the page address, the subtitle content and the
     * header title.
     */
    public static String EXTRA_URL = "url";
    public static String EXTRA_CONTENT = "content";
    public static String EXTRA_TITLE = "title";

    /**
     * Static, so each new instance's onCreate replaces it, and sendWebpage always uses the most
     * recently created one.
     */
    public static IWXAPI wxApi;

    private WebView webView;
    /**
     * The address after addScheme. Every share option sends this value, not the page reached by
     * later in-page navigation.
     */
    private String url;
    /**
     * Subtitle text, put before the url in every shared message and used as the WeChat
     * description.
     */
    private String content;
    private TextView titleText;
    private TextView myTitleText;
    private TextView shareText;
    private ProgressBar progressBar;

    //分享弹出窗
    private ImageView inviteMesImg;
    private TextView inviteMesText;
    private ImageView inviteWeicharImg;
    private TextView inviteWeicharText;
    private ImageView inviteEmaImg;
    private TextView inviteEmaText;
    private ImageView inviteLinkImg;
    private TextView inviteLinkText;

    /**
     * Replaced on each showSharePopup call; dismissPopup accepts null or already closed windows.
     */
    private PopupWindow sharePopup = null;

    private String httpPrefix = "http://";
    private String httpsPrefix = "https://";
    private String wwwPrefix = "www.";

    /**
     * 没有http/https前缀时补全为 http://www.
     */
    private String addScheme(String url) {
        if (!url.startsWith(httpPrefix) && !url.startsWith(httpsPrefix)) {
            url = httpPrefix + wwwPrefix + url;
        }
        return url;
    }

    /**
     * 初始化界面控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        ImageView returnImage = (ImageView) findViewById(R.id.return_image);
        returnImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setOnClickListener(this);

        shareText = (TextView) findViewById(R.id.share_text);
        shareText.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webkit);
        webView.setWebViewClient(new BrowserViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        webView.getSettings().setJavaScriptEnabled(true);// 设置WebView是否支持javascript脚本执行。true:支持 false:不支持
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);// 表示使用LocalStorage，默认值false

        // Mixed content mode exists from Lollipop on; NEVER_ALLOW blocks http resources inside
        // https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        myTitleText = (TextView) findViewById(R.id.mytitle_text);
    }

    /**
     * 绑定分享弹出框控件
     */
    private void bindShareViews(View popupLayout) {

        inviteMesImg = popupLayout.findViewById(R.id.invite_mes_img);
        inviteMesImg.setOnClickListener(this);
        inviteMesText = popupLayout.findViewById(R.id.invite_mes_text);
        inviteMesText.setOnClickListener(this);
        inviteWeicharImg = popupLayout.findViewById(R.id.invite_weichar_img);
        inviteWeicharImg.setOnClickListener(this);
        inviteWeicharText = popupLayout.findViewById(R.id.invite_weichar_text);
        inviteWeicharText.setOnClickListener(this);
        inviteEmaImg = popupLayout.findViewById(R.id.invite_ema_img);
        inviteEmaImg.setOnClickListener(this);
        inviteEmaText = popupLayout.findViewById(R.id.invite_ema_text);
        inviteEmaText.setOnClickListener(this);
        inviteLinkImg = popupLayout.findViewById(R.id.invite_link_img);
        inviteLinkImg.setOnClickListener(this);
        inviteLinkText = popupLayout.findViewById(R.id.invite_link_text);
        inviteLinkText.setOnClickListener(this);
    }

    /**
     * 关闭弹出窗
     */
    private void dismissPopup(final PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 加载从上級界面传入的数据
     */
    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString(EXTRA_URL, "");
            url = addScheme(url);
            Logger.t("H5").d(url);
            // Loading starts before the headers are filled; titleText and myTitleText come from
            // initViews, which must run first.
            loadUrl(url);
            String title = extras.getString(EXTRA_TITLE, "");
            titleText.setText(title);
            content = extras.getString(EXTRA_CONTENT, "");
            myTitleText.setText(content);
            // The subtitle shows only when content equals the register-terminal or check-in
            // string, ignoring case, or contains a capital V anywhere; otherwise it is removed
            // from the layout.
            if (getResources().getString(R.string.str_register_terminal).equalsIgnoreCase(content)
                    || getResources().getString(R.string.str_check_in).equalsIgnoreCase(content)
                    || content.contains("V")) {
                myTitleText.setVisibility(View.VISIBLE);
            } else {
                myTitleText.setVisibility(View.GONE);
            }

        }
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 加载分享弹出窗
     */
    private void showSharePopup() {
        // A fresh layout and popup are inflated on every share tap, and bindShareViews points the
        // item fields at the newest layout.
        final View inviteLayout = getLayoutInflater().inflate(R.layout.popup_share_vertical, null, false);
        // MATCH_PARENT in both directions makes the popup cover the screen; the final true makes
        // it focusable.
        sharePopup = new PopupWindow(inviteLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        bindShareViews(inviteLayout);
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.showAtLocation(inviteLayout, Gravity.BOTTOM, 0, 0);
        // A touch reaching the root layout outside the share items closes the popup. Returning
        // false lets the touch continue.
        inviteLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(sharePopup);
                return false;
            }
        });
    }

    /**
     * 复制到剪切板
     *
     * @param text:url地址
     */
    private void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies content, a space and the url; for empty content the copied text starts with a
        // space.
        String cp = content + " " + text;
        cmb.setText(cp);
        AppUtils.showToast(getApplicationContext(), "已复制到剪切板！");
    }

    /**
     * 通过email分享
     *
     * @param text:url地址
     */
    private void shareByEmail(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        String[] tos = new String[]{"xxxx@qq.com","yyy@xx.com"};
        String text2 = content + " " + text;
        // The body is content, a space and the url; the chooser lets the user pick the sending
        // app.
        intent.putExtra(Intent.EXTRA_TEXT, text2);
        startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
    }

    /**
     * 分享到微信好友
     *
     * @param text:url地址
     */
    private void shareToWeChat(String text) {
        PackageManager pm = this.getPackageManager();
        ApplicationInfo ai = getApplicationInfo();
        // The app's own label becomes the WeChat message title, and scene 0 sends it to a chat.
        String appName = ai.loadLabel(pm).toString();

        sendWebpage(appName, content, text, 0);
    }

    /**
     * 构造唯一的字符串
     */
    private String buildTransaction(final String type) {
        // Appends the current millisecond time, e.g. "webpage" plus 123 gives webpage123. Two
        // calls in the same millisecond give the same string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享到短信
     *
     * @param text:url地址,并调用系统短信
     */
    private void shareBySms(String text) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        String text2 = content + " " + text;
        // sms_body prefills the message text, and smsto: carries no number, so the user chooses
        // the recipient.
        mIntent.putExtra("sms_body", text2);
        mIntent.setType("vnd.android-dir/mms-sms");
        startActivity(mIntent);

    }

    /**
     * 分享到微信用到的方法
     *
     * @param title:       标题
     * @param content：描述
     * @param url：地址
     * @param type：0 分享到会话列表；1 分享到朋友圈；2 作为收藏保存
     */
    public void sendWebpage(String title, String content, String url, int type) {
        // wxApi must already be set by onCreate. type goes straight into req.scene as listed
        // above.
        WXWebpageObject webpagePbject = new WXWebpageObject();
        webpagePbject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpagePbject);
        msg.title = title;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = type;// 分享到的场景
        wxApi.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the title also closes the page.
        if (id == R.id.return_image || id == R.id.title_text) {
            finish();
        } else if (id == R.id.share_text) {
            showSharePopup();
        } else if (id == R.id.invite_mes_img || id == R.id.invite_mes_text) {
            // Each share branch runs its action first and then closes the popup.
            shareBySms(url);
            dismissPopup(sharePopup);
        } else if (id == R.id.invite_weichar_img || id == R.id.invite_weichar_text) {
            shareToWeChat(url);
            dismissPopup(sharePopup);
        } else if (id == R.id.invite_ema_img || id == R.id.invite_ema_text) {
            shareByEmail(url);
            dismissPopup(sharePopup);
        } else if (id == R.id.invite_link_img || id == R.id.invite_link_text) {
            copyToClipboard(url);
            dismissPopup(sharePopup);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        // requestFeature must run before the content view is set, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webbrowser);

        initViews();

        // loadExtras writes into views found by initViews, so the order matters.
        loadExtras();

        wxApi = WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // createInstance must run before CookieSyncManager.getInstance. removeAllCookie clears
        // every WebView cookie of the app, not only this page's.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Detaching both clients stops progress and navigation callbacks from reaching this
        // finished activity.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's processing together with the activity; onResume restarts it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    private class BrowserViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView rather than an external app; returning true
            // marks the navigation as handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面加载完成后使用GPU硬件加速渲染
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        /**
         * 这个方法在webview 接收到错误的ssl的时候调用
         * 一般来说，在这个函数中应该调用  handler.cancel() 并且返回相应的错误提示信息。
         * 或者 调用 handler.proceed(); 来继续加载页面【这显然是不安全的做法】
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Any certificate error shows a toast and cancels the load, so such pages are never
            // shown.
            String message = getResources().getString(R.string.str_error_ssl_cert_invalid);
            AppUtils.showToast(getApplicationContext(), message);
            handler.cancel();
        }

    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value makes it visible again and updates it, so each
            // new load shows it afresh.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}

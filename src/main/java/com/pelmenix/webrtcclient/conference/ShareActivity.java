/*
 * Shows a share sheet that sends a conference or live link to QQ or WeChat. onCreate builds the
 * layout at screen width, wires every option to onClick, and creates the WeChat API and Tencent
 * instances. Only after that does it read the URL and live flag from the intent extras. onClick
 * chooses the title and text by the live flag, then calls shareToQQ or shareToWeChat with a target
 * code, while cancel and other just close. QQ results come back through onActivityResult, and the
 * sheet closes itself whenever it is restarted.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.QQShareListener;
import com.pelmenix.webrtcclient.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 分享到微信或QQ
 * 
 */
public class ShareActivity extends CCIBaseActivity implements OnClickListener {

	private String shareUrl = "";
	private boolean isLive;

	/**
	 * Callers put the link under shareurl and the live flag under islive in the starting intent.
	 */
	public static String isLiveKey = "islive";
	public static String shareUrlKey = "shareurl";

	/**
	 * It is public and static, so code outside this activity can reach it. Each onCreate replaces
	 * it with a fresh instance.
	 */
	public static IWXAPI wxApi;
	
	RelativeLayout qqFriendsLayout;
	RelativeLayout qqZoneLayout;
	RelativeLayout weixinFriendLayout;
	RelativeLayout weixinCircleLayout;
	RelativeLayout weixinCollectLayout;

	TextView cancelShareText;
	TextView otherText;

	private Tencent tencent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater lif = LayoutInflater.from(this);
		View rootLayout = lif.inflate(R.layout.activity_share_layout, null);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				MyApplication.getScreenWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(layoutParam);
		setContentView(rootLayout);
		initViews();
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		// The starting intent must carry extras, or the bundle is null. A missing islive reads as
		// false, and a missing shareurl leaves shareUrl null.
		readIntentExtras();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back after the QQ or WeChat app took the foreground restarts this activity, which
		// then closes instead of showing the sheet again.
		finish();
	}

	private void initViews() {

		qqFriendsLayout = (RelativeLayout) findViewById(R.id.rl_share_qq_friends);
		qqFriendsLayout.setOnClickListener(this);
		qqZoneLayout = (RelativeLayout) findViewById(R.id.rl_share_qq_qzone);
		qqZoneLayout.setOnClickListener(this);
		weixinFriendLayout = (RelativeLayout) findViewById(R.id.rl_share_weixin_friend);
		weixinFriendLayout.setOnClickListener(this);
		weixinCircleLayout = (RelativeLayout) findViewById(R.id.rl_share_weixin_circle_of_friends);
		weixinCircleLayout.setOnClickListener(this);
		cancelShareText = (TextView) findViewById(R.id.tv_cancel_share);
		cancelShareText.setOnClickListener(this);
		otherText = (TextView) findViewById(R.id.tv_other);
		otherText.setOnClickListener(this);

		weixinCollectLayout = (RelativeLayout) findViewById(R.id.rl_share_weixin_collect);
		weixinCollectLayout.setOnClickListener(this);
	}

	private void readIntentExtras() {
		Bundle bundle = this.getIntent().getExtras();
		shareUrl = (String) bundle.get(shareUrlKey);
		isLive = bundle.getBoolean(isLiveKey);
	}

	/**
	 * Tags a request with the current time in milliseconds, so "webpage" becomes webpage followed
	 * by that number. Null gives the number alone.
	 */
	private String appendTimestamp(String msg) {
		if (msg == null)
			return String.valueOf(System.currentTimeMillis());

		return msg + System.currentTimeMillis();
	}

	/**
	 * The transaction argument goes into req.scene and picks chat, timeline or favourites. The
	 * request's own transaction field gets the timestamped tag.
	 */
	public void shareToWeChat(String title, String description, String url,
			int transaction) {

		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpageObj);
		msg.title = title;
		msg.description = description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = appendTimestamp("webpage");
		req.message = msg;
		req.scene = transaction;
		wxApi.sendReq(req);
	}

	public void shareToQQ(String title, String summary,String targetUrl,String imageUrl, int transaction){
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", getString(R.string.app_name));
		// The transaction argument becomes cflag, which onClick sets to 2 for friends and 1 for
		// the zone. The outcome is reported to a QQShareListener.
		params.putInt("cflag", transaction);
		tencent.shareToQQ(this, params, new QQShareListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to the Tencent instance so it can handle the reply from a
		// QQ share.
		if(tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View arg0) {

		String title = ShareActivity.this.getString(R.string.APP_SHARE_CONF_TITLE);
		String content = ShareActivity.this.getString(R.string.APP_SHARE_CONF_CONTENT);

		// The live flag swaps both the title and the content to the live strings.
		if(isLive) {
			title = ShareActivity.this.getString(R.string.APP_SHARE_LIVE_TITLE);
			content = ShareActivity.this.getString(R.string.APP_SHARE_LIVE_CONTENT);
		}

		switch (arg0.getId()) {
		case R.id.rl_share_qq_friends:
			shareToQQ(title, content,shareUrl,"https://meeting.example/images/logo.png",2);
			break;
		case R.id.rl_share_qq_qzone:
			shareToQQ(title, content,shareUrl,"https://meeting.example/images/logo.png",1);
			break;
		case R.id.rl_share_weixin_friend:
			shareToWeChat(title, content, shareUrl, SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.rl_share_weixin_circle_of_friends:
			shareToWeChat(title, content, shareUrl, SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.rl_share_weixin_collect:
			shareToWeChat(title, content, shareUrl, SendMessageToWX.Req.WXSceneFavorite);
			break;
		case R.id.tv_cancel_share:
		case R.id.tv_other:
			finish();
			break;

		default:
			break;
		}
	}

	
}

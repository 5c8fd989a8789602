/*
 * Shows a WeChat QR code for binding and waits until the account reports a WeChat id. onCreate
 * calls requestQrTicket, whose ticket goes to loadQrCode. Once the image arrives,
 * startStatusPolling fires a Timer every 5 seconds that posts message 1 to the main-thread
 * handler, which runs checkWechatBound. When getCurrUserInfo returns a non-blank wxOpenId, polling
 * stops, myInfoChange is broadcast locally and the activity finishes. Any failure shows a retry
 * panel that calls requestQrTicket again, and a long press offers to save the QR image.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.myhomepage.HomePageApi;
import com.pelmenix.webrtcclient.wxapi.WxApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定微信账号
 */
public class BindWechatActivity extends CCIBaseActivity implements View.OnClickListener {
	private ImageView qrcodeImage;
	private RelativeLayout qrcodeFailLayout;
	private Timer pollTimer = null;
	/**
	 * Set in onDestroy so that callbacks arriving later do not start a new poll timer.
	 */
	private boolean destroyed = false;
	/**
	 * Created on the main thread, so handleMessage and the network call it starts run there rather
	 * than on the Timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				checkWechatBound();
				break;
			}
		}
	};
	/**
	 * Holds the bitmap taken from the ImageView when the user saves it; onDestroy recycles it.
	 */
	private Bitmap qrcodeBitmap = null;
	
	private void initViews(){
		qrcodeImage = (ImageView) findViewById(R.id.qrcode_image);
		qrcodeImage.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showSaveDialog(qrcodeImage);
				// Returns false, so the long press is not reported as consumed.
				return false;
			}
		});
		
		qrcodeFailLayout = (RelativeLayout) findViewById(R.id.qrcode_fail_relative);
		qrcodeFailLayout.setOnClickListener(this);
		
		((ImageView) findViewById(R.id.back_image)).setOnClickListener(this);   //返回键
	}
	
	private void showSaveDialog(final ImageView imageView){
		LayoutInflater layoutInflater = getLayoutInflater(); 
		View dialogView = layoutInflater.inflate(R.layout.dialog_save, (ViewGroup)findViewById(R.id.dialog)); 
		TextView saveText = dialogView.findViewById(R.id.save_text);
		
		AlertDialog.Builder dialog_q = new AlertDialog.Builder(this);
		dialog_q.setView(dialogView); 
		final AlertDialog dialog= dialog_q.show();
		
		saveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on the ImageView holding a BitmapDrawable, which setImageBitmap in
				// loadQrCode provides.
				qrcodeBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				AppUtils.saveBitmapWithPermission(qrcodeBitmap, BindWechatActivity.this);

				dialog.dismiss();
			}
		});
	}
	
	//发送获取微信账号请求（获取微信二维码）
	private void requestQrTicket(){		
		HomePageApi.getWechatQrCode(new ApiCallbacks.ResponseCallback() {			
			@Override
			public void onSuccess(Object object) {
				Logger.t("getWechatTicket").i(object.toString());
				JSONObject result = (JSONObject) object;
				try {
					boolean b = result.getBoolean("success");
					if(b){
						// The ticket is read from "data" then "ticket"; a missing key lands in the
						// catch and the view stays as it is.
						JSONObject data = result.getJSONObject("data");
						String ticket = data.getString("ticket");
						loadQrCode(ticket);
					} else {
						showFailView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String errMessage) {
				Logger.t("getWechatTicket").i(errMessage);
				showFailView();
			}
		});

	}
	
	//获取二维码
	private void loadQrCode(String ticket) {
		WxApi.fetchQrCode(ticket, new ApiCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object object) {
				Bitmap qrCodeBitmap = (Bitmap) object;
				// Polling starts only when a bitmap arrived; showQrView runs either way.
				if(qrCodeBitmap != null){						
					qrcodeImage.setImageBitmap(qrCodeBitmap);
					startStatusPolling();
				}
				showQrView();
			}

			@Override
			public void onFailure(String errMessage) {
				showFailView();
			}
		});
	}
	
	private void showFailView(){
		if(qrcodeFailLayout != null)
			qrcodeFailLayout.setVisibility(View.VISIBLE);
		if(qrcodeImage != null)
			qrcodeImage.setVisibility(View.GONE);
		// Cancelling stops the checkWechatBound calls while the retry panel is shown.
		if(pollTimer != null)
			pollTimer.cancel();
	}
	
	private void showQrView(){
		if(qrcodeFailLayout != null)
			qrcodeFailLayout.setVisibility(View.GONE);
		if(qrcodeImage != null)
			qrcodeImage.setVisibility(View.VISIBLE);
	}

	public void startStatusPolling() {
		if (destroyed) {
			return;
		}
		// Fires first after 5000 ms and then every 5000 ms until cancelled.
		pollTimer = new Timer();
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// The Timer runs on its own thread, so the check is handed to the handler instead
				// of being run here.
				handler.sendMessage(message);
			}
		}, 5000, 5000);
	}

	// 定时检测微信二维码是否被扫描
	private void checkWechatBound(){
		HomePageApi.getCurrUserInfo(new ApiCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object object) {
				Logger.t("apiGetCurrUserInfo").i(object.toString());
				JSONObject result = (JSONObject) object;
				try {
					// A missing or blank wxOpenId means the account is not bound yet, and polling
					// simply goes on.
					if(result.has("wxOpenId") && !AppUtils.isBlank(result.getString("wxOpenId").trim())){
						if (pollTimer != null) {
							pollTimer.cancel();
						}
						sendBindSuccessBroadcast();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String errMessage) {
				// Failures are only logged; the next tick tries again.
				Logger.t("apiGetCurrUserInfo").i(errMessage);
			}
		});
		
	}
	
	public void sendBindSuccessBroadcast(){
		Intent intent = new Intent();   
		intent.setAction(AppConstants.myInfoChange);    
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case  R.id.qrcode_fail_relative:    //重新获取二维码
			requestQrTicket();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_wechat);

		initViews();
		requestQrTicket();
	}
	
	@Override
	protected void onDestroy() {
		// 页面关闭后停止轮询
		destroyed = true;
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		if(qrcodeBitmap != null && !qrcodeBitmap.isRecycled()){
			qrcodeBitmap.recycle();
			qrcodeBitmap = null;
		}
		super.onDestroy();
	}

}

/*
 * Confirms that a live session was created or edited, and offers ways to share it. onCreate binds
 * the views, reads the live detail, conference and page mode from the extras, wires click
 * listeners, then fills the views; fillViews needs liveInfo, so readIntent must come first. The
 * screen shows a cover image, a two-style title, the start time, and a QR code of the live URL.
 * Save and "more" capture the live_linear panel once as a bitmap and reuse it.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.EmailSender;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;
import com.baozi.Zxing.encoding.QrCodeEncoder;
import com.squareup.picasso.Picasso;

public class LiveSuccessActivity extends CCIBaseActivity implements View.OnClickListener{

	@BindView(R.id.close_img)
	public ImageView close_btn;
	@BindView(R.id.success_text)
	public TextView success_text;
	@BindView(R.id.live_warm_img)
	public ImageView live_warm_img;
	@BindView(R.id.live_title_text)
	public TextView live_title_text;
	@BindView(R.id.live_time_text)
	public TextView live_time_text;
	@BindView(R.id.qr_code_img)
	public  ImageView qr_code_img;
	@BindView(R.id.save_img)
	public  ImageView save_img;
	@BindView(R.id.invite_link_img)
	public  ImageView invite_link_img;
	@BindView(R.id.invite_weichar_img)
	public  ImageView invite_weichar_img;
	@BindView(R.id.invite_ema_img)
	public  ImageView invite_ema_img;
	@BindView(R.id.invite_msg_img)
	public  ImageView invite_msg_img;
	@BindView(R.id.invite_more_img)
	public  ImageView invite_more_img;
	@BindView(R.id.live_linear)
	public  LinearLayout live_linear;

	
	private ConferenceDetail liveInfo;
	private Conference liveDetail;
	/**
	 * 0 selects the create-success text; any other value selects the edit-success text.
	 */
	private int pageMode;
	private Unbinder unbinder;
	/**
	 * Captured on the first save or share tap, then reused by both actions.
	 */
	private Bitmap screenshotBitmap;
	
	
	
	
	
	private void readIntent(){
		Bundle bundle =getIntent().getExtras();
		liveInfo = (ConferenceDetail)bundle.get(AppConstants.liveBean);
		liveDetail = (Conference)bundle.get(AppConstants.conferenceBean);
		// Defaults to 0 when no "type" extra is set, which shows the create text.
		pageMode = bundle.getInt("type",0);
	}
	
	private void bindClickListeners(){
		close_btn.setOnClickListener(this);
		save_img.setOnClickListener(this);
		invite_link_img.setOnClickListener(this);
		invite_weichar_img.setOnClickListener(this);
		invite_ema_img.setOnClickListener(this);
		invite_msg_img.setOnClickListener(this);
		invite_more_img.setOnClickListener(this);
	}
	
	private void fillViews(){
		MyApplication application = MyApplication.getInstance();	
		success_text.setText(pageMode==0?getString(R.string.str_create_live_success):getString(R.string.str_edit_live_success));			
        // The cover loads only when an image url is set; otherwise the view keeps its layout
        // image.
        if(!AppUtils.isBlank(liveInfo.getImgUrl())) {
        	// The URL comes from the download-file template formatted with the image url, an empty
        	// string and the user's token.
        	String liveURL = String.format(application.getApiUrl(R.string.api_download_file), liveInfo.getImgUrl(),"",application.getUserInfo().getToken());
            Picasso.get().load(liveURL).into(live_warm_img);    
        }
		// The title is followed by its content-type label in brackets. Title "Demo" with label
		// "Talk" gives "Demo(Talk)", 10 characters.
		String titleText = liveInfo.getTitle()+"("+ConferenceParser.getContentTypeLabel(this,liveInfo.getType())+")";
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(titleText);
		// Sizes are in dp. Example: "Demo" (0 to 4) gets 16dp, and "(Talk)" (4 to 10) gets 12dp.
		stringBuilder.setSpan(
				new AbsoluteSizeSpan(16, true),0,
				liveInfo.getTitle().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.setSpan(
				new AbsoluteSizeSpan(12, true),
				liveInfo.getTitle().length(),
				titleText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
				
		// The colours split at the same index, with the title dark and the bracketed label gray.
		stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ccitextblack)),0,
				liveInfo.getTitle().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ccitextgray9)),
				liveInfo.getTitle().length(),
				titleText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		live_title_text.setText(stringBuilder);		
		live_time_text.setText(DateUtils.formatDateWeekTime(liveInfo.getStartTime()));
		// The QR code encodes the same live URL that the copy-link action uses.
		qr_code_img.setImageBitmap(QrCodeEncoder.encode(liveInfo.getUrl()));	
	}


		
	public void finishPage(){
		finish();
	}

	
	@Override
	public void onClick(View view){
		switch (view.getId()){
			case R.id.close_img:  
				finishPage();
				break;
			case R.id.save_img:
				// The panel is captured before the permission request so the grant callback has a
				// bitmap to save.
				if(screenshotBitmap == null){
					screenshotBitmap = AppUtils.captureView(live_linear);      
				}
				// The save runs only in onGranted; if storage permission is denied, nothing is
				// written.
				PermissionActivity.requestPermission(this,
				getString(R.string.str_permission_storage),
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				new PermissionActivity.PermissionCallback(){
					@Override
		            public void onGranted(String... permissions){
		                AppUtils.saveImageAndNotify(LiveSuccessActivity.this,screenshotBitmap,"");
		            }
				});
				break;
			case R.id.invite_link_img:
				EmailSender.copyLink(this,liveInfo.getUrl());
				break;
			case R.id.invite_weichar_img:
				// WeChat and email share the conference start time and member limit; the SMS
				// action below passes only the start time.
				EmailSender.shareToWeChat(this,liveInfo,liveDetail.getStartTime(),liveDetail.getMaxMembers());
				break;
			case R.id.invite_ema_img:
				EmailSender.sendEmail(this,liveInfo,liveDetail.getStartTime(),liveDetail.getMaxMembers());
				break;
			case R.id.invite_msg_img:
				EmailSender.sendSms(this,liveInfo,liveDetail.getStartTime());
				break;
			case R.id.invite_more_img:
				if(screenshotBitmap == null){
					screenshotBitmap = AppUtils.captureView(live_linear);      
				}
				// The cached screenshot is compressed, saved to the camera folder, and that file
				// is handed to the share action.
				Bitmap mBitmap = AppUtils.compressBitmap(screenshotBitmap);
				java.io.File imagePath = AppUtils.saveImageToCamera(mBitmap,"");
				EmailSender.shareFile(this,imagePath);
				break;
			default:
				break;
		}
	}
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Full-screen mode is set before super.onCreate and before the layout is set.
		AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);     
        setContentView(R.layout.activity_live_success);
		unbinder = ButterKnife.bind(this);		
		readIntent();
		bindClickListeners();	
		fillViews();
    }
	
    @Override
    protected void onDestroy() {
		if(unbinder != null)
		unbinder.unbind();
        super.onDestroy();      
    }
}

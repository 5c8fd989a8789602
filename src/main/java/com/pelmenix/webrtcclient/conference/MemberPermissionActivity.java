/*
 * Shows one conference participant, identified by the uuid passed as extra "P", and lets a
 * chairman change their presentation-receive policy, mute state and spotlight, or disconnect them.
 * Each action looks the participant up again in the SDK's current participant array instead of
 * keeping a reference. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, re-renders the page on participant changes and closes it on conference disconnect.
 * The page also closes when the participant is no longer listed. Non-chairmen see the same data
 * with the controls disabled.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ErrorMessages;
import com.pelmenix.webrtcsdk.CCIWebRTCSdk;
import com.pelmenix.webrtcsdk.Participant;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 成员权限
 */
public class MemberPermissionActivity extends CCIBaseActivity implements View.OnClickListener {
	private CCIWebRTCSdk sdk;
	private String participantUuid;
	private ImageView returnImage;
    private TextView memberNameText;
    private TextView uriText;
    private TextView presentingText;
    private TextView roleText;
    private TextView attendTimeText;
    
    private TextView disconnectText;
    private ViewGroup disconnectLayout;
    
    private LocalBroadcastManager broadcastManager=null;
    private BroadcastReceiver receiver=null;
	
    private ToggleButton rxPresentationToggle;
    private ToggleButton muteToggle;
	private ToggleButton spotlightToggle;
	    
    /**
     * Linear scan comparing each participant's uuid string case-insensitively with the
     * participantUuid field; returns null when nobody matches, which callers treat as the
     * participant having left.
     */
    private Participant findParticipant(Participant[] others,String uuid ){
    	for(Participant p:others){
    		if(p.uuid.toString().equalsIgnoreCase(participantUuid)){
				return p;
			}
		}
    	return null;
    }

	private void bindViews() {
		//获取参会者uuid参数
		Bundle bundle = this.getIntent().getExtras();
		// The uuid must be set before the toggle listeners or updateView run, since every lookup
		// uses it.
		participantUuid=bundle.getString("P");
		 
		uriText = (TextView) findViewById(R.id.particpant_uri_text);	
		memberNameText = (TextView) findViewById(R.id.member_name_text);
		disconnectText=(TextView) findViewById(R.id.participant_disconnbtn_text);
		disconnectText.setOnClickListener(this);
		disconnectLayout=(ViewGroup)findViewById(R.id.disconnect_layout);

        rxPresentationToggle=(ToggleButton)findViewById(R.id.rxPresentationCheckbox);
        rxPresentationToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener (){
			@Override
			public void onToggleChanged(boolean on) {
				// Each toggle change looks the participant up again; if they have left, the change
				// is dropped without feedback.
				Participant [] all=sdk.getParticipants();
				Participant myself=findParticipant(all,participantUuid);
				if(myself==null){
					return;
				}
				
				if(on){
					//允许接收演示
					sdk.allowRxPresentationParticipant(myself);
				}else{
					sdk.denyRxPresentationParticipant(myself);
				}
			}
		});
        muteToggle=(ToggleButton)findViewById(R.id.muteCheckbox);
        muteToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener(){
			@Override
			public void onToggleChanged(boolean on) {
				Participant [] all=sdk.getParticipants();
				Participant myself=findParticipant(all,participantUuid);
				if(myself==null){
					return;
				}
				if(on){
					sdk.muteParticipant(myself);
				}else{
					sdk.unmuteParticipant(myself);
				}	
			}
        });
        spotlightToggle=(ToggleButton)findViewById(R.id.spotlightCheckbox);
        spotlightToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener(){
			@Override
			public void onToggleChanged(boolean on) {
				Participant [] all=sdk.getParticipants();
				Participant myself=findParticipant(all,participantUuid);
				if(myself==null){
					return;
				}
				
				// Spotlight is sent as a boolean, while updateView reads it back as a number where
				// 0 means off.
				sdk.setParticipantSpotlight(myself,on);
			}
        });
        
        presentingText = (TextView) findViewById(R.id.isPresenting_text);
        roleText = (TextView) findViewById(R.id.meetingrole_text);
        attendTimeText = (TextView) findViewById(R.id.attendtime_text);
        //返回
        returnImage = (ImageView) findViewById(R.id.member_return_image);
        returnImage.setOnClickListener(this);

        // updateView needs sdk, so onCreate must assign sdk before calling bindViews.
        updateView();
	}
	

	private void updateView() {
		Participant [] all=sdk.getParticipants();
		Participant myself=findParticipant(all,participantUuid);
		if(myself==null){
			// A participant missing from the SDK list closes the page; this also covers a
			// broadcast that arrives after they left.
			closeActivity();
			return;
		}

		if(!MyApplication.getInstance().isChairman()){
			rxPresentationToggle.setEnabled(false);
			muteToggle.setEnabled(false);
			spotlightToggle.setEnabled(false);
			// INVISIBLE rather than GONE hides the disconnect row while keeping its space in the
			// layout.
			disconnectLayout.setVisibility(View.INVISIBLE);	
		}
			
        //成员姓名为空时，显示uri
		String  participantName=myself.uri;
		uriText.setText(participantName);
		if(AppUtils.isBlankOrNullText(myself.displayName)){
			participantName=myself.uri;
		}else{
			participantName=myself.displayName;
		}
		memberNameText.setText(participantName);
       //rx权限，是否接受别人共享
		if(myself.rxPresentationPolicy.equalsIgnoreCase("ALLOW")){
			rxPresentationToggle.setToggleOn();
		}else{
			rxPresentationToggle.setToggleOff();
		}
		//静音状态
		if(myself.isMuted){
			muteToggle.setToggleOn();
		}else{
			muteToggle.setToggleOff();
		}
		//共享状态
		presentingText.setText(getString(myself.isPresenting?R.string.judge_yes:R.string.judge_no));
		//焦点
		if(myself.spotlight==0){
			spotlightToggle.setToggleOff();
		}	else{
			spotlightToggle.setToggleOn();
		}
		//角色
		roleText.setText(myself.role.equalsIgnoreCase("chair")?getString(R.string.role_meeting_control_host):
					getString(R.string.role_meeting_control_guest));
		//参与时间
        long bookTimeStr = myself.startTime*1000L;
        // startTime is in seconds and is scaled to milliseconds for the formatter, e.g. 90 becomes
        // 90000 ms; the 1000L factor makes the product a long.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());            
        String date = formatter.format(bookTimeStr);
		attendTimeText.setText(date);
		
    }
	// 注册事件监听
	private void startListening(){
		broadcastManager = LocalBroadcastManager.getInstance(this);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
                // Null intents are skipped here, and handleBroadcast repeats the null check.
                if(intent!=null)
                    handleBroadcast(intent);

			}
		};
		IntentFilter filter=new IntentFilter();	
		filter.addAction(AppConstants.conferenceDisconnect);
		filter.addAction(AppConstants.participantChange);
		filter.addAction(AppConstants.participantsChange);
		//演示状态改变等消息
		broadcastManager.registerReceiver(receiver, filter);
	}

	private void stopListening() {
		broadcastManager.unregisterReceiver(receiver);
	}
	private void closeActivity(){
		finish();
	}
	
	private void disconnectParticipant() {
		Participant [] all=sdk.getParticipants();
		Participant myself=findParticipant(all,participantUuid);
		if(myself!=null){
			sdk.disconnectParticipant(myself);
		}
	}

	@Override
	protected void handleBroadcast(Intent intent) {
        if (intent != null) {
            // A change for a different participant is ignored; a change for this one falls through
            // to updateView below.
            if (intent.getAction().equalsIgnoreCase(AppConstants.participantChange)){
				String uuid=intent.getExtras().getString("P");
				if(!uuid.equalsIgnoreCase(participantUuid)){
					return;
				}
			}
            else if (intent.getAction().equalsIgnoreCase(AppConstants.participantsChange)){
            	//成员列表变化，直接刷新
            }  else if (intent.getAction().equalsIgnoreCase(AppConstants.conferenceDisconnect)) {
            	// A missing error code defaults to 0; the message from ErrorMessages is toasted
            	// and the page closes with no refresh.
            	int reason=intent.getIntExtra("error_code", 0);
            	String errMessage=ErrorMessages.getErrorMessage(this,reason);
				AppUtils.showToast(this,errMessage);	
            	closeActivity();
            	return;
            }else{
            	// Any other action is ignored.
            	return;
            }
            //更新页面
        	updateView();
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_return_image:
			closeActivity();
			break;
        case R.id.participant_disconnbtn_text:
        	disconnectParticipant();
            break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_permission);
		// sdk must be set before bindViews, which calls updateView; listening starts after the
		// views are bound, so a broadcast never reaches unbound views.
		sdk=MyApplication.getInstance().getSdk(); 
	    bindViews();
	    startListening();
	}
	
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate; broadcastManager is assigned only in
		// startListening, so that must have run.
		stopListening();
		super.onDestroy();
	}
}

/*
 * Places a point-to-point call from a chosen meeting room. The user picks a room through
 * MeetingRoomNumberActivity, whose name is shown in a read-only field, and may pick a contact
 * whose department fills the meeting name. A successful call swaps the enter layout for the hangup
 * layout and starts a Timer. The Timer posts a tick every second to DurationHandler, which shows
 * the elapsed time as HH:mm:ss. A successful hangup swaps the layouts back and cancels the timer.
 * onDestroy cancels the timer and drops pending ticks.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.loginhomepage.HistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 会议室：会议室呼叫会议室页面
 *
 */
public class MeetingRoomActivity extends CCIBaseActivity implements View.OnClickListener
{
    /**
     * Starts as an empty ParticipantInfo in onCreate and is replaced when the room picker returns
     * a result.
     */
    private ParticipantInfo selectedRoom;
    
    private ContactProfile selectedContact;
    
    private EditText roomNumberEdit;
    private EditText meetingNameEdit;
    
    private RelativeLayout enterLayout;
    private RelativeLayout hangupLayout;
    
    private TextView durationText;
    /**
     * Counts timer ticks since the call started. The handler increments it after each display, and
     * a successful hangup resets it to 0.
     */
    private int durationSeconds = 0;
    private Timer durationTimer = null;
    
    private Handler durationHandler = new DurationHandler();
    
    private void initViews()
    {
        ImageView backImage = (ImageView) findViewById(R.id.back_image);
        backImage.setOnClickListener(this);
        TextView backText = (TextView) findViewById(R.id.back_text);
        backText.setOnClickListener(this);
        
        TextView historyText = (TextView) findViewById(R.id.history_text);
        historyText.setOnClickListener(this);
        
        ImageView roomImage = (ImageView) findViewById(R.id.room_image);
        roomImage.setOnClickListener(this);
        
        roomNumberEdit = (EditText) findViewById(R.id.meeting_room_edit);
        // Disabled so the room can only be set from the picker result.
        roomNumberEdit.setEnabled(false);
        meetingNameEdit = (EditText) findViewById(R.id.meeting_name_edit);
        
        ImageView contactImage = (ImageView) findViewById(R.id.contact_image);
        contactImage.setOnClickListener(this);
        
        Button btnCall = (Button) findViewById(R.id.call_button);
        btnCall.setOnClickListener(this);
        
        Button btnHangup = (Button) findViewById(R.id.hangup_button);
        btnHangup.setOnClickListener(this);
        
        enterLayout = (RelativeLayout) findViewById(R.id.enter_relative);
        hangupLayout = (RelativeLayout) findViewById(R.id.hangup_relative);
        
        durationText = (TextView) findViewById(R.id.duration_text);
    }
    
    /**
     * Opens the contact chooser for single selection in meeting mode, with an empty profile as
     * "defaultHost". The choice comes back in onActivityResult under singleContactRequest.
     */
    private void startContactPicker()
    {
        Intent intent = new Intent(this, NewChooseContactActivity.class);
        intent.putExtra(AppConstants.isChoosed, true);
        intent.putExtra(AppConstants.isSingleChoosed, true);
        intent.putExtra(AppConstants.isMeeting, true);
        intent.putExtra("defaultHost", new ContactProfile());
        
        startActivityForResult(intent, AppConstants.singleContactRequest);
    }
    
    /**
     * Sends the room's address and the meeting name text. On success, the server's result is shown
     * as a toast, the layouts switch, and timing starts. A failure is only logged, so the call
     * layout stays visible.
     */
    private void callP2p()
    {
        P2pCallApi.call(selectedRoom.getAddress(), meetingNameEdit.getText().toString(), new ApiCallbacks.ResponseCallback()
        {
            @Override
            public void onSuccess(Object resultEntry)
            {
                Log.i("callApiCallP2p", "callApiCallP2p Success");
                Log.i("callApiCallP2p", resultEntry.toString());
                
                AppUtils.showToast(MeetingRoomActivity.this, resultEntry.toString());
                
                enterLayout.setVisibility(View.GONE);
                hangupLayout.setVisibility(View.VISIBLE);
                
                startDurationTimer();
            }
            
            @Override
            public void onFailure(String failMessage)
            {
                Log.i("callApiCallP2p", "callApiCallP2p Fail" + failMessage);
            }
        });
    }
    
    /**
     * Hangs up by the room's host. On success it resets the counter and cancels the timer. The
     * field keeps the cancelled Timer, and onDestroy cancels it again; further cancel() calls have
     * no effect.
     */
    private void hangupP2p()
    {
        P2pCallApi.hangup(selectedRoom.getHost(), new ApiCallbacks.ResponseCallback()
        {
            @Override
            public void onSuccess(Object resultEntry)
            {
                Log.i("apiP2PHangup", "apiP2PHangup Success");
                Log.i("apiP2PHangup", resultEntry.toString());
                
                enterLayout.setVisibility(View.VISIBLE);
                hangupLayout.setVisibility(View.GONE);
                
                if (durationTimer != null)
                {
                    durationSeconds = 0;
                    durationTimer.cancel();
                }
            }
            
            @Override
            public void onFailure(String failMessage)
            {
                Log.i("apiP2PHangup", "apiP2PHangup Fail" + failMessage);
            }
        });
    }
    
    private void startRoomNumberPicker()
    {
        Intent intent = new Intent(this, MeetingRoomNumberActivity.class);
        startActivityForResult(intent, AppConstants.roomNumberRequest);
    }
    
    private void openHistory()
    {
        Intent intent = new Intent(this, HistoryActivity.class);
        
        startActivity(intent);
    }
    
    /**
     * Delay 0 and period 1000 ms, so the first tick shows 00:00:00 at once. The Timer runs on its
     * own thread, so each tick only posts what=1 to the main-thread handler, which updates the
     * views.
     */
    public void startDurationTimer()
    {
        durationTimer = new Timer();
        durationTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                msg.what = 1;
                durationHandler.sendMessage(msg);
            }
        },
                0,
                1000);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AppUtils.setFullScreenMode(this);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room);
        
        selectedRoom = new ParticipantInfo();
        selectedContact = new ContactProfile();
        
        initViews();
    }
    
    /**
     * The timer is cancelled first so no new ticks arrive. Queued ticks are then removed so the
     * handler doesn't update the text after destroy.
     */
    @Override
    protected void onDestroy()
    {
        if (durationTimer != null)
        {
            durationTimer.cancel();
            durationTimer = null;
        }
        durationHandler.removeCallbacksAndMessages(null);
        
        super.onDestroy();
    }
    
    /**
     * The two request codes are checked separately. Each must also carry its picker's matching
     * result code, and a null intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == AppConstants.roomNumberRequest
                && resultCode == AppConstants.roomNumberResult)
        {
            if (data != null)
            {
                Bundle bundle = data.getExtras();
                selectedRoom = (ParticipantInfo) bundle.get(AppConstants.meetingRoom);
                roomNumberEdit.setText(selectedRoom.getName());
            }
        }
        if (requestCode == AppConstants.singleContactRequest
                && resultCode == AppConstants.singleContactResult)
        {
            if (data != null)
            {
                Bundle bundle = data.getExtras();
                selectedContact = (ContactProfile) bundle.get(AppConstants.singleChooseFormContact);
                // The chosen contact's department becomes the meeting name sent by callP2p.
                meetingNameEdit.setText(selectedContact.getDepartment());
            }
        }
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_image:
            case R.id.back_text:
                finish();
                break;
            case R.id.history_text:
                openHistory();
                break;
            case R.id.room_image:
                startRoomNumberPicker();
                break;
            case R.id.contact_image:
                startContactPicker();
                break;
            case R.id.call_button:
                // Without a network connection, the call is not attempted and an error toast is
                // shown.
                if (AppUtils.isNetworkAvailable(MeetingRoomActivity.this))
                {
                    callP2p();
                }
                else
                {
                    AppUtils.showToast(this, getResources().getString(R.string.str_network_error));
                }
                break;
            case R.id.hangup_button:
                hangupP2p();
                break;
            default:
                break;
        }
    }
    
    private class DurationHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    if (durationText != null)
                    {
                        // For example, 3725 seconds becomes 3,725,000 ms and formats as
                        // "01:02:05". The GMT zone keeps the local offset out of the formatted
                        // time. HH wraps after 24 hours, so 86400 seconds shows 00:00:00.
                        long timeShow = durationSeconds * 1000L;
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",
                                Locale.getDefault());
                        
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                        
                        String strTime = sdf.format(timeShow);
                        
                        durationText.setText(strTime);
                    }
                    
                    durationSeconds++;
                    break;
                default:
                    break;
            }
        }
    }
}

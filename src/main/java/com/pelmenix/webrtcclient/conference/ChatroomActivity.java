/*
 * Chat screen for a conference. It lists the application-wide message list and sends typed text
 * through the SDK. Local broadcasts drive it: a received message refreshes the list, and a
 * conference disconnect shows an error, disconnects the SDK and closes the screen. A static
 * reference exposes the live screen between onCreate and onDestroy, and the conference info from
 * the launch intent is forwarded when the user opens video.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ErrorMessages;
import com.pelmenix.webrtcclient.conference.adapter.ChatAdapter;
import com.pelmenix.webrtcclient.conference.helper.AudioUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcsdk.CCIWebRTCSdk;

import java.util.ArrayList;

public class ChatroomActivity extends CCIBaseActivity implements
		View.OnClickListener {
	private ListView messageList;
	private ClearEditText inputEdit;
	private Button sendButton;

	private ImageView returnImage;

	private ChatAdapter adapter;
	private LocalBroadcastManager broadcastManager = null;
	private BroadcastReceiver receiver = null;
	private CCIWebRTCSdk sdk = null;

	/**
	 * Set in onCreate and cleared in onDestroy, so callers get null when no chatroom is alive.
	 */
	private static ChatroomActivity instance;

	private Conference chatInfo = new Conference();

	public static ChatroomActivity getInstance() {
		return instance;
	}

	/**
	 * Only the conference object is read; it is passed on unchanged to the video screen.
	 */
	private void readExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			chatInfo = (Conference) bundle.get(VideoNewActivity.conferenceBeanKey);
		}
	}

	/**
	 * Only disconnect and message-received actions are delivered, and both go through
	 * handleIntent.
	 */
	private void registerReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					handleIntent(intent);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.conferenceDisconnect);
		filter.addAction(AppConstants.msgReceived);
		broadcastManager.registerReceiver(receiver, filter);
	}

	private void exitRoom() {
		finish();
	}

	/**
	 * Restores normal audio mode after leaving the call, so the device does not stay in call
	 * audio.
	 */
	private void disconnect() {
		sdk.disconnect();
		// change audio mode back to normal.
		AudioUtils.changeToNormal(this);
	}

	private void unregisterReceiver() {
		broadcastManager.unregisterReceiver(receiver);
	}

	/**
	 * The adapter wraps the list shared through MyApplication, so messages added elsewhere appear
	 * after notifyDataSetChanged without copying.
	 */
	private void setupAdapter() {
		ArrayList<ConferenceItem> data = MyApplication.getInstance()
				.getMessages();
		adapter = new ChatAdapter(this, data);
		messageList.setAdapter(adapter);
		refreshList();
	}

	private void initViews() {
		returnImage = (ImageView) this.findViewById(R.id.return_image);
		returnImage.setOnClickListener(this);

		messageList = (ListView) this.findViewById(R.id.chat_list);
		sendButton = (Button) this.findViewById(R.id.send_btn);
		sendButton.setOnClickListener(this);
		inputEdit = (ClearEditText) this.findViewById(R.id.send_edit);
		TextView videoAttendText = (TextView) this
				.findViewById(R.id.videoattend_text);
		videoAttendText.setOnClickListener(this);
	}

	/**
	 * Jumps to the last row, so the newest message is visible.
	 */
	private void refreshList() {
		adapter.notifyDataSetChanged();
		messageList.setSelection(messageList.getCount() - 1);
	}

	private void openVideo() {
		Intent intent = new Intent(this, VideoNewActivity.class);
		intent.putExtra(VideoNewActivity.conferenceBeanKey, chatInfo);
		startActivity(intent);
	}

	/**
	 * Empty input is ignored. Otherwise the message is stored locally first, then sent, so the
	 * caller's refreshList shows it at once.
	 */
	private void sendMessage() {
		String text = inputEdit.getText().toString();
		if (text.length() > 0) {
			ConferenceItem msg = new ConferenceItem();
			msg.setPosition(1);
			msg.setPath(text);
			MyApplication.getInstance().getMessages().add(msg);
			sdk.sendMessage(text);
		}
	}

	private void clearInput() {
		inputEdit.setText("");
	}

	/**
	 * A disconnect reads error_code (0 when absent), shows its message, releases the SDK and audio
	 * mode, then finishes.
	 */
	@Override
	protected void handleIntent(Intent intent) {
		if (intent != null) {
			if (intent.getAction().equalsIgnoreCase(AppConstants.msgReceived)) {
				refreshList();
			} else if (intent.getAction().equalsIgnoreCase(
					AppConstants.conferenceDisconnect)) {
				int errorCode = intent.getIntExtra("error_code", 0);
				AppUtils.showToast(this,
						ErrorMessages.getErrorMessage(this, errorCode));
				disconnect();
				exitRoom();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.return_image:
			exitRoom();
			break;
		case R.id.videoattend_text:
			openVideo();
			break;
		// The list is refreshed before the input is cleared; sendMessage has already read the
		// text.
		case R.id.send_btn:
			sendMessage();
			refreshList();
			clearInput();
			break;
		default:
			break;
		}
	}

	/**
	 * The SDK reference and instance are set first; initViews must precede setupAdapter, which
	 * attaches to messageList; the receiver is registered last so broadcasts only reach a ready
	 * screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView((R.layout.activity_chatroom));
		sdk = MyApplication.getInstance().getSdk();
		instance = this;
		readExtras();
		initViews();
		setupAdapter();
		registerReceiver();
	}

	/**
	 * Unregisters before super.onDestroy, so no broadcast reaches a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		instance = null;
		unregisterReceiver();
		super.onDestroy();
	}
}

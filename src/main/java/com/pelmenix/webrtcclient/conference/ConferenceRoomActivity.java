/*
 * Screen for picking conference rooms. It pages through rooms from a server API into one list and
 * keeps the picked rooms in a second list. Membership is matched by room id, and every change is
 * mirrored into each loaded room's selected flag. The selection can arrive from the launch intent,
 * the search screen or the feedback screen, can be edited in a full-screen popup, and is returned
 * to the caller on OK. Scrolling to the bottom while idle fetches the next page, up to a maximum
 * computed from the server's total.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.adapter.ChosenRoomAdapter;
import com.pelmenix.webrtcclient.conference.adapter.ConferenceRoomAdapter;
import com.pelmenix.webrtcclient.contact.SearchActivity;
import com.pelmenix.webrtcclient.myhomepage.FeedbackActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conference Room page
 * 
 */
public class ConferenceRoomActivity extends CCIBaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ListView roomList;
	private ConferenceRoomAdapter roomAdapter;
	private ListView chosenList;
	private ListView chosenDetailList;
	private PopupWindow popupWindow;
	/**
	 * Written by onScroll and read by onScrollStateChanged to decide whether to fetch the next
	 * page.
	 */
	private boolean atListEnd;

	private ChosenRoomAdapter chosenAdapter;

	private TextView chosenText;
	private TextView chosenDetailText;

	/**
	 * Loaded rooms and chosen rooms can hold different objects for the same room, so all matching
	 * is by room id, not by reference.
	 */
	private ArrayList<Participant2> rooms = new ArrayList<Participant2>();
	private ArrayList<Participant2> chosenRooms = new ArrayList<Participant2>();

	/**
	 * maxPage starts high and is replaced by the server's count after the first successful
	 * response.
	 */
	private int page = 1;
	private int maxPage = 100;
	/**
	 * True only for the first load, which replaces the list; once scrolling starts it stays false
	 * and pages are appended.
	 */
	private boolean clearOnLoad = true;

	/**
	 * Marks the caller's previous selection as chosen. This runs before initViews, so the views
	 * and adapters are still null and refreshViews has no effect yet.
	 */
	private void loadChosenRooms() {
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			ArrayList<Participant2> rooms = (ArrayList<Participant2>) bundle
					.get(AppConstants.choosedConferenceRoomBack);
			if (rooms.size() > 0) {
				for (Participant2 participant : rooms) {
					participant.setSelected(true);
				}
				chosenRooms.addAll(rooms);
				refreshViews();
			}
		}
	}

	private void loadPage(int page) {
		ConferenceRoomApi.fetchRooms(page, "", new ApiCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				try {
					JSONObject result = new JSONObject(response.toString());
					boolean status = result.getBoolean("success");
					if (status) {
						JSONObject data = result.getJSONObject("data");
						// Assumes 20 rows per page; for example, a total of 45 gives ceil(2.25) =
						// 3 pages.
						maxPage = (int) Math.ceil(data.getInt("total") / 20f);

						JSONArray metadata = data.getJSONArray("rows");

						// An empty rows array leaves the current list untouched, even on a load
						// that would clear.
						if (metadata.length() > 0) {
							ArrayList<Participant2> newData = new ArrayList<Participant2>();
							for (int i = 0; i < metadata.length(); i++) {
								Participant2 room = new Participant2();
								JSONObject json = (JSONObject) metadata.get(i);
								room.setName(json.getString("name"));
								room.setRoomId(json.getString("id"));
								// Each fetched room takes its selected flag from the current
								// selection before it becomes visible.
								markChosen(room);
								newData.add(room);
							}
							if (clearOnLoad) {
								rooms.clear();
							}
							rooms.addAll(newData);
							roomAdapter.notifyDataSetChanged();
						}

					} else {
						// A failed status shows the server's message only when it is not blank.
						String msg = result.getString("msg");
						if (!AppUtils.isBlank(msg)) {
							AppUtils.showToast(getApplicationContext(), msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network failures are ignored, so the list just stays as it was.
			@Override
			public void onFailure(String error) {

			}
		});
	}

	/**
	 * Binds the popup's header before refreshViews, so the header shows the count at once.
	 */
	private void initChosenPopup(View view) {
		chosenDetailText = view
				.findViewById(R.id.choosed_detail_text);
		refreshViews();

		chosenDetailList = view
				.findViewById(R.id.choosed_conferenceroom_detail_list);
		chosenDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		// The same adapter instance also backs the inline chosen list, so this mode switch applies
		// there too.
		chosenAdapter.setDetailMode(true);
		chosenDetailList.setAdapter(chosenAdapter);

	}

	private void dismissPopup(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Sets the flag of the first loaded room with a matching id to the opposite of the given
	 * room's flag. For example, a removed chosen room whose flag is true clears that room's
	 * checkmark in the main list.
	 */
	private void toggleRoom(Participant2 participant) {
		for (Participant2 di : rooms) {
			if (participant.getRoomId().equalsIgnoreCase(di.getRoomId())) {
				di.setSelected(!participant.isSelected());
				break;
			}
		}
		roomAdapter.notifyDataSetChanged();
	}

	private void refreshViews() {
		updateChosenCount();
		if (chosenAdapter != null) {
			chosenAdapter.notifyDataSetChanged();
		}
		if (roomAdapter != null) {
			roomAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stops at the first matching id with true, and writes false for each non-match before it.
	 * With no chosen rooms the loop does not run, so the room keeps its initial flag.
	 */
	private void markChosen(Participant2 room) {
		for (Participant2 chosenRoom : chosenRooms) {
			if (chosenRoom.getRoomId().equals(room.getRoomId())) {
				room.setSelected(true);
				break;
			} else {
				room.setSelected(false);
			}
		}
	}

	/**
	 * With 3 rooms the label reads the prefix plus "3:" in blue. An empty selection turns it gray
	 * and closes the popup, since there is nothing left to show.
	 */
	private void updateChosenCount() {
		if (chosenRooms.size() > 0) {
			if (chosenText != null) {
				chosenText.setText(getResources().getString(
						R.string.str_choosed)
						+ chosenRooms.size() + ":");
				chosenText.setTextColor(getResources().getColor(
						R.color.cciblue));
			}
			if (chosenDetailText != null) {
				chosenDetailText.setText(getResources().getString(
						R.string.str_choosed)
						+ chosenRooms.size());
				chosenDetailText.setTextColor(getResources().getColor(
						R.color.cciblue));
			}
		} else {
			if (chosenText != null) {
				chosenText.setText(getResources().getString(
						R.string.str_choosed)
						+ ":");
				chosenText.setTextColor(getResources().getColor(
						R.color.ccitextgray9));
			}
			if (popupWindow != null) {
				dismissPopup(popupWindow);
			}
		}
	}

	private void reloadPage() {
		loadPage(page);
	}

	/**
	 * The adapters are created here over the shared rooms and chosenRooms lists, so edits to those
	 * lists show after notifyDataSetChanged.
	 */
	private void initViews() {
		ImageView backImage = (ImageView) findViewById(R.id.back_image);
		backImage.setOnClickListener(this);
		TextView backText = (TextView) findViewById(R.id.back_text);
		backText.setOnClickListener(this);
		TextView okText = (TextView) findViewById(R.id.ok_text);
		okText.setOnClickListener(this);

		LinearLayout searchLinear = (LinearLayout) this
				.findViewById(R.id.search_linear);
		searchLinear.setOnClickListener(this);
		TextView newText = (TextView) this.findViewById(R.id.new_text);
		newText.setOnClickListener(this);
		chosenText = (TextView) this.findViewById(R.id.choosed_text);
		updateChosenCount();

		chosenList = (ListView) this
				.findViewById(R.id.choosed_conferenceroom_list);
		chosenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				showChosenPopup();
			}
		});
		chosenAdapter = new ChosenRoomAdapter(this, chosenRooms);
		chosenList.setAdapter(chosenAdapter);

		roomList = (ListView) this.findViewById(R.id.conferenceroom_list);
		roomList.setOnScrollListener(this);
		roomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A click flips membership: a selected room is removed by id, and an unselected
				// room is added as this object; then its flag is flipped.
				Participant2 room = rooms.get(arg2);
				if (room.isSelected()) {
					for (Participant2 chosen : chosenRooms) {
						if (room.getRoomId().equals(chosen.getRoomId())) {
							// The break right after remove ends the for-each before its iterator
							// can throw ConcurrentModificationException.
							chosenRooms.remove(chosen);
							break;
						}
					}
				} else {
					chosenRooms.add(room);
				}
				room.setSelected(!room.isSelected());
				refreshViews();
			}
		});
		roomAdapter = new ConferenceRoomAdapter(this, rooms);
		roomList.setAdapter(roomAdapter);

		// Removing from the popup must also clear the room's checkmark in the main list, which
		// toggleRoom does by id.
		chosenAdapter.setRemoveListener(new ChosenRoomAdapter.RemoveListener() {

			@Override
			public void onRemove(Participant2 remove) {
				chosenRooms.remove(remove);
				refreshViews();

				// update room list
				toggleRoom(remove);
			}
		});
	}

	/**
	 * Builds a new full-screen, focusable popup on each call over a translucent dark background.
	 */
	private void showChosenPopup() {
		this.getWindowManager().getDefaultDisplay().getWidth();

		final View view = this.getLayoutInflater().inflate(
				R.layout.popup_choosed_room, null, false);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ColorDrawable drawable = new ColorDrawable(0xb0000000);

		popupWindow.setBackgroundDrawable(drawable);
		initChosenPopup(view);
		// show popup window
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);
		// Any touch on the popup content closes it; returning false lets the touch still reach the
		// child views.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopup(popupWindow);
				return false;
			}
		});
	}

	/**
	 * Shares its request code with search, so onActivityResult tells them apart by result code.
	 */
	private void openFeedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		intent.putExtra(FeedbackActivity.backTextKey, getResources()
				.getString(R.string.str_conference_room_offline));
		startActivityForResult(intent, AppConstants.codeSeventySeven);
	}

	/**
	 * Sends the current selection, so the search screen can show and edit it.
	 */
	private void openSearch() {
		Intent intent = new Intent(ConferenceRoomActivity.this,
				SearchActivity.class);
		intent.putExtra("SEARCH_TYPE", "SEARCH_CONFERENCE_ROOM");
		intent.putExtra("SEARCH_HINT", R.string.str_search_conference_hint);
		intent.putExtra(AppConstants.choosedConferenceRoom, chosenRooms);
		startActivityForResult(intent, AppConstants.codeSeventySeven);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as a plain back press, leaves the selection unchanged.
		if (data == null) {
			return;
		}
		if (requestCode == AppConstants.codeSeventySeven) {
			// A search result replaces the whole selection and recomputes every loaded room's flag
			// against the new list by id.
			if (resultCode == AppConstants.chosenRoomsResult) {
				// get result
				Bundle bundle = data.getExtras();
				ArrayList<Participant2> backList = (ArrayList<Participant2>) bundle
						.get(AppConstants.choosedConferenceRoom);
				chosenRooms.clear();
				chosenRooms.addAll(backList);
				for (Participant2 room : rooms) {
					room.setSelected(false);
					for (Participant2 chosen : chosenRooms) {
						if (room.getRoomId().equals(chosen.getRoomId())) {
							room.setSelected(true);
							break;
						}
					}
				}
			} else if (resultCode == AppConstants.conferenceRoomResult) {
				// A single returned room is appended as-is, without checking for duplicates or
				// changing flags in rooms.
				Bundle bundle = data.getExtras();
				Participant2 room = (Participant2) bundle
						.get(AppConstants.chosenConferenceRoom);
				chosenRooms.add(room);
			} else {
				// Unknown result codes return before refreshViews, so nothing is redrawn.
				return;
			}
			refreshViews();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_image:
		case R.id.back_text: {
			finish();
		}
			break;
		case R.id.new_text: {
			openFeedback();
		}
			break;
		// Returns the selection under the same key loadChosenRooms reads, so reopening this screen
		// restores it.
		case R.id.ok_text: {
			Intent list = new Intent();
			list.putExtra(AppConstants.choosedConferenceRoomBack, chosenRooms);
			setResult(AppConstants.bookedRoomsResult, list);
			finish();
		}
			break;
		case R.id.search_linear: {
			openSearch();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * The previous selection is loaded before the first page, so markChosen sees it when the rows
	 * arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_room);
		loadChosenRooms();
		initViews();
		reloadPage();
	}

	/**
	 * True when the last row is visible; for example, first 10 plus 10 visible equals 20 total.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		atListEnd = firstVisibleItem + visibleItemCount == totalItemCount;
	}

	/**
	 * Fetches only after scrolling stops at the end; with maxPage 3, pages 2 and 3 load, then
	 * fetching stops.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		if (atListEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			clearOnLoad = false;
			if (page < maxPage) {
				Log.d("Page", "mPage  " + page);
				Log.d("Page", "maxPage  " + maxPage);
				page++;
				loadPage(page);
			}
		}
	}
}

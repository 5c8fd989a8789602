/*
 * Drives the document search screen. loadDocuments calls DocumentApi.searchDocuments, fills three
 * lists from the reply's groups, and passes them to the view along with a per-group "has more"
 * flag. readArguments sets pick mode and the preselected documents, and markSelected and
 * updateSelection read that selection. Clicks go through onItemClick to handleItemClick. In pick
 * mode, the document's selection is toggled, an EventBus event of type pendingAction is posted and
 * the view closes. Otherwise, the item opens as a recording, as a document or through a download,
 * and opening an unread shared file also marks it read on the server.
 */
package com.pelmenix.webrtcclient.document.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.event.EventMessage.EventType;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;
import com.pelmenix.webrtcclient.document.files.FileUtils;
import com.pelmenix.webrtcclient.document.view.DocumentSearchActivity;
import com.pelmenix.webrtcclient.document.view.DocumentSearchView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentSearchPresenter {

	/**
	 * FileUtils.openOrDownload uses this context when a clicked item is neither a selector
	 * recording nor a display record.
	 */
	private Context context;
	private String tag = "DocumentSearchActivity";
	/**
	 * Holds the "resolutionFiles" group; a row position in document_list indexes it.
	 */
	private ArrayList<DocumentInfo> resolutionList = new ArrayList<DocumentInfo>();
	/**
	 * Holds the "recordFiles" group; a row position in video_list indexes it.
	 */
	private ArrayList<DocumentInfo> recordList = new ArrayList<DocumentInfo>();
	/**
	 * Holds the "shareFiles" group; a row position in share_list indexes it.
	 */
	private ArrayList<DocumentInfo> shareList = new ArrayList<DocumentInfo>();

	/**
	 * Comes from the AppConstants.fileEdit extra. When true, a click toggles selection instead of
	 * opening the item.
	 */
	private boolean pickMode = false;
	/**
	 * Holds the documents chosen so far, matched by getDocumentId; readArguments replaces it with
	 * the list from the intent.
	 */
	private ArrayList<DocumentInfo> selectedDocs = new ArrayList<DocumentInfo>();
	/**
	 * toggleSelect posts an event of this type. It is set by onResolutionSelected and
	 * onRecordSelected, and by clicks on video_list or document_list.
	 */
	private EventType pendingAction;

	private DocumentSearchView view;

	public DocumentSearchPresenter(DocumentSearchView activity,
			DocumentSearchActivity context) {
		this.view = activity;
		this.context = context;
	}
	
	/**
	 * Flags doc when a selected document has the same id. It never clears a flag, so an unmatched
	 * doc keeps the flag it had.
	 */
	private void markSelected(DocumentInfo doc) {
		for (DocumentInfo selectedDoc : selectedDocs) {
			if (selectedDoc.getDocumentId() == doc.getDocumentId()) {
				doc.setFlagged(true);
				break;
			}
		}
	}
	
	/**
	 * In pick mode the doc is toggled and the view closes. Otherwise, selector docs fetch their
	 * conference so the recording can play, display docs whose conference file type is "record" go
	 * to openDocument, and every other doc is opened or downloaded.
	 */
	private void handleItemClick(DocumentInfo doc) {
		if (pickMode) {
			toggleSelect(doc);
			view.closeView();
		} else {
			if (doc.isFromSelector()) {
				queryConference(doc);
				Logger.t(tag).d("isRecord");
			} else if (doc.isFromDisplay()
					&& "record".equalsIgnoreCase(doc.getConfFileType())) {
				view.openDocument(doc);
			} else {
				FileUtils.openOrDownload(context, doc);
			}
		}
	}

	public void cancelRequests() {
		DocumentApi.cancelDocumentRequests();
	}

	public void readArguments(Intent intent) {
		Bundle b = intent.getExtras();
		if (b != null) {
			// The default is false when the extra is missing.
			pickMode = b.getBoolean(AppConstants.fileEdit, false);
			// Replaces the empty default list with the caller's list, so documents picked earlier
			// show as flagged in new results.
			selectedDocs = (ArrayList<DocumentInfo>) b.get(AppConstants.selectedDocs);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.document_more_relative:
			// The number tells openMoreFiles which group to show: 1 for documents, 2 for videos, 3
			// for shares.
			view.openMoreFiles(1);
			break;
		case R.id.video_more_relative:
			view.openMoreFiles(2);
			break;
		case R.id.share_more_relative:
			view.openMoreFiles(3);
			break;
		case R.id.cancel_text:
			view.closeView();
			break;
		}
	}
	
	public void onResolutionSelected(DocumentInfo doc) {
		// The type must be set before toggleSelect runs, because toggleSelect posts pendingAction.
		pendingAction = EventType.MODIFY_DOC_SELECTED_RESOLUTION;
		toggleSelect(doc);
		view.closeView();
	}
	
	public void onRecordSelected(DocumentInfo doc) {
		pendingAction = EventType.MODIFY_DOC_SELECTED_RECORD;
		toggleSelect(doc);
		view.closeView();
	}
	
	/**
	 * The order matters. updateSelection reads the flag before it is flipped: a flagged doc is
	 * removed and an unflagged doc is added. For example, an unflagged doc is added to
	 * selectedDocs and then its flag becomes true.
	 */
	private void toggleSelect(DocumentInfo doc) {
		updateSelection(doc);
		doc.setFlagged(!doc.isFlagged());
		view.refreshAdapters();
		postEvent(doc, pendingAction);
	}
	
	/**
	 * Wraps doc and eventType in an EventMessage and posts it on the default EventBus for
	 * subscribers elsewhere.
	 */
	public void postEvent(DocumentInfo doc, EventType eventType) {
		EventMessage msg = new EventMessage();
		msg.setEventType(eventType);
		msg.setDocument(doc);
		EventBus.getDefault().post(msg);
	}

	/**
	 * arg0 is the list view that was clicked and arg2 is the row position, which indexes the
	 * matching list. Clicks from any other adapter view return without doing anything. For
	 * share_list, pendingAction keeps whatever value it had before.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		DocumentInfo doc = new DocumentInfo();
		int id = arg0.getId();
		switch (id) {
		case R.id.share_list:
			doc = shareList.get(arg2);
			// opening a shared file marks it as read
			if (!doc.isRead()) {
				// markRead works asynchronously, so the item opens below without waiting for the
				// server.
				markRead(doc);
			}
			break;
		case R.id.video_list:
			pendingAction = EventType.MODIFY_DOC_SELECTED_RECORD;
			doc = recordList.get(arg2);
			break;
		case R.id.document_list:
			pendingAction = EventType.MODIFY_DOC_SELECTED_RESOLUTION;
			doc = resolutionList.get(arg2);
			break;
		default:
			return;
		}
		handleItemClick(doc);
	}
	
	/**
	 * On a reply with "success" true, the doc is marked read locally, the adapters refresh and
	 * DOC_UNREAD_CHANGED is posted. On false, the server's msg is shown if it is non-blank.
	 * Network failures are only logged.
	 */
	private void markRead(final DocumentInfo doc) {
		DocumentApi.setDocumentRead(doc, true, new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					Logger.t("setDocumentRead").d(response);
					JSONObject json = (JSONObject) response;
					if (json.getBoolean("success")) {
						doc.setRead(true);
						view.refreshAdapters();
						postUnreadChanged(doc);
					} else {
						if (!AppUtils.isBlank(json.getString("msg"))) {
							view.showToast(json.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				Logger.t(tag).d(msg);
			}
		});
		
	}

	private void postUnreadChanged(DocumentInfo doc) {
		EventMessage msgEvent = new EventMessage();
		msgEvent.setEventType(EventType.DOC_UNREAD_CHANGED);
		msgEvent.setDocument(doc);
		EventBus.getDefault().post(msgEvent);
	}

	/**
	 * A flagged doc has the first entry with the same id removed. The break right after remove
	 * ends the for-each loop before its iterator advances again over the changed list. An
	 * unflagged doc is appended.
	 */
	private void updateSelection(DocumentInfo doc) {
		if (doc.isFlagged()) {
			for (DocumentInfo selectedDoc : selectedDocs) {
				if (selectedDoc.getDocumentId() == doc.getDocumentId()) {
					selectedDocs.remove(selectedDoc);
					break;
				}
			}
		} else {
			selectedDocs.add(doc);
		}
	}
	
	/**
	 * Each of the three groups is read only if it is present in data. A group counts as having
	 * more when its total exceeds three; for example, a total of 5 sets has-more true and a total
	 * of 3 sets it false.
	 */
	public void loadDocuments(String username, JSONObject condition) {
		DocumentApi.searchDocuments(username, condition, new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				Logger.t(tag).d(response);
				JSONObject json = (JSONObject) response;
				JSONObject local;
				try {
					if (json.getBoolean("success")) {
						JSONObject data = json.getJSONObject("data");
						// each group reports whether more than the three shown results exist
						if (AppUtils.hasValidValue(data, "resolutionFiles")) {
							local= data.getJSONObject("resolutionFiles");
							if (AppUtils.hasValidValue(local, "total")) {
								view.setDocumentHasMore(
										local.getInt("total") > 3);
							}
							// The list is cleared only when its group is present. A missing group
							// keeps the previous results, and those still go to showResults.
							resolutionList.clear();
							if (AppUtils.hasValidValue(local, "rows")) {
								JSONArray rows = local.getJSONArray("rows");
								if (rows.length() > 0) {
									resolutionList.addAll(DocumentParser.parseDocuments(rows));
									for (DocumentInfo doc : resolutionList) {
										// Every result is marked selected, and markSelected then
										// flags the ones whose ids are already in selectedDocs.
										doc.setSelected(true);
										markSelected(doc);
									}
								}
							}
						}
						if (AppUtils.hasValidValue(data, "recordFiles")) {
							local= data.getJSONObject("recordFiles");
							if (AppUtils.hasValidValue(local, "total")) {
								view.setVideoHasMore(
										local.getInt("total") > 3);
							}
							recordList.clear();
							if (AppUtils.hasValidValue(local, "rows")) {
								JSONArray rows = local.getJSONArray("rows");
								if (rows.length() > 0) {
									recordList.addAll(DocumentParser.parseDocumentsWithoutSelector(rows));
									for (DocumentInfo doc : recordList) {
										doc.setSelected(true);
										markSelected(doc);
									}
								}
							}
						}
						if (AppUtils.hasValidValue(data, "shareFiles")) {
							local= data.getJSONObject("shareFiles");
							if (AppUtils.hasValidValue(local, "total")) {
								view.setShareHasMore(
										local.getInt("total") > 3);
							}
							shareList.clear();
							if (AppUtils.hasValidValue(local, "rows")) {
								JSONArray rows = local.getJSONArray("rows");
								if (rows.length() > 0) {
									shareList.addAll(DocumentParser.parseDocumentsWithoutDisplay(rows));
									for (DocumentInfo doc : shareList) {
										doc.setSelected(true);
										markSelected(doc);
									}
								}
							}
						}
						// This runs after all three groups have been handled, whichever of them
						// were present.
						view.showResults(resolutionList, recordList, shareList);
					} else {
						// A reply with "success" false shows the server's msg.
						view.showToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(String msg) {
				Logger.t(tag).d(msg);
			}
		});
	}

	/**
	 * Loads the conference linked to doc, finds the transfer task for this document and opens it
	 * as a recording video.
	 */
	private void queryConference(final DocumentInfo doc) {
		MeetingApi2.queryMeetById(doc.getConference().getId(), new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				Logger.t(tag).d("queryConfById response " + response.toString());
				JSONObject json;
				try {
					// Rebuilding from toString() works whether the response arrives as a String or
					// as a JSONObject.
					json = new JSONObject(response.toString());
					if (json.getBoolean("success")) {
						json = json.getJSONObject("data");
						TransferTask task = new TransferTask();
						Conference conference = new Conference();
						conference = ConferenceParser.parseConference(json);
						ArrayList<TransferTask> taskList = new ArrayList<TransferTask>();
						taskList.addAll(conference.getTransfers());
						// find the recording that belongs to this document
						for (TransferTask transferTask : taskList) {
							// The task id is compared, ignoring case, with the document id as
							// text. If nothing matches, task stays the empty TransferTask created
							// above, and that empty task is passed to the view.
							if (transferTask.getId().equalsIgnoreCase(
									String.valueOf(doc.getDocumentId()))) {
								task = transferTask;
								break;
							}
						}
						view.openRecordVideo(task, conference);
					} else {
						view.showToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}

			// Failures are ignored: no toast and no log.
			@Override
			public void onFailure(String msg) {
			}
		});
	}

	public boolean isPickMode() {
		return pickMode;
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes alter the presenter's
	 * selection.
	 */
	public ArrayList<DocumentInfo> getSelectedDocs() {
		return selectedDocs;
	}
}

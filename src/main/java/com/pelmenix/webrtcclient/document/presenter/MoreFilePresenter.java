/*
 * Drives a paged list screen for one of three document categories chosen by an intent extra. It
 * requests search results from DocumentApi, takes that category's sub-object out of the response,
 * parses its rows into the shared documents list and hands the list to MoreFileView. readArguments
 * must run first, because fileType decides both which response key is read and which parser is
 * used, and selectMode decides what a tap does. In select mode a tap toggles the document's flag,
 * updates selectedDocs, posts an EventBus event and closes the screen. Otherwise the tap opens,
 * downloads or plays the document, and unread display documents are first marked read on the
 * server.
 */
package com.pelmenix.webrtcclient.document.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.common.event.EventMessage;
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
import com.pelmenix.webrtcclient.document.view.MoreFileActivity;
import com.pelmenix.webrtcclient.document.view.MoreFileView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFilePresenter {
    private String logTag = "MoreFileActivity";

    private Context context;
    private MoreFileView view;

    /**
     * Category code read from the intent: 1 resolution, 2 record, 3 shared files. It stays 0 until
     * readArguments sets it, and 0 matches none of the category branches below.
     */
    private int fileType = 0;
    /**
     * Backing list for the adapter; onItemClick indexes it by list position, so it must stay in
     * the order last passed to showSearchResults.
     */
    private ArrayList<DocumentInfo> documents = new ArrayList<>();
    private String folderPath = "";
    private boolean selectMode = false;
    /**
     * Documents already chosen, passed in through the intent; updateSelectedList matches entries
     * by document id, not by reference.
     */
    private ArrayList<DocumentInfo> selectedDocs = new ArrayList<>();

    public MoreFilePresenter(MoreFileView view, MoreFileActivity context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Handles one category's page object: 'pages' sets the page count, and 'rows' is parsed and
     * either appended or, on a refresh, used to replace the list.
     */
    private void handleFileList(JSONObject jsonData) throws JSONException {
        if (AppUtils.hasValidValue(jsonData, "pages")) {
            view.setTotalPage(jsonData.getInt("pages"));
        }

        // Runs after setTotalPage, so it sees the page count from this response when one was sent.
        view.updateLoadMoreState();

        if (AppUtils.hasValidValue(jsonData, "rows")) {
            JSONArray array = jsonData.getJSONArray("rows");
            // A refresh starts again from the first page, so old rows are dropped; otherwise the
            // new page is appended below the earlier ones.
            if (view.isRefreshing()) {
                documents.clear();
            }
            if (array.length() > 0) {
                // 1: resolution files, 2: record files, 3: shared files
                switch (fileType) {
                case 1:
                    documents.addAll(DocumentParser.parseDocuments(array));
                    break;
                case 2:
                    documents.addAll(DocumentParser.parseDocumentsWithoutSelector(array));
                    break;
                case 3:
                    documents.addAll(DocumentParser.parseDocumentsWithoutDisplay(array));
                    break;
                }

                // Runs over the whole list, including rows kept from earlier pages, not only the
                // rows just parsed.
                for (DocumentInfo doc : documents)
                    doc.setSelected(true);
            } else {
                view.showToastRes(R.string.str_no_data);
            }
        }

        // Called even when 'rows' is absent or empty, so the view always gets the current list
        // back.
        view.showSearchResults(documents);
    }

    /**
     * In select mode a tap only toggles the choice and closes the screen. Otherwise selector
     * documents go through queryConference, display documents whose type is 'record' in any case
     * are played in the view, and everything else is opened or downloaded by FileUtils.
     */
    private void handleItemClick(DocumentInfo document) {
        if (selectMode) {
            toggleSelection(document);
            view.closeActivity();
        } else {
            if (document.isFromSelector()) {
                Logger.t(logTag).i("isRecord");
                queryConference(document);
            } else if (document.isFromDisplay()) {
                if ("record".equalsIgnoreCase(document.getConfFileType())) {
                    view.playDocument(document);
                } else {
                    FileUtils.openOrDownload(context, document);
                }
            } else {
                FileUtils.openOrDownload(context, document);
            }
        }
    }

    /**
     * Order matters: updateSelectedList reads the flag before it is flipped, so an unflagged
     * document is added and a flagged one removed. Swapping the two lines would invert that.
     */
    private void toggleSelection(DocumentInfo document) {
        updateSelectedList(document);
        document.setFlagged(!document.isFlagged());

        view.notifyDataChanged();
        postModifyEventForDocument(document);
    }

    private void updateSelectedList(DocumentInfo document) {
        if (document.isFlagged()) {
            for (DocumentInfo sel : selectedDocs) {
                // Only the first entry with the same id is removed. Breaking straight after remove
                // keeps the for-each iterator from stepping over the changed ArrayList, which
                // would throw ConcurrentModificationException.
                if (sel.getDocumentId() == document.getDocumentId()) {
                    selectedDocs.remove(sel);
                    break;
                }
            }
        } else {
            selectedDocs.add(document);
        }
    }

    /**
     * Asks the server to mark the document read. The local read flag is set only after the server
     * answers with success; the list is then redrawn and DOC_UNREAD_CHANGED is posted so other
     * EventBus subscribers can update their counts.
     */
    private void markAsRead(final DocumentInfo document) {
        DocumentApi.setDocumentRead(document, true, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                try {
                    Logger.t("setDocumentRead").d(data);
                    JSONObject jsonData = (JSONObject)data;
                    if (jsonData.getBoolean("success")) {
                        document.setRead(true);
                        view.notifyDataChanged();
                        postUnreadChanged(document);
                    } else {
                        // The server's message is shown only when it is not blank.
                        if (!AppUtils.isBlank(jsonData.getString("msg"))) {
                            view.showToast(jsonData.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t(logTag).i(message);
                if (!AppUtils.isBlank(message)) {
                    view.showToast(message);
                }
            }
        });
    }

    private void postUnreadChanged(DocumentInfo document) {
        EventMessage event = new EventMessage();
        event.setEventType(EventMessage.EventType.DOC_UNREAD_CHANGED);
        event.setDocument(document);
        EventBus.getDefault().post(event);
    }

    /**
     * Loads the document's conference by id, then looks among its transfers for the one whose id
     * equals the document id as text, compared ignoring case; for example, document id 57 matches
     * a transfer id "57". If none matches, an empty TransferTask is passed to playRecordVideo
     * along with the conference.
     */
    private void queryConference(final DocumentInfo document) {
        MeetingApi2.queryMeetById(document.getConference().getId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Logger.t(logTag).i("queryConfById response " + data.toString());
                try {
                    JSONObject jsonData = new JSONObject(data.toString());
                    if (jsonData.getBoolean("success")) {
                        JSONObject confData = jsonData.getJSONObject("data");
                        TransferTask transfer = new TransferTask();

                        Conference conference = new Conference();
                        conference = ConferenceParser.parseConference(confData);
                        ArrayList<TransferTask> transferTasks = new ArrayList<>();
                        transferTasks.addAll(conference.getTransfers());

                        for (TransferTask tf : transferTasks) {
                            if (tf.getId().equalsIgnoreCase(String.valueOf(document.getDocumentId()))) {
                                transfer = tf;
                                break;
                            }
                        }
                        view.playRecordVideo(transfer, conference);

                    } else {
                        view.showToast(jsonData.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Must be called before requestDocuments or any click handling. Missing extras fall back to
     * type 0, an empty folder path and select mode off. With no extras bundle at all, every field
     * keeps its initial value.
     */
    public void readArguments(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            fileType = bundle.getInt(AppConstants.moreFileType, 0);
            folderPath = bundle.getString(AppConstants.moreFileKey, "");
            selectMode = bundle.getBoolean(AppConstants.fileEdit, false);
            selectedDocs = (ArrayList<DocumentInfo>)bundle.get(AppConstants.selectedDocs);
        }
    }

    /**
     * Only the cancel_text view closes the screen; other ids are ignored.
     */
    public void onCancelClick(View vw) {
        switch (vw.getId()) {
        case R.id.cancel_text:
            view.closeActivity();
            break;
        }
    }

    /**
     * The read request is sent before the click is handled and completes asynchronously, so the
     * document opens without waiting for the server.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DocumentInfo document = new DocumentInfo();
        document = documents.get(position);
        if (document.isFromDisplay() && !document.isRead()) {
            markAsRead(document);
        }
        handleItemClick(document);
    }

    public void selectDocument(DocumentInfo document) {
        toggleSelection(document);
        view.closeActivity();
    }

    /**
     * The folderPath parameter, not the field, is sent to the server. A successful response holds
     * one sub-object per category, and only the one matching fileType is handled; if that key is
     * absent, the list does not change.
     */
    public void requestDocuments(String folderPath, JSONObject searchParams) {
        DocumentApi.searchDocuments(folderPath, searchParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Logger.t(logTag).d(data);
                JSONObject jsonData = (JSONObject)data;
                try {
                    if (jsonData.getBoolean("success")) {
                        // The paging controls are switched on only once the server reports
                        // success.
                        view.setLoadMoreEnabled(true);
                        view.setRefreshEnabled(true);

                        JSONObject jsonBody = jsonData.getJSONObject("data");
                        if (fileType == 1) {
                            if (AppUtils.hasValidValue(jsonBody, "resolutionFiles")) {
                                JSONObject jsonDoc = jsonBody.getJSONObject("resolutionFiles");
                                handleFileList(jsonDoc);
                            }
                        }
                        if (fileType == 2) {
                            if (AppUtils.hasValidValue(jsonBody, "recordFiles")) {
                                JSONObject jsonDoc = jsonBody.getJSONObject("recordFiles");
                                handleFileList(jsonDoc);
                            }
                        }
                        if (fileType == 3) {
                            if (AppUtils.hasValidValue(jsonBody, "shareFiles")) {
                                JSONObject jsonDoc = jsonBody.getJSONObject("shareFiles");
                                handleFileList(jsonDoc);
                            }
                        }
                    } else {
                        view.showToast(jsonData.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t(logTag).i(message);
                view.showToast(message);
            }
        });
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public int getFileType() {
        return fileType;
    }

    /**
     * File types 1 and 2 each map to their own selection event type; for any other type the event
     * is posted with a null type.
     */
    public void postModifyEventForDocument(DocumentInfo document) {
        EventMessage event = new EventMessage();
        EventMessage.EventType type = null;
        if (fileType == 1)
            type = EventMessage.EventType.MODIFY_DOC_SELECTED_RESOLUTION;
        else if (fileType == 2)
            type = EventMessage.EventType.MODIFY_DOC_SELECTED_RECORD;
        event.setEventType(type);
        event.setDocument(document);

        EventBus.getDefault().post(event);
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void cancelRequest() {
        DocumentApi.cancelDocumentRequests();
    }
}

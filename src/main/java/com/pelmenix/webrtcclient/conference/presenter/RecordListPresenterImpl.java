/*
 * Backs a meeting recordings list: it loads the recordings in a folder, lets the user flag several
 * for sharing, and on a plain tap fetches the meeting to show that recording's transfer details.
 * parseArguments must run before loadRecords because it supplies folderId. Selection is held both
 * as a flag on each DocumentInfo in files and in selectedFiles, and after each change
 * updateSelectionState turns select mode on or off from the list size. Failures of both network
 * requests are ignored, leaving the screen as it was.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.conference.view.MeetingRecordView;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListPresenterImpl
  implements RecordListPresenter
{
  private String logTag = "MeetingRecordListActivity";
  private MeetingRecordView view;
  private Context context;
    /**
     * Recordings from the last successful load; handleItemClick indexes it by list position.
     */
    private ArrayList<DocumentInfo> files = new ArrayList<>();
    private String folderId = "";
    /**
     * Picked recordings, matched to files by document id rather than by object.
     */
    private ArrayList<DocumentInfo> selectedFiles = new ArrayList<>();
    private boolean selectMode = false;

  public RecordListPresenterImpl(MeetingRecordView view, Context context)
  {
    this.view                = view;
    this.context             = context;
  }

  /**
   * Runs before the flag is flipped, so a flagged recording is being unselected and its same-id
   * entry is removed; break stops the loop right after the removal.
   */
  private void toggleSelection(DocumentInfo doc)
  {
    if (doc.isFlagged())
    {
      for(DocumentInfo d: this.selectedFiles)
      {
        if (d.getDocumentId() == doc.getDocumentId())
        {
          this.selectedFiles.remove(d);
          break;
        }
      }
    }
    else
    {
      this.selectedFiles.add(doc);
    }

  }

  /**
   * Loads the recording's meeting by conference id and picks the transfer task whose id, compared
   * as a string ignoring case, equals the document id; for document id 42 that is the task with id
   * "42". If none matches, the empty TransferTask created beforehand is shown together with the
   * meeting.
   */
  private void queryRecordDetail(DocumentInfo doc) {
    MeetingApi2.queryMeetById(doc.getConference().getId(), new ApiCallbacks.ResponseCallback() {
      @Override
      public void onSuccess(Object obj) {
          Logger.t(logTag).d("queryConfById response " + obj.toString());
          try {
            // Parses the reply's text into a new object rather than casting it, so any reply whose
            // text form is a JSON object is accepted here.
            JSONObject jsonObject = new JSONObject(obj.toString());
              if (jsonObject.getBoolean("success")) {
                  jsonObject = jsonObject.getJSONObject("data");
                  Conference         conf = new Conference();
                  TransferTask transferTask = new TransferTask();
                  ArrayList<TransferTask> transferTaskList = new ArrayList<>();

                  conf = ConferenceParser.parseConference(jsonObject);
                  transferTaskList.addAll(conf.getTransfers());
                  for (TransferTask tempTask : transferTaskList) {
                      if (tempTask.getId().equalsIgnoreCase(String.valueOf(doc.getDocumentId()))) {
                          transferTask = tempTask;
                          break;
                      }
                  }
                  view.showRecordDetail(transferTask, conf);
              }
          } catch (JSONException e) {
            e.printStackTrace();
          }
      }

      @Override
      public void onFailure(String errorString) {

      }
    });
  }

    private void updateSelectionState() {
    // An empty list turns select mode off; any entry turns it on.
    this.selectMode = this.selectedFiles.size() > 0;
        this.view.updateTitleBar();
        this.view.updateBottomBar();
  }

  public void loadRecords()
  {
      // A reply with success false shows the previous list again; a parse error leaves the view as
      // it was.
      DocumentApi.getMeetingRecords(folderId, new ApiCallbacks.ResponseCallback() {
          @Override
          public void onSuccess(Object obj) {
              Logger.t(logTag).d(obj);
              JSONObject result = (JSONObject) obj;
              try {
                  if (result.getBoolean("success")) {
                      JSONArray data = result.getJSONArray("data");
                      files.clear();
                      if (data.length() > 0) {
                          files.addAll(DocumentParser.parseDocumentsWithoutSelector(data));
                      }
                  }
                  view.showFiles(files);
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }

          @Override
          public void onFailure(String errorString) {

          }
      });
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
      // The selected-documents screen returns the possibly trimmed selection, which replaces
      // selectedFiles; loaded recordings are then reflagged by id so the flags and the list agree.
      if ((requestCode == AppConstants.selectedDocumentsRequest) && (resultCode == AppConstants.selectedDocumentsResult)) {
          ArrayList<DocumentInfo> docs = new ArrayList<>();
          Bundle bundle = data.getExtras();
          docs = (ArrayList<DocumentInfo>) bundle.get(AppConstants.selectedDocs);
          this.selectedFiles.clear();
          this.selectedFiles.addAll(docs);
          this.view.refreshSelectedCount();

          for (DocumentInfo documentInfo : files) {
              documentInfo.setFlagged(false);
              for (DocumentInfo doc : selectedFiles) {
                  if (documentInfo.getDocumentId() == doc.getDocumentId()) {
                      documentInfo.setFlagged(true);
                      break;
                  }
              }
          }

          // Runs after reflagging so that an emptied selection ends select mode.
          updateSelectionState();
          this.view.refreshList();
      }
  }

  public void parseArguments(Intent intent)
  {
      Bundle bundle = intent.getExtras();
      // Without extras folderId keeps its default value.
      if (bundle != null) {
          this.folderId = bundle.getString(AppConstants.conferenceId, "");
      }
  }

  public void handleClick(View view)
  {
    switch (view.getId())
    {
    case R.id.cancel_text:
        this.view.exitSelectMode();
      break;
    case R.id.back_button:
        this.view.close();
      break;
    case R.id.selected_num_relative:
        this.view.showSelectedList();
      break;
    case R.id.share_text:
        this.view.shareFiles();
      break;
    default:
      break;
    }
  }

  public void handleItemClick(AdapterView<?> parent, View view, int position, long id)
  {
      DocumentInfo documentInfo = files.get(position);
      // Only selectMode decides: in select mode a tap toggles the recording, otherwise it opens
      // the recording's detail through queryRecordDetail.
      if (selectMode) {
        this.toggleFile(documentInfo);
      }
      else {
        this.queryRecordDetail(documentInfo);
      }
  }

    @Override
    public void toggleFile(DocumentInfo doc) {
        // No expired check here, so any recording can be toggled; toggleSelection runs first
        // because it reads the flag before the flag is flipped.
        this.toggleSelection(doc);
        this.updateSelectionState();

        doc.setFlagged(!doc.isFlagged());
        view.refreshList();
        view.refreshSelectedCount();
    }

    public void setSelectMode(boolean selectMode) {
    // The next updateSelectionState recomputes the value from selectedFiles and replaces this one.
    this.selectMode = selectMode;
  }

  public boolean isSelectMode()
  {
    return this.selectMode;
  }

    @Override
    public ArrayList<DocumentInfo> getSelectedFiles() {
        // Returns the live list, so changes made by the caller alter this presenter's selection.
        return this.selectedFiles;
    }

    public void clearSelection() {
        // Unflags each loaded recording and empties the selection, which ends select mode.
        for (DocumentInfo documentInfo : files) {
            documentInfo.setFlagged(false);
        }
        this.selectedFiles.clear();
        this.updateSelectionState();
        this.view.refreshList();
  }
}

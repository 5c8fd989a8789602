/*
 * Backs a meeting file list screen: it loads a folder's documents, tracks which ones the user has
 * flagged, and in share mode sends the chosen documents to the whiteboard for conversion.
 * parseArguments reads the folder id and share mode from the launching intent and must run before
 * loadFiles. Selection is held in two places that are kept in step: the flagged state on each
 * DocumentInfo in files, and the selectedFiles list. toggleFile, onActivityResult and
 * clearSelection each update both, then let updateSelectionState derive selectMode from the list
 * size and tell the view to redraw.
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
import com.pelmenix.webrtcclient.conference.view.FileListView;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;
import com.pelmenix.webrtcclient.document.files.FileUtils;
import com.pelmenix.whiteboard.api.WhiteboardApi;
import com.pelmenix.whiteboard.model.Presentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListPresenterImpl implements FileListPresenter {
    private String logTag = "MeetingFileListActivity";
    /**
     * Documents from the last successful load, in the order the list shows them; handleItemClick
     * indexes it by position.
     */
    private ArrayList<DocumentInfo> files = new ArrayList<>();
    private String folderId = "";
    private FileListView view;
    private Context context;
    /**
     * Picked documents, matched to files by document id rather than by object, since after
     * onActivityResult the entries are the objects returned from the other screen.
     */
    private ArrayList<DocumentInfo> selectedFiles = new ArrayList<>();
    /**
     * True while selectedFiles is non-empty; recomputed by updateSelectionState.
     */
    private boolean selectMode = false;
    /**
     * Set from the intent; when true every tap selects, and the share action converts documents
     * instead of opening a contact picker.
     */
    private boolean shareMode = false;
    /**
     * Presentations already on the whiteboard, read only in share mode; documents matching them
     * are marked expired so they cannot be picked again.
     */
    private ArrayList<Presentation> whiteboardItems = new ArrayList<>();

    public FileListPresenterImpl(FileListView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Runs before toggleFile flips the flag: a flagged document is being unselected, so its
     * same-id entry is removed, while an unflagged one is appended. Returning right after remove
     * keeps the loop from advancing over the changed list.
     */
    private void toggleSelection(DocumentInfo doc) {
        if (doc.isFlagged()) {
            for (DocumentInfo d : selectedFiles) {
                if (d.getDocumentId() == doc.getDocumentId()) {
                    selectedFiles.remove(d);
                    return;
                }
            }
        } else {
            selectedFiles.add(doc);
        }
    }

    /**
     * Deriving the mode from the list size means removing the last selection leaves select mode,
     * and the view's title and selection bar follow.
     */
    private void updateSelectionState() {
        selectMode = selectedFiles.size() > 0;
        view.updateTitleVisibility();
        view.updateSelectedVisibility();
    }

    /**
     * Starts one conversion request per selected document and closes the screen at once without
     * waiting; each outcome is only logged.
     */
    private void shareSelectedFiles() {
        for (DocumentInfo documentInfo : selectedFiles) {
            WhiteboardApi.convertDocToPresentation(documentInfo.getDocumentId(), new ApiCallbacks.ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    Logger.t(logTag).d(obj);
                }

                @Override
                public void onFailure(String errorString) {
                    Logger.t(logTag).d(errorString);
                }
            });
        }
        view.closeActivity();
    }

    @Override
    public void loadFiles() {
        // A reply with success false keeps the old list and shows it again; a parse error leaves
        // the view untouched.
        DocumentApi.getMeetingFiles(folderId, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(logTag).d(obj);
                JSONObject result = (JSONObject) obj;
                try {
                    if (result.getBoolean("success")) {
                        JSONArray data = result.getJSONArray("data");
                        files.clear();
                        if (data.length() > 0) {
                            files.addAll(DocumentParser.parseDocuments(data));
                            // For example, a file with id 7 and a presentation whose
                            // getAgentdaFileId is 7 make that file expired, and toggleFile then
                            // ignores taps on it.
                            if (shareMode) {
                                for (DocumentInfo dInfo : files) {
                                    //设置已共享标志
                                    for (Presentation presentation : whiteboardItems) {
                                        if (dInfo.getDocumentId() == presentation.getAgentdaFileId()) {
                                            dInfo.setExpired(true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    view.showDocuments(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorString) {
                view.showToast(errorString.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from the selected-documents screen, where items may have been
        // removed: its list replaces the selection, and each loaded file is reflagged only if its
        // id is still in that list.
        if (requestCode == AppConstants.selectedDocumentsRequest && resultCode == AppConstants.selectedDocumentsResult) {
            ArrayList<DocumentInfo> docs = new ArrayList<>();
            Bundle bundle = data.getExtras();
            docs = (ArrayList<DocumentInfo>) bundle.get(AppConstants.selectedDocs);
            this.selectedFiles.clear();
            this.selectedFiles.addAll(docs);
            this.view.updateSelectedCount();
            for (DocumentInfo documentInfo : files) {
                documentInfo.setFlagged(false);
                for (DocumentInfo doc : selectedFiles) {
                    if (documentInfo.getDocumentId() == doc.getDocumentId()) {
                        documentInfo.setFlagged(true);
                        break;
                    }
                }
            }
            // Runs after reflagging so that an emptied selection leaves select mode.
            updateSelectionState();
            this.view.refreshList();
        }
    }

    @Override
    public void parseArguments(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras the fields keep their defaults, with share mode off.
        if (bundle != null) {
            folderId = bundle.getString(AppConstants.conferenceId, "");
            shareMode = bundle.getBoolean(AppConstants.isPresentation, false);
            if (shareMode) {
                whiteboardItems = (ArrayList<Presentation>) bundle.get(AppConstants.presentationList);
            }
        }
    }

    @Override
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                this.view.closeActivity();
                break;
            case R.id.cancel_text:
                // In share mode cancel leaves the screen; otherwise it only clears the selection
                // through the view.
                if (shareMode){
                    this.view.closeActivity();
                }else {
                    this.view.resetSelection();
                }
                break;
            case R.id.share_text:
                if (shareMode){
                    shareSelectedFiles();
                }else {
                    this.view.openContactPicker();
                }
                break;
            case R.id.selected_num_relative:
                this.view.openDocumentDetail();
                break;
        }
    }

    @Override
    public void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position must match the index in files, which holds while the view shows the list passed
        // to showDocuments.
        DocumentInfo documentInfo = files.get(position);
        // Uses isSelectMode, so in share mode a tap always toggles, even with nothing picked yet.
        if (isSelectMode()) {
            this.toggleFile(documentInfo);
        } else {
            FileUtils.openOrDownload(this.context, documentInfo);
        }
    }

    @Override
    public void toggleFile(DocumentInfo doc) {
        // Expired files are those already on the whiteboard in share mode; taps on them change
        // nothing.
        if (doc.isExpired()) {
            return;
        }
        // Must run before the flag is flipped, because toggleSelection decides whether to add or
        // remove from the current flag.
        toggleSelection(doc);
        updateSelectionState();
        doc.setFlagged(!doc.isFlagged());
        view.refreshList();
        view.updateSelectedCount();
    }

    @Override
    public void setSelectMode(boolean type) {
        // The next toggle, result or clear recomputes selectMode from selectedFiles and replaces
        // this value.
        this.selectMode = type;
    }

    @Override
    public boolean isSelectMode() {
        // Share mode counts as select mode regardless of how many files are picked.
        return this.selectMode || this.shareMode;
    }

    @Override
    public ArrayList<DocumentInfo> getSelectedFiles() {
        // Returns the live list, so changes made by the caller alter this presenter's selection.
        return this.selectedFiles;
    }

    @Override
    public void clearSelection() {
        // Unflags every loaded file and empties the list, so selectMode drops to false.
        for (DocumentInfo documentInfo : files) {
            documentInfo.setFlagged(false);
        }
        selectedFiles.clear();
        updateSelectionState();
        view.refreshList();
    }

    @Override
    public boolean isShareMode() {
        return shareMode;
    }
}

/*
 * Contract a file-list screen implements so that calling code can push documents, toasts,
 * selection counts and navigation requests to it, while the screen decides how to show them.
 */
package com.pelmenix.webrtcclient.conference.view;

import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.ArrayList;

/**
 * 会议附件列表页 (MeetingFileListActivity), 由 FileListPresenterImpl 调用
 */
public interface FileListView {
    void closeActivity();

    void showDocuments(ArrayList<DocumentInfo> documents);

    void showToast(String msg);

    void refreshList();

    void updateSelectedCount();

    void resetSelection();

    void openContactPicker();

    void openDocumentDetail();

    void updateTitleVisibility();

    void updateSelectedVisibility();
}

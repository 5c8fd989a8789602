/*
 * Callbacks for a document search screen whose results arrive as three lists, documents, videos
 * and shares, each with its own has-more flag set separately. It can also open one document, a
 * recorded video together with its conference, or the full list for one result kind, and close
 * itself.
 */
package com.pelmenix.webrtcclient.document.view;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.ArrayList;

/**
 * 文档搜索页 (DocumentSearchActivity) 的视图接口, DocumentSearchPresenter 调用
 */
public interface DocumentSearchView {

    void closeView();

    void openDocument(DocumentInfo documentInfo);

    /** 1: 文档, 2: 录像, 3: 分享 */
    void openMoreFiles(int conditionType);

    void refreshAdapters();

    void showToast(String message);

    void setDocumentHasMore(boolean documentHasMore);

    void setVideoHasMore(boolean videoHasMore);

    void setShareHasMore(boolean shareHasMore);

    void showResults(ArrayList<DocumentInfo> documentList, ArrayList<DocumentInfo> videoList,
                     ArrayList<DocumentInfo> shareList);

    void openRecordVideo(TransferTask recordInfo, Conference conference);
}

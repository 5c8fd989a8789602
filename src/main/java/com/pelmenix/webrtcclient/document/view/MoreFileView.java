/*
 * Callbacks for a paged page of search results: the presenter sets the total page count, the
 * load-more state and whether refresh or load-more are enabled, shows result documents and toasts
 * from a resource id or text, and opens a document or a recorded video with its conference.
 */
package com.pelmenix.webrtcclient.document.view;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.ArrayList;

/**
 * 更多搜索结果页 (MoreFileActivity) 的视图接口, MoreFilePresenter 调用
 */
public interface MoreFileView {

    void setTotalPage(int totalPage);

    void updateLoadMoreState();

    boolean isRefreshing();

    void showToastRes(int resId);

    void showSearchResults(ArrayList<DocumentInfo> documents);

    void closeActivity();

    void playDocument(DocumentInfo document);

    void notifyDataChanged();

    void showToast(String message);

    void playRecordVideo(TransferTask recordVideoTask, Conference conference);

    void setLoadMoreEnabled(boolean enabled);

    void setRefreshEnabled(boolean enabled);
}

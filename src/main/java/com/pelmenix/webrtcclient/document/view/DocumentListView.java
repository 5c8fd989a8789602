/*
 * Declares what a paged document list screen offers its presenter: switching pull-to-refresh and
 * load-more on or off, taking the total page count, updating the load-more state, toasts from
 * string resources, and showing documents.
 */
package com.pelmenix.webrtcclient.document.view;

import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.ArrayList;

/**
 * 分页加载的文档列表页的视图接口: DocumentView、DocumentDisplay 和 DocumentSelector 共有的部分
 */
public interface DocumentListView {

    void setLoadMoreEnabled(boolean isEnabled);

    void setRefreshEnabled(boolean isEnabled);

    void setTotalPage(int totalPage);

    void updateLoadMoreState();

    void showToast(int resId);

    void showDocuments(ArrayList<DocumentInfo> documents);
}

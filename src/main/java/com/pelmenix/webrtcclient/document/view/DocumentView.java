package com.pelmenix.webrtcclient.document.view;

import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.ArrayList;

/**
 * 我的文档列表 (MyPersonalDocumentFragment) 的视图接口, MyDocumentPresenter 和 DocumentParser 调用
 */
public interface DocumentView {

    /** 文档是否已在选中列表里 */
    boolean isSelected(DocumentInfo document);

    void setLoadMoreEnabled(boolean isEnabled);

    void setRefreshEnabled(boolean isEnabled);

    void setTotalPage(int totalPage);

    void updateLoadMoreState();

    boolean isRefreshing();

    void showToast(int resId);

    void showDocuments(ArrayList<DocumentInfo> documents);
}

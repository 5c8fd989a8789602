package com.pelmenix.webrtcclient.document.view;

import com.pelmenix.webrtcclient.document.files.DocumentInfo;

/**
 * 我的文档列表 (MyPersonalDocumentFragment) 的视图接口, MyDocumentPresenter 和 DocumentParser 调用
 */
public interface DocumentView extends DocumentListView {

    /** 文档是否已在选中列表里 */
    boolean isSelected(DocumentInfo document);

    boolean isRefreshing();
}

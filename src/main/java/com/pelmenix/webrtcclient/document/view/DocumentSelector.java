/*
 * Adds to the paged list view what a recorded-video list needs: asking whether a document is
 * already selected or a refresh is running, showing a text toast, and opening a recording with its
 * conference.
 */
package com.pelmenix.webrtcclient.document.view;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

/**
 * 我的录像列表 (MyRecordVideoFragment) 的视图接口, MyVideoPresenter 和 DocumentParser 调用
 */
public interface DocumentSelector extends DocumentListView {

    /** 录像是否已在选中列表里 */
    boolean isSelected(DocumentInfo document);

    boolean isRefresh();

    void showToast(String message);

    void openRecordVideo(TransferTask record, Conference conference);
}

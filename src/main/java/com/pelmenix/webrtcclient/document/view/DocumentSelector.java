package com.pelmenix.webrtcclient.document.view;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.ArrayList;

/**
 * 我的录像列表 (MyRecordVideoFragment) 的视图接口, MyVideoPresenter 和 DocumentParser 调用
 */
public interface DocumentSelector {

    /** 录像是否已在选中列表里 */
    boolean isSelected(DocumentInfo document);

    void setLoadMoreEnabled(boolean isEnabled);

    void setRefreshEnabled(boolean isEnabled);

    void setTotalPage(int totalPage);

    void updateLoadMoreState();

    boolean isRefresh();

    void showToast(int resId);

    void showToast(String message);

    void showDocuments(ArrayList<DocumentInfo> documents);

    void openRecordVideo(TransferTask record, Conference conference);
}

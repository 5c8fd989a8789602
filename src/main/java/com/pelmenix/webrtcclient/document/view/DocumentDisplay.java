package com.pelmenix.webrtcclient.document.view;

import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.ArrayList;

/**
 * 他人分享给我的文档列表 (MyShareFragment) 的视图接口, MyShareFilePresenter 调用
 */
public interface DocumentDisplay {

    void setLoadMoreEnabled(boolean isEnabled);

    void setRefreshEnabled(boolean isEnabled);

    void setTotalPage(int totalPage);

    void updateLoadMoreState();

    boolean isRefresh();

    void showToast(int resId);

    void showToast(String message);

    void showDocuments(ArrayList<DocumentInfo> documents);

    void refreshList();

    /** 未读数改变: 刷新上层页面的未读标记 */
    void refreshParentList();
}

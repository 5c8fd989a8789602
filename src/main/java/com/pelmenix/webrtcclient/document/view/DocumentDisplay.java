package com.pelmenix.webrtcclient.document.view;

/**
 * 他人分享给我的文档列表 (MyShareFragment) 的视图接口, MyShareFilePresenter 调用
 */
public interface DocumentDisplay extends DocumentListView {

    boolean isRefresh();

    void showToast(String message);

    void refreshList();

    /** 未读数改变: 刷新上层页面的未读标记 */
    void refreshParentList();
}

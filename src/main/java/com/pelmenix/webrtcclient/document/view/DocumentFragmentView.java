package com.pelmenix.webrtcclient.document.view;

/**
 * 文档页 (DocumentFragment) 的视图接口, DocumentPresenterImpl 调用
 */
public interface DocumentFragmentView {

    /** 在第 tabPosition 个标签上显示 tipCount 个未读 */
    void updateTabBadge(int tabPosition, int tipCount);

    void showToast(String message);
}

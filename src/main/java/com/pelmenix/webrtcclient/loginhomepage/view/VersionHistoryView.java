package com.pelmenix.webrtcclient.loginhomepage.view;

public interface VersionHistoryView {
    void close();
    /**
     * Opens the feature introduction page for the given version.
     */
    void openVersionIntro(String version);//打开新功能介绍页面
    void openOtherVersions();
}

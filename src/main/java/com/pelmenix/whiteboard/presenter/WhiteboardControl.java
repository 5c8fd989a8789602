/*
 * Declares the presenter side of the whiteboard screen. It covers reading launch parameters from
 * an Intent and exposing the presentation, conference, page count and current page. It also covers
 * paging, undo and redo, tool and colour clicks, starting and stopping page sync, and pause and
 * resume.
 */
package com.pelmenix.whiteboard.presenter;

import android.content.Intent;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.whiteboard.model.Presentation;

/**
 * 白板界面 (DrawActivity) 的控制：读取参数、翻页、撤销/重做、按钮点击、页面同步。
 */
public interface WhiteboardControl {

    void readIntent(Intent intent);

    boolean isLiveMode();

    Presentation getWhiteboardData();

    Conference getConferenceInfo();

    void startPageSync();

    void stopPageSync();

    int getPageCount();

    int getCurrentPage();

    void onColorClick();

    void onToolClick();

    void undo();

    void redo();

    void nextPage();

    void previousPage();

    void onPause();

    void onResume();
}

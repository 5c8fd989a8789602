/*
 * Controls the drawing screen: undo and redo, tool and colour popups, page navigation for document
 * presentations, and a periodic conference refresh. readIntent decides the mode. In live mode no
 * presentation is read and the page fields stay at -1. In document mode the presentation, its page
 * count and the current page from the application singleton are loaded. Page changes are written
 * back to the singleton, then applied to the paint view, canvas size and background image.
 */
package com.pelmenix.whiteboard.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.whiteboard.drawview.type.DrawingTool;
import com.pelmenix.whiteboard.model.Presentation;
import com.pelmenix.whiteboard.view.WhiteboardView;

public class WhiteboardPresenter implements WhiteboardControl {

    /**
     * Delay between conference refreshes, 5000 ms.
     */
    private static final int REFRESH_INTERVAL = 5 * 1000; // in ms
    private String tag = "DrawActivity";
    private Context context;
    private Conference conferenceInfo = new Conference();
    private boolean isLiveMode = true;
    private Presentation whiteboardData = new Presentation();
    private WhiteboardView view;
    // 页面控制
    private int currentPage = -1;
    /**
     * -1 means no document is loaded; readIntent sets both page fields only outside live mode.
     */
    private int pageCount = -1;
    // 自动刷新
    private Handler handler = new Handler();
    /**
     * Refreshes the conference and reposts itself, so once started it runs every 5 seconds until
     * stopPageSync removes the pending post.
     */
    private Runnable pageSyncTask = new Runnable() {
        @Override
        public void run() {
            MyApplication.getInstance().refreshConference(context, conferenceInfo);
            handler.postDelayed(pageSyncTask, REFRESH_INTERVAL);
        }
    };

    public WhiteboardPresenter(WhiteboardView whiteboardView, Context context) {
        this.view = whiteboardView;
        this.context = context;
    }

    @Override
    public Conference getConferenceInfo() {
        return conferenceInfo;
    }

    @Override
    public void readIntent(Intent intent) {
        Bundle bun = intent.getExtras();
        if (bun != null) {
            conferenceInfo = (Conference) bun.get(AppConstants.conferenceBean);
            // isWhiteboard defaults to true, so a missing extra means live mode.
            isLiveMode = bun.getBoolean(AppConstants.isWhiteboard, true);
            if (!isLiveMode) {
                whiteboardData = (Presentation) bun.get(AppConstants.presentation);
                currentPage = MyApplication.getInstance().getPageNumber();
                // Pages are numbered from 1, and the bounds in nextPage and previousPage keep
                // currentPage between 1 and this count.
                pageCount = whiteboardData.getPages().size();
            }

        }

    }

    @Override
    public void startPageSync() {
        // The first refresh comes after one interval, not immediately.
        handler.postDelayed(pageSyncTask, REFRESH_INTERVAL);
    }

    @Override
    public void stopPageSync() {
        handler.removeCallbacks(pageSyncTask);
    }

    @Override
    public Presentation getWhiteboardData() {
        return whiteboardData;
    }

    @Override
    public void onPause() {
        // Pauses before switching to the video conference view.
        view.togglePause();
        view.openVideoConference();
    }

    @Override
    public void onResume() {
        view.showMorePopup();
    }

    @Override
    public void onToolClick() {
        // 用于显示字型和粗细设置
        if (DrawingTool.TEXT.equals(view.getPaintView().getDrawingTool())) {
            // The text tool gets the text-style popup, and every other tool gets the stroke popup.
            view.showTextStylePopup();
        } else {
            view.showDrawStylePopup();
        }

    }

    @Override
    public void onColorClick() {
        view.showDrawToolsPopup();
    }

    @Override
    public void undo() {
        // Undo runs and the buttons refresh only when the paint view has a step to undo; redo
        // below follows the same rule.
        if (view.getPaintView().canUndo()) {
            view.getPaintView().undo();
            view.updateButtonStates();
        }
    }

    @Override
    public void redo() {
        if (view.getPaintView().canRedo()) {
            view.getPaintView().redo();
            view.updateButtonStates();
        }
    }

    @Override
    public boolean isLiveMode() {
        return isLiveMode;
    }

    @Override
    public void nextPage() {
        // Stops at pageCount: with 3 pages and currentPage 3 the value stays 3, yet the view is
        // still refreshed. In live mode -1 < -1 is false, so the page stays -1.
        if (currentPage < pageCount) {
            currentPage++;
        }
        view.updatePageButtons();
        // Stored in the singleton so a restarted document demo reopens at this page.
        MyApplication.getInstance().setPageNumber(currentPage);
        // The paint view is set to the page first, then the canvas is resized and the page
        // background is loaded.
        view.getPaintView().setPage(currentPage);
        // 动态设置ZoomWhiteboardView画布大小
        view.applyPageSize(currentPage);
        // 加载当前页面背景
        view.insertDownloadedImage(currentPage);
        Logger.t(tag).d("onNextPageClick Page" + currentPage);
    }

    @Override
    public void previousPage() {
        // Stops at 1, so from page 1 nothing changes; in live mode -1 > 1 is false, so -1 is left
        // as is.
        if (currentPage > 1) {
            currentPage--;
        }
        view.updatePageButtons();
        MyApplication.getInstance().setPageNumber(currentPage);
        view.getPaintView().setPage(currentPage);
        // 动态设置ZoomWhiteboardView画布大小
        view.applyPageSize(currentPage);
        // 加载当前页面背景
        view.insertDownloadedImage(currentPage);
        Logger.t(tag).d("onPrePageClick Page" + currentPage);
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }
}

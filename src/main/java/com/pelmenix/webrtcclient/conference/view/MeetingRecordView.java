/*
 * View operations for the recording list: playing a recording, switching title and bottom bars
 * between normal and selection mode, showing files, and listing or sharing the selected ones.
 */
package com.pelmenix.webrtcclient.conference.view;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.ArrayList;

/**
 * 会议录像列表 (MeetingRecordListActivity) 的视图接口, RecordListPresenterImpl 调用
 */
public interface MeetingRecordView {

    /** 播放一段录像 */
    void showRecordDetail(TransferTask record, Conference conference);

    /** 按是否处于选择模式切换标题栏 */
    void updateTitleBar();

    /** 按是否处于选择模式显示已选数量栏 */
    void updateBottomBar();

    void showFiles(ArrayList<DocumentInfo> files);

    void refreshSelectedCount();

    void refreshList();

    void exitSelectMode();

    void close();

    void showSelectedList();

    void shareFiles();
}

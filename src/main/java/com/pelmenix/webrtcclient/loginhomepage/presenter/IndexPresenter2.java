/*
 * Declares the home screen's presenter: registering and unregistering, loading and counting
 * today's meetings, starting and stopping the periodic refresh, update checks, login prompts and
 * click handling.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.view.View;
import android.widget.AdapterView;

/**
 * 新首页 (NewIndexActivity) 的 presenter: 今日会议列表, 定时刷新, 按钮点击
 */
public interface IndexPresenter2 {
    void register();

    void unregister();

    void loadMeetings();

    int countTodayMeetings();

    void handleClick(View v);

    void requireLogin();

    void checkUpdate();

    void startRefresh();

    void stopRefresh();

    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}

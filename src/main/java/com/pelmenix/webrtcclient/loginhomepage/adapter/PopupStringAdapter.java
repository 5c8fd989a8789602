/*
 * Drop-down adapter over plain strings, each shown as its own label; it does not override forget,
 * leaving removal handling to HistoryPopupAdapter.
 */
package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 会议号历史记录下拉列表，可删除记录；删除后回调剩余条数（由调用方保存列表）
 */
public class PopupStringAdapter extends HistoryPopupAdapter<String> {

    public PopupStringAdapter(Context context, ArrayList<String> records) {
        super(context, records);
    }

    @Override
    protected String label(String record) {
        return record;
    }
}

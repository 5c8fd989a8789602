/*
 * Drop-down adapter over ResultInfo records: each row shows getMessage(), and forgetting one
 * deletes it through the conference-history HistoryDao.
 */
package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;

import com.pelmenix.webrtcclient.conference.history.HistoryDao;
import com.pelmenix.webrtcclient.loginhomepage.company.ResultInfo;

import java.util.ArrayList;

/**
 * SIP 地址呼叫历史下拉列表，可删除记录（同时删除数据库里的记录）；删除后回调剩余条数
 */
public class PopupItemAdapter extends HistoryPopupAdapter<ResultInfo> {

    public PopupItemAdapter(Context context, ArrayList<ResultInfo> records) {
        super(context, records);
    }

    @Override
    protected String label(ResultInfo record) {
        return record.getMessage();
    }

    /**
     * The record's getCode() value is the key passed to deleteHistory.
     */
    @Override
    protected void forget(ResultInfo record) {
        //数据库删除
        new HistoryDao(context).deleteHistory(record.getCode());
    }
}

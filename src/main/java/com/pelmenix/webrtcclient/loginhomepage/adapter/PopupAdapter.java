/*
 * Drop-down adapter for stored login accounts: each row shows the account, and forgetting a row
 * deletes it through the login HistoryDao.
 */
package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;

import com.pelmenix.webrtcclient.loginhomepage.AccountInfo;
import com.pelmenix.webrtcclient.loginhomepage.HistoryDao;

import java.util.ArrayList;

/**
 * 登录账号历史记录下拉列表，可删除记录；删除后回调剩余条数
 */
public class PopupAdapter extends HistoryPopupAdapter<AccountInfo> {

    public PopupAdapter(Context context, ArrayList<AccountInfo> records) {
        super(context, records);
    }

    @Override
    protected String label(AccountInfo record) {
        return record.getAccount();
    }

    /**
     * The record's getStatus() value is the key passed to deleteRecord.
     */
    @Override
    protected void forget(AccountInfo record) {
        //数据库删除
        new HistoryDao(context).deleteRecord(record.getStatus());
    }
}

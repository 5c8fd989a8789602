/*
 * Keeps a static in-memory list of call records, newest first, in step with the database through
 * CallHistoryDao. Every change is written for the current user's id and then announced with a
 * local broadcast of AppConstants.historyLogChanged, so open screens can reload. All methods are
 * static and share one list.
 */
package com.pelmenix.webrtcclient.p2pcall;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.common.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryManager {
    public static String callLogTag = "TPMCcalllog";
    /**
     * Shared by all callers for the life of the process; it is not loaded from the database here.
     */
    private static List<CallRecord> records = new ArrayList<CallRecord>();
    private static int maxRecords = 2000;
    private static LocalBroadcastManager broadcastManager;

    public static void clearAll(Context context) {
        records.clear();
        MyApplication app = (MyApplication) context.getApplicationContext();

        String owner = app.getUserInfo().getUserId();
        new CallHistoryDao(context).deleteByUserId(owner);

        notifyChanged(context);
    }

    public static void addRecord(Context context, CallRecord record) {
        // Records with an empty JcId are skipped: nothing is stored and no broadcast is sent.
        if (record.getJcId().length() > 0) {
            // keep the in-memory list bounded
            if (records.size() > maxRecords) {
                // Example: at 2001 entries, index 1999 is removed and the new record goes to the
                // front, so the list stays at 2001.
                records.remove(maxRecords - 1);
            }
            records.add(0, record);
            MyApplication app = (MyApplication) context.getApplicationContext();

            String owner = app.getUserInfo().getUserId();
            new CallHistoryDao(context).insert(owner, record);

            notifyChanged(context);
        }
    }

    private static void notifyChanged(Context context) {
        // A local broadcast, so it reaches only receivers registered in this app.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intentBroadcast = new Intent(AppConstants.historyLogChanged);
        broadcastManager.sendBroadcast(intentBroadcast);
    }

    public static void removeRecord(Context context, CallRecord record) {
        // CallRecord does not override equals, so this removes only that same object. The database
        // row is deleted by id whether or not the object was in the list.
        records.remove(record);
        new CallHistoryDao(context).deleteById(record.getId());
        notifyChanged(context);
    }

    public static void updateRecord(Context context, CallRecord record) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        String owner = app.getUserInfo().getUserId();
        new CallHistoryDao(context).update(record);
        notifyChanged(context);
    }

}

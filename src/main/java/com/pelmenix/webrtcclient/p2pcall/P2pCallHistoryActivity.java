/*
 * Screen listing the current user's call history. On every resume it reloads the user's records
 * from CallHistoryDao and sets a new CallHistoryAdapter over them, so changes made elsewhere
 * appear when the screen returns. The clear button asks for confirmation, then clears the
 * in-memory cache, deletes the user's stored rows and empties the shown list. The return image
 * closes the screen.
 */
package com.pelmenix.webrtcclient.p2pcall;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;

import java.util.ArrayList;

public class P2pCallHistoryActivity extends CCIBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView historyList;
    private ImageView returnImage;
    /**
     * Replaced by each onResume, and null until the first onResume.
     */
    private ArrayList<CallRecord> callRecords;
    private TextView clearButton;

    private void initViews() {
        historyList = (ListView) findViewById(R.id.meetinghistory_list);
        historyList.setOnItemClickListener(this);
        returnImage = (ImageView) findViewById(R.id.return_image);
        returnImage.setOnClickListener(this);
        clearButton = (TextView) findViewById(R.id.history_clear_btn);
        clearButton.setOnClickListener(this);
    }

    private void showClearDialog() {
        // Wraps the same callRecords list, so clearing that list empties this adapter as well.
        final CallHistoryAdapter adapter = new CallHistoryAdapter(this, callRecords);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_confirm_clear));
        builder.setTitle(getString(R.string.app_name));
        builder.setPositiveButton(getString(R.string.str_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Order matters: clearAll deletes the stored rows and broadcasts the change, then
                // the local list is emptied and the adapter is told, so the view ends up empty.
                historyList.setAdapter(adapter);
                CallHistoryManager.clearAll(getApplicationContext());
                callRecords.clear();
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();

        alert.show();
    }

    private void closeScreen() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_clear_btn:
                showClearDialog();
                break;
            case R.id.return_image:
                closeScreen();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the full-screen mode before super.onCreate and setContentView.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_call_history);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallRecord record = callRecords.get(position);
    }

    @Override
    protected void onResume() {
        // Loads the data before super.onResume, so the list is filled with the owner's newest
        // calls first whenever the screen becomes visible.
        MyApplication app = MyApplication.getInstance();
        CallHistoryDao dao = new CallHistoryDao(this);
        String owner = app.getUserInfo().getUserId();
        callRecords = dao.queryByUserId(owner);
        CallHistoryAdapter adapter = new CallHistoryAdapter(this, callRecords);
        historyList.setAdapter(adapter);
        super.onResume();
    }
}

/*
 * Shows the records returned by HistoryDao.queryAll in a list, with a no-data text in its place
 * when the list is empty; only the back button has a handler.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;

import java.util.ArrayList;

/**
 * 呼叫记录: 本地保存的历史记录列表 (HistoryDao), 可逐条删除
 */
public class HistoryActivity extends CCIBaseActivity implements View.OnClickListener {
    /**
     * Shared with the adapter: loadRecords refills this same instance, so the adapter sees the new
     * contents after notifyDataSetChanged.
     */
    private ArrayList<AccountInfo> records = new ArrayList<AccountInfo>();
    private HistoryAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        findViewById(R.id.back_button).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.nodata_text);
        ListView listView = (ListView) findViewById(R.id.history_list);
        adapter = new HistoryAdapter(this, records);
        listView.setAdapter(adapter);
        // The empty view replaces the list whenever the adapter reports no items.
        listView.setEmptyView(emptyText);
        loadRecords();
    }

    private void loadRecords() {
        // Clearing before adding keeps a reload from duplicating rows.
        records.clear();
        records.addAll(new HistoryDao(this).queryAll());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }
}

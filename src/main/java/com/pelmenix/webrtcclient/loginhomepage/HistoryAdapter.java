/*
 * Feeds a list of saved account records to a list view, one row per record showing its account and
 * secret, with a delete icon on each row. Tapping the icon deletes the HISTORY row by the record's
 * status value, which HistoryDao.queryAll fills from the row ID. It then removes the record from
 * the list and refreshes the view.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter implements View.OnClickListener{
	
	private ArrayList<AccountInfo> records;
	private Context context;

	public HistoryAdapter(Context context, ArrayList<AccountInfo> records) {
		this.context = context;
		// Keeps the caller's list itself, not a copy, so removals in onClick are visible to the
		// caller.
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 实例化一个视图
		AccountInfo record = records.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.historylog_item, null);
		}

		// 获取每一个view对象
		TextView tCalled = convertView.findViewById(R.id.meeting_name_text);
		tCalled.setText(record.getAccount());
		
		TextView tTime = convertView.findViewById(R.id.meeting_time_text);
		tTime.setText(record.getSecret());
		
		// 删除点击
		ImageView ivDeleteRecord = convertView.findViewById(R.id.history_del_image);
		ivDeleteRecord.setOnClickListener(this);
		// Rewritten on every bind because recycled icons move between positions; onClick reads it
		// to find the record.
		ivDeleteRecord.setTag(position);
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {		
		int position = (Integer)v.getTag();
		AccountInfo ai = records.get(position);
		if(ai != null)
		{   
			int status = ai.getStatus();
			
			//数据库删除
			HistoryDao dao = new HistoryDao(context);
			dao.deleteRecord(status);
			
			//列表删除
			records.remove(position);
			
			//更新界面
			notifyDataSetChanged();
		}
		
	}
}

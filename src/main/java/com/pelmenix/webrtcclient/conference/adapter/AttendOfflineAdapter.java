package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

import java.util.ArrayList;

/**
 * 回复"参加"时可选的线下会场 (会议室名称) 列表
 */
public class AttendOfflineAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> names;

    public AttendOfflineAdapter(Context context, ArrayList<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attend_offline, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.attend_offline_text);
        nameText.setText(names.get(position));
        return convertView;
    }
}

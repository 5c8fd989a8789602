/*
 * List adapter that shows each string of the list it was given as one row of text.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.SimpleListAdapter;

import java.util.ArrayList;

/**
 * 回复"参加"时可选的线下会场 (会议室名称) 列表
 */
public class AttendOfflineAdapter extends SimpleListAdapter<String> {
    public AttendOfflineAdapter(Context context, ArrayList<String> names) {
        super(context, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so only its text is reset; the layout is inflated
        // only when no view is passed back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attend_offline, parent, false);
        }
        TextView nameText = convertView.findViewById(R.id.attend_offline_text);
        nameText.setText(items.get(position));
        return convertView;
    }
}

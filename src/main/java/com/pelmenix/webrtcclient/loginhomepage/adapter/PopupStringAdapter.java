package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.OnValueListener;

import java.util.ArrayList;

/**
 * 会议号历史记录下拉列表，可删除记录；删除后回调剩余条数（由调用方保存列表）
 */
public class PopupStringAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<String> records;
    private OnValueListener listener;

    public PopupStringAdapter(Context context, ArrayList<String> records) {
        this.context = context;
        this.records = records;
    }

    public void setListener(OnValueListener listener) {
        this.listener = listener;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_account, parent, false);
        }
        TextView numberText = (TextView) convertView.findViewById(R.id.account_text);
        numberText.setText(records.get(position));

        ImageView deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);
        deleteImage.setTag(position);
        deleteImage.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        records.remove(position);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onValue(records.size());
        }
    }
}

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
import com.pelmenix.webrtcclient.conference.history.HistoryDao;
import com.pelmenix.webrtcclient.loginhomepage.company.ResultInfo;

import java.util.ArrayList;

/**
 * SIP 地址呼叫历史下拉列表，可删除记录（同时删除数据库里的记录）；删除后回调剩余条数
 */
public class PopupItemAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<ResultInfo> records;
    private OnValueListener listener;

    public PopupItemAdapter(Context context, ArrayList<ResultInfo> records) {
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
        TextView addressText = (TextView) convertView.findViewById(R.id.account_text);
        addressText.setText(records.get(position).getMessage());

        ImageView deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);
        deleteImage.setTag(position);
        deleteImage.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        ResultInfo info = records.get(position);
        //数据库删除
        new HistoryDao(context).deleteHistory(info.getCode());
        //列表删除
        records.remove(position);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onValue(records.size());
        }
    }
}

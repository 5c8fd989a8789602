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
import com.pelmenix.webrtcclient.loginhomepage.AccountInfo;
import com.pelmenix.webrtcclient.loginhomepage.HistoryDao;

import java.util.ArrayList;

/**
 * 登录账号历史记录下拉列表，可删除记录；删除后回调剩余条数
 */
public class PopupAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<AccountInfo> records;
    private OnValueListener listener;

    public PopupAdapter(Context context, ArrayList<AccountInfo> records) {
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
        TextView accountText = (TextView) convertView.findViewById(R.id.account_text);
        accountText.setText(records.get(position).getAccount());

        ImageView deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);
        deleteImage.setTag(position);
        deleteImage.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        AccountInfo info = records.get(position);
        //数据库删除
        new HistoryDao(context).deleteRecord(info.getStatus());
        //列表删除
        records.remove(position);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onValue(records.size());
        }
    }
}

/*
 * Always reports exactly one row, inflated from item_no_data, so a list using this adapter shows a
 * single placeholder instead of nothing.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelmenix.webrtcclient.R;

/**
 * 列表为空时显示的一行"暂无数据", 放在可下拉刷新的 ListView 里
 */
public class NoDataAdapter extends BaseAdapter {
    private Context context;
    private NoDataListener listener;

    /** 空列表页的回调, 目前没有需要回调的动作 */
    public interface NoDataListener {
    }

    public NoDataAdapter(Context context, NoDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false makes the placeholder row neither clickable nor selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the list's layout params apply. A
            // recycled convertView is returned unchanged because the row never varies.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_no_data, parent, false);
        }
        return convertView;
    }
}

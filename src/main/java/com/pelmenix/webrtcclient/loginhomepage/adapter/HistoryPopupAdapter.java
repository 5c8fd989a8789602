/*
 * Base adapter for a dropdown of past entries with a delete icon on each row. Subclasses supply
 * the row text through label and may hook forget. Each row's icon carries its position as a tag. A
 * tap on it calls forget, removes that item from the list, redraws, and reports the remaining
 * count to the optional listener.
 */
package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.SimpleListAdapter;
import com.pelmenix.webrtcclient.conference.OnValueListener;

import java.util.ArrayList;

/**
 * 历史记录下拉列表，可删除记录；删除后回调剩余条数。子类给出每条显示的文字及删除时如何忘掉这条记录
 */
public abstract class HistoryPopupAdapter<T> extends SimpleListAdapter<T> implements View.OnClickListener {

    private OnValueListener listener;

    HistoryPopupAdapter(Context context, ArrayList<T> records) {
        super(context, records);
    }

    public void setListener(OnValueListener listener) {
        this.listener = listener;
    }

    /** 列表里显示的文字 */
    protected abstract String label(T record);

    /** 删除一条记录时调用（列表由本类删除）；默认不做别的 */
    protected void forget(T record) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_account, parent, false);
        }
        TextView labelText = convertView.findViewById(R.id.account_text);
        labelText.setText(label(items.get(position)));

        ImageView deleteImage = convertView.findViewById(R.id.delete_image);
        // Set on every getView because recycled rows move to new positions, and the tag must be
        // current when a tap arrives.
        deleteImage.setTag(position);
        deleteImage.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // forget runs before the removal, so the subclass still gets the record.
        forget(items.get(position));
        //列表删除
        items.remove(position);
        notifyDataSetChanged();
        if (listener != null) {
            // Example: with three records, deleting one reports 2; deleting the last one reports
            // 0.
            listener.onValue(items.size());
        }
    }
}

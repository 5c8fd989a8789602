package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** A BaseAdapter over a list: the rows are the items, a row's id is its position; subclasses give getView. */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected ArrayList<T> items;

    public SimpleListAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

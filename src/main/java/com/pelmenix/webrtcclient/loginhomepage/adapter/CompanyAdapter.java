package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.company.Note;

import java.util.ArrayList;

/**
 * 私有化登录时匹配到的机构列表
 */
public class CompanyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Note> items;

    public CompanyAdapter(Context context, ArrayList<Note> items) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_company, parent, false);
        }
        TextView companyText = (TextView) convertView.findViewById(R.id.company_text);
        companyText.setText(items.get(position).getContent());
        return convertView;
    }
}

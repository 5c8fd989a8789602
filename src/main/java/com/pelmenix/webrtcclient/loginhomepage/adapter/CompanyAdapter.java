/*
 * Adapter for the institutions matched during private login. A row is inflated from
 * item_popup_company only when no recycled view is given, and it shows the content text of the
 * Note at its position.
 */
package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.SimpleListAdapter;
import com.pelmenix.webrtcclient.loginhomepage.company.Note;

import java.util.ArrayList;

/**
 * 私有化登录时匹配到的机构列表
 */
public class CompanyAdapter extends SimpleListAdapter<Note> {

    public CompanyAdapter(Context context, ArrayList<Note> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_company, parent, false);
        }
        TextView companyText = convertView.findViewById(R.id.company_text);
        companyText.setText(items.get(position).getContent());
        return convertView;
    }
}

/*
 * Feeds a list of ContactGroup objects to an Android list view, one row per group showing only the
 * group's name. Rows are recycled: getView inflates item_group once per new view, keeps the name
 * TextView in a holder stored as the view's tag, and on reuse only reads that tag back and rebinds
 * the text.
 */
package com.pelmenix.webrtcclient.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.contact.model.ContactGroup;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private Context context;
	private List<ContactGroup> groups;

	public GroupAdapter() {
	}

	public GroupAdapter(Context context, List<ContactGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// A null list, as left by the no-argument constructor, counts as empty, so the list shows
		// no rows.
		if (groups == null)
			return 0;
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class GroupViewHolder {

		TextView nameText;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_group, parent, false);
			groupHolder = new GroupViewHolder();
			groupHolder.nameText = convertView
					.findViewById(R.id.groups_name_text);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		ContactGroup group = (ContactGroup) getItem(position);
		groupHolder.nameText.setText(group.getName());
		return convertView;
	}

}

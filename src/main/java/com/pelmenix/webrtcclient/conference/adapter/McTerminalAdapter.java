/*
 * Shows SIP accounts as rows with an avatar holding the last two characters of the name, the full
 * name and a selection marker. The mode passed in at construction controls the marker. In mode 1
 * every row shows it, filled or empty by the account's auto-reconnect flag. In mode 2 only the row
 * at the static MeetingControlActivity.selectedIndex shows it. In other modes the marker is left
 * as the layout or the recycled row had it. Rows are recycled through a holder stored in the view
 * tag.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.conference.MeetingControlActivity;
import com.pelmenix.webrtcclient.conference.model.SipAccount;

import java.util.ArrayList;

public class McTerminalAdapter extends BaseAdapter {

	private ArrayList<SipAccount> items = new ArrayList<SipAccount>();
	private Context context;
	private int mode = 0;

	public McTerminalAdapter(Context context, ArrayList<SipAccount> olditems, int mode) {
		this.context = context;
		items = olditems;
		this.mode = mode;
			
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TerminalItemViewHolder holder;

		SipAccount mem = items.get(position);
		// Views are looked up only when a row is first inflated, and recycled rows reuse the
		// holder kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mc_pop_terminal, null);
			holder = new TerminalItemViewHolder();
			holder.headText = convertView.findViewById(R.id.head_text);
			holder.headImage = convertView.findViewById(R.id.head_image);
			holder.nameText = convertView.findViewById(R.id.name_text);
			holder.chooseLayout = convertView.findViewById(R.id.choose_relative);
			holder.chooseImage = convertView.findViewById(R.id.choose_image);
			holder.itemLayout = convertView.findViewById(R.id.item_relative);
			convertView.setTag(holder);
		} else {
			holder = (TerminalItemViewHolder) convertView.getTag();
		}

		// Mode 1 shows the marker on every row: icon_butto_nor when auto-reconnect is off and
		// icon_butto_pre when it is on.
		if (1 == mode) {
			holder.chooseLayout.setVisibility(View.VISIBLE);
			if (!mem.isAutoReconnect()) {
				holder.chooseImage.setImageResource(R.drawable.icon_butto_nor);
			} else {
				holder.chooseImage.setImageResource(R.drawable.icon_butto_pre);
			}
		} else if (2 == mode) {
			// The marker is hidden first because a recycled row may still show the marker of the
			// position it last displayed.
			holder.chooseLayout.setVisibility(View.GONE);

			// Only the row whose position equals the shared selectedIndex gets the marker back.
			// For example, with selectedIndex 2 only the third row shows it.
			if (MeetingControlActivity.selectedIndex == position) {
				holder.chooseLayout.setVisibility(View.VISIBLE);
				holder.chooseImage.setImageResource(R.drawable.icon_butto_pre);
			}
		}

        holder.headImage.setBackgroundResource(IconResolver.getDefaultIcon());
		String mark = mem.getName();
		// Names of two or more characters are cut to their last two, so "Room 12" shows "12".
		// Shorter names are shown whole.
		if (mark.length() >= 2) {
			mark = mark.substring(mark.length() - 2);
		}
		holder.headText.setText(mark);
		holder.nameText.setText(mem.getName());

		return convertView;
	}

	private static class TerminalItemViewHolder {

		TextView headText;
		ImageView headImage;
		TextView nameText;
		RelativeLayout chooseLayout;
		ImageView chooseImage;
		RelativeLayout itemLayout;
	}
}

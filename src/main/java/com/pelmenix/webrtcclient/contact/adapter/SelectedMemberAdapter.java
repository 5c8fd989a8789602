/*
 * Shows chosen ContactProfile members in a RecyclerView, each item an avatar plus name. When
 * hasHeader is set the list's first element is left out: there is one item fewer than members, and
 * item n binds members[n + 1]. Clicks on the avatar text or the whole item go to an optional
 * ItemClickListener with the member's index in the list, not the adapter position.
 */
package com.pelmenix.webrtcclient.contact.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

public class SelectedMemberAdapter extends
		RecyclerView.Adapter {


	public class SelectedMemberViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		public TextView avatarText;
		public TextView nameText;
		public ImageView avatarImage;
		/**
		 * Set in bindItem to the member's index in members, which is the value click callbacks
		 * receive.
		 */
		public int position;
		public RelativeLayout itemLayout;

		public SelectedMemberViewHolder(View view) {
			super(view);
			avatarText = view.findViewById(R.id.item_name_text);
			avatarText.setOnClickListener(this);
			nameText = view.findViewById(R.id.name_text);
			avatarImage = view.findViewById(R.id.item_name_img);
			itemLayout = view.findViewById(R.id.all_view);
			itemLayout.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// With no listener registered, clicks are ignored.
			if (null != itemClickListener) {
				itemClickListener.onItemClick2(view, position);
			}
		}
	}

	private ArrayList<ContactProfile> members;
	private SelectedMemberAdapter.ItemClickListener itemClickListener = null;
	private boolean hasHeader = false;

	public SelectedMemberAdapter(ArrayList<ContactProfile> members, boolean hasHeader) {
		this.members = members;
		this.hasHeader = hasHeader;
	}

	public SelectedMemberAdapter.SelectedMemberViewHolder createItemViewHolder(
			ViewGroup parent, int type) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.layout_selected_member_item, parent, false);
		return new SelectedMemberAdapter.SelectedMemberViewHolder(
				itemView);
	}

	public void setItemClickListener(SelectedMemberAdapter.ItemClickListener listener) {
		itemClickListener = listener;
	}



	/**
	 * Example with hasHeader and four members: getItemCount gives 3, item 0 binds members[1] and
	 * records position 1, and item 2 binds members[3].
	 */
	public void bindItem(SelectedMemberAdapter.SelectedMemberViewHolder viewHolder, final int position) {
		int realPosition = position;
		if (hasHeader) {
			realPosition += 1;
		}
		final ContactProfile contact = members.get(realPosition);
		viewHolder.avatarText.setText(contact.getDepartment());
		viewHolder.position = hasHeader ? position + 1 : position;
		viewHolder.nameText.setText(contact.getDepartment());
		viewHolder.avatarText
				.setBackgroundResource(IconResolver.getIconForValue(contact
						.getFirstName()));
		// The avatar placeholder shows the last two characters of the name
		String nameStr=contact.getDepartment();
		if(nameStr.length()>=2){
			nameStr=nameStr.substring(nameStr.length()-2);
		}
		viewHolder.avatarText
				.setText(nameStr);
		String url = contact.getGroup().getHeadUrl();
		if (!AppUtils.isBlank(url.replace(
				MyApplication.getInstance().getResString(R.string.head_url_empty), ""))) {
			// The tag holds the URL last loaded into this recycled ImageView, so the picture is
			// fetched again only when it changes; it is cleared below when the member has no
			// usable URL, so a later real URL reloads.
			Object tag = viewHolder.avatarImage.getTag();
			if ( tag==null || (null!=tag && !url.equals(tag))) {
				AppUtils.loadHeadImage(url, AppConstants.tagHead,
						viewHolder.avatarImage, viewHolder.avatarText);
				viewHolder.avatarImage.setTag(url);
			}
		} else {
			viewHolder.avatarImage.setVisibility(View.GONE);
			viewHolder.avatarImage.setTag(null);
			viewHolder.avatarText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		if (hasHeader) {
			// Leaves out the first member, matching the one-place offset applied in bindItem.
			return members.size() - 1;
		} else {
			return members.size();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SelectedMemberAdapter.SelectedMemberViewHolder viewHolder = (SelectedMemberAdapter.SelectedMemberViewHolder) holder;
		bindItem(viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int type) {
		return createItemViewHolder(parent, type);
	}

	public static interface ItemClickListener {
		public void onItemClick2(View v, int position);
	}

}

/*
 * Binds ContactProfile rows for a phone contact list, showing each contact's getDepartment() value
 * as the name and its group's name on the number line. Rows are grouped under letter headers that
 * getSectionLetter derives from the pinyin of the name, and a select icon appears only when
 * showSelect was passed to the constructor. Rows are recycled through a PhoneViewHolder kept in
 * each view's tag.
 */
package com.pelmenix.webrtcclient.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.common.sortlistview.PinyinHelper;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

public class PhoneContactAdapter extends BaseAdapter implements SectionIndexer {

	@Override
	public int getCount() {
		if (contacts != null) {
			return contacts.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static final class PhoneViewHolder {

		TextView firstLetterText;
		TextView photoText;
		ImageView photoImage;

		TextView nameText;
		TextView numberText;
		ImageView selectImage;

		public PhoneViewHolder(View convertView) {
			firstLetterText = convertView
					.findViewById(R.id.first_letter_text);
			photoText = convertView
					.findViewById(R.id.phone_photo_tv);
			photoImage = convertView
					.findViewById(R.id.phone_photo_img);
			nameText = convertView.findViewById(R.id.phnoe_name_text);
			numberText = convertView
					.findViewById(R.id.phone_number_text);
			selectImage = convertView
					.findViewById(R.id.phone_select_image);
		}
	}

	private Context context;
	private ArrayList<ContactProfile> contacts = new ArrayList<ContactProfile>();
	private ArrayList<ContactProfile> sourceContacts = new ArrayList<ContactProfile>();
	private boolean showSelect;
	private boolean restrictToAvailable;

	public PhoneContactAdapter(Context context,
			ArrayList<ContactProfile> contacts, boolean showSelect,
			boolean restrictToAvailable) {
		this.context = context;
		this.contacts = contacts;
		this.sourceContacts = contacts;

		this.showSelect = showSelect;
		this.restrictToAvailable = restrictToAvailable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactProfile contact = contacts.get(position);
		PhoneViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_phone_contact, null);
			viewHolder = new PhoneViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PhoneViewHolder) convertView.getTag();
		}

		// A header appears only on the first row whose section letter matches this row's; letters
		// L, L, W in rows 0 to 2 give headers on rows 0 and 2, so rows with the same letter must
		// be adjacent to share one header.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.firstLetterText.setVisibility(View.VISIBLE);
			viewHolder
					.firstLetterText
					.setText(getSectionLetter(contact.getDepartment()));
		} else {
			viewHolder.firstLetterText.setVisibility(View.GONE);
		}
		viewHolder.photoText
				.setBackgroundResource(IconResolver.getIconForValue(""));
		// The avatar placeholder shows the last two characters of the name
		String nameStr=contacts.get(position).getDepartment();
		if(nameStr.length()>=2){
			nameStr=nameStr.substring(nameStr.length()-2);
		}
		viewHolder.photoText.setText(nameStr);
		viewHolder.nameText.setText(contacts.get(position).getDepartment());
		viewHolder.numberText.setText(contacts.get(position)
				.getGroup().getName());

		if (showSelect) {
			viewHolder.selectImage.setVisibility(View.VISIBLE);
			// Same icon rules as the personal contact list, except there is no shared test: only
			// deleted contacts get the grey icon.
			if (restrictToAvailable) {
				if (!ContactDataUtils.hasContactDetail(contact)) {
					viewHolder.selectImage
							.setImageResource(R.drawable.icon_butto_no);
				} else {
					viewHolder.selectImage
							.setImageResource(R.drawable.icon_butto_nor);
				}
			} else {
				if (contact.isDeleted()) {
					viewHolder.selectImage
							.setImageResource(R.drawable.icon_butto_pre_grey);
				} else if (contact.isSynced()) {
					viewHolder.selectImage
							.setImageResource(R.drawable.icon_butto_pre);
				} else {
					viewHolder.selectImage
							.setImageResource(R.drawable.icon_butto_nor);
				}
			}
		} else {
			viewHolder.selectImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Returns the first character of PinyinHelper's output, upper-cased, when it is A to Z, and
	 * "#" otherwise; output "li" gives "L", while an empty result or one starting with a digit
	 * gives "#". The result is never empty, so callers may take charAt(0).
	 */
	private String getSectionLetter(String str) {
		String sortString = PinyinHelper.getInstance().toPinyin(str);
		if (sortString.length() <= 0) {
			return "#";
		} else {
			String sectionLetter = sortString.substring(0, 1).toUpperCase();
			if (sectionLetter.matches("[A-Z]")) {
				return sectionLetter;
			} else {
				return "#";
			}
		}
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Recomputes the pinyin of each row from the top on every call and returns -1 when no
		// row's letter matches.
		for (int i = 0; i < getCount(); i++) {
			String sectionLetter = getSectionLetter(contacts.get(i)
					.getDepartment()).toUpperCase();
			char firstChar = sectionLetter.charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the letter's char code, e.g. 76 for 'L', which getPositionForSection compares
		// against.
		return getSectionLetter(contacts.get(position).getDepartment())
				.charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public boolean isEnabled(int position) {
		// Deleted rows, and with restrictToAvailable rows lacking contact detail, cannot be
		// clicked; other rows use BaseAdapter's default.
		if (contacts.get(position).isDeleted()) {
			return false;
		}
		if (restrictToAvailable
				&& !ContactDataUtils.hasContactDetail(contacts.get(position))) {
			return false;
		}
		return super.isEnabled(position);
	}
}

/*
 * Binds ContactProfile rows for a contact list in one of two modes fixed at construction: a
 * selection mode that shows a select icon reflecting the contact's state, and a normal mode where
 * contacts passing ContactDataUtils.isUserType get voice and video call buttons. Rows can open
 * with a section header, decided in getView through the SectionIndexer methods, which key sections
 * on the first character of each contact's getPhone() value, so rows sharing a key must be
 * adjacent to share one header. Call buttons ask for camera and audio permission and then launch
 * CallActivity with a CallRecord built from the contact.
 */
package com.pelmenix.webrtcclient.contact.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.common.util.PermissionUtil;
import com.pelmenix.webrtcclient.conference.view.CallActivity;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;

import java.util.ArrayList;

public class PersonalContactAdapter extends BaseAdapter implements
		SectionIndexer {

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

	/**
	 * Looks up every child view of item_personal_contact once per inflated row, so rebinding a
	 * recycled row needs no further findViewById calls.
	 */
	static final class PersonalViewHolder {
		ImageView headImage;
		TextView photoText;
		TextView nameText;
		TextView firstLetterText;
		ImageView selectImage;
		ImageView companyPhoneImage;
		ImageView voiceCallButton;
		ImageView videoCallButton;

		public PersonalViewHolder(View convertView) {
			headImage = convertView
					.findViewById(R.id.contact_head_img);
			photoText = convertView.findViewById(R.id.tv_user_photo);
			nameText = convertView
					.findViewById(R.id.contact_name_text);
			firstLetterText = convertView
					.findViewById(R.id.first_letter_text);
			selectImage = convertView
					.findViewById(R.id.personal_select_image);
			companyPhoneImage = convertView
					.findViewById(R.id.company_phone_image);
			voiceCallButton = convertView
					.findViewById(R.id.voice_call_image);
			videoCallButton = convertView
					.findViewById(R.id.video_call_image);

		}
	}

	private Context context;
	private ArrayList<ContactProfile> contacts = null;
	/**
	 * These flags are set only by the constructors, so a recycled row never switches mode;
	 * companyPhoneImage, for instance, is hidden in selection mode and is never made visible
	 * again.
	 */
	private boolean showCheckbox = false;
	private boolean restrictToAvailable = false;
	private boolean hideSectionHeaders = false;

	public PersonalContactAdapter(Context context,
			ArrayList<ContactProfile> contacts, boolean showCheckbox,
			boolean restrictToAvailable) {
		this.context = context;
		this.contacts = contacts;
		this.showCheckbox = showCheckbox;
		this.restrictToAvailable = restrictToAvailable;
	}



	/**
	 * The four-argument constructor leaves hideSectionHeaders false; this one lets the caller
	 * suppress every section header.
	 */
	public PersonalContactAdapter(Context context,
			ArrayList<ContactProfile> contacts, boolean showCheckbox,
			boolean restrictToAvailable, boolean hideSectionHeaders) {
		this.context = context;
		this.contacts = contacts;
		this.showCheckbox = showCheckbox;
		this.restrictToAvailable = restrictToAvailable;
		this.hideSectionHeaders = hideSectionHeaders;
	}

	// 调用拨号界面
	private void showCallDialog(final String number) {
		// The dialog is titled with the number; the positive button hands it to AppUtils.callPhone
		// with this adapter's context, and the negative one only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(number)
				.setPositiveButton(R.string.str_call, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppUtils.callPhone(number,context);
					}
				})
				.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContactProfile contact = contacts.get(position);
		PersonalViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_personal_contact, null);
			viewHolder = new PersonalViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PersonalViewHolder) convertView.getTag();
		}

		if (showCheckbox) {
			viewHolder.selectImage.setVisibility(View.VISIBLE);
			viewHolder.companyPhoneImage.setVisibility(View.GONE);
			viewHolder.voiceCallButton.setVisibility(View.GONE);
			viewHolder.videoCallButton.setVisibility(View.GONE);
			// With restrictToAvailable the icon only separates contacts with and without contact
			// detail; otherwise the deleted-or-shared test runs before the synced test, so a
			// deleted contact that is also synced still gets the grey icon.
			if (restrictToAvailable) {
				if (!ContactDataUtils.hasContactDetail(contact)) {
					viewHolder.selectImage
							.setImageResource(R.drawable.icon_butto_no);
				} else {
					viewHolder.selectImage
							.setImageResource(R.drawable.icon_butto_nor);
				}
			} else {
				if (contact.isDeleted() || contact.isShared()) {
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
			if (ContactDataUtils.isUserType(contact)) {
				viewHolder.voiceCallButton.setVisibility(View.VISIBLE);
				viewHolder.videoCallButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.voiceCallButton.setVisibility(View.GONE);
				viewHolder.videoCallButton.setVisibility(View.GONE);
			}
		}
		// Rebuilt on every bind and captured by both call listeners, which are also replaced on
		// every bind, so a recycled row always calls the contact it currently shows.
		final CallRecord callRecord = new CallRecord();
		callRecord.setJcId(contact.getFirstName());
		callRecord.setRemark(AppUtils.addAccountPrefix(contact.getFirstName()));
		callRecord.setDisplayName(contact.getDepartment());
		viewHolder.voiceCallButton.setOnClickListener(v -> PermissionActivity.requestPermission(context,
				context.getResources().getString(R.string.str_permission_camera_audio), PermissionUtil.CAMERA_AUDIO_PERMISSIONS,
				new PermissionActivity.PermissionCallback() {
					@Override
					public void onGranted(String... perms) {
						// A call starts only when the app is not in a conference and the SDK
						// reports no active call; otherwise a warning toast is shown and nothing
						// is launched.
						if (!MyApplication.getInstance().inConference && !MyApplication.getInstance().getSdk().isCallActive()) {
							Intent backCallIntent = new Intent(context, CallActivity.class);
							backCallIntent.putExtra(AppConstants.callLog, callRecord);
							backCallIntent.putExtra("calltype", "audio");
							backCallIntent.putExtra(AppConstants.callType, "OUTCOMING");
							context.startActivity(backCallIntent);
						} else {
							AppUtils.showToast(context, context.getResources().getString(R.string.str_call_warning));
						}
					}
				}));
		viewHolder.videoCallButton.setOnClickListener(v -> PermissionActivity.requestPermission(context,
				context.getResources().getString(R.string.str_permission_camera_audio), PermissionUtil.CAMERA_AUDIO_PERMISSIONS,
				new PermissionActivity.PermissionCallback() {
					@Override
					public void onGranted(String... perms) {
						if (!MyApplication.getInstance().inConference && !MyApplication.getInstance().getSdk().isCallActive()) {
							Intent backCallVideoIntent = new Intent(context, CallActivity.class);
							backCallVideoIntent.putExtra(AppConstants.callLog, callRecord);
							backCallVideoIntent.putExtra("calltype", "video");
							backCallVideoIntent.putExtra(AppConstants.callType, "OUTCOMING");
							context.startActivity(backCallVideoIntent);
						} else {
							AppUtils.showToast(context, context.getResources().getString(R.string.str_call_warning));
						}
					}
				}));
		// Example: with getPhone() keys "Ax", "Ay", "Bz" in rows 0 to 2, rows 0 and 1 both map to
		// section 'A' and getPositionForSection('A') returns 0, so only row 0 shows a header; row
		// 2 maps to 'B', whose first row is 2, so it shows one too. The header text is the whole
		// getPhone() value.
		if (!hideSectionHeaders
				&& position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.firstLetterText.setVisibility(View.VISIBLE);
			viewHolder.firstLetterText.setText(contact.getPhone());
		} else {
			viewHolder.firstLetterText.setVisibility(View.GONE);
		}

		viewHolder.nameText.setText(contacts.get(position).getDepartment());
		viewHolder.photoText.setBackgroundResource(IconResolver
				.getIconForValue(contacts.get(position).getFirstName()));
		// The avatar placeholder shows the last two characters of the name
		String nameStr=contacts.get(position).getDepartment();
		// For example "abcd" becomes "cd"; a one-character name is kept whole.
		if(nameStr.length()>=2){
			nameStr=nameStr.substring(nameStr.length()-2);
		}
		Logger.t("contactAdapter").d("nameStr"+"  "+nameStr+"   position  "+position);
		viewHolder.photoText
				.setText(nameStr);
		String url = contacts.get(position).getGroup()
				.getHeadUrl();
		// Every occurrence of the head_url_empty string resource is removed before the blank
		// check, so a URL made only of that value counts as having no picture.
		if (!AppUtils.isBlank(url.replace(
				MyApplication.getInstance().getResString(R.string.head_url_empty), ""))) {
			Object tag = viewHolder.headImage.getTag();
			// The tag remembers the URL last loaded into this recycled ImageView, so the image is
			// fetched again only when the row now shows a different URL.
			if (tag == null
					|| (null != tag && !url.equals(tag))) {
				AppUtils.loadHeadImage(url, AppConstants.tagHead,
						viewHolder.headImage, viewHolder.photoText);
				viewHolder.headImage.setTag(url);
			}
		} else {
			viewHolder.headImage.setVisibility(View.GONE);
			// Clearing the tag ensures that when this view is reused for a contact with a real
			// URL, the tag comparison above triggers a fresh load.
			viewHolder.headImage.setTag(null);
			viewHolder.photoText.setVisibility(View.VISIBLE);
		}
		Logger.t("contactAdapter").d(nameStr+url);
		// The dialog is titled with, and dials, the name of the contact's group.
		viewHolder.companyPhoneImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCallDialog(contact.getGroup().getName());
			}
		});

		return convertView;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Scans from row 0 on every call, so each header check in getView walks the list up to the
		// matching row; returns -1 when no contact's upper-cased first key character equals
		// sectionIndex.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).getPhone();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section number is the char code of the key's first character.
		return contacts.get(position).getPhone().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public boolean isEnabled(int position) {
		// Deleted rows cannot be clicked, and with restrictToAvailable neither can rows lacking
		// contact detail, the same rows given icon_butto_no in selection mode; all other rows use
		// BaseAdapter's default of true.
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

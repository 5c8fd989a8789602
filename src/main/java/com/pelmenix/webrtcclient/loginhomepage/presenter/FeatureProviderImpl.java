/*
 * Builds the feature pages shown for a numeric mode that is read from an intent's extras.
 * getFeatures resolves the mode through getMode on first use. A switch then hands off to one
 * builder per supported value, and any other value yields an empty list. Each builder makes every
 * group from fresh lists, so no two PageList objects share an entry list or a picture list.
 * createItem turns a string resource into an entry, and createGroup pairs the entries with
 * drawable ids. The mode field is the only shared state, and it stays cached once a nonzero value
 * is read.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.loginhomepage.company.PageList;
import com.pelmenix.webrtcclient.loginhomepage.view.IntentFactory;

import java.util.ArrayList;

public class FeatureProviderImpl implements FeatureProvider {

	/**
	 * Supplies the intent whose extras hold the mode; getMode reads it on every call.
	 */
	private IntentFactory view;
	/**
	 * 0 means not yet resolved; getFeatures calls getMode only while the field is still 0.
	 */
	private int mode = 0;

	public FeatureProviderImpl(IntentFactory factory) {
		this.view = factory;
	}

	@NonNull
	private PageList.PageEntry createItem(Context context,int string,
			int color) {
		PageList.PageEntry entry = new PageList.PageEntry();
		// The title is resolved to text here, but the color is kept as the raw resource id passed
		// to setNumber, so the entry holds the id rather than a resolved color value.
		entry.setTitle(context.getResources().getString(string));
		entry.setNumber(color);
		return entry;
	}

	@NonNull
	private PageList createGroup(ArrayList<PageList.PageEntry> entries,
			ArrayList<Integer> pictures) {
		PageList list = new PageList();
		list.setPages(entries);
		list.setPageNumbers(pictures);
		return list;
	}

	/**
	 * Two text-only groups: no drawable is added, so each group's picture list is empty.
	 */
	private ArrayList<PageList> buildFeather256Groups(Context context) {
		ArrayList<PageList> groups = new ArrayList<PageList>();

		PageList.PageEntry entry = null;
		ArrayList<PageList.PageEntry> entries = null;
		ArrayList<Integer> pictures = null;

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_256_1, R.color.ccitextblack);
		entries.add(entry);
		groups.add(createGroup(entries, pictures));

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_256_2, R.color.ccitextblack);
		entries.add(entry);
		groups.add(createGroup(entries, pictures));

		return groups;
	}

	/**
	 * Four groups, each holding one black-text entry plus the drawable with the matching suffix.
	 */
	private ArrayList<PageList> buildFeather253Groups(Context context) {
		ArrayList<PageList> groups = new ArrayList<PageList>();

		PageList.PageEntry entry = null;
		ArrayList<PageList.PageEntry> entries = null;
		ArrayList<Integer> pictures = null;

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_253_1, R.color.ccitextblack);
		entries.add(entry);
		pictures.add(R.drawable.feather_253_1);
		groups.add(createGroup(entries, pictures));

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_253_2, R.color.ccitextblack);
		entries.add(entry);
		pictures.add(R.drawable.feather_253_2);
		groups.add(createGroup(entries, pictures));

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_253_3, R.color.ccitextblack);
		entries.add(entry);
		pictures.add(R.drawable.feather_253_3);
		groups.add(createGroup(entries, pictures));

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_253_4, R.color.ccitextblack);
		entries.add(entry);
		pictures.add(R.drawable.feather_253_4);
		groups.add(createGroup(entries, pictures));

		return groups;
	}

	/**
	 * Three groups; the third has text only and an empty picture list.
	 */
	private ArrayList<PageList> buildFeather252Groups(Context context) {
		ArrayList<PageList> groups = new ArrayList<PageList>();

		PageList.PageEntry entry = null;
		ArrayList<PageList.PageEntry> entries = null;
		ArrayList<Integer> pictures = null;

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_252_1, R.color.ccitextblack);
		entries.add(entry);
		pictures.add(R.drawable.feather_252_1);
		groups.add(createGroup(entries, pictures));

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_252_2, R.color.ccitextblack);
		entries.add(entry);
		pictures.add(R.drawable.feather_252_2);
		groups.add(createGroup(entries, pictures));

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_252_3, R.color.ccitextblack);
		entries.add(entry);
		groups.add(createGroup(entries, pictures));

		return groups;
	}

	/**
	 * Groups differ in shape: the first holds two entries, the third holds two drawables, and the
	 * others hold one of each.
	 */
	private ArrayList<PageList> buildFeather250Groups(Context context) {
		ArrayList<PageList> groups = new ArrayList<PageList>();

		PageList.PageEntry entry = null;
		ArrayList<PageList.PageEntry> entries = null;
		ArrayList<Integer> pictures = null;

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_250_1_1, R.color.ccitextblack);
		entries.add(entry);
		// Second entry of the first group, in red instead of the black used elsewhere.
		entry = createItem(context, R.string.feather_250_1_2,R.color.ccired);
		entries.add(entry);
		pictures.add(R.drawable.feather_250_1);
		groups.add(createGroup(entries, pictures));

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_250_2, R.color.ccitextblack);
		entries.add(entry);
		pictures.add(R.drawable.feather_250_2);
		groups.add(createGroup(entries, pictures));

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_250_3, R.color.ccitextblack);
		entries.add(entry);
		// Two pictures accompany a single text entry in this group.
		pictures.add(R.drawable.feather_250_3_1);
		pictures.add(R.drawable.feather_250_3_2);
		groups.add(createGroup(entries, pictures));

		entries = new ArrayList<PageList.PageEntry>();
		pictures = new ArrayList<Integer>();
		entry = createItem(context, R.string.feather_250_4, R.color.ccitextblack);
		entries.add(entry);
		pictures.add(R.drawable.sfb);
		groups.add(createGroup(entries, pictures));

		return groups;
	}

	private ArrayList<PageList> buildNewFeatureGroups(Context context) {
		ArrayList<PageList> groups = new ArrayList<PageList>();

		PageList.PageEntry entry = null;
		ArrayList<PageList.PageEntry> entries = null;
		ArrayList<Integer> pictures = null;

		// Text and picture ids are paired by index. Both arrays have seven items and the loop is
		// bounded by pics.length. Lengthening pics alone would throw
		// ArrayIndexOutOfBoundsException on number[i], and lengthening number alone would leave
		// its extra text unused.
		int[] number = new int[]{
				R.string.new_feather1,
				R.string.new_feather2,
				R.string.new_feather3,
				R.string.new_feather4,
				R.string.new_feather5,
				R.string.new_feather6,
				R.string.new_feather7
		};
		int[] pics = new int[]{
				R.drawable.version_pic1,
				R.drawable.version_pic2,
				R.drawable.version_pic3,
				R.drawable.version_pic4,
				R.drawable.version_pic5,
				R.drawable.version_pic6,
				R.drawable.version_pic7
		};

		// Each pass builds one group, so seven groups come back in array order.
		for (int i = 0; i < pics.length; i++) {
			entries = new ArrayList<PageList.PageEntry>();
			pictures = new ArrayList<Integer>();

			entry = createItem(context, number[i],R.color.ccitextblack);
			entries.add(entry);
			pictures.add(pics[i]);
			groups.add(createGroup(entries, pictures));
		}

		return groups;
	}

	/**
	 * Reads the extras on every call and overwrites the cached mode only when extras exist. A
	 * missing key yields 0 through the default argument, and with no extras at all the previous
	 * value is returned unchanged.
	 */
	public int getMode() {
		Intent intent = view.createIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mode = bundle.getInt(AppConstants.versionNum, 0);
		}
		return mode;
	}

	public ArrayList<PageList> getFeatures(Context context) {
		
		// The return value of getMode is ignored; it updates the mode field that the switch reads.
		// If the extra is absent the mode stays 0, so the lookup is repeated on the next call.
		if(mode==0){
			getMode();
		}

		
		// Example: an extra of 252 yields three groups, 240 yields the seven indexed groups, and
		// 251 matches no case and falls through to the empty list.
		switch (mode) {
		case 250:
			return buildFeather250Groups(context);
		case 252:
			return buildFeather252Groups(context);
		case 253:
			return buildFeather253Groups(context);
		case 256:
			return buildFeather256Groups(context);
		case 240:
			return buildNewFeatureGroups(context);
		}
		return new ArrayList<PageList>();
	}
}

/*
 * Declares how a presenter reads a numeric mode and builds the feature page groups for that mode.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.content.Context;

import com.pelmenix.webrtcclient.loginhomepage.company.PageList;

import java.util.ArrayList;

public interface FeatureProvider {

	public int getMode();
	
	public ArrayList<PageList> getFeatures(Context context);
}

/*
 * Declares a callback with no arguments and no result, for reporting that an action happened.
 */
package com.pelmenix.webrtcclient.common.ui;

public interface ActionCallback {
	public void onAction();
}

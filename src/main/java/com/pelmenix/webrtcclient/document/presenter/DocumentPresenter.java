/*
 * Contract for a presenter that loads an unread count and posts events by type.
 */
package com.pelmenix.webrtcclient.document.presenter;

import com.pelmenix.webrtcclient.common.event.EventMessage.EventType;

public interface DocumentPresenter {

	public void loadUnreadCount();
	
	public void postEvent(EventType eventType);
}

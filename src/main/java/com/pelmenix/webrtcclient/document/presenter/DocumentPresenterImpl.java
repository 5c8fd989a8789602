package com.pelmenix.webrtcclient.document.presenter;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.event.EventMessage.EventType;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.document.view.DocumentFragmentView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentPresenterImpl implements DocumentPresenter {
	private String tag = "DocumentFragment";
	private DocumentFragmentView view;

	public DocumentPresenterImpl(DocumentFragmentView view) {
		this.view = view;
	}


	@Override
	public void loadUnreadCount() {
		
		// The badge at tab index 1 changes only when success is true and data holds a value.
		// Otherwise a non-blank msg is shown as a toast. A failure is only logged, and the badge
		// keeps its old count.
		DocumentApi.getUnreadDocumentNum(new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				Logger.t(tag).d(response);
				try {
					JSONObject json = (JSONObject) response;
					if (json.getBoolean("success")) {
						if (AppUtils.hasValidValue(json, "data")) {
							view.updateTabBadge(1, json.getInt("data"));
						}
					} else {
						if (!AppUtils.isBlank(json.getString("msg"))) {
							view.showToast(json.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(String msg) {
				Logger.t(tag).d(msg);
			}
		});
	}


	@Override
	public void postEvent(EventType event) {
		EventMessage eventMessage = new EventMessage();
		eventMessage.setEventType(event);
		EventBus.getDefault().post(eventMessage);
	}
}

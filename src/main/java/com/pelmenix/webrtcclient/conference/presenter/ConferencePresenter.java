package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.SipAccount;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface ConferencePresenter {
    boolean isAllowGuest();

    void resetForm();

    void clearSelection();

    JSONArray toJsonArray(ArrayList<SipAccount> sipAccounts);

    void refresh();

    void setPageIndex(int i);

    void initContext(Context context);

    void setupContext(Context context, boolean needContact);

    void parseIntent(Intent intent);

    void onClick(View v);

    void setViewText(View view, String text);

    void fillFromJsonArray(JSONArray jsonArray);

    void fillFromJson(JSONObject jsonObject) throws JSONException;

    void setLoading(boolean loading);

    void reloadContacts();

    void showContactPicker(Context context);

    void showContacts(ArrayList<ContactProfile> profiles);

    void setRecordEnabled(boolean enable);

    void setNeedHost(boolean enable);

    boolean isNeedHost();

    void setAutoCall(boolean enable);

    boolean isAutoCall();

    boolean isBeforeNotice();

    void setBeforeNotice(boolean enable);

    boolean isVideoEnabled();

    void setVideoEnabled(boolean enable);

    boolean isGuestEnabled();

    boolean isOwnVmrPriority();

    boolean isCheckIn();

    boolean isMuted();

    Conference getMeeting();

    boolean isSelectionEmpty();

    boolean isLoggedIn();

    SipAccount getContact();

    int getPageIndex();

    String getTitle();

    boolean isRefreshing();

    void showLoading();

    void hideLoading();

    void onSubmit();

    String getPin();

    void startCall();

    void finishPage();

    void showDetail();

    void resetState();

    void updateList();
}

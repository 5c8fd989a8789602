/*
 * Declares a contact picker screen that is opened with an Intent, multiple-choice and limit flags
 * and two separate lists of checked and selected contacts. It manages its items and keyword,
 * reports the outcome through sendResult and handleResult, and receives callbacks such as
 * onConfirm, onSearch and onChange.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.content.Intent;

import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

public interface ContactSelectionView {

    void setMode(int mode);
    void openSelection(Intent intent, boolean multiple, boolean limit, ArrayList<ContactProfile> checkedList, ArrayList<ContactProfile> selectedList);
    void addAllContacts(ArrayList<ContactProfile> list);
    void removeItems(ArrayList<ContactProfile> items);
    void sendResult(Intent intent);
    void handleResult(Intent intent);
    void clearItems();
    void setChecked(boolean checked);
    void onSelectAll();
    void startDetail(Intent intent);
    void setKeyword(String keyword);
    void onEmpty();
    void onLoad();
    void onChange(EventMessage.EventType eventType);
    void onReload();
    void onBack();
    void onConfirm();
    void onCancel();
    void onSearch();
    String getKeyword();

}

package com.pelmenix.webrtcclient.contact.presenter;

import android.content.Intent;

import java.util.ArrayList;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

public interface ContactView {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showError();

    void showContacts(ArrayList<ContactProfile> contacts);

    void removeMember(ContactProfile contact);

    void updateMember(ContactProfile contact);

    void showMessage(String msg);

    void setTab(int index);

    void showProgress();

    void hideProgress();

    void notifyDataChanged();

    void startActivityForResult(Intent intent);

    ArrayList<ContactProfile> getCurrentContacts();

    void refresh();

    boolean isSelectMode();

    boolean isFavoriteTab();

    boolean isGroupTab();

    void startActivity(Intent intent);

    ArrayList<ContactProfile> getSelectedContacts();

    void onModifyNameClick();

    void onDeleteGroupClick();

    void clearSelection();
}

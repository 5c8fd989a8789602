/*
 * Declares what a contact browsing screen must support: setting refresh state, visibility, query
 * text and page, adding, removing or selecting ContactProfile items, and four argument-less open,
 * close, reset and next callbacks.
 */
package com.pelmenix.webrtcclient.contact.view;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

/**
 *
 * 接口：联系人浏览视图
 *
 */
public interface ContactBrowseView {

    void setRefreshing(boolean refreshing);
    void setVisible(boolean visible);
    void setQuery(String topic);
    void setPage(int page);
    void addAll(ArrayList<ContactProfile> items);
    void addOne(ContactProfile conversation);
    void removeOne(ContactProfile conversation);
    void selectOne(ContactProfile conversation);

    void onOpen();
    void onClose();
    void onReset();
    void onNext();

}

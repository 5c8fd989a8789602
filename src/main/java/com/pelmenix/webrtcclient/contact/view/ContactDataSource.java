/*
 * Declares a source of contacts that can be loaded, reloaded and released, and that returns its
 * current contacts as an ArrayList.
 */
package com.pelmenix.webrtcclient.contact.view;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

/**
 *
 * 接口：联系人数据源
 *
 */
public interface ContactDataSource {

    void reload();
    void load();
    ArrayList<ContactProfile> getTerminals();
    void release();

}

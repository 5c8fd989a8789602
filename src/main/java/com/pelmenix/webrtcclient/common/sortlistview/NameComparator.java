package com.pelmenix.webrtcclient.common.sortlistview;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.Comparator;

/** Sorts contacts by the pinyin of their name (ContactProfile city, see ContactDataUtils.fillSortKey). */
public class NameComparator implements Comparator<ContactProfile> {

    @Override
    public int compare(ContactProfile c1, ContactProfile c2) {
        return c1.getCity().compareToIgnoreCase(c2.getCity());
    }
}

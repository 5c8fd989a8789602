package com.pelmenix.webrtcclient.common.sortlistview;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.Comparator;

/** Sorts contacts by index letter ("#" last), then by the pinyin of their name. */
public class ContactComparator implements Comparator<ContactProfile> {

    @Override
    public int compare(ContactProfile c1, ContactProfile c2) {
        int byLetter = NameComparator2.compareLetters(c1.getPhone(), c2.getPhone());
        if (byLetter != 0) {
            return byLetter;
        }
        return c1.getCity().compareToIgnoreCase(c2.getCity());
    }
}

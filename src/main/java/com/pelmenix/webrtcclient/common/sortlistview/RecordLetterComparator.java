package com.pelmenix.webrtcclient.common.sortlistview;

import com.pelmenix.webrtcclient.contact.model.ContactRecord;

import java.util.Comparator;

/** Sorts departments by their index letter (ContactRecord address), "#" last. Used after RecordComparator. */
public class RecordLetterComparator implements Comparator<ContactRecord> {

    @Override
    public int compare(ContactRecord r1, ContactRecord r2) {
        return NameComparator2.compareLetters(r1.getAddress(), r2.getAddress());
    }
}

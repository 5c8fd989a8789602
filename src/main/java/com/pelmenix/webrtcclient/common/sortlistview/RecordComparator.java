package com.pelmenix.webrtcclient.common.sortlistview;

import com.pelmenix.webrtcclient.contact.model.ContactRecord;

import java.util.Comparator;

/** Sorts departments by the pinyin of their name (ContactRecord note, see CompanyContactFragment). */
public class RecordComparator implements Comparator<ContactRecord> {

    @Override
    public int compare(ContactRecord r1, ContactRecord r2) {
        return r1.getNote().compareToIgnoreCase(r2.getNote());
    }
}

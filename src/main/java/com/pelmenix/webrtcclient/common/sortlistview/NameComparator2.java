package com.pelmenix.webrtcclient.common.sortlistview;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.Comparator;

/**
 * Sorts contacts by their index letter (ContactProfile phone, see ContactDataUtils.fillSortKey), "#" last.
 * Used after NameComparator, so each letter group keeps the pinyin order.
 */
public class NameComparator2 implements Comparator<ContactProfile> {

    @Override
    public int compare(ContactProfile c1, ContactProfile c2) {
        return compareLetters(c1.getPhone(), c2.getPhone());
    }

    /** "A" to "Z", then "#" (names that start with no letter). */
    static int compareLetters(String l1, String l2) {
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return l1.compareTo(l2);
    }
}

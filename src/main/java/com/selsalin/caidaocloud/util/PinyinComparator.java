/*
 * Orders contacts by sort letter: ☆ entries first, # entries last, and all others by
 * String.compareTo. Two entries with the same marker compare as 0.
 */
package com.selsalin.caidaocloud.util;

import com.selsalin.caidaocloud.im.entity.ContactsModel;

import java.util.Comparator;

/**
 * 拼音比较器
 *
 */
public class PinyinComparator implements Comparator<ContactsModel> {

    @Override
    public int compare(ContactsModel o1, ContactsModel o2) {
        if ("☆".equals(o1.getSortLetters())) {
            return "☆".equals(o2.getSortLetters()) ? 0 : -1;
        } else if ("☆".equals(o2.getSortLetters())) {
            return 1;
        } else if ("#".equals(o1.getSortLetters())) {
            return "#".equals(o2.getSortLetters()) ? 0 : 1;
        } else if ("#".equals(o2.getSortLetters())) {
            return -1;
        }
        // Reached only when neither letter is a marker; o1's sort letter must be non-null here.
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }

}

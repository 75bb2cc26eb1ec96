/*
 * Orders SpellBean items by sort letter, with "@" first, "#" last and all other letters in String
 * order. Items that share a letter are ordered by descending item type.
 */
package com.wellalio.education.uitls;

import com.wellalio.education.bean.SpellBean;

import java.util.Comparator;

public class SpellComparator implements Comparator<SpellBean> {

    @Override
    public int compare(SpellBean o1, SpellBean o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            // Within one letter the header row goes first.
            return o2.getItemType() - o1.getItemType();
        }
        // Equal letters have already returned above, so "@" against "A" gives -1 and "#" against
        // "A" gives 1.
        if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}

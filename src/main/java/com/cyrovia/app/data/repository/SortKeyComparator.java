/*
 * Orders objects by one of four keys chosen by mode: ISO creation text of MessageDocuments, tag
 * counts with arguments swapped, or a number derived with s_2.X from the string key of a Map.Entry
 * or from the b field of a j.
 */
package com.cyrovia.app.data.repository;

import com.cyrovia.app.data.appwrite.MessageDocument;

import eh.s_2;
import ig.j;
import app.util.a_2;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparators selected by mode; numeric keys that do not parse sort last.
 */
public final class SortKeyComparator implements Comparator {

    /**
     * 0 selects creation text, 1 tag count, 2 map-entry key; any other value uses the b field of
     * j.
     */
    public final int mode;

    public SortKeyComparator(int i) {
        this.mode = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                String str = ((MessageDocument) obj).getCreatedAtIso();
                // A missing creation text becomes the empty string on either side before the two
                // strings go to a_2.q.
                if (str == null) {
                    str = "";
                }
                String str2 = ((MessageDocument) obj2).getCreatedAtIso();
                return a_2.q(str, str2 != null ? str2 : "");
            case 1:
                // Arguments are swapped, so obj2's count is passed to a_2.q first.
                return a_2.q(((ReceivedTagCount) obj2).count, ((ReceivedTagCount) obj).count);
            case 2:
                Integer integer = s_2.X((String) ((Map.Entry) obj).getKey());
                // When s_2.X returns null the key counts as Integer.MAX_VALUE, the same as a key
                // whose result is that value.
                int intValue = integer != null ? integer.intValue() : Integer.MAX_VALUE;
                Integer integer2 = s_2.X((String) ((Map.Entry) obj2).getKey());
                return a_2.q(Integer.valueOf(intValue), Integer.valueOf(integer2 != null ? integer2.intValue() : Integer.MAX_VALUE));
            default:
                Integer integer3 = s_2.X((String) ((j) obj).b);
                int intValue2 = integer3 != null ? integer3.intValue() : Integer.MAX_VALUE;
                Integer integer4 = s_2.X((String) ((j) obj2).b);
                return a_2.q(Integer.valueOf(intValue2), Integer.valueOf(integer4 != null ? integer4.intValue() : Integer.MAX_VALUE));
        }
    }
}

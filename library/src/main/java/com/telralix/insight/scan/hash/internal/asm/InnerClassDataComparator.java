/*
 * Trace: two entries both named "A$B" at indexes 0 and 3 compare as -1, and a null name sorts
 * before any other.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Entries with equal names are ordered by declaration index, which keeps distinct entries apart.
 */
class InnerClassDataComparator implements Comparator<InnerClassData> {
    @Override
    public int compare(final InnerClassData o1, final InnerClassData o2) {
        final int result = DataDigestUtils.compareStrings(o1.name, o2.name);
        if (result != 0) {
            return result;
        }
        return Integer.compare(o1.index, o2.index);
    }
}

/*
 * Delegates to DataDigestUtils.compareStrings, so nulls sort first and other strings follow
 * String.compareTo order.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Orders strings with nulls first; equal strings are kept as repeats.
 */
@DuplicatesAllowed
class DuplicatableStringComparator implements Comparator<String> {
    @Override
    public int compare(final String s1, final String s2) {
        return DataDigestUtils.compareStrings(s1, s2);
    }
}

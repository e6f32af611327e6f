/*
 * Supplies the null-safe string and type-path comparisons that the data-model comparators build
 * on, plus one shared string comparator.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

import org.objectweb.asm.v71.TypePath;

/**
 * Null-safe comparisons shared by the comparators of the class data model. Null sorts first.
 */
final class DataDigestUtils {
    /**
     * One stateless instance, reused by every sort.
     */
    static final Comparator<String> DUPLICATABLE_STRING_COMPARATOR = new DuplicatableStringComparator();

    private DataDigestUtils() {
    }

    static int compareStrings(final String s1, final String s2) {
        if (s1 == null || s2 == null) {
            // Trace: (null, "a") gives -1, ("a", null) gives 1, and two nulls give 0; only two
            // non-null strings reach compareTo.
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareTo(s2);
    }

    /**
     * Type paths compare by their string form.
     */
    static int compareTypePaths(final TypePath p1, final TypePath p2) {
        return compareStrings(p1 == null ? null : p1.toString(), p2 == null ? null : p2.toString());
    }

    static int compareTypePaths(final org.objectweb.asm.TypePath p1, final org.objectweb.asm.TypePath p2) {
        return compareStrings(p1 == null ? null : p1.toString(), p2 == null ? null : p2.toString());
    }
}

/*
 * Compares names first and reaches descriptors only on a tie, with nulls first in both. Access,
 * signature, value and annotations never take part.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Orders fields by name, then descriptor. Relocated descriptors may coincide, so distinct fields
 * can compare as equal.
 */
@DuplicatesAllowed
class FieldDataComparator implements Comparator<FieldData> {
    @Override
    public int compare(final FieldData o1, final FieldData o2) {
        final int result = DataDigestUtils.compareStrings(o1.name, o2.name);
        if (result != 0) {
            return result;
        }
        return DataDigestUtils.compareStrings(o1.descriptor, o2.descriptor);
    }
}

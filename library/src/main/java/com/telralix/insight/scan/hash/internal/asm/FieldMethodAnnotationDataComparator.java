/*
 * Trace: a visible "LA;" against an invisible "LZ;" returns 1 at the visibility step, before
 * descriptors are compared; with equal visibility, nulls sort first through compareStrings.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Orders by visibility (invisible before visible), then descriptor. Annotation values are never
 * compared, and relocated descriptors may coincide, so distinct annotations can compare as equal.
 */
@DuplicatesAllowed
class FieldMethodAnnotationDataComparator implements Comparator<FieldMethodAnnotationData> {
    @Override
    public int compare(final FieldMethodAnnotationData o1, final FieldMethodAnnotationData o2) {
        final int result = Boolean.compare(o1.visible, o2.visible);
        if (result != 0) {
            return result;
        }
        return DataDigestUtils.compareStrings(o1.descriptor, o2.descriptor);
    }
}

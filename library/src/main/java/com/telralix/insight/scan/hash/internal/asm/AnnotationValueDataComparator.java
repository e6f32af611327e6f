/*
 * Compares two element values by name through DataDigestUtils.compareStrings, for sorting sibling
 * values before they are digested.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Orders element values by name, so the order a compiler writes them in does not matter.
 */
class AnnotationValueDataComparator implements Comparator<AnnotationValueData> {
    @Override
    public int compare(final AnnotationValueData o1, final AnnotationValueData o2) {
        return DataDigestUtils.compareStrings(o1.name, o2.name);
    }
}

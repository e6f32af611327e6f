/*
 * Holds one annotation and digests its descriptor, then its visibility, then its inherited values.
 * Annotations the comparator ties on still digest apart when their values differ.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * An annotation on a class, field or method, keyed by descriptor and visibility.
 */
class FieldMethodAnnotationData extends AnnotationData {
    static final Comparator<FieldMethodAnnotationData> COMPARATOR = new FieldMethodAnnotationDataComparator();

    final String descriptor;

    final boolean visible;

    FieldMethodAnnotationData(final String descriptor, final boolean visible) {
        this.descriptor = descriptor;
        this.visible = visible;
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putString(this.descriptor);
        digest.putBoolean(this.visible);
        digest.putData(this.values);
    }
}

/*
 * Describes one annotation on a method parameter, identified by parameter position, annotation
 * descriptor and whether it is visible at runtime.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

class ParameterAnnotationData extends AnnotationData {
    static final Comparator<ParameterAnnotationData> COMPARATOR = new ParameterAnnotationDataComparator();

    final int parameterIndex;

    final String descriptor;

    final boolean visible;

    ParameterAnnotationData(final int parameterIndex, final String descriptor, final boolean visible) {
        this.parameterIndex = parameterIndex;
        this.descriptor = descriptor;
        this.visible = visible;
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putInt(this.parameterIndex);
        digest.putString(this.descriptor);
        digest.putBoolean(this.visible);
        // values is inherited from AnnotationData and written after the identifying fields, so
        // element values also affect the digest.
        digest.putData(this.values);
    }
}

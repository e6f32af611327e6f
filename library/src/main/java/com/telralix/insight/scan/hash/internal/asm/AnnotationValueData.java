/*
 * One annotation element value, digested as name, descriptor, value and then any nested values,
 * and ordered among its siblings by name.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * One element value: a plain or enum value, or a nested annotation or array whose elements land in
 * values.
 */
class AnnotationValueData extends AnnotationData {
    /**
     * A shared, stateless comparator used when a visitor keeps values sorted.
     */
    static final Comparator<AnnotationValueData> COMPARATOR = new AnnotationValueDataComparator();

    final String name;

    final String descriptor;

    final Object value;

    AnnotationValueData(final String name, final String descriptor, final Object value) {
        this.name = name;
        this.descriptor = descriptor;
        this.value = value;
    }

    /**
     * A nested annotation or an array: the value stays null and the elements go into values.
     */
    AnnotationValueData(final String name, final String descriptor) {
        this(name, descriptor, null);
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putString(this.name);
        digest.putString(this.descriptor);
        // The value is null for nested annotations and arrays, whose content is covered by the
        // values put next.
        digest.putObjects(this.value);
        digest.putData(this.values);
    }
}

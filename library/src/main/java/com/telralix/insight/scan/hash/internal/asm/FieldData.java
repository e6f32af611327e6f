/*
 * Holds one field's header and its annotations. Annotations are added while the field is read, and
 * digest then writes access, name, descriptor, signature, constant value and both annotation
 * lists, in that order.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Field definition data with its annotations.
 */
class FieldData implements ClassFileData {
    static final Comparator<FieldData> COMPARATOR = new FieldDataComparator();

    final int access;

    final String name;

    final String descriptor;

    final String signature;

    /**
     * The constant value of a static final field, or null.
     */
    final Object value;

    /**
     * Both lists use comparators marked as allowing duplicates, so two annotations that compare
     * equal are both held.
     */
    final ListPopulator<FieldMethodAnnotationData> annotations = new ListPopulator<>(FieldMethodAnnotationData.COMPARATOR);

    final ListPopulator<TypeAnnotationData> typeAnnotations = new ListPopulator<>(TypeAnnotationData.COMPARATOR);

    FieldData(final int access, final String name, final String descriptor, final String signature, final Object value) {
        this.access = access;
        this.name = name;
        this.descriptor = descriptor;
        this.signature = signature;
        this.value = value;
    }

    FieldMethodAnnotationData addAnnotation(final FieldMethodAnnotationData annotationData) {
        return this.annotations.add(annotationData);
    }

    TypeAnnotationData addTypeAnnotation(final TypeAnnotationData annotationData) {
        return this.typeAnnotations.add(annotationData);
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putAccess(this.access);
        digest.putString(this.name);
        digest.putString(this.descriptor);
        digest.putString(this.signature);
        // The value is a single Object, so varargs wraps it: null writes length 1 then 'N', and
        // Integer 5 writes length 1, 'I', 00 00 00 05.
        digest.putObjects(this.value);
        digest.putData(this.annotations);
        digest.putData(this.typeAnnotations);
    }
}

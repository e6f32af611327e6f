/*
 * Describes one type annotation: its type reference, type path, descriptor, visibility and
 * inherited element values. Each constructor stores the path in the field of its own ASM family
 * and sets the other to null, and digest writes both path fields.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

import org.objectweb.asm.v71.TypePath;

class TypeAnnotationData extends AnnotationData {
    static final Comparator<TypeAnnotationData> COMPARATOR = new TypeAnnotationDataComparator();

    final int typeRef;

    final TypePath asm71TypePath;

    final org.objectweb.asm.TypePath typePath;

    final String descriptor;

    final boolean visible;

    TypeAnnotationData(final int typeRef, final TypePath asm71TypePath, final String descriptor, final boolean visible) {
        this.typeRef = typeRef;
        this.asm71TypePath = asm71TypePath;
        this.typePath = null;
        this.descriptor = descriptor;
        this.visible = visible;
    }

    TypeAnnotationData(final int typeRef, final org.objectweb.asm.TypePath typePath, final String descriptor, final boolean visible) {
        this.typeRef = typeRef;
        this.asm71TypePath = null;
        this.typePath = typePath;
        this.descriptor = descriptor;
        this.visible = visible;
    }

    /**
     * Both putTypePath calls always run, so the null path of the unused family is still passed
     * along.
     */
    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putInt(this.typeRef);
        digest.putTypePath(this.asm71TypePath);
        digest.putTypePath(this.typePath);
        digest.putString(this.descriptor);
        digest.putBoolean(this.visible);
        digest.putData(this.values);
    }
}

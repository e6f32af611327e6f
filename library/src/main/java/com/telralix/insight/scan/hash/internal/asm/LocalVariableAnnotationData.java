/*
 * Records a local-variable type annotation reported through either the ASM 7.1 package or the
 * current package, then writes it into a ClassFileDigest with a fixed field order whichever
 * package built it. COMPARATOR gives a ListPopulator a stable order for these records. The
 * annotation's element values live in the inherited values list and are written after the fields.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

import org.objectweb.asm.v71.Label;
import org.objectweb.asm.v71.TypePath;

/**
 * A type annotation on a local variable, whose type path and ranges come from one of two ASM
 * packages. Each constructor sets one package's fields and leaves the other's null.
 */
class LocalVariableAnnotationData extends AnnotationData {
    /**
     * One shared, stateless instance. Its class carries DuplicatesAllowed, so a ListPopulator
     * using it keeps annotations that compare equal.
     */
    static final Comparator<LocalVariableAnnotationData> COMPARATOR = new LocalVariableAnnotationDataComparator();

    final int typeRef;

    final TypePath asm71TypePath;

    final org.objectweb.asm.TypePath typePath;

    final Label[] asm71Start;

    final org.objectweb.asm.Label[] start;

    final Label[] asm71End;

    final org.objectweb.asm.Label[] end;

    /**
     * The local variable slot for each range. start[i], end[i] and index[i] belong together, as
     * ASM passes them.
     */
    final int[] index;

    final String descriptor;

    final boolean visible;

    LocalVariableAnnotationData(final int typeRef, final TypePath asm71TypePath, final Label[] asm71Start, final Label[] asm71End, final int[] index, final String descriptor, final boolean visible) {
        this.typeRef = typeRef;
        this.asm71TypePath = asm71TypePath;
        this.typePath = null;
        this.asm71Start = asm71Start;
        this.start = null;
        this.asm71End = asm71End;
        this.end = null;
        this.index = index;
        this.descriptor = descriptor;
        this.visible = visible;
    }

    LocalVariableAnnotationData(final int typeRef, final org.objectweb.asm.TypePath typePath, final org.objectweb.asm.Label[] start, final org.objectweb.asm.Label[] end, final int[] index, final String descriptor, final boolean visible) {
        this.typeRef = typeRef;
        this.asm71TypePath = null;
        this.typePath = typePath;
        this.asm71Start = null;
        this.start = start;
        this.asm71End = null;
        this.end = end;
        this.index = index;
        this.descriptor = descriptor;
        this.visible = visible;
    }

    /**
     * Both packages' fields are fed, the null ones included. The annotation values go in last.
     */
    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putInt(this.typeRef);
        // Both path slots are written even though one is always null, so a record keeps the same
        // layout whichever constructor ran.
        digest.putTypePath(this.asm71TypePath);
        digest.putTypePath(this.typePath);
        // The cast passes the label array itself as putObjects' argument array, so each label is
        // one element; a null array arrives as null.
        digest.putObjects((Object[]) this.asm71Start);
        digest.putObjects((Object[]) this.start);
        digest.putObjects((Object[]) this.asm71End);
        digest.putObjects((Object[]) this.end);
        // An int[] is not an Object[], so it is passed as a single object rather than spread into
        // elements.
        digest.putObjects(this.index);
        digest.putString(this.descriptor);
        digest.putBoolean(this.visible);
        digest.putData(this.values);
    }
}

/*
 * Holds one inner-class entry and digests its name, outer name, inner name and access, in that
 * order.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * One entry of the InnerClasses attribute.
 */
class InnerClassData implements ClassFileData {
    /**
     * Orders by name, then index, so two entries compare as equal only when both match.
     */
    static final Comparator<InnerClassData> COMPARATOR = new InnerClassDataComparator();

    /**
     * Internal name of the inner class, and the first sort key.
     */
    final String name;

    final String outerName;

    final String innerName;

    final int access;

    /**
     * Declaration position, used by COMPARATOR as the last tie-breaker.
     */
    final int index;

    InnerClassData(final String name, final String outerName, final String innerName, final int access, final int index) {
        this.name = name;
        this.outerName = outerName;
        this.innerName = innerName;
        this.access = access;
        this.index = index;
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putString(this.name);
        digest.putString(this.outerName);
        digest.putString(this.innerName);
        // The index is never digested, so it decides only the order of entries, not their bytes.
        digest.putAccess(this.access);
    }
}

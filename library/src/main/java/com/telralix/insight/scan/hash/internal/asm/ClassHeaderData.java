/*
 * Holds a class's header fields and writes them to the digest in a fixed order: access, name,
 * signature, superclass, then the interfaces.
 */
package com.telralix.insight.scan.hash.internal.asm;

/**
 * The class header: access, name, generic signature, superclass and interfaces.
 */
class ClassHeaderData implements ClassFileData {
    final int access;

    final String name;

    final String signature;

    final String superName;

    final String[] interfaces;

    ClassHeaderData(final int access, final String name, final String signature, final String superName, final String[] interfaces) {
        this.access = access;
        this.name = name;
        this.signature = signature;
        this.superName = superName;
        // The array is kept as passed; putStringsSorted sorts a clone, so digesting never reorders
        // it.
        this.interfaces = interfaces;
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putAccess(this.access);
        digest.putString(this.name);
        digest.putString(this.signature);
        digest.putString(this.superName);
        // Sorted, so the order the interfaces are listed in does not change the digest.
        digest.putStringsSorted(this.interfaces);
    }
}

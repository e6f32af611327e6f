/*
 * Writes the class's enclosing-class record into a ClassFileDigest as three strings in fixed
 * order: the owner, then the enclosing method's name, then its descriptor.
 */
package com.telralix.insight.scan.hash.internal.asm;

/**
 * The enclosing class and, for a local or anonymous class, the enclosing method.
 */
class OuterClassData implements ClassFileData {
    final String owner;

    final String name;

    final String descriptor;

    OuterClassData(final String owner, final String name, final String descriptor) {
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putString(this.owner);
        // The method name and descriptor are null when no method encloses the class, as ASM
        // reports them, and are passed to putString as they are.
        digest.putString(this.name);
        digest.putString(this.descriptor);
    }
}

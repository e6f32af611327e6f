/*
 * Holds the name and access flags of one method parameter, as passed to MethodData.addParameter,
 * and writes the name and then the flags to the digest.
 */
package com.telralix.insight.scan.hash.internal.asm;

class MethodParameterData implements ClassFileData {
    final String name;

    final int access;

    MethodParameterData(final String name, final int access) {
        this.name = name;
        this.access = access;
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putString(this.name);
        digest.putAccess(this.access);
    }
}

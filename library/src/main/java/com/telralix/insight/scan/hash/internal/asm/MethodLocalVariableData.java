/*
 * Records one local-variable entry of a method: its name, descriptor, signature, slot index and
 * the start and end labels bounding its scope. Each constructor fills the label pair of one ASM
 * family and sets the other pair to null, and digest writes all four label fields whichever
 * constructor was used.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.v71.Label;

class MethodLocalVariableData implements ClassFileData {
    final String name;

    final String descriptor;

    final String signature;

    final Label asm71Start;

    final org.objectweb.asm.Label start;

    final Label asm71End;

    final org.objectweb.asm.Label end;

    final int index;

    MethodLocalVariableData(final String name, final String descriptor, final String signature, final Label asm71Start, final Label asm71End, final int index) {
        this.name = name;
        this.descriptor = descriptor;
        this.signature = signature;
        this.asm71Start = asm71Start;
        this.start = null;
        this.asm71End = asm71End;
        this.end = null;
        this.index = index;
    }

    MethodLocalVariableData(final String name, final String descriptor, final String signature, final org.objectweb.asm.Label start, final org.objectweb.asm.Label end, final int index) {
        this.name = name;
        this.descriptor = descriptor;
        this.signature = signature;
        this.asm71Start = null;
        this.start = start;
        this.asm71End = null;
        this.end = end;
        this.index = index;
    }

    /**
     * Writing the null pair as well keeps the call sequence the same length for both constructors,
     * so the label family only changes what each putLabel call receives.
     */
    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putString(this.name);
        digest.putString(this.descriptor);
        digest.putString(this.signature);
        digest.putLabel(this.asm71Start);
        digest.putLabel(this.start);
        digest.putLabel(this.asm71End);
        digest.putLabel(this.end);
        digest.putShort(this.index);
    }
}

/*
 * Records one try/catch block of a method: its start, end and handler labels and the caught type.
 * The constructor used decides which ASM label family is stored; the three fields of the other
 * family stay null.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.v71.Label;

class MethodTryCatchBlockData implements ClassFileData {
    final Label asm71Start;

    final org.objectweb.asm.Label start;

    final Label asm71End;

    final org.objectweb.asm.Label end;

    final Label asm71Handler;

    final org.objectweb.asm.Label handler;

    final String type;

    MethodTryCatchBlockData(final Label asm71Start, final Label asm71End, final Label asm71Handler, final String type) {
        this.asm71Start = asm71Start;
        this.start = null;
        this.asm71End = asm71End;
        this.end = null;
        this.asm71Handler = asm71Handler;
        this.handler = null;
        this.type = type;
    }

    MethodTryCatchBlockData(final org.objectweb.asm.Label start, final org.objectweb.asm.Label end, final org.objectweb.asm.Label handler, final String type) {
        this.asm71Start = null;
        this.start = start;
        this.asm71End = null;
        this.end = end;
        this.asm71Handler = null;
        this.handler = handler;
        this.type = type;
    }

    /**
     * All six label fields are written, with start, end and handler each sent as a v71 then
     * other-family pair, so both constructors produce the same sequence of putLabel calls before
     * the type.
     */
    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putLabel(this.asm71Start);
        digest.putLabel(this.start);
        digest.putLabel(this.asm71End);
        digest.putLabel(this.end);
        digest.putLabel(this.asm71Handler);
        digest.putLabel(this.handler);
        digest.putString(this.type);
    }
}

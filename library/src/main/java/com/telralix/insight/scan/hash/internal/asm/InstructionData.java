/*
 * Feeds one bytecode instruction into a ClassFileDigest. The opcode goes in first, then the
 * operands in the order the method visitor passed them, so every instruction is written with the
 * same layout.
 */
package com.telralix.insight.scan.hash.internal.asm;

/**
 * One instruction: its opcode, then its operands as the method visitor received them.
 */
class InstructionData implements ClassFileData {
    final int opcode;

    final Object[] args;

    InstructionData(final int opcode, final Object... args) {
        this.opcode = opcode;
        this.args = args;
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putInt(this.opcode);
        // The operands go in as one Object array, so putObjects decides how each operand, label or
        // constant is written.
        digest.putObjects(this.args);
    }
}

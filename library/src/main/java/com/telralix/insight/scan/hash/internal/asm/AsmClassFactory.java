/*
 * Picks one of three bundled ASM lines by the class file's major version, reads the bytes into a
 * matching tree node and returns it wrapped as an AsmClassNode. newClassNode builds a plain node,
 * and newRelocationClassNode builds the node for the same version that normalizes names as they
 * are read. Every path reads with debug information and stack map frames skipped, so those parts
 * never reach the node. Versions above the newest supported one are rejected before any parsing.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.Asm90ClassReader;
import org.objectweb.asm.v60.ClassReader;
import org.objectweb.asm.v60.tree.ClassNode;
import org.objectweb.asm.v71.Asm71ClassReader;

public class AsmClassFactory
{
    /**
     * SKIP_DEBUG drops source, line number and local variable tables, and SKIP_FRAMES drops stack
     * map frames; the other two flag sets combine the same options for their own ASM line.
     */
    static final int ASM_6_CLASS_READ_FLAGS = org.objectweb.asm.v60.Opcodes.ASM6 | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES;

    static final int ASM_7_1_CLASS_READ_FLAGS = org.objectweb.asm.v71.Opcodes.ASM7 | org.objectweb.asm.v71.ClassReader.SKIP_DEBUG | org.objectweb.asm.v71.ClassReader.SKIP_FRAMES;

    static final int ASM_CLASS_READ_FLAGS = org.objectweb.asm.Opcodes.ASM9 | org.objectweb.asm.ClassReader.SKIP_DEBUG | org.objectweb.asm.ClassReader.SKIP_FRAMES;

    private static final int JAVA_9_MAJOR_VERSION = 53;

    private static final int JAVA_13_MAJOR_VERSION = 57;

    /**
     * Upper bound of the ASM 9 range: 69 is Java 25, which is why the error message names Java 26
     * as the first rejected release.
     */
    private static final int JAVA_SUPPORTED_MAJOR_VERSION = 69;

    private static final String UNSUPPORTED_JAVA_VERSION_ERROR_MESSAGE = "Hashing for Java 26 and beyond is not supported yet";

    public static AsmClassNode newClassNode(final byte[] b, final int off, final int len)
    {
        // For example, a Java 8 class has major version 52 and goes to ASM 6, 55 goes to ASM 7.1,
        // 61 goes to ASM 9, and 70 throws UnsupportedOperationException.
        final int majorVersion = majorVersion(b, off, len);
        if (majorVersion <= JAVA_9_MAJOR_VERSION) {
            return newClassNodeForJava9minus(b, off, len);
        } else if (majorVersion <= JAVA_13_MAJOR_VERSION) {
            return newClassNodeForJava10to13(b, off, len);
        } else if (majorVersion <= JAVA_SUPPORTED_MAJOR_VERSION) {
            return newClassNodeForJava14plus(b, off, len);
        } else {
            throw new UnsupportedOperationException(UNSUPPORTED_JAVA_VERSION_ERROR_MESSAGE);
        }
    }

    private static AsmClassNode newClassNodeForJava9minus(final byte[] b, final int off, final int len) {
        return anAsm60ClassNodeFrom(new ClassNode(), b, off, len);
    }

    static AsmClassNode newClassNodeForJava10to13(final byte[] b, final int off, final int len) {
        return anAsm71ClassNodeFrom(new org.objectweb.asm.v71.tree.ClassNode(), b, off, len);
    }

    static AsmClassNode newClassNodeForJava14plus(final byte[] b, final int off, final int len) {
        return anAsm90ClassNodeFrom(new org.objectweb.asm.tree.ClassNode(), b, off, len);
    }

    public static AsmClassNode newRelocationClassNode(final byte[] b, final int off, final int len)
    {
        // Uses the same version ranges as newClassNode, so a class gets the same ASM line whether
        // or not relocation is applied.
        final int majorVersion = majorVersion(b, off, len);
        if (majorVersion <= JAVA_9_MAJOR_VERSION) {
            return newRelocationClassNodeForJava9minus(b, off, len);
        } else if (majorVersion <= JAVA_13_MAJOR_VERSION) {
            return newRelocationClassNodeForJava10to13(b, off, len);
        } else if (majorVersion <= JAVA_SUPPORTED_MAJOR_VERSION) {
            return newRelocationClassNodeForJava14plus(b, off, len);
        } else {
            throw new UnsupportedOperationException(UNSUPPORTED_JAVA_VERSION_ERROR_MESSAGE);
        }
    }

    static AsmClassNode newRelocationClassNodeForJava14plus(final byte[] b, final int off, final int len) {
        return anAsm90ClassNodeFrom(new Asm90RelocationClassNode(), b, off, len);
    }

    static AsmClassNode newRelocationClassNodeForJava10to13(final byte[] b, final int off, final int len) {
        return anAsm71ClassNodeFrom(new Asm71RelocationClassNode(), b, off, len);
    }

    private static AsmClassNode newRelocationClassNodeForJava9minus(final byte[] b, final int off, final int len) {
        return anAsm60ClassNodeFrom(new Asm60RelocationClassNode(), b, off, len);
    }

    // Reads the major version from the class file header (bytes 6 and 7).
    // Not implementing a lot of the checks as those are done by ASM
    private static int majorVersion(final byte[] b, final int off, final int len) {
        // Buffers of 8 bytes or fewer are rejected with IllegalArgumentException before any index
        // is read.
        if (len > 8) {
            // For example, bytes 0x00 and 0x3D combine big-endian to 61; masking with 0xFF keeps
            // bytes above 0x7F from turning negative.
            return ((b[6 + off]&0xFF)<<8) | (b[7 + off]&0xFF);
        }
        throw new IllegalArgumentException("Invalid class file");
    }

    private static AsmClassNode anAsm60ClassNodeFrom(final ClassNode n, final byte[] b, final int off, final int len) {
        // The reader parses the given slice, and accept drives the node's visit callbacks, so the
        // node is fully populated by the time it is wrapped.
        final ClassReader r = new ClassReader(b, off, len);
        r.accept(n, ASM_6_CLASS_READ_FLAGS);
        // Asm60ClassNode is built from the node alone, with no API level argument, unlike the
        // other two wrappers.
        return new Asm60ClassNode(n);
    }

    private static AsmClassNode anAsm71ClassNodeFrom(final org.objectweb.asm.v71.tree.ClassNode n, final byte[] b, final int off, final int len) {
        final org.objectweb.asm.v71.ClassReader r = new Asm71ClassReader(b, off, len);
        r.accept(n, ASM_7_1_CLASS_READ_FLAGS);
        // The API level passed with the node must stay in step with the reader line in use. Each
        // branch passes its own value.
        return new Asm71ClassNode(org.objectweb.asm.v71.Opcodes.ASM7, n);
    }

    private static AsmClassNode anAsm90ClassNodeFrom(final org.objectweb.asm.tree.ClassNode n, final byte[] b, final int off, final int len) {
        final org.objectweb.asm.ClassReader r = new Asm90ClassReader(b, off, len);
        r.accept(n, ASM_CLASS_READ_FLAGS);
        return new Asm90ClassNode(org.objectweb.asm.Opcodes.ASM9, n);
    }
}

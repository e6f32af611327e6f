/*
 * Declares the hashing and stripping operations that the version-specific class wrappers
 * implement: class, method and field hashes, and removal of method bodies or members. Shared
 * helpers give null-safe collection sizes and test or clear synthetic access bits.
 */
package com.telralix.insight.scan.hash.internal.asm;

import com.telralix.insight.scan.hash.Hash;
import com.telralix.insight.scan.hash.HashType;

import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Set;

import org.objectweb.asm.Opcodes;

public abstract class AsmClassNode
{
	static final int ACC_SYNTHETIC_ATTRIBUTE = 0x40000;

	public abstract boolean hasBytecode();

	public abstract void stripMethodBodies();

	public abstract void stripMembers();

	public abstract Hash getClassHash(HashType type) throws NoSuchAlgorithmException;

	public abstract Set<Hash> getMethodHashes(HashType type) throws NoSuchAlgorithmException;

	public abstract Set<Hash> getFieldHashes(HashType type) throws NoSuchAlgorithmException;

	/**
	 * A null collection counts as 0.
	 */
	protected int size(final Collection<?> c) {
		return c!=null ? c.size() : 0;
	}

	protected boolean isSynthetic(final int access) {
		// A class counts as synthetic if either the standard ACC_SYNTHETIC bit or the
		// ACC_SYNTHETIC_ATTRIBUTE bit is set.
		return (access & Opcodes.ACC_SYNTHETIC) != 0 || (access & ACC_SYNTHETIC_ATTRIBUTE) != 0;
	}

	protected boolean isSyntheticFieldOrMethod(final int access) {
		// Fields and methods are checked against ACC_SYNTHETIC alone, not the extra bit.
		return (access & Opcodes.ACC_SYNTHETIC) != 0;
	}

	protected int normalizeClassAccess(final int access) {
		// Clears both synthetic bits; for example, ACC_PUBLIC combined with ACC_SYNTHETIC comes
		// back as ACC_PUBLIC alone.
		return access & ~Opcodes.ACC_SYNTHETIC & ~ACC_SYNTHETIC_ATTRIBUTE;
	}
}

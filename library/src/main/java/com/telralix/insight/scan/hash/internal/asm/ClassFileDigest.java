/*
 * Feeds the class data model into one running SHA-1. Each ClassFileData writes its own fields
 * through these put methods, and putData recurses into nested data, so one walk of the model
 * followed by a single digest() call hashes a whole class. Integers go in big-endian, lengths and
 * presence flags precede contents, and both the v71 and current ASM operand classes encode to the
 * same bytes.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

import org.objectweb.asm.ConstantDynamic;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;

/**
 * Reduces the class data model to one SHA-1. The encoding is unambiguous: every string and list
 * carries its length, a null is told apart from an empty value, and each object operand is tagged
 * with its kind. A label goes in as its bytecode offset, never by identity.
 */
class ClassFileDigest
{
	/**
	 * Length written for a null string, list or array; an empty one writes 0, so null and empty
	 * never collide.
	 */
	private static final int NULL = -1;

	private final MessageDigest digest;

	ClassFileDigest() throws NoSuchAlgorithmException
	{
		digest = MessageDigest.getInstance("SHA-1");
	}

	byte[] digest()
	{
		// MessageDigest.digest() finishes the hash and resets the state, so a second call hashes
		// no input; call it once, after the whole model is written.
		return digest.digest();
	}

	private void putByte(final int value)
	{
		digest.update((byte) value);
	}

	void putInt(final int value)
	{
		// Big-endian: 0x01020304 goes in as 01 02 03 04, and the byte cast keeps only the low
		// eight bits of each shift.
		putByte(value >>> 24);
		putByte(value >>> 16);
		putByte(value >>> 8);
		putByte(value);
	}

	private void putLong(final long value)
	{
		putInt((int) (value >>> 32));
		putInt((int) value);
	}

	void putShort(final int value)
	{
		// Only the low 16 bits are written: 0x12345 goes in as 23 45.
		putByte(value >>> 8);
		putByte(value);
	}

	void putShort(final Integer value)
	{
		// A presence flag comes first, so null writes 00 while 7 writes 01 00 07.
		putBoolean(value != null);
		if (value != null) {
			putShort(value.intValue());
		}
	}

	void putBoolean(final boolean value)
	{
		putByte(value ? 1 : 0);
	}

	void putAccess(final int access)
	{
		putInt(access);
	}

	void putString(final String value)
	{
		if (value == null) {
			// null writes FF FF FF FF and the empty string 00 00 00 00, so the two differ.
			putInt(NULL);
		}
		else {
			final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
			putInt(bytes.length);
			digest.update(bytes);
		}
	}

	void putStrings(final ListPopulator<String> values)
	{
		// Size first, then each string with its own length prefix; a null list writes -1 and
		// nothing after it.
		putInt(values == null ? NULL : values.size());
		if (values != null) {
			for (final String value : values) {
				putString(value);
			}
		}
	}

	/**
	 * Sorts a copy, so the order of the given array does not matter and the array is left as it is.
	 */
	void putStringsSorted(final String[] values)
	{
		if (values == null) {
			putInt(NULL);
			return;
		}
		final String[] sorted = values.clone();
		// Nulls sort first and equal strings stay as repeats, so {"b", null, "a"} is written as
		// null, "a", "b".
		Arrays.sort(sorted, DataDigestUtils.DUPLICATABLE_STRING_COMPARATOR);
		putInt(sorted.length);
		for (final String value : sorted) {
			putString(value);
		}
	}

	void putData(final ClassFileData data)
	{
		// A presence byte comes first, and only non-null data then writes its fields through its
		// own digest, which may call back here for nested data.
		putBoolean(data != null);
		if (data != null) {
			data.digest(this);
		}
	}

	void putData(final List<? extends ClassFileData> data)
	{
		putData(data == null ? NULL : data.size(), data);
	}

	void putData(final ListPopulator<? extends ClassFileData> data)
	{
		putData(data == null ? NULL : data.size(), data);
	}

	private void putData(final int size, final Iterable<? extends ClassFileData> data)
	{
		putInt(size);
		if (data != null) {
			for (final ClassFileData element : data) {
				putData(element);
			}
		}
	}

	void putLabel(final org.objectweb.asm.v71.Label label)
	{
		// A label goes in as its bytecode offset, which ASM's getOffset gives only once the
		// label's position is resolved; a null label writes -1.
		putInt(label == null ? NULL : label.getOffset());
	}

	void putLabel(final Label label)
	{
		putInt(label == null ? NULL : label.getOffset());
	}

	void putTypePath(final org.objectweb.asm.v71.TypePath typePath)
	{
		putString(typePath == null ? null : typePath.toString());
	}

	void putTypePath(final TypePath typePath)
	{
		putString(typePath == null ? null : typePath.toString());
	}

	void putObjects(final Object... objects)
	{
		putInt(objects == null ? NULL : objects.length);
		if (objects != null) {
			for (final Object object : objects) {
				putObject(object);
			}
		}
	}

	/**
	 * Each kind of operand is tagged with its own byte ahead of its value.
	 */
	private void putObject(final Object object)
	{
		if (object == null) {
			putByte('N');
		}
		else if (object instanceof String) {
			putByte('s');
			putString((String) object);
		}
		else if (object instanceof Integer) {
			putByte('I');
			putInt((Integer) object);
		}
		else if (object instanceof Long) {
			putByte('J');
			putLong((Long) object);
		}
		else if (object instanceof Float) {
			putByte('F');
			putInt(Float.floatToIntBits((Float) object));
		}
		else if (object instanceof Double) {
			putByte('D');
			putLong(Double.doubleToLongBits((Double) object));
		}
		else if (object instanceof Byte) {
			putByte('B');
			putByte((Byte) object);
		}
		else if (object instanceof Short) {
			putByte('S');
			putShort((Short) object);
		}
		else if (object instanceof Character) {
			putByte('C');
			putShort((Character) object);
		}
		else if (object instanceof Boolean) {
			putByte('Z');
			putBoolean((Boolean) object);
		}
		else if (object instanceof org.objectweb.asm.v71.Label) {
			// Both ASM copies share the 'l' tag, so the same offset yields the same bytes from
			// either library.
			putByte('l');
			putLabel((org.objectweb.asm.v71.Label) object);
		}
		else if (object instanceof Label) {
			putByte('l');
			putLabel((Label) object);
		}
		else if (object instanceof org.objectweb.asm.v71.Type) {
			// Both Type classes share 't' and are written as descriptors, for example
			// Ljava/lang/String; for a String class literal.
			putByte('t');
			putString(((org.objectweb.asm.v71.Type) object).getDescriptor());
		}
		else if (object instanceof Type) {
			putByte('t');
			putString(((Type) object).getDescriptor());
		}
		else if (object instanceof org.objectweb.asm.v71.Handle) {
			final org.objectweb.asm.v71.Handle handle = (org.objectweb.asm.v71.Handle) object;
			// putHandle writes the 'h' tag itself, then the tag, owner, name, descriptor and
			// interface flag.
			putHandle(handle.getTag(), handle.getOwner(), handle.getName(), handle.getDesc(), handle.isInterface());
		}
		else if (object instanceof Handle) {
			final Handle handle = (Handle) object;
			putHandle(handle.getTag(), handle.getOwner(), handle.getName(), handle.getDesc(), handle.isInterface());
		}
		else if (object instanceof org.objectweb.asm.v71.ConstantDynamic) {
			final org.objectweb.asm.v71.ConstantDynamic constant = (org.objectweb.asm.v71.ConstantDynamic) object;
			putConstantDynamic(constant.getName(), constant.getDescriptor(), constant.getBootstrapMethod(),
					constant.getBootstrapMethodArgumentCount(), constant::getBootstrapMethodArgument);
		}
		else if (object instanceof ConstantDynamic) {
			final ConstantDynamic constant = (ConstantDynamic) object;
			putConstantDynamic(constant.getName(), constant.getDescriptor(), constant.getBootstrapMethod(),
					constant.getBootstrapMethodArgumentCount(), constant::getBootstrapMethodArgument);
		}
		else if (object.getClass().isArray()) {
			// Label[], int[], Object[] and the primitive arrays of annotation values.
			final Object[] elements = new Object[Array.getLength(object)];
			for (int i = 0; i < elements.length; i++) {
				// Array.get boxes primitive elements, so int[]{1, 2} becomes '[', length 2, 'I' 1,
				// 'I' 2.
				elements[i] = Array.get(object, i);
			}
			putByte('[');
			putObjects(elements);
		}
		else {
			throw new IllegalArgumentException("Cannot digest " + object.getClass().getName());
		}
	}

	private void putHandle(final int tag, final String owner, final String name, final String descriptor, final boolean isInterface)
	{
		putByte('h');
		putInt(tag);
		putString(owner);
		putString(name);
		putString(descriptor);
		putBoolean(isInterface);
	}

	private void putConstantDynamic(final String name, final String descriptor, final Object bootstrapMethod,
			final int argumentCount, final IntFunction<Object> argument)
	{
		putByte('c');
		putString(name);
		putString(descriptor);
		putObject(bootstrapMethod);
		// The count precedes the arguments, and each argument is tagged through putObject, so
		// nested constants encode recursively.
		putInt(argumentCount);
		for (int i = 0; i < argumentCount; i++) {
			putObject(argument.apply(i));
		}
	}
}

/*
 * Builds an ASM9 tree node for one method, routing every type-bearing argument through Relocation
 * before MethodNode records it. Descriptors go through normalizeDesc, owners and caught types
 * through normalizeName or normalizeTypeName, and Type or Handle constants through normalizeType
 * or normalizeHandle. Plain names, opcodes, labels and indexes are passed on untouched.
 */
package com.telralix.insight.scan.hash.internal.asm;

import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeDesc;
import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeHandle;
import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeName;
import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeType;
import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeTypeName;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;
import org.objectweb.asm.tree.MethodNode;

/**
 * A MethodNode that normalizes every class name and descriptor it receives through Relocation
 * while reading: annotations, instructions, try/catch blocks and local variables.
 */
public class Asm90RelocationMethodNode extends MethodNode
{
	public Asm90RelocationMethodNode(final int access, final String name, final String desc, final String signature, final String[] exceptions)
	{
		// Declares the ASM9 API level, matching the unversioned org.objectweb.asm types this class
		// is built on.
		super(Opcodes.ASM9, access, name, desc, signature, exceptions);
	}

	/**
	 * Only a Type or a Handle can name a class, so only those two are rewritten. Strings, numbers
	 * and any other constant are returned as the same object.
	 */
	private static Object normalizeConstant(final Object value) {
		if (value instanceof Type) {
			return normalizeType((Type) value);
		}
		return value instanceof Handle ? normalizeHandle((Handle) value) : value;
	}

	@Override
	public AnnotationVisitor visitAnnotation(final String desc, final boolean visible) {
		return super.visitAnnotation(normalizeDesc(desc), visible);
	}

	@Override
	public AnnotationVisitor visitTypeAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible) {
		return super.visitTypeAnnotation(typeRef, typePath, normalizeDesc(descriptor), visible);
	}

	@Override
	public AnnotationVisitor visitParameterAnnotation(final int parameter, final String descriptor, final boolean visible) {
		return super.visitParameterAnnotation(parameter, normalizeDesc(descriptor), visible);
	}

	@Override
	public AnnotationVisitor visitInsnAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible) {
		return super.visitInsnAnnotation(typeRef, typePath, normalizeDesc(descriptor), visible);
	}

	@Override
	public AnnotationVisitor visitTryCatchAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible) {
		return super.visitTryCatchAnnotation(typeRef, typePath, normalizeDesc(descriptor), visible);
	}

	@Override
	public AnnotationVisitor visitLocalVariableAnnotation(final int typeRef, final TypePath typePath, final Label[] start, final Label[] end, final int[] index, final String descriptor, final boolean visible) {
		return super.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, normalizeDesc(descriptor), visible);
	}

	@Override
	public void visitTypeInsn(final int opcode, final String type) {
		// The operand is an internal name or an array descriptor, for NEW, ANEWARRAY, CHECKCAST
		// and INSTANCEOF alike, and it goes through normalizeTypeName whole.
		super.visitTypeInsn(opcode, normalizeTypeName(type));
	}

	@Override
	public void visitFieldInsn(final int opcode, final String owner, final String name, final String descriptor) {
		// The field's owner goes through normalizeName and its descriptor through normalizeDesc;
		// the field name stays as read.
		super.visitFieldInsn(opcode, normalizeName(owner), name, normalizeDesc(descriptor));
	}

	@Override
	public void visitMethodInsn(final int opcode, final String owner, final String name, final String descriptor, final boolean isInterface) {
		// The owner goes through normalizeTypeName and the descriptor through normalizeDesc, while
		// the name and the interface flag are kept.
		super.visitMethodInsn(opcode, normalizeTypeName(owner), name, normalizeDesc(descriptor), isInterface);
	}

	@Override
	public void visitInvokeDynamicInsn(final String name, final String descriptor, final Handle bootstrapMethodHandle, final Object... bootstrapMethodArguments) {
		// Copies into a new array so the varargs array passed in is left as it was. Each bootstrap
		// argument goes through normalizeConstant, so a Type or Handle argument is relocated and
		// other arguments are kept.
		final Object[] arguments = new Object[bootstrapMethodArguments.length];
		for (int i = 0; i < arguments.length; i++) {
			arguments[i] = normalizeConstant(bootstrapMethodArguments[i]);
		}
		super.visitInvokeDynamicInsn(name, normalizeDesc(descriptor), normalizeHandle(bootstrapMethodHandle), arguments);
	}

	@Override
	public void visitLdcInsn(final Object value) {
		// Class literals reach LDC as a Type and method handle constants as a Handle;
		// normalizeConstant rewrites both and leaves other constants alone.
		super.visitLdcInsn(normalizeConstant(value));
	}

	@Override
	public void visitMultiANewArrayInsn(final String descriptor, final int numDimensions) {
		super.visitMultiANewArrayInsn(normalizeDesc(descriptor), numDimensions);
	}

	@Override
	public void visitTryCatchBlock(final Label start, final Label end, final Label handler, final String type) {
		// A catch type is an internal name, hence normalizeName here rather than normalizeDesc.
		super.visitTryCatchBlock(start, end, handler, normalizeName(type));
	}

	@Override
	public void visitLocalVariable(final String name, final String descriptor, final String signature, final Label start, final Label end, final int index) {
		// The generic signature goes through normalizeDesc, the same as the descriptor.
		super.visitLocalVariable(name, normalizeDesc(descriptor), normalizeDesc(signature), start, end, index);
	}
}

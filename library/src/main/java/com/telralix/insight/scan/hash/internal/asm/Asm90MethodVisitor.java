/*
 * Turns the ASM events for one method into entries on its MethodData: parameters, instructions,
 * labels, try-catch blocks, local variables, stack limits and annotations. Each instruction
 * callback forwards its opcode with its operands. Where ASM's callback carries no opcode, the
 * fixed one from Opcodes is supplied, so every recorded instruction is keyed by a real opcode.
 * Line numbers, frames, unknown attributes and the parameter-annotation count are ignored and
 * cannot change the method hash. Annotation callbacks return an Asm90AnnotationVisitor that fills
 * the entry just added.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.TypePath;

public class Asm90MethodVisitor extends MethodVisitor
{

	private final MethodData methodData;

	Asm90MethodVisitor(final int api, final MethodData methodData)
	{
		super(api);
		this.methodData = methodData;
	}

	@Override
	public void visitParameter(final String name, final int access)
	{
		methodData.addParameter(name, access);
	}

	@Override
	public void visitMaxs(final int maxStack, final int maxLocals)
	{
		// ASM calls this after all instructions, so the stored limits come at the end of the
		// method's event stream.
		methodData.setMaxs(maxStack, maxLocals);
	}

	@Override
	public void visitInsn(final int opcode)
	{
		methodData.addInstruction(opcode);
	}

	@Override
	public void visitIntInsn(final int opcode, final int operand)
	{
		methodData.addInstruction(opcode, operand);
	}

	@Override
	public void visitVarInsn(final int opcode, final int var)
	{
		// Local variable slot indexes are stored as plain int operands, the same shape as
		// visitIntInsn, and only the opcode tells them apart.
		methodData.addInstruction(opcode, var);
	}

	@Override
	public void visitTypeInsn(final int opcode, final String type)
	{
		methodData.addInstruction(opcode, type);
	}

	@Override
	public void visitFieldInsn(final int opcode, final String owner, final String name, final String descriptor)
	{
		methodData.addInstruction(opcode, owner, name, descriptor);
	}

	@Override
	public void visitMethodInsn(final int opcode, final String owner, final String name, final String descriptor, final boolean isInterface)
	{
		methodData.addInstruction(opcode, owner, name, descriptor, isInterface);
	}

	@Override
	public void visitInvokeDynamicInsn(final String name, final String descriptor, final Handle bootstrapMethodHandle, final Object... bootstrapMethodArguments)
	{
		// ASM passes no opcode for invokedynamic, so INVOKEDYNAMIC is supplied here; the bootstrap
		// handle and its arguments are recorded with the call site name and descriptor.
		methodData.addInstruction(Opcodes.INVOKEDYNAMIC, name, descriptor, bootstrapMethodHandle, bootstrapMethodArguments);
	}

	@Override
	public void visitJumpInsn(final int opcode, final Label label)
	{
		// The jump target is recorded as the Label object; the same object also arrives at
		// visitLabel where the target sits, which is how the two can be related.
		methodData.addInstruction(opcode, label);
	}

	@Override
	public void visitIincInsn(final int var, final int increment)
	{
		// IINC carries two operands, the local slot and the signed increment; for example, adding
		// 5 to slot 1 arrives as var 1 and increment 5.
		methodData.addInstruction(Opcodes.IINC, var, increment);
	}

	@Override
	public void visitMultiANewArrayInsn(final String descriptor, final int numDimensions)
	{
		methodData.addInstruction(Opcodes.MULTIANEWARRAY, descriptor, numDimensions);
	}

	@Override
	public void visitTryCatchBlock(final Label start, final Label end, final Label handler, final String type)
	{
		// type is null for a finally or catch-all handler and is passed through unchanged.
		methodData.addTryCatchBlock(start, end, handler, type);
	}

	@Override
	public void visitLocalVariable(final String name, final String descriptor, final String signature, final Label start, final Label end, final int index)
	{
		// start and end are Label objects, which tie the variable's scope to labels also recorded
		// through visitLabel.
		methodData.addLocalVariable(name, descriptor, signature, start, end, index);
	}

	@Override
	public void visitLineNumber(final int line, final Label start)
	{
		// Comes from LineNumber attribute: We don't hash LineNumber attributes
	}

	@Override
	public void visitLabel(final Label label)
	{
		methodData.addLabel(label);
	}

	@Override
	public AnnotationVisitor visitAnnotationDefault()
	{
		// ASM calls this only for annotation interface elements that declare a default; the
		// DefaultAnnotationData set here receives that value through the returned visitor.
		return new Asm90AnnotationVisitor(api, methodData.setAnnotationDefault(new DefaultAnnotationData()));
	}

	@Override
	public AnnotationVisitor visitAnnotation(final String descriptor, final boolean visible)
	{
		return new Asm90AnnotationVisitor(api, methodData.addAnnotation(new FieldMethodAnnotationData(descriptor, visible)));
	}

	@Override
	public AnnotationVisitor visitTypeAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible)
	{
		return new Asm90AnnotationVisitor(api,
			methodData.addTypeAnnotation(new TypeAnnotationData(typeRef, typePath, descriptor, visible)));
	}
	@Override
	public void visitAnnotableParameterCount(final int parameterCount, final boolean visible)
	{
		// The parameter count of the parameter annotations attributes is not hashed
	}

	/**
	 * parameter is the index of the annotated parameter and is stored with the annotation, so
	 * annotations on different parameters stay distinct.
	 */
	@Override
	public AnnotationVisitor visitParameterAnnotation(final int parameter, final String descriptor, final boolean visible)
	{
		return new Asm90AnnotationVisitor(api,
			methodData.addParameterAnnotation(new ParameterAnnotationData(parameter, descriptor, visible)));
	}

	@Override
	public AnnotationVisitor visitInsnAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible)
	{
		return new Asm90AnnotationVisitor(api, methodData.addInsnAnnotation(new TypeAnnotationData(typeRef, typePath, descriptor, visible)));
	}

	@Override
	public AnnotationVisitor visitTryCatchAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible)
	{
		return new Asm90AnnotationVisitor(api, methodData.addTryCatchAnnotation(new TypeAnnotationData(typeRef, typePath, descriptor, visible)));
	}

	@Override
	public AnnotationVisitor visitLocalVariableAnnotation(final int typeRef, final TypePath typePath, final Label[] start, final Label[] end, final int[] index, final String descriptor, final boolean visible)
	{
		// The start, end and index arrays describe each live range of the annotated local variable
		// and are kept as given.
		return new Asm90AnnotationVisitor(api,
			methodData.addLocalVariableAnnotation(new LocalVariableAnnotationData(typeRef, typePath, start, end, index, descriptor, visible)));
	}
	
	@Override
	public void visitLdcInsn(final Object value)
	{
		// ASM passes only the constant, so LDC is supplied here; the constant's Java type, such as
		// Integer, String, Type or Handle, travels with it.
		methodData.addInstruction(Opcodes.LDC, value);
	}
	@Override
	public void visitAttribute(final Attribute attribute)
	{
		// Skip it.
	}
	
	@Override
	public void visitCode()
	{
		// Start of the method body: nothing to record here
	}
	
	@Override
	public void visitFrame(final int type, final int nLocal, final Object[] local, final int nStack, final Object[] stack)
	{
		// Compiler inserts this instruction, no need to hash
	}
	
	@Override
	public void visitTableSwitchInsn(final int min, final int max, final Label dflt, final Label... labels)
	{
		// min and max bound the case keys, and labels holds one target per key from min to max;
		// for example, min 1 and max 3 gives three labels.
		methodData.addInstruction(Opcodes.TABLESWITCH, min, max, dflt, labels);
	}
	
	@Override
	public void visitLookupSwitchInsn(final Label dflt, final int[] keys, final Label[] labels)
	{
		// keys and labels are parallel arrays, with keys[i] jumping to labels[i] and dflt used
		// when no key matches.
		methodData.addInstruction(Opcodes.LOOKUPSWITCH, dflt, keys, labels);
	}
}

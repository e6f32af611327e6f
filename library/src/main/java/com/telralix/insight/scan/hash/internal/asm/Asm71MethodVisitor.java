/*
 * Copies one method's contents, as ASM 7.1 reports them, into a MethodData record: parameters,
 * stack and local sizes, instructions with their operands, labels, try/catch blocks, local
 * variables and annotations. Every instruction callback ends in an addInstruction overload whose
 * first argument is the opcode; callbacks whose ASM signature has no opcode supply the Opcodes
 * constant themselves. Line numbers, stack map frames, annotable parameter counts and attributes
 * are dropped. ASM makes these calls in bytecode order, so addLabel and addInstruction are called
 * in the order of the method body.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.v71.AnnotationVisitor;
import org.objectweb.asm.v71.Attribute;
import org.objectweb.asm.v71.Handle;
import org.objectweb.asm.v71.Label;
import org.objectweb.asm.v71.MethodVisitor;
import org.objectweb.asm.v71.Opcodes;
import org.objectweb.asm.v71.TypePath;

public class Asm71MethodVisitor
    extends MethodVisitor
{

  private final MethodData methodData;

  Asm71MethodVisitor(final int api, final MethodData methodData) {
    super(api);
    this.methodData = methodData;
  }

  @Override
  public void visitParameter(final String name, final int access) {
    methodData.addParameter(name, access);
  }

  @Override
  public void visitMaxs(final int maxStack, final int maxLocals) {
    // ASM calls this after the last instruction and not at all for abstract or native methods,
    // which then never get setMaxs.
    methodData.setMaxs(maxStack, maxLocals);
  }

  @Override
  public void visitInsn(final int opcode) {
    methodData.addInstruction(opcode);
  }

  @Override
  public void visitIntInsn(final int opcode, final int operand) {
    methodData.addInstruction(opcode, operand);
  }

  @Override
  public void visitVarInsn(final int opcode, final int var) {
    // var is the local variable slot, e.g. ILOAD 1 reads slot 1, passed like visitIntInsn's
    // operand.
    methodData.addInstruction(opcode, var);
  }

  @Override
  public void visitTypeInsn(final int opcode, final String type) {
    methodData.addInstruction(opcode, type);
  }

  @Override
  public void visitFieldInsn(final int opcode, final String owner, final String name, final String descriptor) {
    methodData.addInstruction(opcode, owner, name, descriptor);
  }

  @Override
  public void visitMethodInsn(final int opcode, final String owner, final String name, final String descriptor,
                              final boolean isInterface)
  {
    methodData.addInstruction(opcode, owner, name, descriptor, isInterface);
  }

  @Override
  public void visitInvokeDynamicInsn(final String name, final String descriptor, final Handle bootstrapMethodHandle,
                                     final Object... bootstrapMethodArguments)
  {
    // ASM gives no opcode for invokedynamic, so INVOKEDYNAMIC is supplied; the bootstrap handle
    // and arguments are forwarded as they are.
    methodData.addInstruction(Opcodes.INVOKEDYNAMIC, name, descriptor, bootstrapMethodHandle, bootstrapMethodArguments);
  }

  @Override
  public void visitJumpInsn(final int opcode, final Label label) {
    // The target is the same Label instance that ASM passes to visitLabel at the target's
    // position.
    methodData.addInstruction(opcode, label);
  }

  @Override
  public void visitIincInsn(final int var, final int increment) {
    // IINC carries two ints, the slot and the signed increment, e.g. i += 3 on slot 2 arrives as
    // var 2, increment 3.
    methodData.addInstruction(Opcodes.IINC, var, increment);
  }

  @Override
  public void visitMultiANewArrayInsn(final String descriptor, final int numDimensions) {
    methodData.addInstruction(Opcodes.MULTIANEWARRAY, descriptor, numDimensions);
  }

  @Override
  public void visitTryCatchBlock(final Label start, final Label end, final Label handler, final String type) {
    // type is null for a handler that catches everything, as for finally blocks; start and end
    // bound the covered range.
    methodData.addTryCatchBlock(start, end, handler, type);
  }

  @Override
  public void visitLocalVariable(final String name, final String descriptor, final String signature, final Label start,
                                 final Label end, final int index)
  {
    methodData.addLocalVariable(name, descriptor, signature, start, end, index);
  }

  @Override
  public void visitLineNumber(final int line, final Label start) {
    // We do not care about line numbers
  }

  @Override
  public void visitLabel(final Label label) {
    // Passing labels on lets their positions among the instructions reach MethodData.
    methodData.addLabel(label);
  }

  @Override
  public AnnotationVisitor visitAnnotationDefault() {
    // ASM calls this only for elements of an annotation interface that declare a default; the
    // returned visitor receives that default value.
    return new Asm71AnnotationVisitor(api, methodData.setAnnotationDefault(new DefaultAnnotationData()));
  }

  @Override
  public AnnotationVisitor visitAnnotation(final String descriptor, final boolean visible) {
    return new Asm71AnnotationVisitor(api, methodData.addAnnotation(new FieldMethodAnnotationData(descriptor, visible)));
  }

  @Override
  public AnnotationVisitor visitTypeAnnotation(final int typeRef,
                                               final TypePath typePath,
                                               final String descriptor,
                                               final boolean visible)
  {
    return new Asm71AnnotationVisitor(api,
        methodData.addTypeAnnotation(new TypeAnnotationData(typeRef, typePath, descriptor, visible)));
  }

  @Override
  public void visitAnnotableParameterCount(final int parameterCount, final boolean visible) {
    // NOT_INTERESTED
  }

  @Override
  public AnnotationVisitor visitParameterAnnotation(final int parameter, final String descriptor, final boolean visible)
  {
    return new Asm71AnnotationVisitor(api,
        methodData.addParameterAnnotation(new ParameterAnnotationData(parameter, descriptor, visible)));
  }

  @Override
  public AnnotationVisitor visitInsnAnnotation(final int typeRef,
                                               final TypePath typePath,
                                               final String descriptor,
                                               final boolean visible)
  {
    // ASM calls this right after the annotated instruction, such as a cast or a new expression.
    return new Asm71AnnotationVisitor(api,
        methodData.addInsnAnnotation(new TypeAnnotationData(typeRef, typePath, descriptor, visible)));
  }

  @Override
  public AnnotationVisitor visitTryCatchAnnotation(final int typeRef,
                                                   final TypePath typePath,
                                                   final String descriptor,
                                                   final boolean visible)
  {
    return new Asm71AnnotationVisitor(api,
        methodData.addTryCatchAnnotation(new TypeAnnotationData(typeRef, typePath, descriptor, visible)));
  }

  @Override
  public AnnotationVisitor visitLocalVariableAnnotation(final int typeRef,
                                                        final TypePath typePath,
                                                        final Label[] start,
                                                        final Label[] end,
                                                        final int[] index,
                                                        final String descriptor,
                                                        final boolean visible)
  {
    // start, end and index are parallel arrays, one entry per live range of the annotated
    // variable.
    return new Asm71AnnotationVisitor(api,
        methodData.
            addLocalVariableAnnotation(new LocalVariableAnnotationData(typeRef, typePath, start, end, index, descriptor,
                visible)));
  }

  @Override
  public void visitLdcInsn(final Object value) {
    // The constant's Java type depends on what is loaded, e.g. Integer, String, Type or Handle; it
    // is passed unconverted.
    methodData.addInstruction(Opcodes.LDC, value);
  }

  @Override
  public void visitAttribute(final Attribute attribute) {
    // attributes are ignored
  }

  @Override
  public void visitCode() {
    // NOP
  }

  @Override
  public void visitFrame(final int type, final int nLocal, final Object[] local, final int nStack, final Object[] stack)
  {
    // NOP
  }

  @Override
  public void visitTableSwitchInsn(final int min, final int max, final Label dflt, final Label... labels) {
    // labels has max - min + 1 entries, e.g. cases 0 to 2 give min 0, max 2 and three labels; keys
    // outside that range go to dflt.
    methodData.addInstruction(Opcodes.TABLESWITCH, min, max, dflt, labels);
  }

  @Override
  public void visitLookupSwitchInsn(final Label dflt, final int[]keys, final Label[]labels) {
    // keys and labels are parallel arrays, so keys[i] jumps to labels[i]; any other key goes to
    // dflt.
    methodData.addInstruction(Opcodes.LOOKUPSWITCH, dflt, keys, labels);
  }
}

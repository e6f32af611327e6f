/*
 * Collects everything reported about one method (header values, stack and local limits,
 * parameters, instructions, local variables, try/catch blocks, labels and six kinds of annotation)
 * and later streams it into a ClassFileDigest. The add and set methods only append or store, and
 * nothing reaches the digester until digest is called, so digest must come after all data for the
 * method has been added. Labels, local variables and try/catch blocks each have two overloads, one
 * for org.objectweb.asm.v71 labels and one for org.objectweb.asm labels, and each family is kept
 * apart. Methods are ordered by COMPARATOR, which ends on index.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.objectweb.asm.v71.Label;

/**
 * Method definition data
 */
class MethodData implements ClassFileData {
    /**
     * Orders by name, then descriptor, then index, so two methods that share name and descriptor
     * still get a fixed order.
     */
    static final Comparator<MethodData> COMPARATOR = new MethodDataComparator();

    final int access;

    final String name;

    final String descriptor;

    final String signature;

    final String[] exceptions;

    /**
     * Boxed, so it stays null until setMaxs is called; maxLocals below follows the same rule.
     */
    private Integer maxStack;

    private Integer maxLocals;

    private DefaultAnnotationData annotationDefault;

    final List<MethodParameterData> parameters = new ArrayList<>();

    final List<InstructionData> instructions = new ArrayList<>();

    final List<MethodLocalVariableData> localVariables = new ArrayList<>();

    final List<MethodTryCatchBlockData> tryCatchBlocks = new ArrayList<>();

    /**
     * Labels from the org.objectweb.asm.v71 family; labels from the other ASM family go into
     * labels below, and both lists keep the order in which addLabel was called.
     */
    final List<Label> asm71Labels = new ArrayList<>();

    final List<org.objectweb.asm.Label> labels = new ArrayList<>();

    /**
     * The annotation collections are built with their element type's comparator, unlike the plain
     * lists above, which keep insertion order.
     */
    final ListPopulator<FieldMethodAnnotationData> annotations = new ListPopulator<>(FieldMethodAnnotationData.COMPARATOR);

    final ListPopulator<TypeAnnotationData> typeAnnotations = new ListPopulator<>(TypeAnnotationData.COMPARATOR);

    final ListPopulator<ParameterAnnotationData> parameterAnnotations = new ListPopulator<>(ParameterAnnotationData.COMPARATOR);

    final ListPopulator<TypeAnnotationData> tryCatchAnnotations = new ListPopulator<>(TypeAnnotationData.COMPARATOR);

    final ListPopulator<LocalVariableAnnotationData> localVariableAnnotations = new ListPopulator<>(LocalVariableAnnotationData.COMPARATOR);

    final ListPopulator<TypeAnnotationData> insnAnnotations = new ListPopulator<>(TypeAnnotationData.COMPARATOR);

    /**
     * Position supplied by the creator and read by the comparator to break ties; it is not passed
     * to the digester, so it affects ordering but not this method's digest input.
     */
    final int index;

    MethodData(final int access, final String name, final String descriptor, final String signature, int index, final String... exceptions) {
        this.access = access;
        this.name = name;
        this.descriptor = descriptor;
        this.signature = signature;
        this.exceptions = exceptions;
        this.index = index;
    }

    void addParameter(final String name, final int access) {
        this.parameters.add(new MethodParameterData(name, access));
    }

    void setMaxs(final int maxStack, final int maxLocals) {
        this.maxStack = maxStack;
        this.maxLocals = maxLocals;
    }

    /**
     * Instructions are appended and later digested in call order, so two methods feed the same
     * instruction input only if their instructions were added in the same order.
     */
    void addInstruction(final int opcode, final Object... args) {
        this.instructions.add(new InstructionData(opcode, args));
    }

    void addTryCatchBlock(final Label start, final Label end, final Label handler, final String type) {
        this.tryCatchBlocks.add(new MethodTryCatchBlockData(start, end, handler, type));
    }

    void addTryCatchBlock(final org.objectweb.asm.Label start, final org.objectweb.asm.Label end, final org.objectweb.asm.Label handler, final String type) {
        this.tryCatchBlocks.add(new MethodTryCatchBlockData(start, end, handler, type));
    }

    void addLocalVariable(final String name, final String descriptor, final String signature, final Label start, final Label end, final int index) {
        this.localVariables.add(new MethodLocalVariableData(name, descriptor, signature, start, end, index));
    }

    void addLocalVariable(final String name, final String descriptor, final String signature, final org.objectweb.asm.Label start, final org.objectweb.asm.Label end, final int index) {
        this.localVariables.add(new MethodLocalVariableData(name, descriptor, signature, start, end, index));
    }

    void addLabel(final Label label) {
        this.asm71Labels.add(label);
    }

    void addLabel(final org.objectweb.asm.Label label) {
        this.labels.add(label);
    }

    /**
     * Replaces any earlier default and returns the same object, so the caller can keep filling it
     * after registering it.
     */
    DefaultAnnotationData setAnnotationDefault(final DefaultAnnotationData annotationData) {
        this.annotationDefault = annotationData;
        return this.annotationDefault;
    }

    TypeAnnotationData addTypeAnnotation(final TypeAnnotationData annotationData) {
        return this.typeAnnotations.add(annotationData);
    }

    ParameterAnnotationData addParameterAnnotation(final ParameterAnnotationData annotationData) {
        return this.parameterAnnotations.add(annotationData);
    }

    TypeAnnotationData addTryCatchAnnotation(final TypeAnnotationData annotationData) {
        return this.tryCatchAnnotations.add(annotationData);
    }

    LocalVariableAnnotationData addLocalVariableAnnotation(final LocalVariableAnnotationData annotationData) {
        return this.localVariableAnnotations.add(annotationData);
    }

    FieldMethodAnnotationData addAnnotation(final FieldMethodAnnotationData annotationData) {
        return this.annotations.add(annotationData);
    }

    TypeAnnotationData addInsnAnnotation(final TypeAnnotationData annotationData) {
        return this.insnAnnotations.add(annotationData);
    }

    /**
     * Values are written in a fixed sequence; moving, adding or removing a call changes the input
     * seen by the digester and so the digest of every method.
     */
    @Override
    public void digest(final ClassFileDigest digester) {
        digester.putAccess(this.access);
        digester.putString(this.name);
        digester.putString(this.descriptor);
        digester.putString(this.signature);
        // Exceptions go through putStringsSorted rather than putString, so how their declared
        // order is treated is decided by that method.
        digester.putStringsSorted(this.exceptions);
        digester.putShort(this.maxStack);
        digester.putShort(this.maxLocals);
        digester.putData(this.parameters);
        digester.putData(this.instructions);
        digester.putData(this.localVariables);
        digester.putData(this.tryCatchBlocks);
        // The two label lists are handed over as plain object arrays through putObjects, v71
        // labels first, then the other family.
        digester.putObjects(this.asm71Labels.toArray());
        digester.putObjects(this.labels.toArray());
        digester.putData(this.annotations);
        // annotationDefault is null unless setAnnotationDefault was called.
        digester.putData(this.annotationDefault);
        digester.putData(this.typeAnnotations);
        digester.putData(this.parameterAnnotations);
        digester.putData(this.tryCatchAnnotations);
        digester.putData(this.localVariableAnnotations);
        digester.putData(this.insnAnnotations);
    }
}

/*
 * Records a field as an ASM tree node while rewriting annotation descriptors. Each descriptor
 * passes through Relocation.normalizeDesc before the inherited FieldNode stores the annotation and
 * returns the visitor that collects its values. The field's own name, descriptor, signature and
 * value are stored as given.
 */
package com.telralix.insight.scan.hash.internal.asm;

import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeDesc;

import org.objectweb.asm.v71.AnnotationVisitor;
import org.objectweb.asm.v71.Opcodes;
import org.objectweb.asm.v71.TypePath;
import org.objectweb.asm.v71.tree.FieldNode;

/**
 * A FieldNode that normalizes the descriptors of the field's annotations through Relocation while
 * reading.
 */
public class Asm71RelocationFieldNode extends FieldNode
{
  public Asm71RelocationFieldNode(final int access, final String name, final String desc, final String signature, final Object value)
  {
    super(Opcodes.ASM7, access, name, desc, signature, value);
  }

  @Override
  public AnnotationVisitor visitAnnotation(final String desc, final boolean visible) {
    return super.visitAnnotation(normalizeDesc(desc), visible);
  }

  @Override
  public AnnotationVisitor visitTypeAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible) {
    return super.visitTypeAnnotation(typeRef, typePath, normalizeDesc(descriptor), visible);
  }
}

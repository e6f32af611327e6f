/*
 * Records the annotations and type annotations on one field into the FieldData that
 * Asm71ClassVisitor.visitField created. Each one gets a returned annotation visitor, which ASM
 * then feeds the annotation's element values; attributes are dropped.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.v71.AnnotationVisitor;
import org.objectweb.asm.v71.Attribute;
import org.objectweb.asm.v71.FieldVisitor;
import org.objectweb.asm.v71.TypePath;

public class Asm71FieldVisitor
    extends FieldVisitor
{
  private final FieldData fieldData;

  Asm71FieldVisitor(final int api, final FieldData fieldData) {
    super(api);
    this.fieldData = fieldData;
  }

  /**
   * The two private add overloads are chosen by the argument's static type, sending plain
   * annotations to addAnnotation and type annotations to addTypeAnnotation; each returns the
   * stored record for the child visitor.
   */
  private FieldMethodAnnotationData add(final FieldMethodAnnotationData annotationData) {
    return fieldData.addAnnotation(annotationData);
  }

  private TypeAnnotationData add(final TypeAnnotationData annotationData) {
    return fieldData.addTypeAnnotation(annotationData);
  }

  @Override
  public AnnotationVisitor visitAnnotation(final String descriptor, final boolean visible) {
    return new Asm71AnnotationVisitor(api, add(new FieldMethodAnnotationData(descriptor, visible)));
  }

  @Override
  public AnnotationVisitor visitTypeAnnotation(final int typeRef,
                                               final TypePath typePath,
                                               final String descriptor,
                                               final boolean visible)
  {
    return new Asm71AnnotationVisitor(api, add(new TypeAnnotationData(typeRef, typePath, descriptor, visible)));
  }

  @Override
  public void visitAttribute(final Attribute attribute) {
    // attributes are ignored
  }

}

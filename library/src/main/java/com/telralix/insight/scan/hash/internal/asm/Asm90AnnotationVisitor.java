/*
 * Records an annotation's element values into an AnnotationData's values, one AnnotationValueData
 * per element, and returns child visitors for nested annotations and arrays. An annotation's
 * values go through a ListPopulator given AnnotationValueData.COMPARATOR, while array elements get
 * none and keep their order. The record added for a nested annotation or array is itself the
 * AnnotationData that its child visitor fills.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.AnnotationVisitor;

public class Asm90AnnotationVisitor
    extends AnnotationVisitor
{
  private final ListPopulator<AnnotationValueData> annotationValues;

  Asm90AnnotationVisitor(final int api, final AnnotationData annotationData) {
    this(api, annotationData, true);
  }

  private Asm90AnnotationVisitor(final int api, final AnnotationData annotationData, final boolean normalizeOrder) {
    super(api);
    annotationValues = new ListPopulator<>(annotationData.values, normalizeOrder ? AnnotationValueData.COMPARATOR : null);
  }

  private AnnotationValueData add(final AnnotationValueData annotationValue) {
    return annotationValues.add(annotationValue);
  }

  @Override
  public void visit(final String name, final Object value) {
    add(new AnnotationValueData(name, null, value));
  }

  @Override
  public void visitEnum(final String name, final String descriptor, final String value) {
    add(new AnnotationValueData(name, descriptor, value));
  }

  @Override
  public AnnotationVisitor visitAnnotation(final String name, final String descriptor) {
    return new Asm90AnnotationVisitor(api, add(new AnnotationValueData(name, descriptor)));
  }

  @Override
  public AnnotationVisitor visitArray(final String name) {
    // Ordering of values is important
    return new Asm90AnnotationVisitor(api, add(new AnnotationValueData(name, null)), false);
  }
}

/*
 * Records a field's annotations and type annotations into the FieldData created by the class
 * visitor, and skips other field attributes. Each callback stores a new annotation entry and hands
 * it to an Asm90AnnotationVisitor that fills in its element values.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.TypePath;

public class Asm90FieldVisitor extends FieldVisitor
{

	private final FieldData fieldData;

	Asm90FieldVisitor(final int api, final FieldData fieldData)
	{
		super(api);
		this.fieldData = fieldData;
	}

	/**
	 * Both add overloads route to fieldData, so the entries belong to this field rather than to
	 * the class.
	 */
	private FieldMethodAnnotationData add(final FieldMethodAnnotationData annotationData)
	{
		return fieldData.addAnnotation(annotationData);
	}

	private TypeAnnotationData add(final TypeAnnotationData annotationData)
	{
		return fieldData.addTypeAnnotation(annotationData);
	}

	@Override
	public AnnotationVisitor visitAnnotation(final String descriptor, final boolean visible)
	{
		return new Asm90AnnotationVisitor(api, add(new FieldMethodAnnotationData(descriptor, visible)));
	}

	@Override
	public AnnotationVisitor visitTypeAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible)
	{
		return new Asm90AnnotationVisitor(api, add(new TypeAnnotationData(typeRef, typePath, descriptor, visible)));
	}

	@Override
	public void visitAttribute(final Attribute attribute)
	{
		// Skip it.
	}

}

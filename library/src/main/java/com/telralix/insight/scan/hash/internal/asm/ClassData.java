/*
 * Holds everything the class visitor gathers for one class and feeds it to a ClassFileDigest in a
 * fixed order. The setters replace single values such as the header, module and outer class.
 * Members, inner classes, annotations and permitted subclasses accumulate in ListPopulator
 * instances, each given its own comparator. Adders for entries that take nested data return what
 * the list's add gives back, which the visitor then keeps filling.
 */
package com.telralix.insight.scan.hash.internal.asm;

// Basically an extended version of ClassNode
// The advantage is this holds all data in a consistent order and is not
// using a Set<?> for its data elements.
class ClassData implements ClassFileData
{
	ClassHeaderData classHeader;

	/**
	 * Package-private so Asm90ClassVisitor can read methods.size() and innerClasses.size() to
	 * number new entries.
	 */
	ListPopulator<FieldData> fields;

	ListPopulator<MethodData> methods;

	ListPopulator<InnerClassData> innerClasses;

	ModuleData module;

	OuterClassData outerClass;

	ListPopulator<FieldMethodAnnotationData> annotations;
	
	ListPopulator<TypeAnnotationData> typeAnnotations;

	ListPopulator<String> permittedSubclasses;

	{
		// Runs for each new ClassData, so every instance starts with empty lists.
		fields = new ListPopulator<>(FieldData.COMPARATOR);
		methods = new ListPopulator<>(MethodData.COMPARATOR);
		innerClasses = new ListPopulator<>(InnerClassData.COMPARATOR);
		annotations = new ListPopulator<>(FieldMethodAnnotationData.COMPARATOR);
		typeAnnotations = new ListPopulator<>(TypeAnnotationData.COMPARATOR);
		permittedSubclasses = new ListPopulator<>(DataDigestUtils.DUPLICATABLE_STRING_COMPARATOR);
	}


	void setHeader(final ClassHeaderData classHeader)
	{
		this.classHeader = classHeader;
	}

	FieldData addField(final FieldData field)
	{
		return fields.add(field);
	}

	MethodData addMethod(final MethodData method)
	{
		return methods.add(method);
	}

	void addInnerClass(final InnerClassData innerClass)
	{
		innerClasses.add(innerClass);
	}

	ModuleData setModule(final ModuleData module)
	{
		this.module = module;
		return module;
	}

	void setOuterClass(final OuterClassData outerClass) {
		this.outerClass = outerClass;
	}

	FieldMethodAnnotationData addAnnotation(final FieldMethodAnnotationData annotation)
	{
		return annotations.add(annotation);
	}

	TypeAnnotationData addTypeAnnotation(final TypeAnnotationData typeAnnotation)
	{
		return typeAnnotations.add(typeAnnotation);
	}

	void addPermittedSubclass(final String permittedSubclass) {
		permittedSubclasses.add(permittedSubclass);
	}

	@Override
	public void digest(final ClassFileDigest digester)
	{
		// The order of these calls defines the byte stream, so reordering them changes class
		// hashes. module and outerClass are still null when the class had no module or outer class
		// information.
		digester.putData(classHeader);
		digester.putData(module);
		digester.putData(outerClass);
		digester.putData(fields);
		digester.putData(methods);
		digester.putData(innerClasses);
		digester.putData(annotations);
		digester.putData(typeAnnotations);
		digester.putStrings(permittedSubclasses);
	}

}

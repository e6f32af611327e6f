/*
 * Collects a class's hashed contents into a ClassData while ASM reads the class, then digests that
 * data into bytes. ASM calls visit first and then the member callbacks. The field, method, module
 * and annotation callbacks each register a data object with classData and return a child visitor
 * that fills that same object, so nested details land under the right owner. Source, nest and
 * unknown attributes are dropped, so they never affect the hash. digest should run only after the
 * reader has finished, because it hashes whatever classData holds at that moment.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.security.NoSuchAlgorithmException;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.ModuleVisitor;
import org.objectweb.asm.TypePath;

public class Asm90ClassVisitor extends ClassVisitor
{
	private final ClassData classData;

	Asm90ClassVisitor(final int api) {
		super(api);
		this.classData = new ClassData();
	}

	@Override
	public void visit(
			final int version,
			final int access,
			final String name,
			final String signature,
			final String superName,
			final String[] interfaces)
	{
		classData.setHeader(new ClassHeaderData(access, name, signature, superName, interfaces));
	}

	@Override
	public FieldVisitor visitField(final int access, final String name, final String descriptor, final String signature, final Object value)
	{
		// The FieldData is stored first and the child visitor keeps the returned reference, so
		// annotations visited later are attached to this field rather than to the class.
		return new Asm90FieldVisitor(api, classData.addField(new FieldData(access, name, descriptor, signature, value)));
	}

	@Override
	public MethodVisitor visitMethod(final int access, final String name, final String descriptor, final String signature, final String[] exceptions)
	{
		// The index argument is methods.size() evaluated before addMethod runs, so it is the
		// method's declaration position: the first method gets 0, the third gets 2.
		return new Asm90MethodVisitor(api, classData.addMethod(
				new MethodData(access, name, descriptor, signature, classData.methods.size(), exceptions)));
	}

	@Override
	public void visitInnerClass(final String name, final String outerName, final String innerName, final int access)
	{
		// As with methods, the index is the count recorded so far, so each inner class entry
		// carries its position in class file order.
		classData.addInnerClass(new InnerClassData(name, outerName, innerName, access, classData.innerClasses.size()));
	}

	@Override
	public ModuleVisitor visitModule(final String name, final int access, final String version)
	{
		return new Asm90ModuleVisitor(api, classData.setModule(new ModuleData(name, access, version)));
	}

	@Override
	public void visitOuterClass(final String owner, final String name, final String descriptor)
	{
		classData.setOuterClass(new OuterClassData(owner, name, descriptor));
	}

	@Override
	public AnnotationVisitor visitAnnotation(final String descriptor, final boolean visible)
	{
		return new Asm90AnnotationVisitor(api, classData.addAnnotation(new FieldMethodAnnotationData(descriptor, visible)));
	}

	@Override
	public AnnotationVisitor visitTypeAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible)
	{
		return new Asm90AnnotationVisitor(api,
		                                  classData.addTypeAnnotation(new TypeAnnotationData(typeRef, typePath, descriptor, visible)));
	}

	@Override
	public void visitSource(final String source, final String debug)
	{
		// Comes from Debug attribute: We don't hash Debug attributes
	}
	
	@Override
	public void visitAttribute(final Attribute attribute)
	{
		// Skip it.
	}

	@Override
	public void visitNestHost(final String nestHost) {
		// Comes from NestHost attribute: We don't hash NestHost attributes
	}

	@Override
	public void visitNestMember(final String nestMember) {
		// Comes from NestMember attribute: We don't hash NestMember attributes
	}

	@Override
	public void visitPermittedSubclass(final String permittedSubclass) {
		// Permitted subclass names pass through Relocation.normalizeName before storing, unlike
		// the other names this visitor records.
		classData.addPermittedSubclass(Relocation.normalizeName(permittedSubclass));
	}

	public byte[] digest() throws NoSuchAlgorithmException
	{
		// Each call starts from a new ClassFileDigest and feeds it the whole of classData.
		final ClassFileDigest digester = new ClassFileDigest();
		classData.digest(digester);
		return digester.digest();
	}
}

/*
 * A ClassNode that rewrites type names and descriptors through Relocation as ASM delivers them, so
 * the stored tree holds normalized forms. Member names, inner simple names and outer method names
 * pass through untouched; only references to types are rewritten. Fields and methods are created
 * as Asm90RelocationFieldNode and Asm90RelocationMethodNode instances, and the module as
 * Asm90RelocationModuleNode, each put into the tree directly.
 */
package com.telralix.insight.scan.hash.internal.asm;

import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeDesc;
import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeName;
import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeNames;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.ModuleVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.TypePath;
import org.objectweb.asm.tree.ClassNode;

public class Asm90RelocationClassNode extends ClassNode
{
	public Asm90RelocationClassNode()
	{
		// Fixed at ASM9 to match the ASM 9 reader line that AsmClassFactory pairs it with.
		super(Opcodes.ASM9);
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
		// The generic signature goes through normalizeDesc, while the class, superclass and
		// interface names go through the name variants, since signatures hold descriptor-style
		// type references.
		super.visit(version, access, 
				normalizeName(name),
				normalizeDesc(signature),
				normalizeName(superName),
				normalizeNames(interfaces));
	}

	@Override
	public void visitOuterClass(final String owner, final String name, final String desc) {
		// name is the enclosing method's name and stays as is; only the owner class and the method
		// descriptor are rewritten.
		super.visitOuterClass(normalizeName(owner), name, normalizeDesc(desc));
	}
	
	@Override
	public AnnotationVisitor visitAnnotation(final String desc, final boolean visible) {
		return super.visitAnnotation(normalizeDesc(desc), visible);
	}

	@Override
	public void visitInnerClass(final String name, final String outerName, final String innerName, final int access)
	{
		super.visitInnerClass(normalizeName(name),
				normalizeName(outerName),
				innerName,
				access);
	}

	@Override
	public FieldVisitor visitField(final int access, final String name, final String desc, final String signature, final Object value)
	{
		// Bypasses super.visitField so the field node can be the relocating subclass, which means
		// it must be added to fields here or the field would be missing from the tree.
		final Asm90RelocationFieldNode fieldNode = new Asm90RelocationFieldNode(access,
				name,
				normalizeDesc(desc),
				normalizeDesc(signature),
				value);
		fields.add(fieldNode);
		return fieldNode;
	}

	@Override
	public MethodVisitor visitMethod(final int access, final String name, final String desc, final String signature, final String[] exceptions)
	{
		final Asm90RelocationMethodNode mn = new Asm90RelocationMethodNode(access,
				name,
				normalizeDesc(desc),
				normalizeDesc(signature),
				normalizeNames(exceptions));
		// As with fields, the method node is added by hand because super.visitMethod is not
		// called.
		methods.add(mn);
		return mn;
	}

	@Override
	public ModuleVisitor visitModule(final String name, final int access, final String version) {
		// Assigned to the inherited module field so the tree keeps the relocating module node,
		// which normalizes module entries as they arrive.
		module = new Asm90RelocationModuleNode(name, access, version);
		return module;
	}
	
	@Override
	public AnnotationVisitor visitTypeAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible) {
		return super.visitTypeAnnotation(typeRef, typePath, normalizeDesc(descriptor), visible);
	}
}

/*
 * Builds a ClassData record of one class from ASM 7.1 visitor callbacks and turns it into a
 * digest. ASM calls visit first, then the class-level callbacks. Each field, method, annotation
 * and the module gets a record added to or set on the shared classData, and the returned child
 * visitor fills that record with the member's own contents. digest() reads whatever classData
 * holds when it is called, so it only covers the whole class once the visit has finished.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.security.NoSuchAlgorithmException;

import org.objectweb.asm.v71.AnnotationVisitor;
import org.objectweb.asm.v71.Attribute;
import org.objectweb.asm.v71.ClassVisitor;
import org.objectweb.asm.v71.FieldVisitor;
import org.objectweb.asm.v71.MethodVisitor;
import org.objectweb.asm.v71.ModuleVisitor;
import org.objectweb.asm.v71.TypePath;

public class Asm71ClassVisitor
    extends ClassVisitor
{
  /**
   * Owned by this visitor; the recording callbacks write into it and digest() reads it.
   */
  private final ClassData classData;

  Asm71ClassVisitor(final int api) {
    super(api);
    classData = new ClassData();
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
    // The class file version is not passed on, so two classes that differ only in version get the
    // same header.
    classData.setHeader(new ClassHeaderData(access, name, signature, superName, interfaces));
  }

  @Override
  public FieldVisitor visitField(
      final int access,
      final String name,
      final String descriptor,
      final String signature,
      final Object value)
  {
    return new Asm71FieldVisitor(api, classData.addField(new FieldData(access, name, descriptor, signature, value)));
  }

  @Override
  public MethodVisitor visitMethod(
      final int access,
      final String name,
      final String descriptor,
      final String signature,
      final String[] exceptions)
  {
    // The index is the size of classData.methods before this method is added, e.g. 0 for the first
    // method visited, so each method carries its position in visit order.
    return new Asm71MethodVisitor(api,
        classData.addMethod(new MethodData(access, name, descriptor, signature, classData.methods.size(), exceptions)));
  }

  @Override
  public void visitInnerClass(final String name, final String outerName, final String innerName, final int access) {
    // Positional index as for methods: the count of inner classes recorded before this one.
    classData.addInnerClass(new InnerClassData(name, outerName, innerName, access, classData.innerClasses.size()));
  }

  @Override
  public ModuleVisitor visitModule(final String name, final int access, final String version) {
    return new Asm71ModuleVisitor(api, classData.setModule(new ModuleData(name, access, version)));
  }

  @Override
  public void visitOuterClass(final String owner, final String name, final String descriptor) {
    classData.setOuterClass(new OuterClassData(owner, name, descriptor));
  }

  @Override
  public AnnotationVisitor visitAnnotation(final String descriptor, final boolean visible) {
    return new Asm71AnnotationVisitor(api,
        classData.addAnnotation(new FieldMethodAnnotationData(descriptor, visible)));
  }

  @Override
  public AnnotationVisitor visitTypeAnnotation(final int typeRef,
                                               final TypePath typePath,
                                               final String descriptor,
                                               final boolean visible)
  {
    return new Asm71AnnotationVisitor(api, classData.addTypeAnnotation(
        new TypeAnnotationData(typeRef, typePath, descriptor, visible)));
  }

  @Override
  public void visitSource(final String source, final String debug) {
    // source information is not part of the digest
  }

  @Override
  public void visitAttribute(final Attribute attribute) {
    // attributes are ignored
  }

  @Override
  public void visitNestHost(final String nestHost) {
    // nest host is not part of the digest
  }

  @Override
  public void visitNestMember(final String nestMember) {
    // nest members are not part of the digest
  }

  public byte[] digest() throws NoSuchAlgorithmException {
    // Each call creates its own ClassFileDigest, so no digest state carries over between calls.
    final ClassFileDigest digester = new ClassFileDigest();
    classData.digest(digester);

    return digester.digest();
  }
}

/*
 * A ClassNode that, while a class is read into it, passes class names, descriptors and signatures
 * through Relocation before storing them. It installs relocating field, method and module nodes,
 * so that names inside members and module data are normalized as well. Only the stored values
 * change, so two classes whose names Relocation maps to the same form end up with equal node
 * content.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.v60.AnnotationVisitor;
import org.objectweb.asm.v60.FieldVisitor;
import org.objectweb.asm.v60.MethodVisitor;
import org.objectweb.asm.v60.ModuleVisitor;
import org.objectweb.asm.v60.Opcodes;
import org.objectweb.asm.v60.TypePath;
import org.objectweb.asm.v60.tree.ClassNode;

/**
 * Provide ability to relocate ASM node to guarantee digest.
 */
public class Asm60RelocationClassNode
    extends ClassNode
{
  public Asm60RelocationClassNode() {
    // Fixed to the ASM6 API whatever the caller uses.
    super(Opcodes.ASM6);
  }

  @Override
  public void visit(
      int version,
      int access,
      String name,
      String signature,
      String superName,
      String[] interfaces)
  {
    // The signature goes through normalizeDesc, as do the field and method signatures below.
    super.visit(version, access, Relocation.normalizeName(name), Relocation.normalizeDesc(signature),
        Relocation.normalizeName(superName), Relocation.normalizeNames(interfaces));
  }

  @Override
  public void visitOuterClass(String owner, String name, String desc) {
    // Only the owner and the descriptor are normalized. The enclosing method name is kept as is.
    super.visitOuterClass(Relocation.normalizeName(owner), name, Relocation.normalizeDesc(desc));
  }

  @Override
  public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
    // Only the annotation type descriptor is normalized here; element values reach the
    // AnnotationNode that ClassNode creates unchanged.
    return super.visitAnnotation(Relocation.normalizeDesc(desc), visible);
  }

  @Override
  public void visitInnerClass(String name, String outerName, String innerName, int access) {
    // The inner simple name is not a qualified name, so it is left unchanged.
    super.visitInnerClass(Relocation.normalizeName(name), Relocation.normalizeName(outerName), innerName, access);
  }

  @Override
  public FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
    // The node is built and stored here instead of calling super.visitField. ClassNode would
    // otherwise store a plain FieldNode, and later field callbacks would skip relocation.
    Asm60RelocationFieldNode fieldNode = new Asm60RelocationFieldNode(access, name, Relocation.normalizeDesc(desc), 
        Relocation.normalizeDesc(signature), value);
    // fields and methods are the ClassNode lists that accept later replays, so storing the
    // relocating nodes here is what keeps them in the output.
    fields.add(fieldNode);
    return fieldNode;
  }

  @Override
  public MethodVisitor visitMethod(
      int access,
      String name,
      String desc,
      String signature,
      String[] exceptions)
  {
    Asm60RelocationMethodNode mn;
    // As with fields, the relocating node is stored in methods so that it receives the body
    // callbacks. The names of the declared exceptions are normalized too.
    mn = new Asm60RelocationMethodNode(access, name, Relocation.normalizeDesc(desc), Relocation.normalizeDesc(signature),
        Relocation.normalizeNames(exceptions));
    methods.add(mn);
    return mn;
  }

  @Override
  public ModuleVisitor visitModule(String name, int access, String version) {
    // Assigned directly so that the module callbacks that follow reach the relocating module node.
    module = new Asm60RelocationModuleNode(name, access, version);
    return module;
  }

  @Override
  public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
    // Type annotations on the class get the same descriptor normalization as plain annotations.
    return super.visitTypeAnnotation(typeRef, typePath, Relocation.normalizeDesc(descriptor), visible);
  }
}

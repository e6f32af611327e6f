/*
 * Wraps an ASM 7.1 ClassNode, normalizes it once when constructed, and then hashes the whole
 * class, each method and each field. Every hash replays the node, or a single member, into a fresh
 * Asm71ClassVisitor created with the stored API level, takes that visitor's digest and adds stats
 * from member and instruction counts. The strip methods change the same node in place, so they
 * must run before any hash that should reflect them.
 */
package com.telralix.insight.scan.hash.internal.asm;

import com.telralix.insight.scan.hash.Hash;
import com.telralix.insight.scan.hash.HashType;
import com.telralix.insight.scan.hash.internal.JavaClassDigestStats;
import com.telralix.insight.scan.hash.internal.JavaMethodDigestStats;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.v71.Opcodes;
import org.objectweb.asm.v71.tree.ClassNode;
import org.objectweb.asm.v71.tree.FieldNode;
import org.objectweb.asm.v71.tree.InnerClassNode;
import org.objectweb.asm.v71.tree.InsnList;
import org.objectweb.asm.v71.tree.MethodNode;

/**
 * Represents class bytecode independent of how it was loaded, using specific ASM library implementation for loading it.
 */
public class Asm71ClassNode
    extends AsmClassNode
{

  /**
   * Shared by all methods here; normalization and the strip methods edit it, and each hash reads
   * its state at the time of the call.
   */
  final ClassNode classNode;

  /**
   * The ASM API level passed on to every Asm71ClassVisitor this node creates; it is set once in
   * the constructor.
   */
  private final int api;

  /**
   * Normalization runs in the constructor and changes the given ClassNode in place. Every hash and
   * count below sees the normalized form.
   */
  Asm71ClassNode(final int api, final ClassNode classNode) {
    this.classNode = classNode;
    this.api = api;
    // Runs last in the constructor, after api is set, so hash calls made on the finished object
    // see the normalized node.
    normalizeBytecode();
  }

  @Override
  public boolean hasBytecode() {
    // Returns true only if at least one method has a first instruction. Methods without
    // instructions, such as those stripped below, do not count.
    if (classNode.methods == null || classNode.methods.isEmpty()) {
      return false;
    }
    else {
      for (final MethodNode m : classNode.methods) {
        if (m.instructions != null && m.instructions.getFirst() != null) {
          return true;
        }
      }
      return false;
    }
  }

  @Override
  public Hash getClassHash(final HashType hashType)
      throws NoSuchAlgorithmException
  {
    // Uses a fresh visitor for each hash. The class digest covers the whole normalized node, and
    // the stats add the member counts.
    final Asm71ClassVisitor cv = new Asm71ClassVisitor(api);
    // The node is replayed into the visitor before digest() is read, so the digest is taken only
    // after the visitor has seen the whole class.
    classNode.accept(cv);
    final JavaClassDigestStats stats = getClassStats();
    return new Hash(hashType, cv.digest(), stats.toByteArray());
  }

  @Override
  public Set<Hash> getMethodHashes(final HashType hashType)
      throws NoSuchAlgorithmException
  {
    final Set<Hash> hashes = new LinkedHashSet<>();
    // Expects methods to be non-null, unlike hasBytecode and getClassStats. LinkedHashSet keeps
    // the declaration order.
    for (final MethodNode mn : classNode.methods) {
      // Each method is visited by its own visitor, so its hash depends only on that method and not
      // on the other members.
      hashes.add(toHash(mn, hashType));
    }
    return hashes;
  }

  @Override
  public Set<Hash> getFieldHashes(final HashType hashType)
      throws NoSuchAlgorithmException
  {
    final Set<Hash> hashes = new LinkedHashSet<>();
    // Expects fields to be non-null.
    for (final FieldNode fn : classNode.fields) {
      hashes.add(toHash(fn, hashType));
    }
    return hashes;
  }

  /**
   * Keeps each non-bridge method's name, descriptor, flags, exceptions and annotations, which
   * remain in the method and class hashes.
   */
  @Override
  public void stripMethodBodies() {
    if (classNode.methods != null) {
      final List<MethodNode> filtered = new ArrayList<>();
      for (final MethodNode method : classNode.methods) {
        // Bridge methods are removed entirely. Other methods keep their declaration but lose their
        // body, their local variable data and their stack sizes.
        if ((method.access & Opcodes.ACC_BRIDGE) == 0) {
          // With an empty InsnList, hasBytecode returns false and the method adds 0 to the
          // instruction count.
          method.instructions = new InsnList();
          method.tryCatchBlocks = new ArrayList<>();
          method.localVariables = new ArrayList<>();
          method.invisibleLocalVariableAnnotations = new ArrayList<>();
          method.visibleLocalVariableAnnotations = new ArrayList<>();
          // Zeroed together with the body so that bodies of different size leave the stripped
          // method's hash the same.
          method.maxLocals = 0;
          method.maxStack = 0;
          filtered.add(method);
        }
      }
      // Replacing the list drops bridge methods from the method count and from getMethodHashes.
      classNode.methods = filtered;
    }
  }

  /**
   * Only the member lists are replaced; the class header, annotations and inner class entries stay
   * and still feed getClassHash.
   */
  @Override
  public void stripMembers() {
    // These empty lists are immutable. The hash loops then see no members, and the stats count
    // zero fields and methods.
    classNode.methods = Collections.emptyList();
    classNode.fields = Collections.emptyList();
  }

  private Hash toHash(final FieldNode fn, final HashType hashType)
      throws NoSuchAlgorithmException
  {
    final Asm71ClassVisitor cv = new Asm71ClassVisitor(api);
    // Only this field is replayed into the visitor.
    fn.accept(cv);
    // Field hashes carry no stats.
    return new Hash(hashType, cv.digest(), null);
  }

  private Hash toHash(final MethodNode mn, final HashType hashType)
      throws NoSuchAlgorithmException
  {
    final Asm71ClassVisitor cv = new Asm71ClassVisitor(api);
    mn.accept(cv);
    // The stats come from the instruction count after normalization. A stripped method gives 0.
    final byte[] stats = JavaMethodDigestStats.asByteArray(mn.instructions.size());
    return new Hash(hashType, cv.digest(), stats);
  }

  /**
   * Rewrites the loaded class so that parts which vary between compilers do not affect the digests:
   * the class file version is dropped, as are synthetic inner classes, fields and methods.
   */
  private void normalizeBytecode() {
    // A synthetic class also loses its outer class. The constructor step below tests outerClass,
    // so it never applies to such a class.
    if (isSynthetic(classNode.access)) {
      // normalizeClassAccess is applied only to synthetic classes; other classes keep their flags.
      classNode.access = normalizeClassAccess(classNode.access);
      classNode.outerClass = null;
    }

    // Written as 0 whatever the input, so the same class read from version 52 and from version 55
    // carries the same version.
    classNode.version = 0;

    // drop synthetic inner classes
    if (classNode.innerClasses != null) {
      // Iterator.remove is needed here. Removing through the list inside the loop would throw
      // ConcurrentModificationException.
      Iterator<InnerClassNode> iterInnerClasses = classNode.innerClasses.iterator();
      while (iterInnerClasses.hasNext()) {
        InnerClassNode innerClassNode = iterInnerClasses.next();
        if (isSynthetic(innerClassNode.access)) {
          iterInnerClasses.remove();
        }
      }
    }

    // the final flag of an enum's values() method is ignored
    if ((classNode.access & Opcodes.ACC_ENUM) != 0 && classNode.methods != null) {
      for (MethodNode method : classNode.methods) {
        if ("values".equals(method.name)) {
          // Clears only ACC_FINAL and keeps every other flag, on each method named values whatever
          // its descriptor.
          method.access &= ~Opcodes.ACC_FINAL;
        }
      }
    }

    // This applies only when outerClass is still set at this point, so it must stay after the
    // synthetic-class step above.
    if (classNode.outerClass != null && classNode.methods != null) {
      for (MethodNode method : classNode.methods) {
        if ("<init>".equals(method.name)) {
          // outerClass comes from the EnclosingMethod attribute that local and anonymous classes
          // carry, so every constructor of such a class loses its throws list.
          method.exceptions = new ArrayList<>(); // declared exceptions of constructors are ignored
        }
      }
    }

    // drop all synthetic members
    if (classNode.fields != null && !classNode.fields.isEmpty()) {
      for (Iterator<FieldNode> iterFields = classNode.fields.iterator(); iterFields.hasNext(); ) {
        FieldNode field = iterFields.next();
        if (isSynthetic(field.access)) {
          iterFields.remove();
        }
      }
    }
    // Synthetic methods are removed after the values() and constructor adjustments. Removal also
    // lowers the method and instruction counts in getClassStats.
    if (classNode.methods != null && !classNode.methods.isEmpty()) {
      for (Iterator<MethodNode> iterMethods = classNode.methods.iterator(); iterMethods.hasNext(); ) {
        MethodNode method = iterMethods.next();
        if (isSynthetic(method.access)) {
          iterMethods.remove();
        }
      }
    }
  }

  private JavaClassDigestStats getClassStats() {
    // For example, a superclass other than Object plus 2 interfaces gives 3. Extending Object with
    // no interfaces gives 0.
    int superclasses = (hasSuperclass() ? 1 : 0) + size(classNode.interfaces);
    // Counts are taken after normalization and any stripping; for example, a class with 3 fields
    // of which 1 is synthetic reports 2.
    int fields = size(classNode.fields);
    int methods = size(classNode.methods);
    int instructions = 0;
    if (classNode.methods != null) {
      for (final MethodNode m : classNode.methods) {
        if (m.instructions != null) {
          // Instructions are summed over all methods. A method with a null list adds nothing.
          instructions += m.instructions.size();
        }
      }
    }
    return new JavaClassDigestStats(superclasses, fields, methods, instructions);
  }

  /**
   * Used only for the stats; superName itself is still covered by the class hash.
   */
  private boolean hasSuperclass() {
    // A null superName and java/lang/Object both count as no superclass.
    return classNode.superName != null && !"java/lang/Object".equals(classNode.superName);
  }

}

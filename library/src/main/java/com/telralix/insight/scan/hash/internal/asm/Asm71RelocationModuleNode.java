/*
 * A ModuleNode that normalizes module names with Relocation.normalizeDottedName and package, class
 * and service names with normalizeName before storing each directive. Access flags and required
 * versions are kept as given.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.v71.Opcodes;
import org.objectweb.asm.v71.tree.ModuleNode;

public class Asm71RelocationModuleNode
    extends ModuleNode
{
  public Asm71RelocationModuleNode(String name, int access, String version) {
    // The directive lists are passed as null; ModuleNode creates each list on the first visit call
    // that needs it.
    super(Opcodes.ASM7, Relocation.normalizeDottedName(name), access, version, null, null, null, null, null);
  }

  @Override
  public void visitMainClass(String mainClass) {
    super.visitMainClass(Relocation.normalizeName(mainClass));
  }

  @Override
  public void visitPackage(String packaze) {
    super.visitPackage(Relocation.normalizeName(packaze));
  }

  @Override
  public void visitExport(String packaze, int access, String... modules) {
    normalizeModules(modules);
    super.visitExport(Relocation.normalizeName(packaze), access, modules);
  }

  @Override
  public void visitOpen(String packaze, int access, String... modules) {
    normalizeModules(modules);
    super.visitOpen(Relocation.normalizeName(packaze), access, modules);
  }

  /**
   * Rewrites the caller's array in place, so the array then given to super already holds
   * normalized names; a null array, as ASM passes for an unqualified export or open, is left
   * alone.
   */
  private void normalizeModules(String... modules) {
    if (modules != null) {
      for (int i = 0; i < modules.length; i++) {
        modules[i] = Relocation.normalizeDottedName(modules[i]);
      }
    }
  }

  @Override
  public void visitProvide(String service, String... providers) {
    for (int i = 0; i < providers.length; i++) {
      providers[i] = Relocation.normalizeName(providers[i]);
    }
    super.visitProvide(Relocation.normalizeName(service), providers);
  }

  @Override
  public void visitRequire(String module, int access, String version) {
    super.visitRequire(Relocation.normalizeDottedName(module), access, version);
  }

  @Override
  public void visitUse(String service) {
    super.visitUse(Relocation.normalizeName(service));
  }
}

/*
 * Forwards each module-info directive that ASM 7.1 reports (main class, packages, requires,
 * exports, opens, uses and provides) unchanged to the ModuleData set by
 * Asm71ClassVisitor.visitModule. Names and the varargs arrays are handed on exactly as ASM passes
 * them, and the directives arrive in class file order.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.v71.ModuleVisitor;

public class Asm71ModuleVisitor
    extends ModuleVisitor
{
  private final ModuleData moduleData;

  Asm71ModuleVisitor(final int api, final ModuleData moduleData) {
    super(api);
    this.moduleData = moduleData;
  }

  @Override
  public void visitMainClass(final String mainClass) {
    moduleData.setMainClass(mainClass);
  }

  @Override
  public void visitPackage(final String packageName) {
    moduleData.addPackageName(packageName);
  }

  @Override
  public void visitRequire(final String module, final int access, final String version) {
    moduleData.addRequire(module, access, version);
  }

  @Override
  public void visitExport(final String packageName, final int access, final String... modules) {
    moduleData.addExport(packageName, access, modules);
  }

  @Override
  public void visitOpen(final String packageName, final int access, final String... modules) {
    moduleData.addOpen(packageName, access, modules);
  }

  @Override
  public void visitUse(final String service) {
    moduleData.addUse(service);
  }

  @Override
  public void visitProvide(final String service, final String... providers) {
    moduleData.addProvide(service, providers);
  }
}

/*
 * A ModuleNode that normalizes each name in a module descriptor as it is visited. Module names go
 * through normalizeDottedName, while packages, classes and services go through normalizeName,
 * matching the dotted and internal forms in which ASM hands them over. The inherited ModuleNode
 * methods then store the normalized values.
 */
package com.telralix.insight.scan.hash.internal.asm;

import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeDottedName;
import static com.telralix.insight.scan.hash.internal.asm.Relocation.normalizeName;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ModuleNode;

public class Asm90RelocationModuleNode extends ModuleNode
{

	public Asm90RelocationModuleNode(final String name, final int access, final String version) {
		// The five collection arguments are null; ASM's ModuleNode creates each list when its
		// first entry is added.
		super(Opcodes.ASM9, normalizeDottedName(name), access, version, null, null, null, null, null);
	}

	@Override
	public void visitMainClass(final String mainClass) {
		super.visitMainClass(normalizeName(mainClass));
	}

	@Override
	public void visitPackage(final String packageName) {
		super.visitPackage(normalizeName(packageName));
	}

	@Override
	public void visitExport(final String packageName, final int access, final String... modules) {
		// Target module names are rewritten in place in the caller's array, and that same array is
		// then handed to super.
		normalizeModules(modules);
		super.visitExport(normalizeName(packageName), access, modules);
	}

	@Override
	public void visitOpen(final String packageName, final int access, final String... modules) {
		normalizeModules(modules);
		super.visitOpen(normalizeName(packageName), access, modules);
	}

	private void normalizeModules(final String ... modules) {
		// A null modules array marks an unqualified export or open and is passed to super
		// unchanged.
		if (modules != null) {
			for (int i = 0; i < modules.length; i++) {
				modules[i] = normalizeDottedName(modules[i]);
			}
		}
	}

	@Override
	public void visitProvide(final String service, final String... providers) {
		// Provider class names are rewritten in place in the caller's array before super stores
		// them.
		for (int i = 0; i < providers.length; i++) {
			providers[i] = normalizeName(providers[i]);
		}
		super.visitProvide(normalizeName(service), providers);
	}

	@Override
	public void visitRequire(final String module, final int access, final String version) {
		super.visitRequire(normalizeDottedName(module), access, version);
	}

	@Override
	public void visitUse(final String service) {
		super.visitUse(normalizeName(service));
	}
}

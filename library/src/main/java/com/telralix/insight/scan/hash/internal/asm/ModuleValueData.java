/*
 * Holds one requires, exports or opens entry of a module: a name, access flags, and either a
 * version or a list of target modules, with the unused one left null.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

class ModuleValueData implements ClassFileData {

    static final Comparator<ModuleValueData> COMPARATOR = new ModuleValueDataComparator();

    final String name;

    final int access;

    final String[] modules;

    final String version;

    /**
     * Takes version before access, the reverse of the private constructor, and leaves modules
     * null.
     */
    ModuleValueData(final String name, final String version, final int access) {
        this(name, access, null, version);
    }

    /**
     * Varargs: when no modules are given, modules is an empty array, not null.
     */
    ModuleValueData(final String name, final int access, final String... modules) {
        this(name, access, modules, null);
    }

    private ModuleValueData(final String name, final int access, final String[] modules, final String version) {
        this.name = name;
        this.access = access;
        this.modules = modules;
        this.version = version;
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putString(this.name);
        digest.putAccess(this.access);
        digest.putStringsSorted(this.modules);
        digest.putString(this.version);
    }
}

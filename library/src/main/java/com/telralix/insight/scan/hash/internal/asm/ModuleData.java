/*
 * Gathers the contents of a module declaration (name, access flags, version, main class, packages,
 * requires, exports, opens, uses and provides) and writes them to a ClassFileDigest in a fixed
 * order. Each repeated entry goes into a ListPopulator built with a comparator. Exports and opens
 * share ModuleValueData, whose comparator looks only at the name. Requires uses the same type,
 * carrying a version instead of target modules.
 */
package com.telralix.insight.scan.hash.internal.asm;

class ModuleData implements ClassFileData {
    private final String name;

    private final int access;

    private final String version;

    /**
     * The only field that can change after construction; it stays null until setMainClass is
     * called.
     */
    private String mainClass;

    private final ListPopulator<String> packageNames = new ListPopulator<>(DataDigestUtils.DUPLICATABLE_STRING_COMPARATOR);

    private final ListPopulator<ModuleValueData> requires = new ListPopulator<>(ModuleValueData.COMPARATOR);

    private final ListPopulator<ModuleValueData> exportedPackages = new ListPopulator<>(ModuleValueData.COMPARATOR);

    private final ListPopulator<ModuleValueData> openPackages = new ListPopulator<>(ModuleValueData.COMPARATOR);

    private final ListPopulator<String> uses = new ListPopulator<>(DataDigestUtils.DUPLICATABLE_STRING_COMPARATOR);

    private final ListPopulator<ModuleProvideData> provides = new ListPopulator<>(ModuleProvideData.COMPARATOR);

    ModuleData(final String name, final int access, final String version) {
        this.name = name;
        this.access = access;
        this.version = version;
    }

    void setMainClass(final String mainClass) {
        this.mainClass = mainClass;
    }

    void addPackageName(final String packageName) {
        this.packageNames.add(packageName);
    }

    /**
     * The arguments are reordered for ModuleValueData, whose (name, version, access) constructor
     * leaves modules null.
     */
    void addRequire(final String module, final int access, final String version) {
        this.requires.add(new ModuleValueData(module, version, access));
    }

    /**
     * Uses the varargs constructor, so version is null; calling with no modules yields an empty
     * array.
     */
    void addExport(final String packageName, final int access, final String... modules) {
        this.exportedPackages.add(new ModuleValueData(packageName, access, modules));
    }

    void addOpen(final String packageName, final int access, final String... modules) {
        this.openPackages.add(new ModuleValueData(packageName, access, modules));
    }

    void addUse(final String service) {
        this.uses.add(service);
    }

    void addProvide(final String service, final String... providers) {
        this.provides.add(new ModuleProvideData(service, providers));
    }

    @Override
    public void digest(final ClassFileDigest digester) {
        digester.putString(this.name);
        digester.putAccess(this.access);
        digester.putString(this.version);
        digester.putString(this.mainClass);
        // Package names and uses are plain strings and go through putStrings, not putData.
        digester.putStrings(this.packageNames);
        digester.putData(this.requires);
        digester.putData(this.exportedPackages);
        digester.putData(this.openPackages);
        digester.putStrings(this.uses);
        digester.putData(this.provides);
    }
}

/*
 * Pairs a service name with its provider class names for a module's provides entry. The service is
 * digested first, then the providers through putStringsSorted, while ordering against other
 * entries uses only the service.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

class ModuleProvideData implements ClassFileData {
    static final Comparator<ModuleProvideData> COMPARATOR = new ModuleProvideDataComparator();

    final String service;

    final String[] providers;

    public ModuleProvideData(final String service, final String... providers) {
        this.service = service;
        this.providers = providers;
    }

    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putString(this.service);
        digest.putStringsSorted(this.providers);
    }
}

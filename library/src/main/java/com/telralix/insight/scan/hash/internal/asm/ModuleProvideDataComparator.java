/*
 * Compares provides entries by service name only, so two entries for one service compare as equal.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

@DuplicatesAllowed
class ModuleProvideDataComparator implements Comparator<ModuleProvideData> {

    @Override
    public int compare(final ModuleProvideData mp1, final ModuleProvideData mp2) {
        return DataDigestUtils.compareStrings(mp1.service, mp2.service);
    }
}

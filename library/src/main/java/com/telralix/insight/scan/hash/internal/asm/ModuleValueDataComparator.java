package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Note: names are the only comparable elements for this object, so duplicates are allowed for sorting purposes
 */
@DuplicatesAllowed
class ModuleValueDataComparator implements Comparator<ModuleValueData> {

    /**
     * Entries with the same name but different access, modules or version compare as equal.
     */
    @Override
    public int compare(final ModuleValueData md1, final ModuleValueData md2) {
        return DataDigestUtils.compareStrings(md1.name, md2.name);
    }
}

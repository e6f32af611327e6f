/*
 * Orders MethodData by name, then descriptor, both through DataDigestUtils.compareStrings; for
 * example run()V and run(I)V tie on name and are split by descriptor.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

class MethodDataComparator implements Comparator<MethodData> {
    @Override
    public int compare(final MethodData o1, final MethodData o2) {
        int result = DataDigestUtils.compareStrings(o1.name, o2.name);
        if (result != 0) {
            return result;
        }
        result = DataDigestUtils.compareStrings(o1.descriptor, o2.descriptor);
        if (result != 0) {
            return result;
        }
        //same name and descriptor: fall back to declaration order
        return Integer.compare(o1.index, o2.index);
    }
}

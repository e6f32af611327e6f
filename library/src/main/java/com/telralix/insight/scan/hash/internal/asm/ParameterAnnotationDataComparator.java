/*
 * Orders parameter annotations by visibility, then parameter index, then descriptor;
 * Boolean.compare puts false first, so an invisible annotation on parameter 2 sorts before a
 * visible one on parameter 0.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

@DuplicatesAllowed
class ParameterAnnotationDataComparator implements Comparator<ParameterAnnotationData> {
    @Override
    public int compare(final ParameterAnnotationData o1, final ParameterAnnotationData o2) {
        int result = Boolean.compare(o1.visible, o2.visible);
        if (result != 0) {
            return result;
        }
        result = Integer.compare(o1.parameterIndex, o2.parameterIndex);
        if (result != 0) {
            return result;
        }
        return DataDigestUtils.compareStrings(o1.descriptor, o2.descriptor);
    }
}

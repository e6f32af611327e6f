/*
 * Orders type annotations by visibility, then descriptor, then type reference, and only after that
 * by type path.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

@DuplicatesAllowed
class TypeAnnotationDataComparator implements Comparator<TypeAnnotationData> {
    @Override
    public int compare(final TypeAnnotationData ta1, final TypeAnnotationData ta2) {
        int result = Boolean.compare(ta1.visible, ta2.visible);
        if (result != 0) {
            return result;
        }
        result = DataDigestUtils.compareStrings(ta1.descriptor, ta2.descriptor);
        if (result != 0) {
            return result;
        }
        result = Integer.compare(ta1.typeRef, ta2.typeRef);
        if (result != 0) {
            return result;
        }
        // The org.objectweb.asm paths are compared only when neither side has a v71 path; if
        // either side has one, the v71 paths are compared, and a null side is left to
        // compareTypePaths.
        if (ta1.asm71TypePath == null && ta2.asm71TypePath == null) {
            return DataDigestUtils.compareTypePaths(ta1.typePath, ta2.typePath);
        }
        return DataDigestUtils.compareTypePaths(ta1.asm71TypePath, ta2.asm71TypePath);
    }
}

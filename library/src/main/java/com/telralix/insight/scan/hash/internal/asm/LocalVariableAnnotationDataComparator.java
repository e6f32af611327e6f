/*
 * Orders local-variable annotations for a ListPopulator on four keys only. Two records that differ
 * only in ranges or values compare equal, and the DuplicatesAllowed mark keeps both of them in
 * arrival order instead of refusing one.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Orders by visibility, then descriptor, then typeRef, then type path, as TypeAnnotationDataComparator
 * does. Ranges and annotation values are never compared.
 */
@DuplicatesAllowed
class LocalVariableAnnotationDataComparator implements Comparator<LocalVariableAnnotationData> {
    @Override
    public int compare(final LocalVariableAnnotationData la1, final LocalVariableAnnotationData la2) {
        int result = Boolean.compare(la1.visible, la2.visible);
        if (result != 0) {
            return result;
        }
        result = DataDigestUtils.compareStrings(la1.descriptor, la2.descriptor);
        if (result != 0) {
            return result;
        }
        result = Integer.compare(la1.typeRef, la2.typeRef);
        if (result != 0) {
            return result;
        }
        // The current-package paths are used only when neither record has a 7.1 path. Otherwise
        // the 7.1 paths are compared, with a null one included.
        if (la1.asm71TypePath == null && la2.asm71TypePath == null) {
            return DataDigestUtils.compareTypePaths(la1.typePath, la2.typePath);
        }
        return DataDigestUtils.compareTypePaths(la1.asm71TypePath, la2.asm71TypePath);
    }
}

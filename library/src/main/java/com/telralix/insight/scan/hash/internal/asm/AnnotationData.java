/*
 * Holds the element values gathered for an annotation, for its subclasses to digest.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.ArrayList;
import java.util.List;

/**
 * An annotation, or an element value holding others, with its element values as the annotation
 * visitors fill them in. Subclasses hash their own fields first and then the values.
 */
abstract class AnnotationData implements ClassFileData {
    /**
     * Final, so the visitors and digest share one list.
     */
    final List<AnnotationValueData> values = new ArrayList<>();
}

/*
 * Digests a default value as its inherited values alone, with no descriptor or visibility ahead of
 * them.
 */
package com.telralix.insight.scan.hash.internal.asm;

/**
 * The default value of an annotation element method, held in values.
 */
class DefaultAnnotationData extends AnnotationData {
    @Override
    public void digest(final ClassFileDigest digest) {
        digest.putData(this.values);
    }
}

/*
 * Swaps ClassReader's label factory so each bytecode offset gets exactly one label, created on
 * first use. The label is marked resolved at that offset, and its info slot holds an
 * Asm90LabelNode. The label state is set before any visitor sees the label.
 */
package org.objectweb.asm;

/**
 * A ClassReader whose labels know their bytecode offset and are bound to an Asm90LabelNode, so a
 * tree built from it hands visitors the reader's own labels at every accept.
 */
public class Asm90ClassReader extends ClassReader {

    public Asm90ClassReader(final byte[] classFile, final int classFileOffset, final int classFileLength) {
        super(classFile, classFileOffset, classFileLength);
    }

    /**
     * Resolves each new label at its offset, as a writer would, so getOffset() answers without one.
     */
    @Override
    protected Label readLabel(final int bytecodeOffset, final Label[] labels) {
        // The labels array is indexed by bytecode offset. Later calls for the same offset return
        // the label stored the first time, so branches and ranges share one label object.
        if (labels[bytecodeOffset] == null) {
            final Label label = new Label();
            label.flags |= Label.FLAG_RESOLVED;
            label.bytecodeOffset = bytecodeOffset;
            // Tree code finds a label's node through info, so filling it here means that node
            // wraps this very label.
            label.info = new Asm90LabelNode(label);
            labels[bytecodeOffset] = label;
        }
        return labels[bytecodeOffset];
    }
}

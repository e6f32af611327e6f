package org.objectweb.asm;

import org.objectweb.asm.tree.LabelNode;

class Asm90LabelNode extends LabelNode {

    /**
     * Binds this node to the caller's label rather than a lazily created one.
     */
    Asm90LabelNode(final Label label) {
        super(label);
    }

    // Intentionally does nothing, so the wrapped label is kept.
    @Override
    public void resetLabel() {}
}

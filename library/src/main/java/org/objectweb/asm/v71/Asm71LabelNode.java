package org.objectweb.asm.v71;

import org.objectweb.asm.v71.tree.LabelNode;

class Asm71LabelNode extends LabelNode {
    /**
     * Binds this node to the caller's label, which resetLabel never clears.
     */
    Asm71LabelNode(final Label label) {
        super(label);
    }

    // Intentionally does nothing, so the wrapped label is kept.
    @Override
    public void resetLabel() {}
}

/*
 * Abstract VBox base declaring the detach, value, state and reset operations of panels, plus a
 * recursive collapse helper.
 */
package unnamed;

import javafx.scene.control.TreeItem;
import javafx.scene.layout.VBox;

public abstract class ExpandablePanel extends VBox {
    
    public abstract void detach();
    public abstract Object getValue2();
    public abstract ChainedAction getState();
    public abstract void resetSelection();
    
    /**
     * Collapses the item and all descendants depth first; a null root does nothing.
     */
    protected <T> void collapseTree(TreeItem<T> root) {
        if (root != null) {
            root.setExpanded(false);
            for (TreeItem<T> ti : root.getChildren()) {
                collapseTree(ti);

            }
        }
    }
    
}

/*
 * The tree of the user's document lists in the navigation's "my lists" tab. Each row's tooltip is
 * the full title of its list, which the narrow tab may cut off.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class FavoritesTree extends JTree {
	public FavoritesTree(DefaultTreeModel model) {
		super(model);
	}

	public String getToolTipText(MouseEvent event) {
		TreePath path = getPathForLocation(event.getX(), event.getY());
		return path == null ? null : String.valueOf(path.getLastPathComponent());
	}
}

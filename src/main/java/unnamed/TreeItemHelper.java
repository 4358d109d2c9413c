/*
 * Static helpers for navigation trees: one builds a readable path text for an item, the other
 * creates an item and appends it to a parent.
 */
package unnamed;

import javafx.scene.Node;
import javafx.scene.control.TreeItem;

import org.apache.log4j.Logger;

public class TreeItemHelper {
    private static final Logger LOG = Logger.getLogger(TreeItemHelper.class);

    /**
     * Prepends each ancestor's text, e.g. root "A", child "B", item "C" gives "A - B - C"; the
     * item and every value on the path must be non-null.
     */
    public static String buildTreePath(TreeItem<NavigationNode> item) {
		TreeItem<NavigationNode> selectedTreeItem = item;
		TreeItem<NavigationNode> traversed = selectedTreeItem;
		String path = traversed.getValue().toString(); 
		
		while (traversed != null) {
		    traversed = traversed.getParent();
		    if(traversed != null) {
		        path = traversed.getValue().toString() + " - " + path;
		    }
		} 
		return path;
	}
	
	public static TreeItem<NavigationNode> createTreeItem(NavigationNode treeData, Node icon, TreeItem<NavigationNode> parent) {
	    TreeItem<NavigationNode> item = new TreeItem<>(treeData, icon);
	    // The new item is appended after the parent's existing children; parent must not be null.
	    parent.getChildren().add(item);
	    return item;
	}    

}

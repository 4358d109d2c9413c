/*
 * A chained action that selects a given node in the navigation tree, hides the tree panel, and
 * then runs the next action in the chain, if one is set.
 */
package unnamed;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

class TreeSelectAction extends ChainedAction {
	private static final Logger log = Logger.getLogger( TreeSelectAction.class);

    private TreeItem<NavigationNode> selectedNode = null;
	
    public TreeSelectAction( TreeItem<NavigationNode> selectedNode) {
		super(500);
		this.selectedNode = selectedNode;
	}
   

	public Object getSelectedItem() {
		return this.selectedNode;
	}

	
	@Override
	public boolean perform() {

		TreeView<NavigationNode> tree = ( ( MainFrame2) ParagrafLex.controller).navigationController.navigation.treePanel.getTree();
		log.debug("do BiltenActionFX, select node: "+selectedNode.getValue());
        tree.getSelectionModel().select( selectedNode);
        ( ( MainFrame2) ParagrafLex.controller).navigationController.navigation.treePanel.hidePanel();

		if( this.next != null)
			this.next.perform();
		
		return true;
	}


	@Override
	public boolean equals( Object object) {

		if(!( object instanceof TreeSelectAction))
			return false;

		TreeSelectAction action = ( TreeSelectAction) object;

		if( this.selectedNode.equals(
				action.getSelectedItem())) {

			if( this.next == null)
				return action.getNext() == null;
			else if( this.next.equals(
					action.getNext()))
				return true;
		}

		return false;
	}


	@Override
	public String toString() {
		// Each chained action's text is appended on its own line.
		String result = "BiltenActionFX - selected: "+selectedNode.getValue().toString();
		if( this.next != null)
			result += "\n SUBACTION: "+this.next.toString();

		return result;
	}
	
}

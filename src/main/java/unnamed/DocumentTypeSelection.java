/*
 * The chosen document types: the selected node of the type tree and the ids of its checked boxes.
 * No node counts as node 0 with no ids.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DocumentTypeSelection {

	private static final Logger logger = Logger.getLogger(DocumentTypeSelection.class);

	private SelectedNode selectedNode;

	void setSelectedNode(SelectedNode node) {
		this.selectedNode = node;
	}

	public SelectedNode getSelectedNode() {
		return selectedNode;
	}

	public int getNodeId() {
		return selectedNode == null ? 0 : selectedNode.getId();
	}

	public int getId() {
		return getNodeId();
	}

	public int getDocumentTypeId() {
		return getNodeId();
	}

	public List<Integer> getSelectedIds() {
		List<Integer> ids = new ArrayList<>();
		if (selectedNode != null)
			for (ExtendedCheckBox box : selectedNode.getCheckBoxes())
				ids.add(box.getTypeId());
		return ids;
	}

	public List<Integer> getSelectedCheckboxes() {
		return getSelectedIds();
	}

	public List<Integer> getCodes() {
		return getSelectedIds();
	}
}

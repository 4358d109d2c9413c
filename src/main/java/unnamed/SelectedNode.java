/*
 * A node of the document-type tree: its caption and id, the check boxes of the types it covers
 * and the criteria shown for it when no check box decides them. A node for a single type has one
 * check box that is always checked and not shown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class SelectedNode {

	private static final Logger logger = Logger.getLogger(SelectedNode.class);

	private final String text;
	private final int id;
	private final boolean showCheckBoxes;
	private final ArrayList<ExtendedCheckBox> checkBoxes = new ArrayList<>();
	private final ArrayList<ComponentType> components;
	private final ArrayList<ComponentType> searchMoreComponents;

	public SelectedNode(String text, int id, boolean showCheckBoxes,
			ArrayList<ComponentType> components, ArrayList<ComponentType> searchMoreComponents) {
		this.text = text;
		this.id = id;
		this.showCheckBoxes = showCheckBoxes;
		this.components = components;
		this.searchMoreComponents = searchMoreComponents;
	}

	public String getText() {
		return text;
	}

	public int getId() {
		return id;
	}

	public boolean isShowCheckBoxes() {
		return showCheckBoxes;
	}

	public ArrayList<ExtendedCheckBox> getAllCheckBoxes() {
		return checkBoxes;
	}

	/**
	 * The checked boxes only.
	 */
	public Collection<ExtendedCheckBox> getCheckBoxes() {
		ArrayList<ExtendedCheckBox> checked = new ArrayList<>();
		for (ExtendedCheckBox box : checkBoxes)
			if (box.isSelected())
				checked.add(box);
		return checked;
	}

	public ArrayList<ComponentType> getComponents() {
		return components;
	}

	public ArrayList<ComponentType> getSearchMoreComponents() {
		return searchMoreComponents;
	}

	@Override
	public String toString() {
		return text;
	}
}

/*
 * A check box for one document type under a node of the document-type tree. It carries the type
 * id and the search criteria that fit that type, in the main pane and in the search-more section.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

import javafx.scene.control.CheckBox;

import org.apache.log4j.Logger;

public class ExtendedCheckBox extends CheckBox {

	private static final Logger logger = Logger.getLogger(ExtendedCheckBox.class);

	private final int typeId;
	private final boolean checkedByDefault;
	private final ArrayList<ComponentType> components;
	private final ArrayList<ComponentType> searchMoreComponents;

	public ExtendedCheckBox(String text, int typeId, boolean checkedByDefault,
			ArrayList<ComponentType> components, ArrayList<ComponentType> searchMoreComponents) {
		super(text);
		this.typeId = typeId;
		this.checkedByDefault = checkedByDefault;
		this.components = components;
		this.searchMoreComponents = searchMoreComponents;
		setSelected(checkedByDefault);
	}

	public int getTypeId() {
		return typeId;
	}

	public void resetValue() {
		setSelected(checkedByDefault);
	}

	public Collection<ComponentType> getComponents() {
		return components;
	}

	public Collection<ComponentType> getSearchMoreComponents() {
		return searchMoreComponents;
	}
}

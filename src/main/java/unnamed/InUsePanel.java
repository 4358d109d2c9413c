/*
 * The in-use criterion for acts in the search-more section: the day or period when a version
 * begins to be applied, and optionally only the documents marked for deferred application.
 */
package unnamed;

import javafx.scene.control.CheckBox;

import org.apache.log4j.Logger;

public class InUsePanel extends PublishedDatePanel {

	private static final Logger logger = Logger.getLogger(InUsePanel.class);

	private CheckBox listStyleBox;

	public InUsePanel(SearchPanel2 owner, int index) {
		super(owner, index, "Početak primene");
		listStyleBox = new CheckBox("Samo dokumenti sa odloženom primenom");
		getChildren().add(listStyleBox);
	}

	public boolean isFilteredByListStyle() {
		return listStyleBox.isSelected();
	}

	@Override
	public ComponentType getType() {
		return ComponentType.IN_USE;
	}

	@Override
	public void resetValue() {
		super.resetValue();
		if (listStyleBox != null)
			listStyleBox.setSelected(false);
	}
}

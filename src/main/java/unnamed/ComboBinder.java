/*
 * Static layout helpers for the search pane: let regions stretch with their parent, and tie the
 * look of a search row to the choices in its combos.
 */
package unnamed;

import javafx.scene.Node;
import javafx.scene.layout.Region;

import org.apache.log4j.Logger;

public class ComboBinder {

	private static final Logger logger = Logger.getLogger(ComboBinder.class);

	public static void bindWidth(Region... regions) {
		for (Region region : regions)
			region.setMaxWidth(Double.MAX_VALUE);
	}

	public static void bindHeight(Region... regions) {
		for (Region region : regions)
			region.setMaxHeight(Double.MAX_VALUE);
	}

	/**
	 * Marks the row with the style class "selected" while any of the combos holds a choice other
	 * than its first (id 0) item.
	 */
	public static void bindSelection(Node row, SearchCombo... combos) {
		for (SearchCombo combo : combos) {
			combo.getCombo().valueProperty().addListener((o, oldValue, newValue) -> {
				boolean chosen = false;
				for (SearchCombo c : combos)
					chosen |= c.getSelectedId() != 0;
				row.getStyleClass().remove("selected");
				if (chosen)
					row.getStyleClass().add("selected");
			});
		}
	}

	/**
	 * Disables the combo while it offers nothing beyond its first item.
	 */
	public static void bindItems(Node row, SearchCombo combo) {
		combo.getCombo().getItems().addListener((javafx.collections.ListChangeListener.Change<? extends ComboItem> c) ->
			combo.getCombo().setDisable(combo.getCombo().getItems().size() <= 1));
	}

	/**
	 * A new choice in the first combo puts the second back to its first item.
	 */
	public static void bindChanges(Node row, SearchCombo first, SearchCombo second) {
		first.getCombo().valueProperty().addListener((o, oldValue, newValue) -> {
			if (!second.getCombo().getItems().isEmpty())
				second.getCombo().getSelectionModel().select(0);
		});
	}
}

/*
 * A labelled combo box of ComboItems used by the search rows. getValue gives the id of the chosen
 * item, or 0 when nothing is chosen.
 */
package unnamed;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class SearchCombo extends VBox {

	private static final Logger logger = Logger.getLogger(SearchCombo.class);

	private final Label label = new Label();
	private final ComboBox<ComboItem> combo = new ComboBox<>();

	public SearchCombo() {
		combo.setMaxWidth(Double.MAX_VALUE);
		setSpacing(2);
		getChildren().addAll(label, combo);
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public ComboBox<ComboItem> getCombo() {
		return combo;
	}

	public ComboBox<ComboItem> getComboBox() {
		return combo;
	}

	public void addItem(ComboItem item) {
		combo.getItems().add(item);
	}

	public Integer getValue() {
		return getSelectedId();
	}

	public int getSelectedId() {
		ComboItem item = combo.getSelectionModel().getSelectedItem();
		return item == null ? 0 : item.getId();
	}
}

/*
 * The full-text criterion: an editable combo with the earlier keyword searches and a check box
 * that adds a trailing wildcard to each word. Its value goes to the full-text index, not to SQL.
 */
package unnamed;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class KeywordComponent extends VBox implements SearchComponent {

	private static final Logger logger = Logger.getLogger(KeywordComponent.class);

	private final SearchPane owner;
	private final int index;
	private boolean selected = false;

	private final ValueCombo valueCombo = new ValueCombo(3);
	private final CheckBox wildcardBox = new CheckBox("Traži i reči koje tako počinju (*)");

	public KeywordComponent(SearchPane owner, int index) {
		this.owner = owner;
		this.index = index;
		setSpacing(2);
		getChildren().addAll(new Label("Tekst dokumenta"), valueCombo, wildcardBox);
		SearchPane.loadComboItems(valueCombo, 3);
	}

	public ValueCombo getValueCombo() {
		return valueCombo;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.KEY_WORD;
	}

	@Override
	public Object getValue() {
		return new KeywordValue(valueCombo.getText(), wildcardBox.isSelected(), false);
	}

	@Override
	public boolean isActive() {
		return selected;
	}

	@Override
	public void refresh() {
		clear();
		selected = true;
		int size = owner.getContentBox().getChildren().size();
		owner.getContentBox().getChildren().add(Math.min(index, size), this);
	}

	@Override
	public void clear() {
		selected = false;
		owner.getContentBox().getChildren().remove(this);
	}

	@Override
	public void resetValue() {
		valueCombo.clearText();
		wildcardBox.setSelected(false);
	}
}

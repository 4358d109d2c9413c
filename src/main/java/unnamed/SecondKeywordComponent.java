/*
 * The title criterion: an editable combo with the earlier title searches and a check box for the
 * extended search, which also finds other endings of longer words.
 */
package unnamed;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class SecondKeywordComponent extends VBox implements SearchComponent {

	private static final Logger logger = Logger.getLogger(SecondKeywordComponent.class);

	private final SearchPane owner;
	private final int index;
	private boolean selected = false;

	private final ValueCombo valueCombo = new ValueCombo(5);
	private final CheckBox extendedBox = new CheckBox("Proširena pretraga (i drugi oblici reči)");

	public SecondKeywordComponent(SearchPane owner, int index) {
		this.owner = owner;
		this.index = index;
		setSpacing(2);
		getChildren().addAll(new Label("Naslov"), valueCombo, extendedBox);
		SearchPane.loadComboItems(valueCombo, 5);
	}

	public ValueCombo getValueCombo() {
		return valueCombo;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.TITLE;
	}

	@Override
	public Object getValue() {
		return new KeywordValue(valueCombo.getText(), false, extendedBox.isSelected());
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
		extendedBox.setSelected(false);
	}
}

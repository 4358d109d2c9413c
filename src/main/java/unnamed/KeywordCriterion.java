/*
 * A search criterion of an editable combo with the earlier searches of its kind (read by
 * SearchPane.loadComboItems) and one check box that widens the search; its value is a KeywordValue.
 */
package unnamed;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;

import org.apache.log4j.Logger;

public abstract class KeywordCriterion extends CriterionBox {

	private static final Logger logger = Logger.getLogger(KeywordCriterion.class);

	private final ValueCombo valueCombo;
	protected final CheckBox checkBox;

	protected KeywordCriterion(SearchPane owner, int index, int comboId, String caption, String boxText) {
		super(owner, index);
		valueCombo = new ValueCombo(comboId);
		checkBox = new CheckBox(boxText);
		setSpacing(2);
		getChildren().addAll(new Label(caption), valueCombo, checkBox);
		SearchPane.loadComboItems(valueCombo, comboId);
	}

	public ValueCombo getValueCombo() {
		return valueCombo;
	}

	@Override
	public void resetValue() {
		valueCombo.clearText();
		checkBox.setSelected(false);
	}
}

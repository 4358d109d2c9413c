/*
 * The full-text criterion: an editable combo with the earlier keyword searches and a check box
 * that adds a trailing wildcard to each word. Its value goes to the full-text index, not to SQL.
 */
package unnamed;

import org.apache.log4j.Logger;

public class KeywordComponent extends KeywordCriterion {

	private static final Logger logger = Logger.getLogger(KeywordComponent.class);

	public KeywordComponent(SearchPane owner, int index) {
		super(owner, index, 3, "Tekst dokumenta", "Traži i reči koje tako počinju (*)");
	}

	@Override
	public ComponentType getType() {
		return ComponentType.KEY_WORD;
	}

	@Override
	public Object getValue() {
		return new KeywordValue(getValueCombo().getText(), checkBox.isSelected(), false);
	}
}

/*
 * The title criterion: an editable combo with the earlier title searches and a check box for the
 * extended search, which also finds other endings of longer words.
 */
package unnamed;

import org.apache.log4j.Logger;

public class SecondKeywordComponent extends KeywordCriterion {

	private static final Logger logger = Logger.getLogger(SecondKeywordComponent.class);

	public SecondKeywordComponent(SearchPane owner, int index) {
		super(owner, index, 5, "Naslov", "Proširena pretraga (i drugi oblici reči)");
	}

	@Override
	public ComponentType getType() {
		return ComponentType.TITLE;
	}

	@Override
	public Object getValue() {
		return new KeywordValue(getValueCombo().getText(), false, checkBox.isSelected());
	}
}

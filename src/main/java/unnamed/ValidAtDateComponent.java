/*
 * The valid-on-day criterion for acts; its value is the ValidAtDayPanel it shows.
 */
package unnamed;

import org.apache.log4j.Logger;

public class ValidAtDateComponent extends CriterionBox {

	private static final Logger logger = Logger.getLogger(ValidAtDateComponent.class);

	private final ValidAtDayPanel panel = new ValidAtDayPanel();

	public ValidAtDateComponent(SearchPane owner, int index) {
		super(owner, index);
		getChildren().add(panel);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.VALID_AT_DAY;
	}

	@Override
	public Object getValue() {
		// The value is the panel itself, not a date, so a caller has to ask it isEnabled and
		// getDate; every call hands back the same panel.
		return panel;
	}

	@Override
	public void resetValue() {
		// The reset goes to the panel, which unchecks its box and sets the date back to today.
		panel.reset();
	}
}

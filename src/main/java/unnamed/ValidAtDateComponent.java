/*
 * The valid-on-day criterion for acts; its value is the ValidAtDayPanel it shows.
 */
package unnamed;

import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class ValidAtDateComponent extends VBox implements SearchComponent {

	private static final Logger logger = Logger.getLogger(ValidAtDateComponent.class);

	private final SearchPane owner;
	private final int index;
	private boolean selected = false;

	private final ValidAtDayPanel panel = new ValidAtDayPanel();

	public ValidAtDateComponent(SearchPane owner, int index) {
		this.owner = owner;
		this.index = index;
		getChildren().add(panel);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.VALID_AT_DAY;
	}

	@Override
	public Object getValue() {
		return panel;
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
		panel.reset();
	}
}

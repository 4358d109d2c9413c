/*
 * The pattern criterion for acts: text looked for in the pattern description of act versions.
 */
package unnamed;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class PatternActLabelComponent extends VBox implements SearchComponent {

	private static final Logger logger = Logger.getLogger(PatternActLabelComponent.class);

	private final SearchPane owner;
	private final int index;
	private boolean selected = false;

	private final TextField textField = new TextField();

	public PatternActLabelComponent(SearchPane owner, int index) {
		this.owner = owner;
		this.index = index;
		setSpacing(2);
		getChildren().addAll(new Label("Obrazac"), textField);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.PATTERNS_ACT;
	}

	@Override
	public Object getValue() {
		return textField.getText() == null ? "" : textField.getText().trim();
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
		textField.setText("");
	}
}

/*
 * The number criterion: text looked for in the number or corrected number of opinions and court
 * decisions.
 */
package unnamed;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class NumberComponent extends VBox implements SearchComponent {

	private static final Logger logger = Logger.getLogger(NumberComponent.class);

	private final SearchPane owner;
	private final int index;
	private boolean selected = false;

	private final TextField textField = new TextField();

	public NumberComponent(SearchPane owner, int index) {
		this.owner = owner;
		this.index = index;
		setSpacing(2);
		getChildren().addAll(new Label("Broj"), textField);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.NUMBER;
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

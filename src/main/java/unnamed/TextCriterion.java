/*
 * A search criterion of one text field under a caption; its value is the trimmed text.
 */
package unnamed;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.apache.log4j.Logger;

/**
 * Subclasses give the caption and the ComponentType through the constructor, so the type stays
 * fixed for each instance and getType only hands it back.
 */
public abstract class TextCriterion extends CriterionBox {

	private static final Logger logger = Logger.getLogger(TextCriterion.class);

	private final ComponentType type;
	private final TextField textField = new TextField();

	protected TextCriterion(SearchPane owner, int index, String caption, ComponentType type) {
		super(owner, index);
		this.type = type;
		setSpacing(2);
		getChildren().addAll(new Label(caption), textField);
	}

	@Override
	public ComponentType getType() {
		return type;
	}

	@Override
	public Object getValue() {
		// Never returns null: a null text gives "", and other text is trimmed, so "  zakon " gives
		// "zakon" and a field of spaces gives "".
		return textField.getText() == null ? "" : textField.getText().trim();
	}

	@Override
	public void resetValue() {
		// After a reset, getValue reports "".
		textField.setText("");
	}
}

/*
 * An editable combo box of earlier search texts. The history is kept in the GUIHistory table
 * under a component id (3 keyword, 5 title); reset reloads it and keeps the text being typed.
 */
package unnamed;

import javafx.scene.control.ComboBox;

import org.apache.log4j.Logger;

public class ValueCombo extends ComboBox<String> {

	private static final Logger logger = Logger.getLogger(ValueCombo.class);

	private final int historyId;

	public ValueCombo(int historyId) {
		this.historyId = historyId;
		setEditable(true);
		setMaxWidth(Double.MAX_VALUE);
	}

	public ComboBox<String> getCombo() {
		return this;
	}

	/**
	 * The text in the editor, which is what the user typed even before it is committed.
	 */
	public String getText() {
		String text = getEditor().getText();
		if (text == null || text.isEmpty())
			text = getValue();
		return text == null ? "" : text;
	}

	public void reset() {
		String text = getText();
		getItems().clear();
		SearchPane.loadComboItems(this, historyId);
		setValue(text);
		getEditor().setText(text);
	}

	public void clearText() {
		setValue(null);
		getEditor().setText("");
	}
}

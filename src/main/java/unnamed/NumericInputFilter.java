/*
 * Input filter for the port and seconds fields: an edit is accepted only when the field's text
 * after it is digits only (or empty), so a non-numeric value cannot be typed or pasted.
 */
package unnamed;

import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;

public class NumericInputFilter implements UnaryOperator<TextFormatter.Change> {

	@Override
	public TextFormatter.Change apply(final TextFormatter.Change change) {
		return change.getControlNewText().matches("\\d*") ? change : null;
	}
}

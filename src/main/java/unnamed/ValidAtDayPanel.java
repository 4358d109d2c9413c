/*
 * A check box and a date: when checked, only act versions in force on that day are searched.
 */
package unnamed;

import java.time.LocalDate;

import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.HBox;

import org.apache.log4j.Logger;

public class ValidAtDayPanel extends HBox {

	private static final Logger logger = Logger.getLogger(ValidAtDayPanel.class);

	private final CheckBox enabledBox = new CheckBox("Važi na dan");
	/**
	 * The date starts as the day this panel is built.
	 */
	private final DatePicker datePicker = new DatePicker(LocalDate.now());

	public ValidAtDayPanel() {
		setSpacing(5);
		// The picker is disabled whenever the box is unchecked; the property is bound, so calling
		// setDisable on the picker directly would throw.
		datePicker.disableProperty().bind(enabledBox.selectedProperty().not());
		getChildren().addAll(enabledBox, datePicker);
	}

	public CheckBox getEnabledBox() {
		return enabledBox;
	}

	public DatePicker getDatePicker() {
		return datePicker;
	}

	public boolean isEnabled() {
		// Both conditions are needed: a checked box whose date the user cleared gives false, and
		// in that case getDate returns null.
		return enabledBox.isSelected() && datePicker.getValue() != null;
	}

	public LocalDate getDate() {
		return datePicker.getValue();
	}

	/**
	 * Today here is the day of the reset, which can differ from the day the panel was built.
	 */
	public void reset() {
		enabledBox.setSelected(false);
		datePicker.setValue(LocalDate.now());
	}
}

/*
 * The period criterion for acts in the search-more section: a period whose ends may each be left
 * open, and which dates it bounds: the act's entry into force, the start of its later versions,
 * or the end of its validity.
 */
package unnamed;

import java.time.LocalDate;

import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class IntervalPanel extends VBox {

	private static final Logger logger = Logger.getLogger(IntervalPanel.class);

	private final CheckBox startBox = new CheckBox("Stupanje propisa na snagu");
	private final CheckBox versionBox = new CheckBox("Izmene propisa (nove verzije)");
	private final CheckBox endBox = new CheckBox("Prestanak važenja propisa");
	private final CheckBox fromBox = new CheckBox("od");
	private final DatePicker fromDate = new DatePicker();
	private final CheckBox toBox = new CheckBox("do");
	private final DatePicker toDate = new DatePicker();

	public IntervalPanel() {
		fromDate.disableProperty().bind(fromBox.selectedProperty().not());
		toDate.disableProperty().bind(toBox.selectedProperty().not());
		setSpacing(2);
		getChildren().addAll(new Label("Period"), startBox, versionBox, endBox,
			new HBox(5, fromBox, fromDate), new HBox(5, toBox, toDate));
	}

	/**
	 * Whether the period bounds the act's entry into force (Act.StartDate).
	 */
	public boolean isActive() {
		return startBox.isSelected();
	}

	public boolean isStartDateFilter() {
		return versionBox.isSelected();
	}

	public boolean isEndDateFilter() {
		return endBox.isSelected();
	}

	public boolean hasFrom() {
		return fromBox.isSelected() && fromDate.getValue() != null;
	}

	public LocalDate getFromDate() {
		return fromDate.getValue();
	}

	public boolean hasTo() {
		return toBox.isSelected() && toDate.getValue() != null;
	}

	public LocalDate getToDate() {
		return toDate.getValue();
	}

	public void reset() {
		startBox.setSelected(false);
		versionBox.setSelected(false);
		endBox.setSelected(false);
		fromBox.setSelected(false);
		fromDate.setValue(null);
		toBox.setSelected(false);
		toDate.setValue(null);
	}
}

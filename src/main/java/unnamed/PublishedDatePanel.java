/*
 * The published-date criterion of the search-more section: either one exact date or a period whose
 * start and end may each be left open. Its value is the panel itself.
 */
package unnamed;

import java.time.LocalDate;

import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

import org.apache.log4j.Logger;

/**
 * The two radio buttons share one toggle group, so picking one mode deselects the other, and
 * property bindings disable the controls of the mode not chosen. Callers get the panel from
 * getValue, then use the mode tests and date getters; the protected constructor lets a subclass
 * use another caption.
 */
public class PublishedDatePanel extends CriterionBox {

	private static final Logger logger = Logger.getLogger(PublishedDatePanel.class);

	private final ToggleGroup mode = new ToggleGroup();
	private final RadioButton exactButton = new RadioButton("Na dan");
	private final RadioButton rangeButton = new RadioButton("U periodu");
	private final DatePicker exactDate = new DatePicker();
	private final CheckBox fromBox = new CheckBox("od");
	private final DatePicker fromDate = new DatePicker();
	private final CheckBox toBox = new CheckBox("do");
	private final DatePicker toDate = new DatePicker();

	public PublishedDatePanel(SearchPanel2 owner, int index) {
		this(owner, index, "Datum objavljivanja");
	}

	protected PublishedDatePanel(SearchPanel2 owner, int index, String caption) {
		super(owner, index);
		exactButton.setToggleGroup(mode);
		rangeButton.setToggleGroup(mode);
		exactDate.disableProperty().bind(exactButton.selectedProperty().not());
		fromBox.disableProperty().bind(rangeButton.selectedProperty().not());
		toBox.disableProperty().bind(rangeButton.selectedProperty().not());
		// This picker is enabled only with period mode on and its od box ticked; unticking the box
		// keeps any chosen date, so hasFrom checks the box too.
		fromDate.disableProperty().bind(rangeButton.selectedProperty().not().or(fromBox.selectedProperty().not()));
		toDate.disableProperty().bind(rangeButton.selectedProperty().not().or(toBox.selectedProperty().not()));
		setSpacing(2);
		getChildren().addAll(new Label(caption), new HBox(5, exactButton, exactDate), rangeButton,
			new HBox(5, fromBox, fromDate), new HBox(5, toBox, toDate));
		// Runs after the bindings, so the controls start in period mode and are disabled as that
		// mode requires.
		resetValue();
	}

	/**
	 * True only with exact mode selected and a date picked; selecting the mode without a date
	 * counts as no exact date.
	 */
	public boolean isExact() {
		return exactButton.isSelected() && exactDate.getValue() != null;
	}

	public LocalDate getExactDate() {
		return exactDate.getValue();
	}

	/**
	 * Unlike isExact, no date is needed here; the reset state reports true while hasFrom and hasTo
	 * both report false.
	 */
	public boolean isRange() {
		return rangeButton.isSelected();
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

	@Override
	public ComponentType getType() {
		return ComponentType.DATE_PUBLISHED;
	}

	@Override
	public Object getValue() {
		return this;
	}

	/**
	 * No date chosen: the period mode with both ends open.
	 */
	@Override
	public void resetValue() {
		rangeButton.setSelected(true);
		exactDate.setValue(null);
		fromBox.setSelected(false);
		fromDate.setValue(null);
		toBox.setSelected(false);
		toDate.setValue(null);
	}
}

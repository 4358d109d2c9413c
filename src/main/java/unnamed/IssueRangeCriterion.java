/*
 * A search criterion of a publication's year and issue number, or a range from one year/issue to
 * another; 0 leaves a field out. Its value is the panel itself.
 */
package unnamed;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.HBox;

import org.apache.log4j.Logger;

public abstract class IssueRangeCriterion extends CriterionBox {

	private static final Logger logger = Logger.getLogger(IssueRangeCriterion.class);

	private final Spinner<Integer> fromYear = field(2100);
	private final Spinner<Integer> fromNumber = field(1000);
	private final Spinner<Integer> toYear = field(2100);
	private final Spinner<Integer> toNumber = field(1000);
	private final CheckBox rangeBox = new CheckBox("Do broja");

	protected IssueRangeCriterion(SearchPanel2 owner, int index, String caption) {
		super(owner, index);
		toYear.disableProperty().bind(rangeBox.selectedProperty().not());
		toNumber.disableProperty().bind(rangeBox.selectedProperty().not());
		setSpacing(2);
		getChildren().addAll(new Label(caption), new HBox(5, fromYear, fromNumber),
			rangeBox, new HBox(5, toYear, toNumber));
	}

	/**
	 * An editable number field from 0 (empty) to max; typed text counts once the field is left.
	 */
	private static Spinner<Integer> field(int max) {
		Spinner<Integer> spinner = new Spinner<>(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, max, 0));
		spinner.setEditable(true);
		spinner.setPrefWidth(90);
		spinner.focusedProperty().addListener((o, wasFocused, focused) -> {
			if (!focused) {
				try {
					spinner.commitValue();
				} catch (Exception e) {
					spinner.getEditor().setText(String.valueOf(spinner.getValue()));
				}
			}
		});
		return spinner;
	}

	public Spinner<Integer> getFromYear() {
		return fromYear;
	}

	public Spinner<Integer> getFromNumber() {
		return fromNumber;
	}

	public Spinner<Integer> getToYear() {
		return toYear;
	}

	public Spinner<Integer> getToNumber() {
		return toNumber;
	}

	public boolean isRange() {
		return rangeBox.isSelected();
	}

	@Override
	public Object getValue() {
		return this;
	}

	@Override
	public void resetValue() {
		fromYear.getValueFactory().setValue(0);
		fromNumber.getValueFactory().setValue(0);
		toYear.getValueFactory().setValue(0);
		toNumber.getValueFactory().setValue(0);
		rangeBox.setSelected(false);
	}
}

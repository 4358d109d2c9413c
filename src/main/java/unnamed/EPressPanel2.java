/*
 * The magazine-issue criterion of the search-more section: a year and an issue number, or a range
 * from one year/issue to another; 0 leaves a field out. Its value is the panel itself.
 */
package unnamed;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class EPressPanel2 extends VBox implements SearchComponent {

	private static final Logger logger = Logger.getLogger(EPressPanel2.class);

	private final SearchPanel2 owner;
	private final int index;
	private boolean selected = false;

	private final Spinner<Integer> fromYear = PublisherPanel2.field(2100);
	private final Spinner<Integer> fromNumber = PublisherPanel2.field(1000);
	private final Spinner<Integer> toYear = PublisherPanel2.field(2100);
	private final Spinner<Integer> toNumber = PublisherPanel2.field(1000);
	private final CheckBox rangeBox = new CheckBox("Do broja");

	public EPressPanel2(SearchPanel2 owner, int index) {
		this.owner = owner;
		this.index = index;
		toYear.disableProperty().bind(rangeBox.selectedProperty().not());
		toNumber.disableProperty().bind(rangeBox.selectedProperty().not());
		setSpacing(2);
		getChildren().addAll(new Label("Broj časopisa (godina / broj)"), new HBox(5, fromYear, fromNumber),
			rangeBox, new HBox(5, toYear, toNumber));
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
	public ComponentType getType() {
		return ComponentType.EPRESS_PUBLISHER;
	}

	@Override
	public Object getValue() {
		return this;
	}

	@Override
	public boolean isActive() {
		if (owner instanceof SearchMoreComponent)
			return selected && ((SearchMoreComponent) owner).isExpanded();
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
		fromYear.getValueFactory().setValue(0);
		fromNumber.getValueFactory().setValue(0);
		toYear.getValueFactory().setValue(0);
		toNumber.getValueFactory().setValue(0);
		rangeBox.setSelected(false);
	}
}

/*
 * The gazette criterion of the search-more section: which gazette (any, documents with one,
 * documents without one, or one gazette by its type) and its year and issue number, or a range
 * from one year/issue to another; 0 leaves a field out. Its value is the panel itself.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class PublisherPanel2 extends VBox implements SearchComponent {

	private static final Logger logger = Logger.getLogger(PublisherPanel2.class);

	private final SearchPanel2 owner;
	private final int index;
	private boolean selected = false;

	private final SearchCombo typeBox = new SearchCombo();
	private final Spinner<Integer> fromYear = field(2100);
	private final Spinner<Integer> fromNumber = field(1000);
	private final Spinner<Integer> toYear = field(2100);
	private final Spinner<Integer> toNumber = field(1000);
	private final CheckBox rangeBox = new CheckBox("Do broja");

	public PublisherPanel2(SearchPanel2 owner, int index) {
		this.owner = owner;
		this.index = index;
		typeBox.setLabel("Glasilo");
		toYear.disableProperty().bind(rangeBox.selectedProperty().not());
		toNumber.disableProperty().bind(rangeBox.selectedProperty().not());
		setSpacing(2);
		getChildren().addAll(typeBox, new Label("Godina / broj"), new HBox(5, fromYear, fromNumber),
			rangeBox, new HBox(5, toYear, toNumber));
	}

	/**
	 * An editable number field from 0 (empty) to max; typed text counts once the field is left.
	 */
	static Spinner<Integer> field(int max) {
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

	private void loadTypes() {
		typeBox.getCombo().getItems().clear();
		typeBox.addItem(new ComboItem("(bez obzira na glasilo)", 0));
		typeBox.addItem(new ComboItem("objavljeni u glasilu", 1));
		typeBox.addItem(new ComboItem("bez glasila", 2));
		Database db = new Database();
		try {
			ResultSet rs = db.query("SELECT ID, Name FROM PublisherType WHERE ID > 2 ORDER BY Sort");
			while (rs.next())
				typeBox.addItem(new ComboItem(rs.getString("Name"), rs.getInt("ID")));
		} catch (Exception e) {
			logger.warn(e);
		} finally {
			db.disconnect();
		}
		typeBox.getCombo().getSelectionModel().select(0);
	}

	public int getPublisherTypeId() {
		return typeBox.getSelectedId();
	}

	public Spinner<Integer> getFromYearField() {
		return fromYear;
	}

	public Spinner<Integer> getFromNumberField() {
		return fromNumber;
	}

	public Spinner<Integer> getToYearField() {
		return toYear;
	}

	public Spinner<Integer> getToNumberField() {
		return toNumber;
	}

	public boolean isRange() {
		return rangeBox.isSelected();
	}

	@Override
	public ComponentType getType() {
		return ComponentType.PUBLISHER;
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
		if (typeBox.getCombo().getItems().isEmpty())
			loadTypes();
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
		typeBox.getCombo().getSelectionModel().select(0);
		fromYear.getValueFactory().setValue(0);
		fromNumber.getValueFactory().setValue(0);
		toYear.getValueFactory().setValue(0);
		toNumber.getValueFactory().setValue(0);
		rangeBox.setSelected(false);
	}
}

/*
 * The gazette criterion of the search-more section: which gazette (any, documents with one,
 * documents without one, or one gazette by its type) and its year and issue number, or a range
 * from one year/issue to another; 0 leaves a field out. Its value is the panel itself.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.control.Spinner;

import org.apache.log4j.Logger;

public class PublisherPanel2 extends IssueRangeCriterion {

	private static final Logger logger = Logger.getLogger(PublisherPanel2.class);

	private final SearchCombo typeBox = new SearchCombo();

	public PublisherPanel2(SearchPanel2 owner, int index) {
		super(owner, index, "Godina / broj");
		typeBox.setLabel("Glasilo");
		getChildren().add(0, typeBox);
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
		return getFromYear();
	}

	public Spinner<Integer> getFromNumberField() {
		return getFromNumber();
	}

	public Spinner<Integer> getToYearField() {
		return getToYear();
	}

	public Spinner<Integer> getToNumberField() {
		return getToNumber();
	}

	@Override
	public ComponentType getType() {
		return ComponentType.PUBLISHER;
	}

	@Override
	protected boolean prepare() {
		if (typeBox.getCombo().getItems().isEmpty())
			loadTypes();
		return true;
	}

	@Override
	public void resetValue() {
		typeBox.getCombo().getSelectionModel().select(0);
		super.resetValue();
	}
}

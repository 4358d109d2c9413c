/*
 * The scope criterion: a combo of the document scopes (areas of law), "(svi)" meaning any scope.
 * The scopes are read from the database each time the criterion is shown; the choice is kept
 * when it is still offered.
 */
package unnamed;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class DocumentScopeComponent extends CriterionBox {

	private static final Logger logger = Logger.getLogger(DocumentScopeComponent.class);

	private final SearchCombo valueBox = new SearchCombo();

	public DocumentScopeComponent(SearchPane owner, int index) {
		super(owner, index);
		valueBox.setLabel("Oblast");
		getChildren().add(valueBox);
	}

	private void loadItems() {
		int chosen = valueBox.getSelectedId();
		valueBox.getCombo().getItems().clear();
		valueBox.addItem(new ComboItem("(svi)", 0));
		Database db = new Database();
		try {
			ResultSet rs = db.selectDocumentScopes();
			while (rs.next())
				valueBox.addItem(new ComboItem(rs.getString("Title"), rs.getInt("ID")));
		} catch (Exception e) {
			logger.warn(e);
		} finally {
			db.disconnect();
		}
		valueBox.getCombo().getSelectionModel().select(0);
		for (ComboItem item : valueBox.getCombo().getItems())
			if (item.getId() == chosen)
				valueBox.getCombo().getSelectionModel().select(item);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.SCOPE;
	}

	@Override
	public Object getValue() {
		return valueBox.getValue();
	}

	@Override
	protected boolean prepare() {
		loadItems();
		return true;
	}

	@Override
	public void resetValue() {
		valueBox.getCombo().getSelectionModel().select(0);
	}
}

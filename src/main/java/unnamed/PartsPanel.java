/*
 * The parts relation in the relations panel: the parts (articles) of the open act version that
 * other acts change, each with the changing act. A double click opens that act.
 */
package unnamed;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class PartsPanel extends RelationListPanel {

	private static final Logger logger = Logger.getLogger(PartsPanel.class);

	public PartsPanel(Document2 document) {
		super(document);
	}

	@Override
	protected ResultSet select(Database db) throws Exception {
		return db.select("SELECT RelationActPart.DestinationActPart ActPart, Document.ID, Document.Title FROM RelationActPart "
			+ "JOIN Document ON (Document.ID=RelationActPart.SourceActVersion) "
			+ "WHERE RelationActPart.DestinationActVersion=? AND RelationActPart.DestinationActPart<>'0' "
			+ "ORDER BY RelationActPart.DestinationActPart", DocumentRef2.of(document).getVersionId());
	}

	@Override
	protected void add(ResultSet rs) throws Exception {
		ComboItem item = new ComboItem(rs.getString("ActPart") + " - " + rs.getString("Title"), rs.getInt("ID"));
		if (!list.getItems().contains(item))
			list.getItems().add(item);
	}
}

/*
 * The documents relation in the relations panel: the act versions that the open document changes
 * or refers to, and, for an act, those that change or refer to it. A double click opens one.
 */
package unnamed;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class DocumentsPanel extends RelationListPanel {

	private static final Logger logger = Logger.getLogger(DocumentsPanel.class);

	public DocumentsPanel(Document2 document) {
		super(document);
	}

	@Override
	protected ResultSet select(Database db) throws Exception {
		// the same relations the relations panel checks before it offers this panel
		if (document.getType() == 5000)
			return db.select("SELECT Document.ID, Document.Title FROM ActVersion JOIN RelationActPart "
				+ "ON (RelationActPart.SourceActVersion=ActVersion.DocumentID OR RelationActPart.SourceAct=ActVersion.ActID) "
				+ "JOIN Document ON (Document.ID=RelationActPart.DestinationActVersion) WHERE ActVersion.DocumentID=? "
				+ "UNION SELECT Document.ID, Document.Title FROM ActVersion JOIN RelationActPart "
				+ "ON (RelationActPart.DestinationActVersion=ActVersion.DocumentID OR RelationActPart.DestinationAct=ActVersion.ActID) "
				+ "JOIN Document ON (Document.ID=RelationActPart.SourceActVersion) WHERE ActVersion.DocumentID=? ORDER BY 2",
				document.getId(), DocumentRef2.of(document).getVersionId());
		return db.select("SELECT Document.ID, Document.Title FROM RelationActPart "
			+ "JOIN Document ON (Document.ID=RelationActPart.DestinationActVersion) WHERE RelationActPart.SourceActVersion=? ORDER BY 2",
			document.getId());
	}

	@Override
	protected void add(ResultSet rs) throws Exception {
		ComboItem item = new ComboItem(rs.getString("Title"), rs.getInt("ID"));
		if (item.getId() != document.getId() && !list.getItems().contains(item))
			list.getItems().add(item);
	}
}

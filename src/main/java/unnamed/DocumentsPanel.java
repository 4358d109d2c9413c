/*
 * The documents relation in the relations panel: the act versions that the open document changes
 * or refers to, and, for an act, those that change or refer to it. A double click opens one.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class DocumentsPanel extends VBox {

	private static final Logger logger = Logger.getLogger(DocumentsPanel.class);

	private Document2 document;
	private final ListView<ComboItem> list = new ListView<>();

	public DocumentsPanel(Document2 document) {
		this.document = document;
		VBox.setVgrow(list, Priority.ALWAYS);
		getChildren().add(list);
		list.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			ComboItem item = list.getSelectionModel().getSelectedItem();
			if (event.getClickCount() == 2 && item != null)
				ParagrafLex.controller.contentController.openDocument(DocumentFactory.createById(item.getId()));
		});
	}

	public void setDocument(Document2 document) {
		this.document = document;
	}

	public void load() {
		list.getItems().clear();
		Database db = new Database();
		try {
			ResultSet rs;
			// the same relations the relations panel checks before it offers this panel
			if (document.getType() == 5000)
				rs = db.select("SELECT Document.ID, Document.Title FROM ActVersion JOIN RelationActPart "
					+ "ON (RelationActPart.SourceActVersion=ActVersion.DocumentID OR RelationActPart.SourceAct=ActVersion.ActID) "
					+ "JOIN Document ON (Document.ID=RelationActPart.DestinationActVersion) WHERE ActVersion.DocumentID=? "
					+ "UNION SELECT Document.ID, Document.Title FROM ActVersion JOIN RelationActPart "
					+ "ON (RelationActPart.DestinationActVersion=ActVersion.DocumentID OR RelationActPart.DestinationAct=ActVersion.ActID) "
					+ "JOIN Document ON (Document.ID=RelationActPart.SourceActVersion) WHERE ActVersion.DocumentID=? ORDER BY 2",
					document.getId(), DocumentRef2.of(document).getVersionId());
			else
				rs = db.select("SELECT Document.ID, Document.Title FROM RelationActPart "
					+ "JOIN Document ON (Document.ID=RelationActPart.DestinationActVersion) WHERE RelationActPart.SourceActVersion=? ORDER BY 2",
					document.getId());
			while (rs.next()) {
				ComboItem item = new ComboItem(rs.getString("Title"), rs.getInt("ID"));
				if (item.getId() != document.getId() && !list.getItems().contains(item))
					list.getItems().add(item);
			}
		} catch (Exception e) {
			logger.warn(e);
		} finally {
			db.disconnect();
		}
	}

	/**
	 * Takes the selection off the list; the documents stay.
	 */
	public void clear() {
		list.getSelectionModel().clearSelection();
	}

	public void refresh() {
		load();
	}
}

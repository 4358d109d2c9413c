/*
 * The parts relation in the relations panel: the parts (articles) of the open act version that
 * other acts change, each with the changing act. A double click opens that act.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class PartsPanel extends VBox {

	private static final Logger logger = Logger.getLogger(PartsPanel.class);

	private Document2 document;
	private final ListView<ComboItem> list = new ListView<>();

	public PartsPanel(Document2 document) {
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
			ResultSet rs = db.select("SELECT RelationActPart.DestinationActPart ActPart, Document.ID, Document.Title FROM RelationActPart "
				+ "JOIN Document ON (Document.ID=RelationActPart.SourceActVersion) "
				+ "WHERE RelationActPart.DestinationActVersion=? AND RelationActPart.DestinationActPart<>'0' "
				+ "ORDER BY RelationActPart.DestinationActPart", DocumentRef2.of(document).getVersionId());
			while (rs.next()) {
				ComboItem item = new ComboItem(rs.getString("ActPart") + " - " + rs.getString("Title"), rs.getInt("ID"));
				if (!list.getItems().contains(item))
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

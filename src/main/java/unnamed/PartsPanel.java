/*
 * The parts relation in the relations panel: the parts (articles) of other acts that the open act
 * version changes, each with the act it belongs to. A double click opens that act.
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
			ResultSet rs = db.selectSortedActParts(document.getId(), false);
			while (rs.next()) {
				String part = rs.getString("ActPart");
				if (rs.getInt("ID") > 0 && rs.getString("Title") != null && part != null && !part.equals("0")) {
					ComboItem item = new ComboItem(part + " - " + rs.getString("Title"), rs.getInt("ID"));
					if (!list.getItems().contains(item))
						list.getItems().add(item);
				}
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

/*
 * A relation of the open document in the relations panel shown as a list of documents: load reads
 * the list again for the document, a double click opens the chosen one.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public abstract class RelationListPanel extends VBox {

	private static final Logger logger = Logger.getLogger(RelationListPanel.class);

	protected Document2 document;
	protected final ListView<ComboItem> list = new ListView<>();

	protected RelationListPanel(Document2 document) {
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

	/**
	 * The rows of the relation for the open document.
	 */
	protected abstract ResultSet select(Database db) throws Exception;

	/**
	 * Adds one row to the list.
	 */
	protected abstract void add(ResultSet rs) throws Exception;

	public void load() {
		list.getItems().clear();
		Database db = new Database();
		try {
			ResultSet rs = select(db);
			while (rs.next())
				add(rs);
		} catch (Exception e) {
			Logger.getLogger(getClass()).warn(e);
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

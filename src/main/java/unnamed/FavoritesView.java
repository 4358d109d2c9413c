/*
 * The "Moje liste" view of the JavaFX navigation side: the document lists of the user and the
 * editorial lists, read from the database. Selecting a list shows its documents in the list tab;
 * the My Lists button offers one item per list that adds the documents selected in the list tab
 * (on the other tabs the open document) to it, and an item that creates a new list; the selected list can be renamed or deleted. loadList fills the list tab with the recently updated
 * documents of some document types (all types for 0).
 */
package unnamed;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;

import javafx.application.Platform;
import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.List;
import rs.paragraf.browser.gui.ListPane;
import rs.paragraf.browser.gui.ParagrafLex;

public class FavoritesView extends VBox {

	private static final Logger logger = Logger.getLogger(FavoritesView.class);

	/**
	 * A list of the user: its database id and title.
	 */
	public static class UserList {
		final int id;
		final String title;

		UserList(int id, String title) {
			this.id = id;
			this.title = title;
		}

		@Override
		public String toString() {
			return title;
		}
	}

	private final ListView<UserList> listView = new ListView<UserList>();
	private final SimpleBooleanProperty loaded = new SimpleBooleanProperty(false);
	private final BooleanExpression selected = listView.getSelectionModel().selectedItemProperty().isNotNull();

	public FavoritesView() {
		listView.setPlaceholder(new Label("Nema lista"));
		VBox.setVgrow(listView, Priority.ALWAYS);
		getChildren().add(listView);
		listView.getSelectionModel().selectedItemProperty().addListener((o, was, list) -> {
			if (list != null) {
				showList(list);
			}
		});
	}

	/**
	 * Reads the lists on a worker thread and shows them.
	 */
	public void reload() {
		Thread worker = new Thread(() -> {
			java.util.List<UserList> lists = new ArrayList<UserList>();
			Database db = new Database();
			try {
				ResultSet rs = db.selectUserLists();
				while (rs.next()) {
					lists.add(new UserList(rs.getInt("ID"), rs.getString("Title")));
				}
			} catch (Exception ex) {
				logger.warn("cannot read the lists", ex);
			} finally {
				db.disconnect();
			}
			Platform.runLater(() -> {
				listView.getItems().setAll(lists);
				loaded.set(true);
			});
		});
		worker.setDaemon(true);
		worker.start();
	}

	private void showList(UserList list) {
		Database db = new Database();
		try {
			ListPane listPane = ParagrafLex.controller.contentController.getListPane();
			listPane.getDocumentList().setMode(11);
			listPane.getDocumentList().runQuery(db.buildListDocumentsSql(list.id));
			listPane.searchResultLabel.setText("Moje liste - " + list.title);
			ParagrafLex.controller.contentController.getContentTabs().getSelectionModel().select(4);
		} catch (Exception ex) {
			logger.warn("cannot show the list " + list.title, ex);
		} finally {
			db.disconnect();
		}
	}

	/**
	 * Fills the list tab with the recently updated documents whose type bits meet the mask (all
	 * documents for 0). Runs on the calling (worker) thread; the rows are shown on the JavaFX
	 * thread.
	 */
	public void loadList(long typeMask) {
		Database db = new Database();
		String sql;
		try {
			sql = typeMask == 0 ? db.buildUpdateDocumentsSql() : db.buildDocumentsByTypeSql(typeMask);
		} finally {
			db.disconnect();
		}
		final ListPane listPane = ParagrafLex.controller.contentController.getListPane();
		final List list = listPane.getDocumentList();
		list.loadQuery(sql);
		Platform.runLater(() -> {
			list.setMode(12);
			listPane.clearAndShowList();
			list.getItems().setAll(list.documents);
			list.updateCount(list.documents.size());
		});
	}

	/**
	 * One item per list, adding to that list the documents selected in the list tab, or on the
	 * other tabs the open document.
	 */
	public Collection<MenuItem> getContextItems() {
		java.util.List<MenuItem> items = new ArrayList<MenuItem>();
		for (UserList list : listView.getItems()) {
			MenuItem item = new MenuItem(list.title);
			item.setOnAction(e -> addSelectedDocuments(list));
			items.add(item);
		}
		return items;
	}

	private void addSelectedDocuments(UserList list) {
		Database db = new Database();
		try {
			if (ParagrafLex.controller.contentController.getSelectedTabIndex() != 4) {
				db.addDocumentToList(list.id, ParagrafLex.controller.contentController.getBrowserState().getCurrentDocument().getId());
			} else
			for (DocumentRef ref : ParagrafLex.controller.contentController.getListPane().getDocumentList().getSelectionModel().getSelectedItems()) {
				db.addDocumentToList(list.id, ref.getID());
			}
		} catch (Exception ex) {
			logger.warn("cannot add to the list " + list.title, ex);
			Dialogs.showWarning("Dokumenti nisu dodati u listu " + list.title + ".");
		} finally {
			db.disconnect();
		}
	}

	/**
	 * Asks for a title and creates an empty list with it.
	 */
	public void addNewList() {
		String title = Dialogs.showInput("Nova lista", "Unesite naziv nove liste", "");
		if (title == null || title.trim().isEmpty()) {
			return;
		}
		Database db = new Database();
		try {
			db.createList(title.trim());
		} catch (Exception ex) {
			logger.warn("cannot create the list " + title, ex);
		} finally {
			db.disconnect();
		}
		reload();
	}

	/**
	 * Asks for a new title of the selected list and renames it.
	 */
	public void renameSelectedList() {
		UserList list = listView.getSelectionModel().getSelectedItem();
		String title = list == null ? null : Dialogs.showInput("Promena naziva liste", "Unesite novi naziv liste", list.title);
		if (title == null || title.trim().isEmpty()) {
			return;
		}
		Database db = new Database();
		try {
			db.renameList(list.id, title.trim());
		} catch (Exception ex) {
			logger.warn("cannot rename the list " + list.title, ex);
		} finally {
			db.disconnect();
		}
		reload();
	}

	/**
	 * Deletes the selected list.
	 */
	public void deleteSelectedList() {
		UserList list = listView.getSelectionModel().getSelectedItem();
		if (list == null) {
			return;
		}
		Database db = new Database();
		try {
			db.deleteList(list.id);
		} catch (Exception ex) {
			logger.warn("cannot delete the list " + list.title, ex);
		} finally {
			db.disconnect();
		}
		reload();
	}

	public BooleanExpression selectedProperty() {
		return selected;
	}

	/**
	 * True once the lists have been read.
	 */
	public BooleanExpression loadedProperty() {
		return loaded;
	}
}

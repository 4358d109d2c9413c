/*
 * The document list of the JavaFX main window's list tab: a table of DocumentRef rows filled from
 * an SQL query (on a worker thread), with title and subtitle columns. A double click opens the
 * row's document; previous/next move the selection and return the document of the new row. The
 * rows can be given out as an HTML table or as tab-separated text, all of them or the selected
 * ones. searchList runs a search query, keeps only the ids a full-text search found and caches the
 * result for the search pane.
 */
package rs.paragraf.browser.gui;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.beans.binding.BooleanExpression;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;

import org.apache.log4j.Logger;

import unnamed.Database;
import unnamed.Document2;
import unnamed.DocumentFactory;
import unnamed.DocumentRef;

public class List extends TableView<DocumentRef> {

	private static final Logger logger = Logger.getLogger(List.class);

	/**
	 * The rows of the last search, shown again when the search pane is brought back.
	 */
	public static ObservableList<DocumentRef> cachedItems = FXCollections.observableArrayList();

	/**
	 * The rows read by the last loadQuery, not yet shown.
	 */
	public java.util.List<DocumentRef> documents = new ArrayList<DocumentRef>();

	private int pageSize = 20;
	private int documentType = 0;
	private int mode = 0;
	private int tableType = 0;
	private int selectedCount = 0;
	private final AtomicInteger queryGeneration = new AtomicInteger();

	private final BooleanExpression hasSelection = getSelectionModel().selectedItemProperty().isNotNull();
	private final BooleanExpression hasItems = Bindings.isNotEmpty(getItems());

	public static List create() {
		return new List();
	}

	protected List() {
		getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		setPlaceholder(new Label("Nema dokumenata u listi"));
		setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		buildColumns();
		// ListPane clears the columns when it resets the list; they come back with the next rows.
		getItems().addListener((ListChangeListener.Change<? extends DocumentRef> change) -> {
			if (getColumns().isEmpty() && !getItems().isEmpty()) {
				buildColumns();
			}
		});
		setRowFactory(table -> {
			TableRow<DocumentRef> row = new TableRow<DocumentRef>();
			row.setOnMouseClicked(e -> {
				if (e.getClickCount() == 2 && !row.isEmpty()) {
					openDocument(row.getItem());
				}
			});
			return row;
		});
	}

	private void buildColumns() {
		TableColumn<DocumentRef, String> title = new TableColumn<DocumentRef, String>("Naslov");
		title.setCellValueFactory(c -> new SimpleStringProperty(c.getValue().getTitle()));
		TableColumn<DocumentRef, String> subtitle = new TableColumn<DocumentRef, String>("Podnaslov");
		subtitle.setCellValueFactory(c -> new SimpleStringProperty(c.getValue().getSubtitle()));
		getColumns().setAll(java.util.List.of(title, subtitle));
	}

	private void openDocument(DocumentRef ref) {
		Document2 document = DocumentFactory.create(ref.getID(), ref.getType());
		ParagrafLex.controller.contentController.openDocument(document);
	}

	/**
	 * Runs the query and returns its rows, keeping only the ids in the set when one is given; the
	 * result is also kept in cachedItems.
	 */
	public static ObservableList<DocumentRef> searchList(String sql, Set<Integer> ids) {
		java.util.List<DocumentRef> rows = readRows(sql);
		if (ids != null) {
			rows.removeIf(ref -> !ids.contains(ref.getID()));
		}
		ObservableList<DocumentRef> result = FXCollections.observableArrayList(rows);
		cachedItems = FXCollections.observableArrayList(rows);
		return result;
	}

	private static java.util.List<DocumentRef> readRows(String sql) {
		java.util.List<DocumentRef> rows = new ArrayList<DocumentRef>();
		if (sql == null || sql.isEmpty()) {
			return rows;
		}
		Database db = new Database();
		// a document in several issues comes in a row per issue: only its first row counts
		Set<Integer> read = new HashSet<Integer>();
		try {
			ResultSet rs = db.query(sql);
			while (rs.next()) {
				if (read.add(rs.getInt("ID"))) {
					rows.add(DocumentRef.fromRow(rs));
				}
			}
		} catch (Exception ex) {
			logger.warn("list query failed: " + sql, ex);
		} finally {
			db.disconnect();
		}
		return rows;
	}

	/**
	 * Reads the query's rows into documents on the calling thread.
	 */
	public void loadQuery(String sql) {
		documents = readRows(sql);
	}

	/**
	 * Reads the query's rows on a worker thread and then shows them in the list tab.
	 */
	public void runQuery(String sql) {
		final int generation = queryGeneration.incrementAndGet();
		Thread worker = new Thread(() -> {
			java.util.List<DocumentRef> rows = readRows(sql);
			Platform.runLater(() -> {
				if (generation != queryGeneration.get()) {
					return;
				}
				documents = rows;
				ListPane listPane = ParagrafLex.controller.contentController.getListPane();
				if (listPane.getDocumentList() == this) {
					listPane.clearAndShowList();
				}
				getItems().setAll(documents);
				updateCount(documents.size());
			});
		});
		worker.setDaemon(true);
		worker.start();
	}

	public void setQuery(String sql) {
		runQuery(sql);
	}

	/**
	 * Selects the next row (or the first one when none is selected) and returns its document; at
	 * the end of the list the last row stays selected, and an empty list keeps the current
	 * document.
	 */
	public Document2 getNextDocument() {
		return moveSelection(1);
	}

	public Document2 getPreviousDocument() {
		return moveSelection(-1);
	}

	private Document2 moveSelection(int step) {
		if (getItems().isEmpty()) {
			return ParagrafLex.controller.contentController.getBrowserState().getCurrentDocument();
		}
		int index = getSelectionModel().getSelectedIndex();
		index = index < 0 ? 0 : Math.max(0, Math.min(getItems().size() - 1, index + step));
		getSelectionModel().clearAndSelect(index);
		scrollTo(index);
		DocumentRef ref = getItems().get(index);
		return DocumentFactory.create(ref.getID(), ref.getType());
	}

	public BooleanExpression hasSelectionProperty() {
		return hasSelection;
	}

	public BooleanExpression hasItemsProperty() {
		return hasItems;
	}

	/**
	 * The list holds documents that can be put into a list of the user.
	 */
	public boolean isActiveList() {
		return !getItems().isEmpty();
	}

	private java.util.List<DocumentRef> rows(boolean selectedOnly) {
		return selectedOnly ? new ArrayList<DocumentRef>(getSelectionModel().getSelectedItems()) : new ArrayList<DocumentRef>(getItems());
	}

	public String buildHtml(String caption, boolean selectedOnly) {
		StringBuilder html = new StringBuilder();
		if (caption != null && !caption.isEmpty()) {
			html.append("<h3>").append(escape(caption)).append("</h3>");
		}
		html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\"><tr><th>Naslov</th><th>Podnaslov</th><th>Objavljen</th></tr>");
		for (DocumentRef ref : rows(selectedOnly)) {
			html.append("<tr><td>").append(escape(ref.getTitle())).append("</td><td>").append(escape(ref.getSubtitle()))
					.append("</td><td>").append(published(ref)).append("</td></tr>");
		}
		html.append("</table>");
		return html.toString();
	}

	public String buildData(boolean selectedOnly) {
		StringBuilder data = new StringBuilder();
		for (DocumentRef ref : rows(selectedOnly)) {
			data.append(ref.getTitle()).append('\t').append(ref.getSubtitle()).append('\t').append(published(ref)).append(System.lineSeparator());
		}
		return data.toString();
	}

	private static String published(DocumentRef ref) {
		return ref.getPublished() == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(ref.getPublished());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTableType(int tableType) {
		this.tableType = tableType;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	public void updateCount(int count) {
		setSelectedCount(count);
	}
}

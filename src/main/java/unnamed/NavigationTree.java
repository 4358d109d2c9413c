/*
 * The views of the JavaFX navigation side, one titled pane each: the search, the bulletin tree, the
 * user's lists, the relations of the open document and the history of opened documents; plus the
 * pane of the open document's headings. show brings one view to the front by its context name;
 * a search or bulletin view the user expands draws its documents in the list tab again.
 * Opening a document records it in the history and lets the relations view check it.
 */
package unnamed;

import javafx.application.Platform;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class NavigationTree extends Accordion {

	private static final Logger logger = Logger.getLogger(NavigationTree.class);

	/**
	 * The documents opened in this session, the last at the bottom; a double click opens one
	 * again.
	 */
	public class History extends ListView<Document2> {

		History() {
			setPlaceholder(new Label("Nema otvorenih dokumenata"));
			setCellFactory(list -> new ListCell<Document2>() {
				@Override
				protected void updateItem(Document2 document, boolean empty) {
					super.updateItem(document, empty);
					setText(empty || document == null ? null : document.getTitle());
				}
			});
			setOnMouseClicked(e -> {
				Document2 document = getSelectionModel().getSelectedItem();
				if (e.getClickCount() == 2 && document != null) {
					ParagrafLex.controller.contentController.openDocument(document);
				}
			});
		}

		/**
		 * Records an opened document (once: an earlier entry of it moves to the end) and shows its
		 * relations.
		 */
		public void push(Document2 document) {
			if (document == null) {
				return;
			}
			getItems().removeIf(d -> d.getId() == document.getId());
			getItems().add(document);
			try {
				relations.openDocument(document);
			} catch (Exception ex) {
				logger.warn("relations of " + document.getId(), ex);
			}
		}

		/**
		 * True when the history holds exactly one document.
		 */
		public boolean isSingle() {
			return getItems().size() == 1;
		}
	}

	/**
	 * The lower part of the relations view, shown on the tabs that describe the document.
	 */
	public class DetailPane {

		public void hide() {
			relations.collapseLowerPane();
		}

		public void show() {
			relations.restoreLowerPane();
		}
	}

	/**
	 * The bulletin tree as the tree actions reach it.
	 */
	public class TreePanel {

		public TreeView<NavigationNode> getTree() {
			return bilten.getTree();
		}

		/**
		 * Folds the bulletin view away once its node is selected.
		 */
		public void hidePanel() {
			biltenPane.setExpanded(false);
		}
	}

	private final SearchPane search = SearchPane.getInstance();
	private final BiltenTreePanel bilten = BiltenTreePanel.getInstance();
	private final FavoritesView favorites = new FavoritesView();
	private final RelationsPanel2 relations = RelationsPanel2.getInstance();
	private final History history = new History();
	private final DetailPane detailPane = new DetailPane();
	private final SubtitlePane subtitlePane = new SubtitlePane();
	public final TreePanel treePanel = new TreePanel();

	private final TitledPane searchPane = new TitledPane("Pretraga", search);
	private final TitledPane biltenPane = new TitledPane("Glasila i bilteni", bilten);
	private final TitledPane favoritesPane = new TitledPane("Moje liste", favorites);
	private final TitledPane relationsPane = new TitledPane("Relacije", relations);
	private final TitledPane historyPane = new TitledPane("Istorija", history);

	/**
	 * True while show expands a view for the program; a view the user expands redraws the list.
	 */
	private boolean showing = false;

	public NavigationTree() {
		getPanes().addAll(searchPane, biltenPane, favoritesPane, relationsPane, historyPane);
		setExpandedPane(searchPane);
		expandedPaneProperty().addListener((o, oldPane, pane) -> {
			if (!showing && pane != null && pane.getContent() instanceof ExpandablePanel)
				((ExpandablePanel) pane.getContent()).detach();
		});
	}

	public FavoritesView getFavorites() {
		return favorites;
	}

	public History getHistory() {
		return history;
	}

	public SearchPane getSearchPane() {
		return search;
	}

	public DetailPane getDetailPane() {
		return detailPane;
	}

	public SubtitlePane getSubtitlePane() {
		return subtitlePane;
	}

	/**
	 * Expands the view of a context: "search", "bilten", "favorites", "relations"; "context", the
	 * start and Home context, is the search.
	 */
	public void show(String context) {
		showing = true;
		switch (context) {
		case "search":
		case "context":
			setExpandedPane(searchPane);
			break;
		case "bilten":
			setExpandedPane(biltenPane);
			break;
		case "favorites":
			setExpandedPane(favoritesPane);
			break;
		case "relations":
			setExpandedPane(relationsPane);
			break;
		default:
			logger.debug("unknown navigation context " + context);
		}
		showing = false;
	}

	public void showHistory() {
		setExpandedPane(historyPane);
	}

	/**
	 * Folds every node of the bulletin tree.
	 */
	public void collapseBilten() {
		TreeItem<NavigationNode> root = bilten.getTree().getRoot();
		if (root != null) {
			for (TreeItem<NavigationNode> item : root.getChildren()) {
				bilten.collapseTree(item);
			}
		}
	}

	/**
	 * Reads the bulletin tree and the lists again.
	 */
	public void reload() {
		// cleared and filled in one step on the JavaFX thread, so a late clear cannot empty it
		Platform.runLater(bilten::reload);
		favorites.reload();
	}
}

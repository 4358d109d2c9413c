/*
 * Shows a navigation tree of bulletin publications that loads lazily and fills the document list
 * for whichever node is chosen. loadFromDb creates the publisher-type nodes under a hidden root,
 * each with a placeholder child. Expanding one of these nodes runs a background task that builds
 * year and issue nodes and moves them into the tree on the FX thread. Selecting any node runs
 * showItemList on a worker thread to build and load a document query, then updates the list pane
 * on the FX thread. The primaryPressed flag is set by a mouse filter and consumed after the list
 * is shown, so a tree-select action is only dispatched for primary-button presses.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BiFunction;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.Worker.State;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeItem.TreeModificationEvent;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.text.Text;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.List;
import rs.paragraf.browser.gui.ListPane;
import rs.paragraf.browser.gui.ParagrafLex;

public final class BiltenTreePanel extends ExpandablePanel {

	private static final Logger logger = Logger.getLogger(TreeLogger.class);
	
	public TreeView<NavigationNode> tree;
	private TreeItem<NavigationNode> root;
	private boolean primaryPressed = false;
	/** The rows of the selected node, shown again when the view is brought back. */
	private java.util.List<DocumentRef> nodeRows = new ArrayList<DocumentRef>();

	private EventHandler<TreeModificationEvent<NavigationNode>> expandHandler;
	
	/**
	 * Lazily created by getInstance on first call; the constructor is protected, so other code
	 * normally goes through getInstance.
	 */
	private static BiltenTreePanel instance = null;

	/**
	 * Singleton pattern implementation
	 * 
	 * @return instance of class BiltenTreePanel
	 */
	public static BiltenTreePanel getInstance() {
		if (instance == null)
			instance = new BiltenTreePanel();

		return instance;
	}

	/**
	 * Builds the expand handler before initUi runs, because initUi attaches it to the root it
	 * creates. The TreeView made here is replaced inside initUi by one bound to that root.
	 */
	protected BiltenTreePanel() {
		super();
		logger.debug("C o n s t r u c t o r");

		/* 
		 * Task Executor Thread - Get children from database when a TreeNode
		 * is expanded by a user and assign the list to TreeNode specified by onExpandAction
		 */
		this.expandHandler = new EventHandler<TreeModificationEvent<NavigationNode>>() {
			@Override
			public void handle(TreeModificationEvent<NavigationNode> event) {

				final TreeItem<NavigationNode> itemToExpand = event.getTreeItem();
				Task<TreeItem<NavigationNode>> task;
				
				(task = createChildLoadTask(itemToExpand)).stateProperty().addListener(
					(ObservableValue<? extends State> observable, State oldValue, State newValue) -> {	
						updateCursor(newValue);
						if (newValue == State.SUCCEEDED) {	
							for (TreeItem<NavigationNode> child : task.getValue().getChildren())	
								itemToExpand.getChildren().add(child);						
						}
					}						
				);
				
				Thread th;
				(th = new Thread(task)).start();
			}
		};

		this.tree = new TreeView<NavigationNode>();
		initUi();
	}
	
	/**
	 * A Task that fetches actual content for the processed TreeNode, which is
	 * created when item is expanded
	 * 
	 * @param item - parent node
	 * @return the task that loads the children of the node
	 */
	public Task<TreeItem<NavigationNode>> createChildLoadTask(final TreeItem<NavigationNode> item) {
		
		Task<TreeItem<NavigationNode>> task;
		
		return task = new Task<TreeItem<NavigationNode>>() {
			@Override
			protected TreeItem<NavigationNode> call() throws Exception {
				return loadNodeChildren(item);
			}
		};
	}
	
	/**
	 * Task Executor Thread - Gets DocumentList for the item, shows it in the
	 * central area with Bulletin tab being selected and sets list with
	 * appropriate number of articles
	 * 
	 * 
	 * @param item - a node on the tree
	 */
	public void loadItemAsync(final TreeItem<NavigationNode> item) {
		
		Task<Integer> task;
		(task = new Task<Integer>() {
			@Override
			protected Integer call() throws Exception {
				showItemList(item);
				return 0;
			}
		}).stateProperty().addListener(
				(ObservableValue<? extends State> observable, State oldValue, State newValue) -> {
					updateCursor(newValue);
				}
		);
		
		Thread th;
		(th = new Thread(task)).start();	
	}
	
	/**
	 * Maps task states to the scene cursor: RUNNING shows WAIT, and every other state, including
	 * FAILED and CANCELLED, restores DEFAULT, so a failed load does not leave the wait cursor
	 * showing.
	 */
	private void updateCursor(State state) {
		if (state == State.SUCCEEDED) {
			logger.debug("state SUCCEEDED detected");
			tree.getScene().setCursor(Cursor.DEFAULT);
		} else if (state == State.RUNNING) {
			logger.debug("start RUNNING detected");
			tree.getScene().setCursor(Cursor.WAIT);
		} else {
			logger.debug("UNKNOWN TASK state detected, turning cursor to default");
			tree.getScene().setCursor(Cursor.DEFAULT);
		}	
	}
	/**
	 * Initialize UI components - the hidden root node with its icon loaded
	 * from an external file, the tree view and its selection and mouse
	 * handlers.
	 */
	private void initUi() {
		logger.debug("Initializing Bilten tree UI");
		try {
			root = new TreeItem<NavigationNode>(
					new NavigationNode( MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.bilten"), 0,0, null, null),
					DocumentIcons.loadIcon( MainFrame3.appResources.getProperty("navigationPanel.publisherPanel.icon.threeBooks")));

			root.setExpanded(false);
			// The expand handler is registered on the root only; expansions of its descendants
			// reach it as well.
			root.addEventHandler(TreeItem.<NavigationNode> branchExpandedEvent(), this.expandHandler);

			tree = new TreeView<NavigationNode>(root);
			// The root is hidden, so the publisher-type nodes added by loadFromDb are shown as the
			// top level.
			tree.setShowRoot(false);
			tree.setPrefHeight(1000);

			
			tree.getStyleClass().add("tree-view1");
			
			getStyleClass().add("publisher-panel");
			
			// Each selection change starts an asynchronous list load for the newly selected item.
			tree.getSelectionModel().selectedItemProperty()
					.addListener((ObservableValue<? extends TreeItem<NavigationNode>> observable,
							TreeItem<NavigationNode> oldValue, TreeItem<NavigationNode> selected ) -> {
						if (selected != null)
							loadItemAsync(selected);
					});

			/*
			 * Remember whether the primary button was pressed on the tree,
			 * so that the selection is dispatched as an action afterwards
			 */
			tree.addEventFilter(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					if (event.isPrimaryButtonDown())
						primaryPressed = true;
				}
			});

			// A key press starts a keyboard selection, which must not dispatch an action.
			tree.addEventFilter(KeyEvent.KEY_PRESSED, event -> primaryPressed = false);

			/*
			 * Start without a selected item, so that only the node the user
			 * picks gets selected.
			 */
			tree.getSelectionModel().clearSelection();

			setVgrow(tree, Priority.ALWAYS);
			tree.setMaxWidth(Double.MAX_VALUE);
			tree.setMaxHeight(Double.MAX_VALUE);
			getChildren().add(tree);

			// Switches the content area to tab index 4 when the press hits text or a tree cell
			// that has text, so clicks on empty rows do not change the tab.
			tree.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
					Node node;
					if((node = event.getPickResult().getIntersectedNode()) instanceof Text
							|| node instanceof TreeCell && ((TreeCell<?>) node).getText() != null)
						if (ParagrafLex.controller.contentController.getSelectedTabIndex() != 4)
							ParagrafLex.controller.contentController.getTabPane().getSelectionModel().select(4);
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Loads the top two levels of the tree
	 */
	public void loadFromDb() {
		logger.debug("Initializing data from DB");

		Database db = new Database();
		
		try {
			ResultSet rs1 = db.selectPublisherTypesByGroup(4);
			addTreeRows(rs1);
		} catch (SQLException e) {
			logger.warn(e);
		} finally {
			db.disconnect();
		}
	}
	
	/**
	 * Every row becomes a type-2 node with the row ID and the "Name" column. Its placeholder child
	 * keeps the node from being a leaf, so it can be expanded, and loadNodeChildren checks for
	 * this child to tell whether the real children still have to be loaded.
	 */
	private void addTreeRows(ResultSet rs) throws SQLException {

		while (rs.next()) {
			TreeItem<NavigationNode> newNode;
			newNode = TreeItemHelper.createTreeItem(
					new NavigationNode(rs.getString("Name"), 2, rs.getInt("ID"), null, null),
						DocumentIcons.loadIcon( MainFrame3.appResources.getProperty("navigationPanel.publisherPanel.icon.threeBooks")),
							root);

			/*
			 * placeholder child shown until the node is expanded and its
			 * real children are loaded
			 */
			TreeItemHelper.createTreeItem(new NavigationNode("Molimo vas sačekajte"), null, newNode);
		}
	}

	/**
	 * Get child nodes data from database of an unexpanded tree node and
	 * create year nodes with issue nodes below them.
	 *
	 * @param node the tree node that is being expanded
	 * @return a node holding the created child nodes
	 */
	private TreeItem<NavigationNode> loadNodeChildren(final TreeItem<NavigationNode> node) {

		logger.debug("get the rest of tree data, and create UI for node: " + node.getValue().toString());

		Database db;

		TreeItem<NavigationNode> node2 = new TreeItem<NavigationNode>();

		// The check only passes while the first child is the placeholder, so a second expansion of
		// an already loaded node returns an empty node2 and adds nothing.
		if(!node.isLeaf() && node.getChildren().get(0).getValue().toString().equals("Molimo vas sačekajte")) {
			// The placeholder is removed on the FX thread because node belongs to the live tree.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// remove the placeholder child
					logger.debug("change UI");
					node.getChildren().clear();
				}
			});

			db = new Database();
			try {

				ResultSet rs2 = db.selectPublishersByType(node.getValue().getId());

				// Create a node per year and the issue nodes below it.
				addIssueNodes(rs2, node2, (value, parent) -> TreeItemHelper.createTreeItem(value,
						DocumentIcons.loadIcon( MainFrame3.appResources.getProperty(value.getType() == 3
								? "navigationPanel.publisherPanel.icon.twoBooks" : "navigationPanel.publisherPanel.icon.oneBook")), parent));

			} catch (Exception ex) {
				logger.warn(ex);
			} finally {
				db.disconnect();
			}
		}

		return node2;
	}

	/**
	 * Makes the year and issue nodes of the issue rows (ID, Date, Number) under node2; add creates
	 * a node under a parent and returns it. The Swing bulletin tab (BiltenPanel) builds its tree
	 * with it too.
	 */
	static <T> void addIssueNodes(ResultSet rs2, T node2, BiFunction<NavigationNode, T, T> add) throws SQLException {
		String last = "";
		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
		Date date;
		T node3 = null;

		// Rows are grouped by year: a new type-3 year node is created whenever the
		// formatted year differs from the previous row's. For example, dates in 2019, 2019
		// and 2020 give a "2019" node with two issues and a "2020" node with one. Rows of
		// one year must arrive consecutively, or that year gets a second node. The year
		// node takes the ID of the first row of its year.
		while (rs2.next()) {
			date = rs2.getDate("Date");

			// last starts as an empty string and a formatted year is never empty, so the
			// first row always creates a year node and node3 is set before any issue node
			// is added to it.
			if (!last.equals(sdfYear.format(date))) {
				node3 = add.apply(new NavigationNode(sdfYear.format(date), 3, rs2.getInt("ID"), null, null), node2);
			}

			// Each row also becomes a type-4 issue node under the current year node,
			// labelled with the issue number and year and carrying the row ID.
			add.apply(new NavigationNode("Broj: " + rs2.getString("Number") + " iz " + sdfYear.format(date),  4,
					rs2.getInt("ID"), null, null), node3);

			last = sdfYear.format(date);
		}
	}

	/**
	 * Builds the document query for a node of the tree and shows the
	 * resulting list of documents.
	 *
	 * @param item
	 *            - a node on the tree
	 */
	public void showItemList (final TreeItem<NavigationNode> item ) {

		logger.debug("Selected item : " + item.getValue());

		Database db = new Database();
		String query = null, query2;

		try {
			query = documentsQuery(db, item.getValue().getType(), item.getValue().getId());
		} catch (Exception ex) {
			logger.warn(ex);
			return;
		} finally {
			db.disconnect();
		}
		
		query2 = query;
		logger.debug("Query to run: " + query);

		final ListPane listPane;
		listPane = ParagrafLex.controller.contentController.getListPane();
		final java.util.List<DocumentRef> rows;
		synchronized (this) {
			listPane.documentList.loadQuery(query2);
			rows = new ArrayList<DocumentRef>(listPane.documentList.documents);
		}

	
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if (item != tree.getSelectionModel().getSelectedItem())
					return;
				nodeRows = rows;
				ParagrafLex.controller.contentController.getListPane().getDocumentList().setDocumentType(13);
				listPane.searchResultLabel.setText(TreeItemHelper.buildTreePath(item));
					
				listPane.clearAndShowList();

				logger.debug("Broj dokumenata u listi: " + rows.size());
				listPane.documentList.getItems().setAll(rows);

				listPane.countLabel.setText("Broj dokumenata: " + Integer.toString(listPane.documentList.getItems().size()));
				ParagrafLex.controller.contentController.getTabPane().getSelectionModel().select(4);
				
				// The flag is only set by a primary-button press, so selections made from code or
				// from the keyboard show the list without dispatching an action.
				if (primaryPressed) {
					dispatchAction(item);
					primaryPressed = false;
				}
			}
		});
	}
	
	/**
	 * The document query of a node of the given type and ID; the Swing bulletin tab (BiltenPanel)
	 * lists its nodes with it too.
	 */
	static String documentsQuery(Database db, int type, int id) throws SQLException {
		String query = null;
		// Node types: 0 and 1 list the group-four documents, 2 a bulletin type, 3 a year, and
		// 4 a single issue. Any other type leaves query null.
		switch (type) {
		case 0:
		case 1:
			query = db.selectPublisherGroupFourDocuments();
			break;
		case 2:
			query = db.bulletinTypeDocumentsQuery(id);
			break;
		// For a year node the stored ID is a row ID, so its date is looked up to get the year.
		// If no row is found, the calendar keeps the current date and the current year is
		// used.
		case 3:
			int selected = id;
			logger.debug(" SELECTED :: " + selected);
			ResultSet rs6 = db.selectPublisher(selected);
			
			Calendar cal = Calendar.getInstance();
			if (rs6.next())
				cal.setTime(rs6.getDate("Date"));

			query = db.selectPublisherDocuments(cal.get(Calendar.YEAR), db.getPublisherTypeId(selected));
			break;
		case 4:
			query = db.bulletinDocumentsQuery(id);
			break;
		}
		return query;
	}

	/**
	 * Creates new action, setups it and asks ActionDispatcher to dispatch
	 * it.
	 * 
	 * @param item
	 */
	private void dispatchAction(TreeItem<NavigationNode> item) {
		
		ChainedAction action;	
		(action = new TreeSelectAction(item)).setTarget( new ContentListTabTarget(
				(Tab) ParagrafLex.controller.contentController.getTabPane().getTabs().get(4)));	
		action.getNext().setContext( new ActionContext("bilten"));

		ActionDispatcher.getInstance().dispatch(action);	
	}
	
	/**
	 * Redraws the list pane from the rows the selected node last read instead of querying again.
	 * With nothing selected the list is reset.
	 */
	@Override
	public void detach() {

		logger.debug("drawSelected()");

		ListPane listPane = ParagrafLex.controller.contentController.getListPane();
		
		if(tree.getSelectionModel().getSelectedItem() == null) {
			listPane.resetList();
			return;
		}
		
		listPane.showListContent();
		List tableList;
		(tableList = listPane.getDocumentList()).setDocumentType(13);
		tableList.getItems().setAll(nodeRows);
		tableList.setSelectedCount(nodeRows.size());
		listPane.searchResultLabel.setText(
				TreeItemHelper.buildTreePath(tree.getSelectionModel().getSelectedItem()));
		ParagrafLex.controller.contentController.getTabPane().getSelectionModel().select(4);
	}
	
	/**
	 * Reload tree content
	 */
	public void reload() {
		tree.getRoot().getChildren().clear();
		loadFromDb();
	}

	public TreeView<NavigationNode> getTree() {
		return tree;
	}

	@Override
	public Object getValue2() {
		return tree.getSelectionModel().getSelectedItem();
	}

	@Override
	public ChainedAction getState() {
		return new TreeSelectAction(tree.getSelectionModel().getSelectedItem());
	}

	/**
	 * Clears the selection and passes each top-level node to collapseTree.
	 */
	@Override
	public void resetSelection() {
		tree.getSelectionModel().clearSelection();
		
		for (TreeItem<NavigationNode> item : root.getChildren())
			collapseTree(item);
	}
}

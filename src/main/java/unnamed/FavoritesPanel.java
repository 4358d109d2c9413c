/*
 * Builds and drives a Swing tree of document lists: a hidden root holding recently accessed,
 * recently updated and a "my lists" folder, which holds the main list plus user and system lists
 * read from the database. Each ListNode carries a type code and a database list ID, and selection
 * and popup handling switch on that type to run a document query, bring up the list tab and pass
 * the same SQL to a JavaFX list pane. Creating, renaming and deleting lists keep the tree, the
 * database and several sibling panels in step, matching lists by title. buildTree must run before
 * any other tree method. The main list always stays at child index 0 of the my lists node, which
 * is why most searches start at index 1.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EventObject;
import java.util.Vector;

import javafx.application.Platform;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ListPane;
import rs.paragraf.browser.gui.ParagrafLex;

/**
 * Registered as the tree's mouse listener in buildTree, so clicks and releases on the tree arrive
 * at mouseClicked and mouseReleased here.
 */
public class FavoritesPanel extends JPanel implements MouseListener {

	// -------------------------------------------------------------------------
	// Member variables
	// -------------------------------------------------------------------------

	private static final Logger log = Logger.getLogger(FavoritesPanel.class);

	/**
	 * Every update to a sibling panel goes through this reference, via its mainFrame.contentPanel
	 * chain or its relationsPanel, so it must be set before any list is created, renamed or shown.
	 */
	public NavigationPanel navigationPanel; // Parent panel
	/**
	 * Context menu for the my lists folder (type 3); it stays null until getRootPopupMenu first
	 * builds it.
	 */
	private JPopupMenu rootPopupMenu;
	/**
	 * The menu items are created with the panel so the constructors can attach their listeners
	 * before either popup menu exists; their labels are assigned only when a menu is first built.
	 */
	private JMenuItem addListItem = new JMenuItem();
	private JMenuItem importListItem = new JMenuItem();
	/**
	 * Context menu shared by the main, user and system list nodes (types 4, 5 and 6); it is built
	 * lazily, and handlePopup resets each item's enabled state before every show.
	 */
	private JPopupMenu listPopupMenu;
	private JMenu addMenu = new JMenu();
	private JMenuItem deleteListItem = new JMenuItem();
	private JMenuItem renameListItem = new JMenuItem();
	private JMenuItem exportListItem = new JMenuItem();

	/**
	 * Null until buildTree creates it around the tree.
	 */
	public JScrollPane scrollPane; // Used to scroll tree
	/**
	 * Created only in buildTree; almost every method here dereferences it, so calling them earlier
	 * throws a NullPointerException.
	 */
	private FavoritesTree tree;

	/**
	 * Hidden root of type 0 whose children, in order, are recently accessed, recently updated and
	 * my lists.
	 */
	private ListNode rootNode = null; // Root node
	/**
	 * buildTree assigns this field twice, so afterwards it refers to the recently updated node
	 * (type 2).
	 */
	private ListNode recentNode = null; // RECENT node
	/**
	 * Child 0 is always the main list; user and system lists follow, added either in database
	 * order by loadListsFromDatabase or in sorted position by addOrRenameList.
	 */
	private ListNode myListsNode = null; // MY LISTS node
	/**
	 * reloadFavorites replaces this node with a fresh one; its list ID is 0 until
	 * loadListsFromDatabase finds the row titled "Osnovna lista" and copies that row's ID into it.
	 */
	private ListNode mainListNode = null; // MAIN LISTS node

	@SuppressWarnings("unused")
	private DocumentDropHandler treeHandler; // Drop handler for the tree

	/**
	 * The same object the tree returns from getModel; inserts and removals go through it so that
	 * the tree receives change events and repaints.
	 */
	private DefaultTreeModel treeModel; // Displays hierarchycally
										// DefaultMutableTreeEntry
										// objects

	private int selectedNodeType = 0;
	/**
	 * handlePopup records this title, along with selectedNodeType above, on every mouse release
	 * over a node; ListNameEditor then uses it as the old title when it renames a list in the
	 * sibling panels.
	 */
	private String selectedNodeText = "";

	public int selectedRow = 0;
	
	/**
	 * Only the tree's selection changes here; the list area keeps whatever it was showing.
	 */
	public void clearTreeSelection() {
		tree.clearSelection();
	}

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	public FavoritesPanel() {
		// The parent is read once from the main frame singleton, so the frame must already hold
		// its navigation panel when this constructor runs, or the field stays null.
		navigationPanel = MainFrame3.getInstance().navigationPanel;

		// Add listener for "Add list" menu item
		addListItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addNewList();
			}
		});

		// Add listener for "Import list" menu item
		importListItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				importList();
			}
		});

		// Add listener for "Export list" menu item
		exportListItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportList();
			}
		});

		// Add listener for "Rename list" menu item
		renameListItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				renameList();
			}
		});

		// Add listener for "Delete list" menu item
		deleteListItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteSelectedList();
			}
		});

		// The constructor only wires the menus and sets the layout; the tree, its model and the
		// scroll pane are made later by buildTree.
		setLayout(new BorderLayout());

	} // public FavoritesPanel()

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	public FavoritesPanel(NavigationPanel navigationPanel) {
		// Wires the menus in the same way as the no-argument constructor but takes the parent
		// directly, so it does not depend on the main frame singleton.
		this.navigationPanel = navigationPanel;

		// add listener for "Add list" menu item
		addListItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addNewList();
			}
		});

		// add listener for "Import list" menu item
		importListItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				importList();
			}
		});

		// add listener for "Export list" menu item
		exportListItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportList();
			}
		});

		// add listener for "Rename list" menu item
		renameListItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				renameList();
			}
		});

		// add listener for "Delete list" menu item
		deleteListItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteSelectedList();
			}
		});

		setLayout(new BorderLayout());

	} // public FavoritesPanel(NavigationPanel)

	// -------------------------------------------------------------------------
	// Build Tree Displaying Favorites
	// -------------------------------------------------------------------------

	public void buildTree() {
		// Each node's second constructor argument is its type: 0 root, 1 recently accessed, 2
		// recently updated, 3 my lists, 4 main list; these folder nodes all get list ID 0.
		log.debug("Initializing");

		// Create root node
		rootNode = new ListNode(new IconData(IconLoader
				.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.publisherPanel.icon.threeBooks")),
				""), 0, 0);

		// Create node: recently accessed
		recentNode = new ListNode(new IconData(IconLoader
				.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
				IconLoader.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
				MainFrame3.displayResources.getProperty("favoritesPanel.recent")),
				1, 0);
		// The root's child order fixes the row numbers used elsewhere: with the root hidden, row 0
		// is recently accessed, row 1 recently updated, row 2 my lists and, once that is expanded,
		// row 3 the main list.
		rootNode.add(recentNode);

		// Create node: recently updated
		recentNode = new ListNode(new IconData(IconLoader
				.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
				IconLoader.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
				MainFrame3.displayResources
						.getProperty("contentPanel.mainMenu.lists.updated")), 2, 0);
		// Both recent nodes remain children of the root even though the field now points only to
		// the second one.
		rootNode.add(recentNode);

		// Create node: my lists
		myListsNode = new ListNode(new IconData(IconLoader
				.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
				IconLoader.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
				MainFrame3.displayResources
						.getProperty("contentPanel.mainMenu.lists.favorites")), 3, 0);

		// Create child-node: main list
		mainListNode = new ListNode(new IconData(IconLoader
				.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
				IconLoader.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
				MainFrame3.displayResources
						.getProperty("contentPanel.mainMenu.lists.favorites.main")), 4, 0);

		// Add child-node to MY LISTS parent
		rootNode.add(myListsNode);

		// Add MAIN LIST to MY LISTS
		myListsNode.add(mainListNode);

		// The model is built after the whole node structure exists, so these structural changes
		// need no model events.
		treeModel = new DefaultTreeModel(rootNode);
		tree = new FavoritesTree(treeModel);

		// Register the tree for tooltips
		ToolTipManager.sharedInstance().registerComponent(tree);

		// Hide root-node from firstLevel
		tree.setRootVisible(false);

		// Add listeners to the tree
		tree.addMouseListener(this);

		// Root-node should have top handle
		tree.setShowsRootHandles(true);

		// Set selection mode: single tree selection
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Set tree row height
		if (MainFrame3.appResources.getProperty("tree.rowHeight") == null) {
			// Falls back to 15 pixels when the property is absent; a value that is not a number
			// makes parseInt throw and buildTree stops at this point.
			tree.setRowHeight(15);
		} else {
			tree.setRowHeight(Integer.parseInt(MainFrame3.appResources
					.getProperty("tree.rowHeight")));
		}

		// Set cell renderer
		FavoritesCellRenderer renderer = new FavoritesCellRenderer();
		// One renderer instance draws the cells, is also passed to the editor wrapper below and
		// listens for mouse motion, so its hover state is shared across all three roles.
		tree.setCellRenderer(renderer);

		// mouse motion listener - to watch for selection-color
		// implementation
		tree.addMouseMotionListener(renderer);

		// Enable editing
		FavoritesCellEditor myEditor = new FavoritesCellEditor();
		// DefaultTreeCellEditor places the FavoritesCellEditor's text field beside the renderer's
		// icon and asks the real editor whether a cell may be edited, so
		// FavoritesCellEditor.isCellEditable decides which node types can be renamed in place.
		DefaultTreeCellEditor editor = new DefaultTreeCellEditor(tree, renderer, myEditor);
		tree.setCellEditor(editor);
		tree.setEditable(true);

		// Border for Tree
		tree.setBorder(BorderFactory.createEmptyBorder(3, 5, 0, 0));

		// Double click expands tree nodes
		tree.setToggleClickCount(2);

		// Expand MY LISTS parent-node
		tree.expandPath(new TreePath(myListsNode.getPath()));

		// The tree sits inside a bevel-bordered panel, and that panel, not the tree itself, is
		// what the scroll pane views.
		JPanel panelBorder = new JPanel(new BorderLayout());
		panelBorder.setBorder(BorderFactory.createLoweredBevelBorder());
		panelBorder.add(tree);

		scrollPane = new JScrollPane(panelBorder);
		// Keeps the scroll pane at least 100 by 50 pixels when the surrounding layout shrinks it.
		scrollPane.setMinimumSize(new Dimension(100, 50));
		scrollPane.setBorder(BorderFactory.createEmptyBorder(1, 3, 3, 3));

		// With BorderLayout, add without a constraint puts the scroll pane in the CENTER region,
		// so it fills the panel.
		add(scrollPane);

		// Attach drop handler to the tree
		treeHandler = new DocumentDropHandler(tree, this);

	} // public void buildTree()

	// -------------------------------------------------------------------------
	// Reload favorites
	// -------------------------------------------------------------------------

	/**
	 * Reload all lists/favorites from database
	 * 
	 * @param
	 * @return void
	 */
	public void reloadFavorites() {

		// Remove all nodes from MY LISTS
		myListsNode.removeAllChildren();

		// Reset MAIN LIST
		mainListNode = new ListNode(new IconData(IconLoader
				.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
				IconLoader.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
				MainFrame3.displayResources
						.getProperty("contentPanel.mainMenu.lists.favorites.main")), 4, 0);

		// Add child-node to MY LISTS parent
		myListsNode.add(mainListNode);

		// Initialize list/favorites from database
		loadListsFromDatabase();

		// All nodes have been inserted
		((DefaultTreeModel) tree.getModel()).nodeStructureChanged(myListsNode);

	} // public void reloadFavorites()

	// -------------------------------------------------------------------------
	// Delete list by name
	// -------------------------------------------------------------------------

	/**
	 * Delete list by user input
	 * 
	 * @param nodeName
	 * @return true if a matching list was handled, false if cancelled or not
	 *         deleted
	 */
	public boolean deleteList(String nodeName) {

		// Stays false when no child title matches; the search starts at index 1, so the main list
		// at index 0 can never be matched by title and deleted here.
		boolean result = false; // Default returned value

		// Determine if the list is already in tree
		for (int i = 1; i < myListsNode.getChildCount(); i++) {

			// Name of the current node found by index
			String name = myListsNode.getChildAt(i).toString();

			// If name exists, keep current node
			if (nodeName.equalsIgnoreCase(name)) {

				// Default selected node to be deleted
				ListNode nodeToRemove = (ListNode) myListsNode.getChildAt(i);

				// A fresh query object is opened for each match and closed in the finally block
				// whichever branch is taken.
				Database db = new Database();
				try {

					// Count number of documents in a list
					int count = db.countListDocuments(nodeToRemove.listId);

					// If at least one document has been found
					if (count > 0) {

						// Open dialog window
						ListDeleteDialog dlp = new ListDeleteDialog(nodeName);
						// The modal dialog is asked for its result once the user has closed it; any
						// result other than 1 returns false and leaves both the database and the
						// tree untouched.
						dlp.initialize();
						dlp.pack();
						dlp.setVisible(true);

						// If user has not confirmed
						if (dlp.getResult() != 1) {

							// Return from the method
							return false;
						}
					}

					// Delete list from database
					if (db.deleteList(nodeToRemove.listId) > 0) {

						// Remove selected node from tree
						treeModel.removeNodeFromParent(nodeToRemove);

						// Select default list/favorite
						selectList("Osnovna lista");

					} else {
						// The database reported no deleted rows, so the node is kept and false is
						// returned; the finally block still closes the connection.
						return false;
					}

				} catch (Exception ex) {
					// Exceptions are logged and false is returned; the finally block still closes
					// the connection.
					log.warn(ex);
					ex.printStackTrace();
					return false;

				} finally {
					db.disconnect();
				}

				result = true;
			}

		} // for (int i=1; i<myListsNode.getChildCount(); i++)

		return result;

	} // public boolean deleteList(String nodeName)

	// -------------------------------------------------------------------------
	// Check if entry with the inserted title already exists and
	// remove list from myListsNode
	// -------------------------------------------------------------------------

	public void removeListNode(String nodeName) {

		// Determine if the list is already in tree
		for (int i = 1; i < myListsNode.getChildCount(); i++) {

			// Name of the current node found by index
			String name = myListsNode.getChildAt(i).toString();

			// If name exists, keep current node
			if (nodeName.equalsIgnoreCase(name)) {

				// Default selected node to be deleted
				ListNode nodeToRemove = (ListNode) myListsNode.getChildAt(i);

				// Unlike deleteList this neither counts documents nor asks for confirmation: the
				// first case-insensitive title match from index 1 is deleted straight away.
				Database db = new Database();
				try {

					// Delete list from database
					if (db.deleteList(nodeToRemove.listId) > 0) {

						// Remove selected node from tree
						treeModel.removeNodeFromParent(nodeToRemove);

						// Update number of lists in 'TabPane'
						navigationPanel.mainFrame.contentPanel.listArea.listPane
								.updateCountLabel();

						// The count label is refreshed before the repaint so that the repainted
						// pane shows the new number of lists.
						navigationPanel.mainFrame.contentPanel.listArea.listPane.repaint();

						// Select default list/favorite
						selectList("Osnovna lista");
					}

				} catch (Exception ex) {
					log.warn(ex);
					ex.printStackTrace();

				} finally {
					db.disconnect();
				}

				// Returns after the first match whether or not the database delete succeeded; a
				// title that matches nothing returns silently.
				return;
			}

		} // for (int i=1; i<myListsNode.getChildCount(); i++)

	} // public void removeListNode(String nodeName)

	// -------------------------------------------------------------------------
	// Force tree row selection
	// -------------------------------------------------------------------------

	public void selectRow(int selection) {

		// Row 3 is the main list, but it exists only while row 2 (my lists, because the root is
		// hidden) is expanded; expanding first keeps setSelectionRow from landing on a missing
		// row.
		if (selection == 3) {
			tree.expandRow(2);
		}
		tree.setSelectionRow(selection);
	}

	// -------------------------------------------------------------------------
	// Show selected list
	// -------------------------------------------------------------------------

	public void showSelectedList() {

		// Make 'ListArea' visible
		navigationPanel.mainFrame.contentPanel
				.showTab(navigationPanel.mainFrame.contentPanel.listArea);
		// The list tab is shown and tab 4 is selected before the selection is checked, so the list
		// area comes up even when no node is selected.
		navigationPanel.mainFrame.contentPanel.tabbedPane.setSelectedIndex(4);

		// Check if node exists
		if (tree.getLastSelectedPathComponent() == null) {
			return;
		}

		// Opened only after the null check, so the early return above has no connection to close.
		Database db = new Database();

		// Build tree path
		TreePath tp = new TreePath(((DefaultMutableTreeNode) tree.getLastSelectedPathComponent())
				.getPath());
		// TreePath.toString joins the node titles as "[a, b, c]" and the hidden root's title is
		// empty; trace with my lists "A" and a list "B": "[, A, B]" becomes ", A, B", then " - A -
		// B", then "A - B". A comma inside a list title is also turned into " -".
		String pth = tp.toString();
		pth = pth.substring(1, pth.length() - 1);
		pth = pth.replace(",", " -");
		pth = pth.substring(3, pth.length());

		// Prefix everything except the recently accessed node
		if (!pth.startsWith("Poslednji")) {
			// Only paths whose text begins with "Poslednji" are left without the "Favoriti - "
			// prefix.
			pth = "Favoriti - " + pth;
		}

		// Set title of the list area
		navigationPanel.mainFrame.contentPanel.listArea.titleLabel.setText(pth);

		// The query is assigned only for types 3 to 6; for types 1 and 2 it stays null and the
		// JavaFX pane below is handed null.
		String query = null;
		try {

			// Dispatches on the selected node's type; every node in this tree is a ListNode, so
			// the cast holds.
			switch (((ListNode) tree.getLastSelectedPathComponent()).getListType()) {
			case 1: // Recently accessed
				// Recently accessed documents come from the lists panel's own view 6, and no SQL
				// is built here.
				navigationPanel.mainFrame.contentPanel.listsPanel.selectView(6); // Show
																					// view
				break;

			case 2: // Recently updated
				// Type 2 delegates to showDocumentType with 0, which loads the recently updated
				// documents and does its own clearing and tab selection.
				showDocumentType(0L);
				break;

			case 3: // My lists
				navigationPanel.mainFrame.contentPanel.listArea.clearContent(); // Call
																				// ListArea's
																				// clearContent()

				// Set view mode
				navigationPanel.mainFrame.contentPanel.listArea.listPane
						.setViewMode(11);

				// Get query for all documents
				query = db.buildAllDocumentsSql();
								
				// The same SQL string is kept in query so that the JavaFX list pane can run it as
				// well.
				QueryRunner.create(query).execute();
				
				break;

			// Main, user and system lists share one path: the node's list ID alone decides which
			// documents the SQL selects, so the main list shows its documents only after
			// loadListsFromDatabase has set its ID.
			case 4: // Main list
			case 5:
			case 6:
			
				navigationPanel.mainFrame.contentPanel.listArea.clearContent(); // Call
																				// ListArea's
																				// clearContent()

				// Set view mode
				navigationPanel.mainFrame.contentPanel.listArea.listPane
						.setViewMode(11);

				// Get ID of user list by given node
				int nodeID = ((ListNode) tree.getLastSelectedPathComponent()).getListId();
				// Get query based on type
				query = db.buildListDocumentsSql(nodeID);

				// Build and execute query
				QueryRunner.create(query).execute();
									
				break;

			default:
				break;
			}

		} catch (Exception ex) {
			log.warn(ex);
			ex.printStackTrace();
		}

		finally {
			// The connection is closed before the JavaFX task runs; the task needs only the SQL
			// string, not the database object.
			db.disconnect();
		}
		
		// An anonymous Runnable can capture only a final or effectively final local, hence the
		// copy.
		final String query2 = query;
		
			// Platform.runLater queues the task on the JavaFX application thread, so it runs after
			// this method returns: the JavaFX list is put in mode 11, runs the same SQL and its
			// tab pane selects tab 4, mirroring the Swing side.
			if (ParagrafLex.controller != null) Platform.runLater(new Runnable(){
				   @Override
				   public void run(){
					    ParagrafLex.controller.contentController.getListPane().getDocumentList().setMode(11);
					    ListPane listPane = ParagrafLex.controller.contentController.getListPane();
					    listPane.documentList.runQuery(query2);
						TabPane tabPane = ParagrafLex.controller.contentController.getContentTabs();
						SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
						selectionModel.select(4);
					}
				});

	} // public void showSelectedList()

	// -------------------------------------------------------------------------
	// Select list/node from tree by Title
	// -------------------------------------------------------------------------

	public void selectList(String nodeName) {

		// Default selection: main list
		TreePath path = new TreePath(mainListNode.getPath());

		if (nodeName == "Osnovna lista") {
			path = new TreePath(mainListNode.getPath());
		} else {
			// Defaults to the main list when nothing matches; the loop starts at index 1 and does
			// not break, so if several titles match ignoring case, the last match is the one
			// selected.
			path = new TreePath(mainListNode.getPath());

			// Iterate through user's lists
			for (int i = 1; i < myListsNode.getChildCount(); i++) {

				String name = myListsNode.getChildAt(i).toString();
				if (nodeName.equalsIgnoreCase(name)) {
					path = new TreePath(
							((DefaultMutableTreeNode) myListsNode.getChildAt(i)).getPath());
				}
			}
		}

		// Set tree selection
		tree.setSelectionPath(path);
		// The selection is set before showSelectedList runs, because that method reads the last
		// selected path component.
		tree.repaint();

		// Show selected list in ListArea
		showSelectedList();
	}

	// -------------------------------------------------------------------------
	// Select node from root
	// -------------------------------------------------------------------------

	public void selectNodeInRoot(String nodeName) {

		// Default selection: root node
		TreePath path = new TreePath(rootNode.getPath());

		// The search starts at index 1, so the recently accessed child at index 0 is never
		// matched; an unknown name selects the hidden root. Unlike selectList, no list is shown
		// afterwards.
		path = new TreePath(rootNode.getPath());

		// Iterate through root's children
		for (int i = 1; i < rootNode.getChildCount(); i++) {

			String name = rootNode.getChildAt(i).toString();
			if (nodeName.equalsIgnoreCase(name)) {
				path = new TreePath(((DefaultMutableTreeNode) rootNode.getChildAt(i)).getPath());
			}
		}

		// Set tree selection
		tree.setSelectionPath(path);
		tree.repaint();

	}

	// -------------------------------------------------------------------------
	// Add new list or rename existing
	// -------------------------------------------------------------------------
	/**
	 * Add a new list or rename selected list in myListsNode
	 * 
	 * @param beforeEditing
	 *            Original list title before editing
	 * @param name
	 *            New title
	 * @param newListDialog
	 *            NewListDialog object
	 * @return Id of added or edited list depending on method use
	 * 
	 */
	public int addOrRenameList(String beforeEditing, String name, NewListDialog newListDialog) {

		String nodeName; // Temp title of the node
		boolean alreadyInserted = false;
		int lastNodeIndex;
		int i;
		// Remains -1 when the title is rejected, when createList throws, or when a rename cannot
		// find its old title.
		int listID = -1; // Default returned value

		// Check if entry with the inserted title already exists
		for (i = 0; i < myListsNode.getChildCount(); i++) {

			// The duplicate check starts at index 0, so the main list's title is also taken, and
			// the comparison ignores case: "notes" clashes with "Notes".
			nodeName = myListsNode.getChildAt(i).toString();

			if (nodeName.equalsIgnoreCase(name)) {

				// Name hasn't been changed
				if (tree.getLastSelectedPathComponent().toString()
						.equalsIgnoreCase(nodeName)) {

					// The clashing node is the selected one, so the user typed the list's current
					// name; text size 1, 2 or 3 picks the large, medium or plain warning key, a
					// missing setting uses the plain key, any other number leaves the message
					// empty, and a value that is not a number throws out of this method.
					String warningMessage = "";
					if (ConfigStore.getInstance().getParameter(
							"ApplicationTextSize") != null) {
						if (Integer
								.parseInt(ConfigStore.getInstance()
										.getParameter("ApplicationTextSize")) == 1) {
							warningMessage = MainFrame3.displayResources
									.getProperty("favoritsPanel.listNameNotChanged.warning.large");
						} else if (Integer.parseInt(ConfigStore
								.getInstance().getParameter(
										"ApplicationTextSize")) == 2) {
							warningMessage = MainFrame3.displayResources
									.getProperty("favoritsPanel.listNameNotChanged.warning.medium");
						} else if (Integer.parseInt(ConfigStore
								.getInstance().getParameter(
										"ApplicationTextSize")) == 3) {
							warningMessage = MainFrame3.displayResources
									.getProperty("favoritsPanel.listNameNotChanged.warning");
						}
					} else {

						warningMessage = MainFrame3.displayResources
								.getProperty("favoritsPanel.listNameNotChanged.warning");
					}

					// Present user with warning message
					JOptionPane.showMessageDialog(newListDialog,
							warningMessage, "Paragraf lex",
							JOptionPane.WARNING_MESSAGE);

					return -1;
				}

				// Check if parent modal dialog is NewListDialog
				else if (newListDialog != null) {

					// The warning is parented to the dialog when one was passed in, otherwise to
					// this panel; either way the method returns -1 and nothing changes.
					String warningMessage = "";
					if (ConfigStore.getInstance().getParameter(
							"ApplicationTextSize") != null) {
						if (Integer.parseInt(ConfigStore.getInstance()
								.getParameter("ApplicationTextSize")) == 1) {
							warningMessage = MainFrame3.displayResources
									.getProperty("favoritsPanel.listAlreadyExists.warning.large");
						} else if (Integer.parseInt(ConfigStore
								.getInstance().getParameter(
										"ApplicationTextSize")) == 2) {
							warningMessage = MainFrame3.displayResources
									.getProperty("favoritsPanel.listAlreadyExists.warning.medium");
						} else if (Integer.parseInt(ConfigStore
								.getInstance().getParameter(
										"ApplicationTextSize")) == 3) {
							warningMessage = MainFrame3.displayResources
									.getProperty("favoritsPanel.listAlreadyExists.warning");
						}
					} else {
						warningMessage = MainFrame3.displayResources
								.getProperty("favoritsPanel.listAlreadyExists.warning");
					}
					// Present user with warning message
					JOptionPane.showMessageDialog(newListDialog,
							warningMessage, "Paragraf lex",
							JOptionPane.WARNING_MESSAGE);

				} else {

					String warningMessage = "";
					if (ConfigStore.getInstance().getParameter(
							"ApplicationTextSize") != null) {
						if (Integer.parseInt(ConfigStore.getInstance()
								.getParameter("ApplicationTextSize")) == 1) {
							warningMessage = MainFrame3.displayResources
									.getProperty("favoritsPanel.listAlreadyExists.warning.large");
						} else if (Integer.parseInt(ConfigStore
								.getInstance().getParameter(
										"ApplicationTextSize")) == 2) {
							warningMessage = MainFrame3.displayResources
									.getProperty("favoritsPanel.listAlreadyExists.warning.medium");
						} else if (Integer.parseInt(ConfigStore
								.getInstance().getParameter(
										"ApplicationTextSize")) == 3) {
							warningMessage = MainFrame3.displayResources
									.getProperty("favoritsPanel.listAlreadyExists.warning");
						}
					} else {
						warningMessage = MainFrame3.displayResources
								.getProperty("favoritsPanel.listAlreadyExists.warning");
					}
					// Present user with warning message
					JOptionPane.showMessageDialog(this, warningMessage,
							"Paragraf lex", JOptionPane.WARNING_MESSAGE);
				}

				return -1;
			}
		}

		// A null old title means a new list is being created; otherwise the call renames the list
		// titled beforeEditing.
		if (beforeEditing == null) { // New list has been added

			Database db = new Database();

			try {

				// Create list in database
				listID = db.createList(name);

				// Create entry in favoritesTree
				ListNode nodeToAdd = new ListNode(new IconData(IconLoader
						.loadIcon(MainFrame3.appResources
								.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
						IconLoader.loadIcon(MainFrame3.appResources
								.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
						name), 5, listID);

				// Get number of entries
				lastNodeIndex = myListsNode.getChildCount();

				// The new node goes before the first title from index 1 that sorts after it,
				// ignoring case, which keeps the main list first. Example: [main, Alpha, Delta]
				// plus "beta": compared with Alpha the result is positive, with Delta negative, so
				// it is inserted at 2, giving [main, Alpha, beta, Delta]; a title sorting after
				// all others is appended at the end.
				if (lastNodeIndex != 0) {

					// Iterate through existing nodes
					for (i = 1; i < lastNodeIndex; i++) {

						// Get node name by index
						String tempNodeString = treeModel.getChild(myListsNode, i)
								.toString();

						// Compare inserted title with current node title
						int test = name.compareToIgnoreCase(tempNodeString);

						// Negative number indicates that inserted title precedes
						// current node title
						if (test < 0) {
							treeModel.insertNodeInto(nodeToAdd, myListsNode, i);
							alreadyInserted = true;
							break;
						}
					}

					if (!alreadyInserted) {
						treeModel.insertNodeInto(nodeToAdd, myListsNode, lastNodeIndex);
					}

				}

				// No nodes in MY LISTS
				else {
					treeModel.insertNodeInto(nodeToAdd, myListsNode, lastNodeIndex);
				}

				// 'myLists' is not expanded
				TreePath path = tree.getSelectionPath();
				// Row 2 is my lists (root hidden, two rows above it); the current selection is
				// saved and put back around expanding it.
				tree.expandRow(2);
				tree.setSelectionPath(path);

			} catch (Exception ex) {
				// When creating the list fails, the error is logged and -1 is returned without
				// telling the sibling panels below about the name.
				log.warn(ex);
				ex.printStackTrace();
				return -1;

			} finally {
				db.disconnect();
			}

			// Update ListsPanel about the new list (used in relations)
			navigationPanel.mainFrame.contentPanel.listsPanel.addUserList(name);

			// Update contentPanel: add new tab
			navigationPanel.mainFrame.contentPanel.registerList(name);

			// Update ListArea: add new tab
			navigationPanel.mainFrame.contentPanel.listArea.listRegistry
					.addList(name);

			// Add list name to basic list menu in RelationsPanel
			navigationPanel.relationsPanel.addRelationList(name);

		}
		
		else {

			// Determine selected node by index
			for (i = 1; i < myListsNode.getChildCount(); i++) {

				// The search from index 1 means the main list can never be renamed here; the
				// node's user object is replaced with a new IconData carrying the new title.
				if (beforeEditing.equalsIgnoreCase(myListsNode.getChildAt(i).toString())) {

					// Object to be renamed
					ListNode nodeToRename = (ListNode) myListsNode.getChildAt(i);
					Object oldUserObject = nodeToRename.getUserObject();

					// Edit title
					nodeToRename.setUserObject(new IconData(IconLoader
							.loadIcon(MainFrame3.appResources
									.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
							IconLoader.loadIcon(MainFrame3.appResources
									.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
							name));

					Database db = new Database();

					try {

						// Rename list in database
						db.renameList(nodeToRename.listId, name);

					} catch (Exception ex) {
						log.warn(ex);
						ex.printStackTrace();
						nodeToRename.setUserObject(oldUserObject);
						return -1;

					} finally {
						db.disconnect();
					}

					// reload rebuilds the view from the root; scrollPathToVisible then expands the
					// renamed node's parents again before it is reselected. The node keeps its old
					// position and is not re-sorted.
					treeModel.reload();
					tree.scrollPathToVisible(new TreePath(nodeToRename.getPath()));
					tree.setSelectionPath(new TreePath(nodeToRename.getPath()));

					// Update ListsPanel about the new list (used in relations)
					navigationPanel.mainFrame.contentPanel.listsPanel
							.renameListEntry(beforeEditing, name);

					// Update contentPanel: rename list tab
					navigationPanel.mainFrame.contentPanel.renameListTab(beforeEditing, name);

					// Update ListArea: rename list tab
					navigationPanel.mainFrame.contentPanel.listArea.listRegistry
							.renameList(beforeEditing, name);

					// Rename list name in basic list menu in RelationsPanel
					navigationPanel.relationsPanel.renameRelationList(beforeEditing, name);

					// The node's stored ID is returned once the database rename has succeeded.
					return nodeToRename.listId;
				}

			}

		}

		return listID;

	} // public int addOrRenameList(String, String, NewListDialog)

	// -------------------------------------------------------------------------
	// Get selected node type
	// -------------------------------------------------------------------------

	/**
	 * Get selected node type
	 * 
	 * @param
	 * @return Selected node type
	 */
	public int getSelectedNodeType() {
		// Returns 0 when nothing is selected, the same value the hidden root carries as its type.
		int nodeType = 0; // Default returned value

		if (tree.getLastSelectedPathComponent() == null) {
			return nodeType;
		}

		nodeType = ((ListNode) tree.getLastSelectedPathComponent()).getListType();
		return nodeType;

	} // public int getSelectedNodeType()

	// -------------------------------------------------------------------------
	// Get selected node ID
	// -------------------------------------------------------------------------

	/**
	 * Get selected node ID
	 * 
	 * @param
	 * @return Selected node ID
	 */
	public int getSelectedNodeId() {
		// Folder nodes also carry ID 0, so a result of 0 does not distinguish an empty selection
		// from a selected folder.
		int nodeID = 0; // Default returned value

		if (tree.getLastSelectedPathComponent() == null) {
			return nodeID;
		}

		nodeID = ((ListNode) tree.getLastSelectedPathComponent()).getListId();
		return nodeID;

	} // public int getSelectedNodeId()

	// -------------------------------------------------------------------------
	// Get list ID from list title in myListsNode
	// -------------------------------------------------------------------------

	/**
	 * Get list ID by its title in myListsNode
	 * 
	 * @param nodeName
	 *            Title of desired list
	 * @return List ID
	 */
	public int getListIdByName(String nodeName) {
		// The search starts at index 0, so the main list can be found by title too; the first
		// case-insensitive match wins and -1 means no list has that title.
		ListNode nodeToCopyDoc; // Selected list node

		// Determine if the list is already in tree
		for (int i = 0; i < myListsNode.getChildCount(); i++) {

			// Name of the current node found by index
			if (nodeName.equalsIgnoreCase(myListsNode.getChildAt(i).toString())) {
				nodeToCopyDoc = (ListNode) myListsNode.getChildAt(i);
				return nodeToCopyDoc.listId;
			}

		}

		return -1;
	}

	// -------------------------------------------------------------------------
	// Generate unique list name
	// -------------------------------------------------------------------------

	/**
	 * Generate collision free list title based on user's demand
	 * 
	 * @param name
	 *            List title provided by user
	 * @return Collision free list title
	 */
	public String getUniqueListName(String name) {
		String nodeName = null; // Name of the current node found by index
		boolean nameExist = false; // True if user's list title already exists

		// When there is only main list
		if (myListsNode == null || myListsNode.getChildCount() == 1) {
			// Without a tree, or with only the main list under my lists, the title is returned as
			// given; the main list's title is never checked.
			return name;
		}

		else {

			// Numbers appended to user's list title
			Vector<Integer> numbers = new Vector<Integer>();
			int i;
			int ln;

			for (i = 1; i < myListsNode.getChildCount(); i++) {

				// Name of the current node found by index
				nodeName = myListsNode.getChildAt(i).toString();
				// Titles are trimmed before comparing, so a stored title with stray spaces still
				// matches.
				nodeName = nodeName.trim();

				// Determine if the given name already exists its identical
				if (nodeName.equalsIgnoreCase(name)) {
					// The exact match ignores case, but the numbered-suffix test below is
					// case-sensitive, so "notes 2" is not counted when the title is "Notes".
					nameExist = true;
				}

				// Append existing names with digits
				if (nodeName.startsWith(name + " ")) {
					// Only titles of the form name, one space, then an integer contribute a
					// number: for "Notes", "Notes 3" adds 3, while "Notes x" fails parseInt and is
					// skipped.
					if (nodeName.length() > name.length()) {

						// Length of node name
						ln = nodeName.length();

						// Extract number appended to node name
						nodeName = nodeName.substring(name.length(), ln);
						nodeName = nodeName.trim();

						try {
							int tmp = Integer.parseInt(nodeName);
							numbers.addElement(tmp);
						} catch (NumberFormatException e1) {
						}
					}
				}

			} // for (i=1; i<myListsNode.getChildCount(); i++)

			// When the identical name is not found in leaf nodes of myListsNode
			if (!nameExist) {
				// With no exact clash the title is kept even when numbered variants exist: "Notes"
				// with only "Notes 2" present returns "Notes".
				return name;
			}

			// Sort allocated numbers in ascending order
			for (i = 0; i < numbers.size(); i++) {
				// Exchange sort into ascending order; for example [4, 1, 2] becomes [1, 2, 4].
				for (int j = i + 1; j < numbers.size(); j++) {

					int a = (numbers.get(i)).intValue();
					int b = (numbers.get(j)).intValue();
					if (a > b) {
						int tmp = (numbers.get(i)).intValue();
						numbers.setElementAt(numbers.get(j), i);
						numbers.setElementAt(tmp, j);
					}
				}
			}

			// No numbered names exist yet - start with 1
			if (numbers.size() == 0) {
				// The name clashes but has no numbered variants, so numbering starts at 1.
				return name + " " + Integer.toString(1);
			}

			else {

				// Array of numbers is not empty - there should be collision
				if (numbers.size() > 0) {

					// Lowest number in array is larger than 1
					if (numbers.elementAt(0).intValue() > 1) {
						// When the smallest suffix is above 1, number 1 is free: with [2, 3] the
						// result is name plus " 1".
						return name + " " + Integer.toString(1);
					}

					else {

						// Iterate through numbers in array
						for (i = 0; i < numbers.size(); i++) {

							// Current position keeps empty space for next list
							if ((numbers.elementAt(i).intValue()) > ((numbers.elementAt(0)
									.intValue()) + i)) {
								// Returns the first gap in the run: with [1, 2, 4], i=2 finds 4 >
								// 1+2, so the result is name plus " 3"; with no gap, as in [1, 2,
								// 3], the last number plus one, 4, is used.
								return name + " "
										+ String.valueOf((numbers.elementAt(0).intValue()) + i);
							}
						}

						// Increment last number found
						return name + " "
								+ String.valueOf((numbers.elementAt(numbers.size() - 1)
										.intValue()) + 1);
					}

				}

			}

		}

		// There is no collision
		return name;

	} // public String getUniqueListName(String name)

	// -------------------------------------------------------------------------
	// Display selected node documents by document type
	// -------------------------------------------------------------------------

	/**
	 * Display selected node documents by document type
	 * 
	 * @param docType
	 * @return void
	 */
	public void showDocumentType(long docType) {

		// A docType of 0 loads the recently updated documents; any other value selects documents
		// of that type.
		Database db = new Database();

		try {

			// Set preferred panel sizes
			navigationPanel.mainFrame.contentPanel.listArea
					.setPreferredSize(new Dimension(
							navigationPanel.mainFrame.contentPanel.listArea.headerPanel.getPreferredSize().width,
							navigationPanel.mainFrame.contentPanel.listArea.getPreferredSize().height));

			// Set view mode
			navigationPanel.mainFrame.contentPanel.listArea.listPane
					.setViewMode(12);

			// No documents in ListPane
			navigationPanel.mainFrame.contentPanel.listArea.countLabel
					.setText(MainFrame3.displayResources
							.getProperty("contentPanel.list.count") + new Integer(0).toString());

			// Set the title
			navigationPanel.mainFrame.contentPanel.listArea.titleLabel
					.setText(MainFrame3.displayResources
							.getProperty("contentPanel.mainMenu.lists.updated"));

			// Clear document list
			navigationPanel.mainFrame.contentPanel.listArea.clearContent();

			// Get updated documents
			if (docType == 0) {
								
				// The labels and the cleared content are prepared first, so the list starts at a
				// count of 0 under the updated-documents title while the query runs.
				QueryRunner.create(db.buildUpdateDocumentsSql()).execute();
				
			} else {
				
				// Get affected documents by type
				QueryRunner.create(db.buildDocumentsByTypeSql(docType)).execute();
				
			}

			// The tab switches only after the query starts; if anything above throws, the
			// exception is logged and the tab stays as it was.
			navigationPanel.mainFrame.contentPanel.tabbedPane.setSelectedIndex(4);

		} catch (Exception ex) {
			log.warn(ex);
			ex.printStackTrace();

		}

		finally {
			db.disconnect();
		}

	} // public void showDocumentType(long)

	// -------------------------------------------------------------------------
	// Display query results in ListPane
	// -------------------------------------------------------------------------

	/**
	 * Display query results in ListPane
	 * 
	 * @param query
	 * @param title
	 * @return void
	 */
	public void showQueryResults(String query, String title) {

		Database db = new Database();

		// The full SQL is written to the debug log before any UI change.
		log.debug("FAVORITES :: " + query);

		try {

			// Set view mode
			navigationPanel.mainFrame.contentPanel.listArea.listPane
					.setViewMode(14);

			// No documents in ListPane
			navigationPanel.mainFrame.contentPanel.listArea.countLabel
					.setText(MainFrame3.displayResources
							.getProperty("contentPanel.list.count") + "0");

			// Make this tab active
			navigationPanel.mainFrame.contentPanel.tabbedPane.setSelectedIndex(4);

			// Set title
			navigationPanel.mainFrame.contentPanel.listArea.titleLabel.setText(title);

			// Clear document list
			navigationPanel.mainFrame.contentPanel.listArea.clearContent();
			// The list area is cleared and list tab 4 is shown before the query is started.

			// The caller's SQL is executed exactly as given.
			QueryRunner.create(query).execute();		 

		} catch (Exception ex) {
			log.warn(ex);
			ex.printStackTrace();
		}

		finally {
			db.disconnect();
		}

	} // public void showQueryResults(String, String)

	// -------------------------------------------------------------------------
	// Handle mouse click event on the tree
	// -------------------------------------------------------------------------

	@Override
	public void mouseClicked(MouseEvent e) {

		// Events that come from another component are converted into tree coordinates before the
		// hit test.
		Point pt = e.getPoint();
		if (e.getComponent() != tree) {
			pt = SwingUtilities.convertPoint(e.getComponent(), pt, tree);
		}

		// Clicks that do not land on a row are ignored, so clicking empty space keeps the current
		// selection.
		if (tree.getRowForLocation(pt.x, pt.y) == -1) {
			return;
		}

		TreePath path = tree.getPathForLocation(pt.x, pt.y);
		tree.setSelectionPath(path);

		navigationPanel.mainFrame.contentPanel.tabbedPane.setSelectedIndex(4);

	} // public void mouseClicked(MouseEvent e)

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The popup is checked only on release; isPopupTrigger is platform-dependent, and
		// mousePressed does nothing, so the menu appears only where release is the trigger.
		handlePopup(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	// -------------------------------------------------------------------------
	// Show context menu
	// -------------------------------------------------------------------------

	private void handlePopup(MouseEvent e) {

		// Check if event path belongs to tree
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// Coordinates are used as given, without the conversion mouseClicked does; a release that
		// is not over a node does nothing.
		if (path == null) {
			return;
		}

		// Any button's release selects the node and records its title, not only the popup trigger.
		tree.setSelectionPath(path);
		selectedNodeText = tree.getLastSelectedPathComponent().toString();

		// Click is for context menu
		if (e.isPopupTrigger()) {

			// The colour is parsed from a decimal integer and the font fields from integers; a
			// missing or non-numeric property makes parseInt throw before any menu is shown.
			Color fontColor = new Color(Integer.parseInt(MainFrame3.appResources
					.getProperty("contentPanel.mainMenu.fontColor")));
			Font font = new Font(MainFrame3.appResources
					.getProperty("contentPanel.mainMenu.fontName"),
					Integer.parseInt(MainFrame3.appResources
							.getProperty("contentPanel.mainMenu.fontStyle")),
					Integer.parseInt(MainFrame3.appResources
							.getProperty("contentPanel.mainMenu.fontSize")));

			// Types 1 and 2 fall to the default and get no menu, though the list is still shown
			// below.
			switch (((ListNode) tree.getLastSelectedPathComponent()).getListType()) {
			case 3: // My lists node

				addListItem.setFont(font);
				addListItem.setForeground(fontColor);

				importListItem.setFont(font);
				importListItem.setForeground(fontColor);

				getRootPopupMenu().show(tree, e.getX(), e.getY());
				break;

			// For the main list only export stays active; delete and rename are disabled.
			case 4: // Main list node

				addMenu.setFont(font);
				addMenu.setEnabled(false);

				deleteListItem.setFont(font);
				deleteListItem.setEnabled(false);

				renameListItem.setFont(font);
				renameListItem.setEnabled(false);

				exportListItem.setFont(font);
				exportListItem.setForeground(fontColor);

				getListPopupMenu().show(tree, e.getX(), e.getY());
				break;

			// User lists are the only type with delete and rename enabled; because the menu items
			// are shared, each case sets the enabled state again before showing.
			case 5: // User list node

				addMenu.setFont(font);
				addMenu.setEnabled(false);

				deleteListItem.setFont(font);
				deleteListItem.setForeground(fontColor);
				deleteListItem.setEnabled(true);

				renameListItem.setFont(font);
				renameListItem.setForeground(fontColor);
				renameListItem.setEnabled(true);

				exportListItem.setFont(font);
				exportListItem.setForeground(fontColor);

				getListPopupMenu().show(tree, e.getX(), e.getY());
				break;

			// System lists get the same menu state as the main list: export only.
			case 6: // System list node

				addMenu.setFont(font);
				addMenu.setEnabled(false);

				deleteListItem.setFont(font);
				deleteListItem.setEnabled(false);

				renameListItem.setFont(font);
				renameListItem.setEnabled(false);

				exportListItem.setFont(font);
				exportListItem.setForeground(fontColor);

				getListPopupMenu().show(tree, e.getX(), e.getY());
				break;

			default:
				break;
			}

		} // if(e.isPopupTrigger())

		// Recorded after the menu is shown; FavoritesCellEditor.isCellEditable reads this value,
		// so whether a node can be edited in place depends on the last node released on.
		selectedNodeType = ((ListNode) tree.getLastSelectedPathComponent()).getListType();

		// Show documents/lists based on node type selected
		QueryRunner.setBusy(true);
		// The busy flag is raised and the selected list is reloaded on every release over a node,
		// including the one that opened a context menu.
		showSelectedList();

	} // private void handlePopup(MouseEvent e)

	// -------------------------------------------------------------------------
	// Create context menu by selected node
	// -------------------------------------------------------------------------

	private JPopupMenu getRootPopupMenu() {

		// Built on first use; the two items and their labels are attached only once.
		if (rootPopupMenu == null) {

			rootPopupMenu = new JPopupMenu();

			// Bind 'Label' to menu-item
			addListItem.setText("Dodavanje liste...");
			importListItem.setText("Uvoz liste...");

			// Add menu-items to root popup menu
			rootPopupMenu.add(addListItem);
			rootPopupMenu.add(importListItem);

		}

		return rootPopupMenu;

	} // private JPopupMenu getRootPopupMenu()

	/**
	 * Built on first use with delete, rename and export in that order; the labels are assigned
	 * only here.
	 */
	private JPopupMenu getListPopupMenu() {

		if (listPopupMenu == null) {

			listPopupMenu = new JPopupMenu();

			// Bind 'Label' to menu-item
			addMenu.setText("Dodavanje");
			deleteListItem.setText("Brisanje liste");
			renameListItem.setText("Promena imena liste...");
			exportListItem.setText("Izvoz liste...");

			// Add menu-items to list popup menu
			listPopupMenu.add(deleteListItem);
			listPopupMenu.add(renameListItem);
			listPopupMenu.add(exportListItem);

		}

		return listPopupMenu;

	} // private JPopupMenu getListPopupMenu()

	// -------------------------------------------------------------------------
	// Create a new list via dialog
	// -------------------------------------------------------------------------

	public void addNewList() {
		// Passes a null title, unlike renameList, which passes the selected node's title to the
		// same dialog.
		navigationPanel.mainFrame.contentPanel.listsPanel.openListDialog(null);
	}

	// -------------------------------------------------------------------------
	// Import lists
	// -------------------------------------------------------------------------

	public void importList() {
		navigationPanel.mainFrame.contentPanel.listsPanel.importLists();
	}

	// -------------------------------------------------------------------------
	// Export selected list
	// -------------------------------------------------------------------------

	public void exportList() {
		// Exports by the selected node's database ID; a folder node would pass 0.
		navigationPanel.mainFrame.contentPanel.listsPanel.exportListById(
				((ListNode) tree.getLastSelectedPathComponent()).getListId());
	}

	// -------------------------------------------------------------------------
	// Rename selected list
	// -------------------------------------------------------------------------

	public void renameList() {
		navigationPanel.mainFrame.contentPanel.listsPanel.openListDialog(
				tree.getLastSelectedPathComponent().toString());
	}

	// -------------------------------------------------------------------------
	// Delete existing list
	// -------------------------------------------------------------------------

	public void deleteSelectedList() {
		// The list is identified by the selected node's title, not by its ID.
		navigationPanel.mainFrame.contentPanel.listsPanel
				.removeList(tree.getLastSelectedPathComponent().toString());
	}

	// -------------------------------------------------------------------------
	// When new documents in database, all lists containing this document should
	// be rebuild from database
	// -------------------------------------------------------------------------

	/**
	 * When new documents in database, all lists containing this document should
	 * be rebuild from database
	 * 
	 * @param docIDs
	 *            Document identifcation numbers
	 */
	public void addDocumentsToLists(int[] docIDs) {

		// For each my-lists child, from index 0 so including the main list, every given document
		// ID is removed from that list: 3 lists and IDs {10, 11} make 6 removeDocumentFromList
		// calls.
		Database db = new Database();

		try {

			// Iterate through all lists in favoritesTree
			for (int i = 0; i < myListsNode.getChildCount(); i++) {

				int listID = ((ListNode) myListsNode.getChildAt(i)).getListId();

				// Iterate through updated documents
				for (int j = 0; j < docIDs.length; j++) {

					// Remove document from current list
					db.removeDocumentFromList(listID, docIDs[j]);
				}

			} // for (int i=0; i<myListsNode.getChildCount(); i++)

		} catch (Exception ex) {
			// The first exception stops all remaining removals and is only logged.
			log.warn(ex);
			ex.printStackTrace();

		} finally {
			// Runs in the finally block, so the destination cache is reset even when a removal
			// fails.
			db.disconnect();
			
			// Reset all instances of a DestinationsCache
			DestinationCache.resetInstance();
		}

	} // addDocumentsToLists()

	// =========================================================================
	// IconData class
	// -------------------------------------------------------------------------

	// Holds data for a tree state/node (icon+text)
	final class IconData {

		protected Icon icon;
		/**
		 * Null when built with the two-argument constructor, as for the root node.
		 */
		protected Icon expandedIcon;
		protected Object data;

		public IconData(Icon icon, Object data) {
			this.icon = icon;
			this.expandedIcon = null;
			this.data = data;
		}

		public IconData(Icon icon, Icon expandedIcon, Object data) {
			this.icon = icon;
			this.expandedIcon = expandedIcon;
			this.data = data;
		}

		@Override
		public String toString() {
			// DefaultMutableTreeNode.toString returns its user object's toString, so every title
			// comparison in this panel comes down to this method and to data's text.
			if (data == null) {
				return null;
			}
			return data.toString();
		}

	} // final class IconData

	// =========================================================================
	// FavoritesCellEditor class
	// -------------------------------------------------------------------------

	final class FavoritesCellEditor implements TreeCellEditor {

		/**
		 * A single text field is reused for every edit session.
		 */
		ListNameEditor textEditor;

		public FavoritesCellEditor() {
			textEditor = new ListNameEditor();
		}

		/**
		 * The node's current title is loaded into the shared field, and the same field is returned
		 * for every node.
		 */
		@Override
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
				boolean expanded, boolean leaf, int row) {

			// Start editing
			textEditor.setText(value.toString());
			return textEditor;
		}

		@Override
		public Object getCellEditorValue() {
			// When editing stops, the tree UI passes this value to
			// DefaultTreeModel.valueForPathChanged, which stores it as the node's user object; an
			// edited node then holds a String instead of an IconData, and title matching still
			// works through toString.
			return textEditor.getCellEditorValue();
		}

		@Override
		public boolean isCellEditable(EventObject event) {

			// The event is ignored: the decision rests on the type recorded by the last mouse
			// release, so only user lists (type 5), or an unset type, allow editing.
			switch (selectedNodeType) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
				return false;

			default:
				return true;
			}
		}

		@Override
		public boolean shouldSelectCell(EventObject event) {
			return textEditor.shouldSelectCell(event);
		}

		@Override
		public boolean stopCellEditing() {
			return textEditor.stopCellEditing();
		}

		@Override
		public void cancelCellEditing() {
			textEditor.cancelCellEditing();
		}

		@Override
		public void addCellEditorListener(CellEditorListener l) {
			textEditor.addCellEditorListener(l);
		}

		@Override
		public void removeCellEditorListener(CellEditorListener l) {
			textEditor.removeCellEditorListener(l);
		}

	} // final class FavoritesCellEditor

	// =========================================================================
	// ListNameEditor class
	// -------------------------------------------------------------------------

	final class ListNameEditor extends JTextField implements CellEditor {

		/**
		 * The last accepted title; stopCellEditing sets it and the tree reads it as the editor
		 * value.
		 */
		String editedName = "";
		/**
		 * Listeners are stored in registration order and notified in reverse order.
		 */
		Vector cellEditorListeners = new Vector();

		public ListNameEditor() {
			this("", 5);
		}

		public ListNameEditor(String s, int w) {
			// The column count is always 5, whatever value w holds.
			super(s, 5);
			// Enter fires this action; listeners hear that editing stopped only when
			// stopCellEditing accepts the title.
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					if (stopCellEditing()) {
						fireEditingStopped();
					}
				}
			});
		}

		// Overridden CellEditor methods

		@Override
		public void cancelCellEditing() {
			// Only the text is cleared; editedName keeps its previous value.
			setText("");
		}

		@Override
		public boolean stopCellEditing() {

			try {

				// The check starts at index 0, so the main list's title cannot be reused, and case
				// is ignored.
				for (int i = 0; i < myListsNode.getChildCount(); i++) {

					// Name of the current node found by index
					String nodeName = myListsNode.getChildAt(i).toString();

					// If name exists, keep current node
					if (nodeName.equalsIgnoreCase(getText())) {

						// A match counts as the node's own unchanged title only when the editing
						// path string equals "[, Moje liste, " plus that title plus "]"; then the
						// existing spelling is kept and true is returned with no database or panel
						// updates.
						if (tree.getEditingPath().toString()
								.equalsIgnoreCase("[, Moje liste, " + nodeName + "]")) {
							editedName = nodeName;
							return true;
						} else {

							String warningMessage = "";
							if (ConfigStore.getInstance()
									.getParameter("ApplicationTextSize") != null) {
								if (Integer.parseInt(ConfigStore.getInstance()
										.getParameter("ApplicationTextSize")) == 1) {
									warningMessage = MainFrame3.displayResources
											.getProperty("favoritsPanel.listAlreadyExists.warning.large");
								} else if (Integer.parseInt(ConfigStore.getInstance()
										.getParameter("ApplicationTextSize")) == 2) {
									warningMessage = MainFrame3.displayResources
											.getProperty("favoritsPanel.listAlreadyExists.warning.medium");
								} else if (Integer.parseInt(ConfigStore.getInstance()
										.getParameter("ApplicationTextSize")) == 3) {
									warningMessage = MainFrame3.displayResources
											.getProperty("favoritsPanel.listAlreadyExists.warning");
								}
							} else {
								warningMessage = MainFrame3.displayResources
										.getProperty("favoritsPanel.listAlreadyExists.warning");
							}
							// Present user with warning message
							JOptionPane.showMessageDialog(MainFrame3.getInstance(),
									warningMessage, "Paragraf lex",
									JOptionPane.WARNING_MESSAGE);

							// Returning false leaves the editor open so the user can type another
							// title.
							return false;
						}

					}

				} // for (int i=0; i<myListsNode.getChildCount(); i++)

				// The old title used for the sibling panels is selectedNodeText from the last
				// mouse release, and the database row is found by the selected node's ID.
				editedName = getText();

				log.debug(
						"Cell editing :: " + selectedNodeText + " -> " + editedName);

				// Update ListsPanel about the new list title
				navigationPanel.mainFrame.contentPanel.listsPanel
						.renameListEntry(selectedNodeText, editedName);

				// Update contentPanel: rename list tab
				navigationPanel.mainFrame.contentPanel.renameListTab(selectedNodeText, editedName);

				// Update ListArea: rename list tab
				navigationPanel.mainFrame.contentPanel.listArea.listRegistry
						.renameList(selectedNodeText, editedName);

				// Rename list name in basic list menu in RelationsPanel
				navigationPanel.relationsPanel.renameRelationList(selectedNodeText, editedName);

				Database db = new Database();
				try {
					db.renameList(getSelectedNodeId(), editedName);
				} finally {
					db.disconnect();
				}

			} catch (Exception e) {
				// Any failure keeps the editor open, but sibling-panel renames made before the
				// failure are not undone.
				return false;
			}

			return true;

		}

		// CellEditor methods

		@Override
		public Object getCellEditorValue() {
			return editedName;
		}

		@Override
		public boolean isCellEditable(EventObject eo) {
			// Allows editing only for a null event or a mouse event with the meta modifier;
			// FavoritesCellEditor makes its own decision and never calls this.
			if (eo == null || (eo instanceof MouseEvent && ((MouseEvent) eo).isMetaDown())) {
				return true;
			}
			return false;
		}

		@Override
		public boolean shouldSelectCell(EventObject eo) {
			return true;
		}

		@Override
		public void addCellEditorListener(CellEditorListener cel) {
			cellEditorListeners.addElement(cel);
		}

		@Override
		public void removeCellEditorListener(CellEditorListener cel) {
			cellEditorListeners.removeElement(cel);
		}

		protected void fireEditingStopped() {
			if (cellEditorListeners.size() > 0) {
				ChangeEvent ce = new ChangeEvent(this);
				// Notifies in reverse registration order, using a single event for all listeners.
				for (int i = cellEditorListeners.size() - 1; i >= 0; i--) {
					((CellEditorListener) cellEditorListeners.elementAt(i))
							.editingStopped(ce);
				}
			}
		}

	} // final class ListNameEditor

	// =========================================================================
	// ListNode class
	// -------------------------------------------------------------------------

	public final class ListNode extends DefaultMutableTreeNode {

		// List node type: 1=Recent,2=Updated,3=My lists,4=Main
		// list,5=User list,6=System list
		protected int listId;
		protected int listType;

		public ListNode(Object userObject, int type, int ID) {
			super(userObject);
			// Folder nodes pass 0 as their ID; list nodes pass the database row's ID.
			listId = ID;
			listType = type;
		}

		/**
		 * Used only for the main list, whose database ID is known only after
		 * loadListsFromDatabase.
		 */
		public void setListId(int ID) {
			listId = ID;
		}

		public int getListId() {
			return listId;
		}

		public int getListType() {
			return listType;
		}

	} // final class ListNode

	// =========================================================================
	// FavoritesCellRenderer class
	// -------------------------------------------------------------------------

	final class FavoritesCellRenderer extends DefaultTreeCellRenderer implements
			MouseMotionListener {

		// Use custom selection background color so that when we lose focus, we
		// color doesn't change
		private Color selectionColor = new Color(17, 73, 167);
		/**
		 * Path under the mouse pointer, tracked by mouseMoved to repaint the nodes it enters and
		 * leaves.
		 */
		private TreePath hoverPath = null;
		private Font renderFont;

		private FavoritesCellRenderer() {
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			
			// The font is rebuilt from the properties on every cell render; if any of the three is
			// missing, Arial plain 11 is used.
			if (MainFrame3.appResources.getProperty("contextPanel.tree.fontName") != null
					&& MainFrame3.appResources
							.getProperty("contextPanel.tree.fontStyle") != null
					&& MainFrame3.appResources
							.getProperty("contextPanel.tree.fontSize") != null) {

				// Adjust label text font
				renderFont = new Font(MainFrame3.appResources.getProperty("contextPanel.tree.fontName"),
						Integer.parseInt(MainFrame3.appResources
								.getProperty("contextPanel.tree.fontStyle")),
						Integer.parseInt(MainFrame3.appResources
								.getProperty("contextPanel.tree.fontSize")));

			} else {

				renderFont = new Font("Arial", Font.PLAIN, 11);
			}

			// Default rendering of text
			DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) super
					.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, sel);

			((DefaultMutableTreeNode) value).getUserObject();

			tree.setToolTipText(null);

			// Set icons on nodes
			renderer.setOpenIcon(IconLoader.loadIcon(MainFrame3.appResources
					.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")));
			// The same property icons are set on every call, so from the first row on super
			// already picks them; a selected row is given the open-folder icon below, whether or
			// not it is expanded.
			renderer.setClosedIcon(IconLoader.loadIcon(MainFrame3.appResources
					.getProperty("navigationPanel.favoritsPanel.icon.folderClose")));
			renderer.setLeafIcon(IconLoader.loadIcon(MainFrame3.appResources
					.getProperty("navigationPanel.favoritsPanel.icon.folderClose")));

			// Implementing custom selection color like in windows explorer
			renderer.setBackgroundSelectionColor(selectionColor);
			renderer.setTextSelectionColor(Color.white);
			renderer.setBorderSelectionColor(selectionColor);
			renderer.setFont(renderFont);

			// Current selection has changed color
			if (sel) {

				// Open icon for selected node
				renderer.setIcon(IconLoader.loadIcon(MainFrame3.appResources
						.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")));
			}

			// super returns this renderer itself, so the changes above apply to the component
			// being drawn.
			return renderer;

		} // public Component getTreeCellRendererComponent()

		@Override
		public void mouseDragged(MouseEvent mouseEvent) {
		}

		@Override
		public void mouseMoved(MouseEvent mouseEvent) {

			// mouseMoved reads the panel's tree, not a parameter, so it tracks only the tree this
			// renderer was attached to in buildTree.
			DefaultTreeModel treeModel = (DefaultTreeModel) FavoritesPanel.this.tree.getModel();

			// Find out which node we're hovering over & repaint it
			int selRow = FavoritesPanel.this.tree.getRowForLocation(mouseEvent.getX(), mouseEvent.getY());
			// When the pointer leaves all rows, the previously hovered node is marked changed so
			// that it repaints, and the hover path is cleared.
			if (selRow < 0) {
				TreePath currentSelected = hoverPath;
				hoverPath = null;

				if (currentSelected != null) {
					treeModel.nodeChanged((TreeNode) currentSelected.getLastPathComponent());
				}

				return;
			}

			TreePath selectedPath = FavoritesPanel.this.tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
			// Because the row is at least 0, the path is not null; a node is repainted only when
			// the pointer moves onto a different node.
			if (hoverPath == null || !selectedPath.equals(hoverPath)) {
				hoverPath = selectedPath;
				treeModel.nodeChanged((TreeNode) hoverPath.getLastPathComponent());
			}

		}

	} // final class FavoritesCellRenderer

	// -------------------------------------------------------------------------
	// Load existing lists from DB
	// -------------------------------------------------------------------------

	public void loadListsFromDatabase() {
		
		Database db = new Database();
		
		// Create or find basic list
		try {
			// Makes sure a row titled "Osnovna lista" exists before loading, so the main list node
			// can always pick up an ID below.
			ResultSet rs = db.selectListByTitle("Osnovna lista");

			if(!rs.next()) {
				db.createList("Osnovna lista");
			}

		} catch (SQLException e1) {
			// Only SQLException is caught here; other exceptions from creating the list leave this
			// method.
			log.warn("Could not initialize Basic list");
		}

		try {
			String myListsName;
			int listType;

			// Remove all list names from ListsPanel
			navigationPanel.mainFrame.contentPanel.listsPanel.clearLists();
			// The lists panel is cleared and the content view reset before repopulating, so
			// repeated reloads do not add duplicate names there.
			navigationPanel.mainFrame.contentPanel.resetView();

			ResultSet rsGet = db.selectUserLists();

			// Nodes are added with myListsNode.add rather than through the model, so no tree
			// events fire; reloadFavorites calls nodeStructureChanged afterwards. Rows keep the
			// order the query returns, without the sorting addOrRenameList applies.
			while (rsGet.next()) {

				// Title of required list
				if ((myListsName = rsGet.getString("Title")) != null) {

					// User list type
					listType = 5;

					// List entry is main list
					if (myListsName.equalsIgnoreCase("Osnovna lista")) {
						// The main list's row only sets the existing node's ID; no new node is
						// added, so the main list stays at index 0.
						mainListNode.setListId(rsGet.getInt("ID"));
						continue;
					}

					// List entry is system list
					if (rsGet.getString("User") == null) {

						// System list type
						listType = 6;

						// Update ListsPanel about system list
						navigationPanel.mainFrame.contentPanel.listsPanel.addSystemList(myListsName);

						// User list
					} else {

						// Add list name to basic list menu in RelationsPanel
						navigationPanel.relationsPanel.addRelationList(myListsName);

						// Update ListsPanel about user list
						navigationPanel.mainFrame.contentPanel.listsPanel.addUserList(myListsName);

						// Update contentPanel: add new tab
						navigationPanel.mainFrame.contentPanel.addListTab(myListsName, false);

						// Update ListArea: add new tab
						navigationPanel.mainFrame.contentPanel.listArea.listRegistry
								.addList(myListsName);
					}

					ListNode nodeToAdd = new ListNode(
							new IconData(IconLoader
									.loadIcon(MainFrame3.appResources
											.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
									IconLoader.loadIcon(MainFrame3.appResources
											.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
									myListsName),
							listType, rsGet.getInt("ID"));
					myListsNode.add(nodeToAdd);

				}

			} // while(rsGet.next())

		} catch (Exception ex) {
			// Errors are logged; nodes already added before the failure stay in the tree.
			log.warn(ex);
		} finally {
			db.disconnect();
		}

	}

} // class FavoritesPanel

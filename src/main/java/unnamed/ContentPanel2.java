/*
 * The Swing navigation tab of contents: the tree of issuing authorities (Holder, HolderTree), a
 * level read from the database when its parent is first expanded. Choosing an authority lists
 * its documents (RelationHolderDocument) in the content side.
 */
package unnamed;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ContentPanel2 extends JPanel {
	private static final Logger log = Logger.getLogger(ContentPanel2.class);
	/**
	 * The list query of one authority's documents; the holder ID ends it.
	 */
	private static final String HOLDER_DOCUMENTS = "SELECT Document.ID ID, Document.Path Path, Document.Title Title, "
			+ "Document.SubTitle SubTitle, Document.DocumentTypeID Type, Document.ListStyle ListStyle, "
			+ "DocumentScope.Mnemonic Scope, DocumentScope.ID ScopeID, RelationHolderDocument.HolderID HolderID "
			+ "FROM RelationHolderDocument JOIN Document ON (RelationHolderDocument.DocumentID=Document.ID) "
			+ "LEFT JOIN DocumentScope ON (Document.DocumentScopeID=DocumentScope.ID) "
			+ "WHERE RelationHolderDocument.HolderID=";

	private NavigationPanel navigationPanel;
	private DefaultMutableTreeNode root = new DefaultMutableTreeNode(new NavigationNode("", 0, 0, null, null));
	private DefaultTreeModel model = new DefaultTreeModel(root);
	private JTree tree = new JTree(model);
	private boolean loading = false;

	public ContentPanel2(NavigationPanel navigationPanel) {
		super(new BorderLayout());
		this.navigationPanel = navigationPanel;
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent event) {
				loadChildren((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
			}

			public void treeWillCollapse(TreeExpansionEvent event) {
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if (!loading && e.getNewLeadSelectionPath() != null)
					showList(e.getNewLeadSelectionPath());
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public void initialize() {
		refresh();
	}

	/**
	 * Reads the top-level authorities again and drops the loaded levels below them.
	 */
	public void refresh() {
		loading = true;
		root.removeAllChildren();
		Database db = new Database();
		try {
			addHolders(db, root, db.selectRootHolders());
		} catch (SQLException ex) {
			log.warn(ex);
		} finally {
			db.disconnect();
			model.reload();
			loading = false;
		}
	}

	/**
	 * Each authority gets a placeholder child when it has sub-authorities, so it can be expanded.
	 */
	private static void addHolders(Database db, DefaultMutableTreeNode parent, ResultSet rs) throws SQLException {
		while (rs.next()) {
			int id = rs.getInt("ID");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(
					new NavigationNode(rs.getString("Name"), 1, id, null, null));
			if (db.selectChildHolders(id).next())
				node.add(new DefaultMutableTreeNode(new NavigationNode(BiltenPanel.PLACEHOLDER)));
			parent.add(node);
		}
	}

	private void loadChildren(DefaultMutableTreeNode node) {
		if (node.getChildCount() == 0
				|| !BiltenPanel.PLACEHOLDER.equals(((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject().toString()))
			return;
		node.removeAllChildren();
		Database db = new Database();
		try {
			addHolders(db, node, db.selectChildHolders(((NavigationNode) node.getUserObject()).getId()));
		} catch (SQLException ex) {
			log.warn(ex);
		} finally {
			db.disconnect();
			model.nodeStructureChanged(node);
		}
	}

	private void showList(TreePath path) {
		NavigationNode node = (NavigationNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		if (node.getType() != 1)
			return;
		navigationPanel.favoritesPanel.showQueryResults(HOLDER_DOCUMENTS + node.getId() + " ORDER BY Document.Title",
				BiltenPanel.pathTitle(path));
	}

	public void clearSelection() {
		tree.clearSelection();
	}

	public JTree getTree() {
		return tree;
	}
}

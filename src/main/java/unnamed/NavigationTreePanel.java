/*
 * A Swing navigation tab holding one tree below a hidden root. refresh reads the top level again;
 * a node whose child is the placeholder reads its children when it is first expanded; choosing a
 * node, other than while the tree is filled from code, lists its documents in the content side.
 */
package unnamed;

import java.awt.BorderLayout;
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
public abstract class NavigationTreePanel extends JPanel {
	private static final Logger log = Logger.getLogger(NavigationTreePanel.class);
	/**
	 * Caption of the child a node shows until its children are loaded.
	 */
	public static final String PLACEHOLDER = "Molimo vas sačekajte";

	protected NavigationPanel navigationPanel;
	protected DefaultMutableTreeNode root;
	protected DefaultTreeModel model;
	protected JTree tree;
	/**
	 * True while the tree is being filled or cleared from code, so selections made then list
	 * nothing.
	 */
	private boolean loading = false;

	protected NavigationTreePanel(NavigationPanel navigationPanel, Object rootValue) {
		super(new BorderLayout());
		this.navigationPanel = navigationPanel;
		root = new DefaultMutableTreeNode(rootValue);
		model = new DefaultTreeModel(root);
		tree = new JTree(model);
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

	/**
	 * Rebuilds the tree from the database (after an update or a filter change).
	 */
	public void refresh() {
		loading = true;
		root.removeAllChildren();
		Database db = new Database();
		try {
			addTopLevel(db);
		} catch (SQLException ex) {
			Logger.getLogger(getClass()).warn(ex);
		} finally {
			db.disconnect();
			model.reload();
			loading = false;
		}
	}

	public void reload() {
		refresh();
	}

	/**
	 * Adds the first level of nodes below the root.
	 */
	protected abstract void addTopLevel(Database db) throws SQLException;

	/**
	 * Adds the children of a node that showed the placeholder; nothing where no node does.
	 */
	protected void addChildren(Database db, DefaultMutableTreeNode node) throws SQLException {
	}

	private void loadChildren(DefaultMutableTreeNode node) {
		if (node.getChildCount() == 0
				|| !PLACEHOLDER.equals(((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject().toString()))
			return;
		node.removeAllChildren();
		Database db = new Database();
		try {
			addChildren(db, node);
		} catch (SQLException ex) {
			Logger.getLogger(getClass()).warn(ex);
		} finally {
			db.disconnect();
			model.nodeStructureChanged(node);
		}
	}

	/**
	 * Lists the documents of the chosen node in the content side.
	 */
	protected abstract void showList(TreePath path);

	/**
	 * The captions along a path below the hidden root, joined with " - ".
	 */
	static String pathTitle(TreePath path) {
		StringBuilder title = new StringBuilder();
		for (int i = 1; i < path.getPathCount(); i++) {
			if (title.length() > 0)
				title.append(" - ");
			title.append(path.getPathComponent(i));
		}
		return title.toString();
	}

	public void clearSelection() {
		tree.clearSelection();
	}

	public JTree getTree() {
		return tree;
	}
}

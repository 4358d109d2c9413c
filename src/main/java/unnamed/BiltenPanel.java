/*
 * The Swing navigation tab of bulletins: publisher types of group 4, each opening (when first
 * expanded) into years and the issues of each year. Choosing a node lists its documents in the
 * content side. The data logic (which issues a type has, grouped by year, and which list query a
 * node stands for) is kept in static methods shared with the gazette tab (PublisherPanel) and open
 * to the JavaFX bulletin tree (BiltenTreePanel), which reads the same tables.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.MediaTracker;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class BiltenPanel extends JPanel {
	private static final Logger log = Logger.getLogger(BiltenPanel.class);
	/**
	 * Caption of the child a type node shows until its issues are loaded.
	 */
	public static final String PLACEHOLDER = "Molimo vas sačekajte";
	/**
	 * Node kinds, as NavigationNode carries them.
	 */
	public static final int ROOT = 0, TYPE = 2, YEAR = 3, ISSUE = 4;

	protected NavigationPanel navigationPanel;
	protected DefaultMutableTreeNode root = new DefaultMutableTreeNode(new NavigationNode("", ROOT, 0, null, null));
	protected DefaultTreeModel model = new DefaultTreeModel(root);
	protected JTree tree = new JTree(model);
	/**
	 * True while the tree is being filled or cleared from code, so selections made then list
	 * nothing.
	 */
	private boolean loading = false;

	public BiltenPanel(NavigationPanel navigationPanel) {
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

	/**
	 * Sets the tree's icons and loads its first level.
	 */
	public void initialize() {
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setClosedIcon(icon("navigationPanel.publisherPanel.icon.threeBooks", renderer.getClosedIcon()));
		renderer.setOpenIcon(icon("navigationPanel.publisherPanel.icon.twoBooks", renderer.getOpenIcon()));
		renderer.setLeafIcon(icon("navigationPanel.publisherPanel.icon.oneBook", renderer.getLeafIcon()));
		tree.setCellRenderer(renderer);
		refresh();
	}

	/**
	 * The image the resource names, or the tree's own icon when it cannot be loaded.
	 */
	private static Icon icon(String key, Icon standard) {
		ImageIcon icon = IconLoader.loadIcon(MainFrame3.appResources.getProperty(key));
		return icon.getImageLoadStatus() == MediaTracker.COMPLETE ? icon : standard;
	}

	/**
	 * Rebuilds the tree from the database (after an update or a filter change).
	 */
	public void refresh() {
		loading = true;
		root.removeAllChildren();
		Database db = new Database();
		try {
			addTypes(db);
		} catch (SQLException ex) {
			log.warn(ex);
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
	 * The publisher types at the first level, each with its placeholder child.
	 */
	protected void addTypes(Database db) throws SQLException {
		addTypeNodes(root, db.selectPublisherTypesByGroup(4));
	}

	protected static void addTypeNodes(DefaultMutableTreeNode parent, ResultSet rs) throws SQLException {
		while (rs.next()) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(
					new NavigationNode(rs.getString("Name"), TYPE, rs.getInt("ID"), null, null));
			node.add(new DefaultMutableTreeNode(new NavigationNode(PLACEHOLDER)));
			parent.add(node);
		}
	}

	private void loadChildren(DefaultMutableTreeNode node) {
		if (node.getChildCount() == 0
				|| !PLACEHOLDER.equals(((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject().toString()))
			return;
		node.removeAllChildren();
		Database db = new Database();
		try {
			addIssueNodes(node, db.selectPublishersByType(((NavigationNode) node.getUserObject()).getId()));
		} catch (SQLException ex) {
			log.warn(ex);
		} finally {
			db.disconnect();
			model.nodeStructureChanged(node);
		}
	}

	/**
	 * Issue rows (ID, Date, Number; the rows of one year one after another) become year nodes
	 * holding "Broj: N iz YYYY" issue nodes. A year node carries the ID of its year's first issue.
	 */
	public static void addIssueNodes(DefaultMutableTreeNode typeNode, ResultSet rs) throws SQLException {
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		String last = "";
		DefaultMutableTreeNode yearNode = null;
		while (rs.next()) {
			Date date = rs.getDate("Date");
			String year = yearFormat.format(date);
			if (!last.equals(year)) {
				yearNode = new DefaultMutableTreeNode(new NavigationNode(year, YEAR, rs.getInt("ID"), null, null));
				typeNode.add(yearNode);
			}
			yearNode.add(new DefaultMutableTreeNode(new NavigationNode(
					"Broj: " + rs.getString("Number") + " iz " + year, ISSUE, rs.getInt("ID"), null, null)));
			last = year;
		}
	}

	/**
	 * The list query of a bulletin tree node: all group-4 documents for the root, a type's
	 * documents, a year's documents of the year node's type, an issue's documents; null for a
	 * placeholder.
	 */
	public static String documentsQuery(Database db, int nodeType, int id) throws SQLException {
		switch (nodeType) {
		case ROOT:
		case 1:
			return db.selectPublisherGroupFourDocuments();
		case TYPE:
			return db.bulletinTypeDocumentsQuery(id);
		case YEAR:
			ResultSet rs = db.selectPublisher(id);
			Calendar calendar = Calendar.getInstance();
			if (rs.next())
				calendar.setTime(rs.getDate("Date"));
			return db.selectPublisherDocuments(calendar.get(Calendar.YEAR), db.getPublisherTypeId(id));
		case ISSUE:
			return db.bulletinDocumentsQuery(id);
		default:
			return null;
		}
	}

	/**
	 * Lists the chosen node's documents in the content side, titled with its path.
	 */
	private void showList(TreePath path) {
		NavigationNode node = (NavigationNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		Database db = new Database();
		String query = null;
		try {
			query = documentsQuery(db, node.getType(), node.getId());
		} catch (SQLException ex) {
			log.warn(ex);
		} finally {
			db.disconnect();
		}
		if (query != null)
			navigationPanel.favoritesPanel.showQueryResults(query, pathTitle(path));
	}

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

/*
 * The Swing navigation tab of bulletins: publisher types of group 4, each opening (when first
 * expanded) into years and the issues of each year. Choosing a node lists its documents in the
 * content side. The data logic (which issues a type has, grouped by year, and which list query a
 * node stands for) is the JavaFX bulletin tree's (BiltenTreePanel), which reads the same tables;
 * the gazette tab (PublisherPanel) works as this one does.
 */
package unnamed;

import java.awt.MediaTracker;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class BiltenPanel extends NavigationTreePanel {
	private static final Logger log = Logger.getLogger(BiltenPanel.class);
	/**
	 * Node kinds, as NavigationNode carries them.
	 */
	public static final int ROOT = 0, TYPE = 2;

	public BiltenPanel(NavigationPanel navigationPanel) {
		super(navigationPanel, new NavigationNode("", ROOT, 0, null, null));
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
	 * The publisher types at the first level, each with its placeholder child.
	 */
	@Override
	protected void addTopLevel(Database db) throws SQLException {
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

	/**
	 * A type's issues, as year nodes holding "Broj: N iz YYYY" issue nodes.
	 */
	@Override
	protected void addChildren(Database db, DefaultMutableTreeNode node) throws SQLException {
		BiltenTreePanel.addIssueNodes(db.selectPublishersByType(((NavigationNode) node.getUserObject()).getId()), node,
				(value, parent) -> {
					DefaultMutableTreeNode child = new DefaultMutableTreeNode(value);
					parent.add(child);
					return child;
				});
	}

	/**
	 * Lists the chosen node's documents in the content side, titled with its path.
	 */
	@Override
	protected void showList(TreePath path) {
		NavigationNode node = (NavigationNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		Database db = new Database();
		String query = null;
		try {
			query = BiltenTreePanel.documentsQuery(db, node.getType(), node.getId());
		} catch (SQLException ex) {
			log.warn(ex);
		} finally {
			db.disconnect();
		}
		if (query != null)
			navigationPanel.favoritesPanel.showQueryResults(query, pathTitle(path));
	}
}

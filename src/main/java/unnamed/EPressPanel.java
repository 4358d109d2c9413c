/*
 * The Swing navigation tab of the electronic press: magazines, each with its years, the issues of
 * each year and the columns of each issue, read from Database.selectMagazineIssues. Choosing an
 * issue or a column lists its articles in the content side. After a database update the tree is
 * read again (setUpdating).
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class EPressPanel extends NavigationTreePanel {
	private static final Logger log = Logger.getLogger(EPressPanel.class);
	private static final int MAGAZINE = 1, YEAR = 2, ISSUE = 3, COLUMN = 4;
	/**
	 * The list query of an issue's articles; the issue ID ends it, a column condition may follow.
	 * YEAR is a keyword to HSQLDB, so its label is quoted.
	 */
	private static final String ISSUE_DOCUMENTS = "SELECT Document.ID ID, Document.Path Path, Document.Title Title, "
			+ "Document.SubTitle SubTitle, Document.DocumentTypeID Type, Document.ListStyle ListStyle, "
			+ "DocumentScope.Mnemonic Scope, DocumentScope.ID ScopeID, ePress.PublishingDate Published, "
			+ "ePressPublisher.Year AS \"Year\", ePressPublisher.Number Number FROM ePress "
			+ "JOIN Document ON (ePress.DocumentID=Document.ID) "
			+ "LEFT JOIN ePressPublisher ON (ePress.ePressPublisherID=ePressPublisher.ID) "
			+ "LEFT JOIN DocumentScope ON (Document.DocumentScopeID=DocumentScope.ID) "
			+ "WHERE ePress.ePressPublisherID=";

	public EPressPanel(NavigationPanel navigationPanel) {
		super(navigationPanel, "");
	}

	/**
	 * Reads the whole tree: the query's rows come ordered by magazine, year (newest first),
	 * issue and column, so each level starts a new node when its value changes.
	 */
	@Override
	protected void addTopLevel(Database db) throws SQLException {
		ResultSet rs = db.selectMagazineIssues();
		DefaultMutableTreeNode magazine = null, year = null, issue = null;
		while (rs.next()) {
			if (rs.getObject("Magazine") == null || rs.getObject("ID") == null)
				continue;
			if (magazine == null || ((NavigationNode) magazine.getUserObject()).getId() != rs.getInt("Magazine")) {
				magazine = add(root, magazineName(db, rs.getInt("Type")), MAGAZINE, rs.getInt("Magazine"));
				year = null;
			}
			if (year == null || ((NavigationNode) year.getUserObject()).getId() != rs.getInt("PublisherYear")) {
				year = add(magazine, String.valueOf(rs.getInt("PublisherYear")), YEAR, rs.getInt("PublisherYear"));
				issue = null;
			}
			if (issue == null || ((NavigationNode) issue.getUserObject()).getId() != rs.getInt("ID")) {
				String title = rs.getString("Title") != null ? rs.getString("Title") : "Broj: " + rs.getInt("Number");
				issue = add(year, title, ISSUE, rs.getInt("ID"));
			}
			if (rs.getString("ColumnName") != null && !contains(issue, rs.getInt("ColumnID")))
				add(issue, rs.getString("ColumnName"), COLUMN, rs.getInt("ColumnID"));
		}
	}

	/**
	 * Called when a database update has brought new issues: the tree is read again on the event
	 * thread.
	 */
	public void setUpdating(boolean updating) {
		if (updating)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refresh();
				}
			});
	}

	private static DefaultMutableTreeNode add(DefaultMutableTreeNode parent, String text, int type, int id) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new NavigationNode(text, type, id, null, null));
		parent.add(node);
		return node;
	}

	private static boolean contains(DefaultMutableTreeNode parent, int id) {
		for (int i = 0; i < parent.getChildCount(); i++)
			if (((NavigationNode) ((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject()).getId() == id)
				return true;
		return false;
	}

	/**
	 * A magazine is named after the document type of its articles.
	 */
	private static String magazineName(Database db, int type) throws SQLException {
		ResultSet rs = db.selectDocumentType(type);
		return rs.next() ? rs.getString("Name") : String.valueOf(type);
	}

	@Override
	protected void showList(TreePath path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		NavigationNode value = (NavigationNode) node.getUserObject();
		String query;
		if (value.getType() == ISSUE) {
			query = ISSUE_DOCUMENTS + value.getId();
		} else if (value.getType() == COLUMN) {
			int issue = ((NavigationNode) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getId();
			query = ISSUE_DOCUMENTS + issue + " AND (Document.ColumnID=" + value.getId()
					+ " OR Document.ColumnID IN (SELECT ChildColumnID FROM ColumnTree WHERE ParentColumnID="
					+ value.getId() + "))";
		} else {
			return;
		}
		navigationPanel.favoritesPanel.showQueryResults(query + " ORDER BY Document.Title",
				pathTitle(path));
	}
}

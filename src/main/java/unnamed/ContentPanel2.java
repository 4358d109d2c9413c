/*
 * The Swing navigation tab of contents: the tree of issuing authorities (Holder, HolderTree), a
 * level read from the database when its parent is first expanded. Choosing an authority lists
 * its documents (RelationHolderDocument) in the content side.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ContentPanel2 extends NavigationTreePanel {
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

	public ContentPanel2(NavigationPanel navigationPanel) {
		super(navigationPanel, new NavigationNode("", 0, 0, null, null));
	}

	public void initialize() {
		refresh();
	}

	/**
	 * The top-level authorities; the levels below them are read again when opened.
	 */
	@Override
	protected void addTopLevel(Database db) throws SQLException {
		addHolders(db, root, db.selectRootHolders());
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
				node.add(new DefaultMutableTreeNode(new NavigationNode(PLACEHOLDER)));
			parent.add(node);
		}
	}

	@Override
	protected void addChildren(Database db, DefaultMutableTreeNode node) throws SQLException {
		addHolders(db, node, db.selectChildHolders(((NavigationNode) node.getUserObject()).getId()));
	}

	@Override
	protected void showList(TreePath path) {
		NavigationNode node = (NavigationNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		if (node.getType() != 1)
			return;
		navigationPanel.favoritesPanel.showQueryResults(HOLDER_DOCUMENTS + node.getId() + " ORDER BY Document.Title",
				pathTitle(path));
	}
}

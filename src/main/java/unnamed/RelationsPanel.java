/*
 * The Swing navigation tab of the open document's relations: the super-acts of its hierarchy, the
 * documents joined to it and the acts whose parts it changes or is changed by, one folder each.
 * revalidatePanel reads them for the document shown in the content side and enables the tab only
 * when there are any. Choosing a folder or a document lists those documents in the content side;
 * the tree's context menu adds the chosen document to one of the user's lists (the list names are
 * kept in step by the favorites panel). convert shows a document in Cyrillic script.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import com.zesium.paragraph.browser.util.CyrEncoder;

@SuppressWarnings("serial")
public class RelationsPanel extends JPanel {
	private static final Logger log = Logger.getLogger(RelationsPanel.class);
	private static final String[] TYPES = { "Hierarchy", "Document", "ActPart" };
	private static final String[] TITLES = { "Nadređeni akti", "Povezani dokumenti", "Izmene i dopune" };

	private NavigationPanel navigationPanel;
	private DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
	private DefaultTreeModel model = new DefaultTreeModel(root);
	private JTree tree = new JTree(model);
	private JPopupMenu popupMenu = new JPopupMenu();
	private JMenu listMenu = new JMenu("Dodaj u listu");
	private boolean loading = false;

	public RelationsPanel(NavigationPanel navigationPanel) {
		super(new BorderLayout());
		this.navigationPanel = navigationPanel;
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if (!loading && e.getNewLeadSelectionPath() != null)
					showList(e.getNewLeadSelectionPath());
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
		popupMenu.add(listMenu);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public void initialize() {
		revalidatePanel();
	}

	/**
	 * Reads the relations of the document shown in the content side and enables the tab when it
	 * has any.
	 */
	public void revalidatePanel() {
		loading = true;
		root.removeAllChildren();
		Document2 document = navigationPanel.mainFrame.contentPanel.getCurrentDocument();
		boolean any = false;
		if (document != null && document.getId() != 0) {
			Database db = new Database();
			try {
				any |= addFolder(0, db.selectActHierarchy(document.getId()), "Title");
				any |= addFolder(1, db.selectJoinedDocuments(document.getId()), "Title");
				any |= addActParts(db, db.selectDocumentActParts(document.getId()));
			} catch (SQLException ex) {
				log.warn(ex);
			} finally {
				db.disconnect();
			}
		}
		model.reload();
		for (int i = tree.getRowCount() - 1; i >= 0; i--)
			tree.collapseRow(i);
		loading = false;
		navigationPanel.tabbedPane.setEnabledAt(6, any);
		navigationPanel.relationsTabHeader.setEnabled(any);
	}

	/**
	 * A folder of the given kind holding one node per distinct document of the rows (column ID).
	 */
	private boolean addFolder(int kind, ResultSet rs, String titleColumn) throws SQLException {
		DefaultMutableTreeNode folder = new DefaultMutableTreeNode(new NavigationNode(TITLES[kind], kind, 0, null, null));
		Set<Integer> seen = new LinkedHashSet<Integer>();
		while (rs.next()) {
			int id = rs.getInt("ID");
			if (id != 0 && seen.add(id))
				folder.add(new DefaultMutableTreeNode(new NavigationNode(rs.getString(titleColumn), kind, id, null, null)));
		}
		if (folder.getChildCount() > 0)
			root.add(folder);
		return folder.getChildCount() > 0;
	}

	/**
	 * The act versions on the other side of the act-part relations (rows of nulls mean none).
	 */
	private boolean addActParts(Database db, ResultSet rs) throws SQLException {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		while (rs.next())
			if (rs.getObject(4) != null && rs.getInt(4) != 0)
				ids.add(rs.getInt(4));
		if (ids.isEmpty())
			return false;
		return addFolder(2, db.query(SearchPanel.documentsById(ids)), "Title");
	}

	/**
	 * "Hierarchy", "Document" or "ActPart" for the kind of the chosen node, "" when none is chosen.
	 */
	public String getSelectedNodeType() {
		TreePath path = tree.getSelectionPath();
		if (path == null || path.getPathCount() < 2)
			return "";
		return TYPES[((NavigationNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).getType()];
	}

	private void showList(TreePath path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		List<Integer> ids = new ArrayList<Integer>();
		if (path.getPathCount() == 2) {
			for (int i = 0; i < node.getChildCount(); i++)
				ids.add(((NavigationNode) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()).getId());
		} else {
			ids.add(((NavigationNode) node.getUserObject()).getId());
		}
		navigationPanel.favoritesPanel.showQueryResults(SearchPanel.documentsById(ids), "Veze - " + NavigationTreePanel.pathTitle(path));
	}

	private void popup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null || path.getPathCount() < 3)
			return;
		tree.setSelectionPath(path);
		popupMenu.show(tree, e.getX(), e.getY());
	}

	/**
	 * Adds a user list to the context menu.
	 */
	public void addRelationList(String name) {
		final JMenuItem item = new JMenuItem(name);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addToList(item.getText());
			}
		});
		listMenu.add(item);
	}

	public void renameRelationList(String oldName, String newName) {
		for (int i = 0; i < listMenu.getItemCount(); i++)
			if (listMenu.getItem(i).getText().equals(oldName))
				listMenu.getItem(i).setText(newName);
	}

	private void addToList(String name) {
		TreePath path = tree.getSelectionPath();
		int listId = navigationPanel.favoritesPanel.getListIdByName(name);
		if (path == null || listId == -1)
			return;
		Database db = new Database();
		try {
			db.addDocumentToList(listId, ((NavigationNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).getId());
		} catch (SQLException ex) {
			log.warn(ex);
		} finally {
			db.disconnect();
		}
	}

	/**
	 * Shows the document in Cyrillic script in the content side's browser: its page is written
	 * transliterated to cyr.htm beside it. With latin true the document's own page is shown again.
	 */
	public static void convert(Document2 document, boolean latin) {
		if (document == null)
			return;
		try {
			File page = new File(document.getPath());
			String target = (latin ? page.getCanonicalFile()
					: CyrEncoder.encode(page, page.getParent() + "/cyr.htm").getCanonicalFile()).toURI().toString();
			MainFrame3.getInstance().contentPanel.getBrowser().navigate(target);
		} catch (Exception ex) {
			log.warn(ex);
		}
	}
}

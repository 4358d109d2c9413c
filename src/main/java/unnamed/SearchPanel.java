/*
 * The Swing navigation tab of search: a tree of document types (choose one or more to search only
 * those; none or the root searches all), a title field and its OK button. OK lists, in the
 * content side, the documents whose title holds every word typed. The words go to the database as
 * parameters; the list query then names the found documents by ID.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class SearchPanel extends JPanel {
	private static final Logger log = Logger.getLogger(SearchPanel.class);
	/**
	 * The head of a list query over Document, with the columns ListLoader reads.
	 */
	static final String DOCUMENT_LIST = "SELECT Document.ID ID, Document.Path Path, Document.Title Title, "
			+ "Document.SubTitle SubTitle, Document.DocumentTypeID Type, Document.ListStyle ListStyle, "
			+ "DocumentScope.Mnemonic Scope, DocumentScope.ID ScopeID, " + Database.HOLDER_ID_COLUMN + "FROM Document "
			+ "LEFT JOIN DocumentScope ON (Document.DocumentScopeID=DocumentScope.ID) ";

	private NavigationPanel navigationPanel;
	private DefaultMutableTreeNode root = new DefaultMutableTreeNode(new NavigationNode("Svi dokumenti", 0, 0, null, null));
	private DefaultTreeModel model = new DefaultTreeModel(root);
	private JTree typeTree = new JTree(model);
	private JTextField titleField = new JTextField();
	private JButton okButton = new JButton("Pretraži");

	public SearchPanel(NavigationPanel navigationPanel) {
		super(new BorderLayout());
		this.navigationPanel = navigationPanel;
		typeTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		JPanel titlePanel = new JPanel(new BorderLayout(0, 2));
		titlePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		titlePanel.add(new JLabel("Reči iz naslova:"), BorderLayout.NORTH);
		titlePanel.add(titleField, BorderLayout.CENTER);
		titlePanel.add(okButton, BorderLayout.EAST);
		add(titlePanel, BorderLayout.NORTH);
		add(new JScrollPane(typeTree), BorderLayout.CENTER);
		ActionListener search = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search();
			}
		};
		okButton.addActionListener(search);
		titleField.addActionListener(search);
	}

	public void initialize() {
		loadComponents();
	}

	/**
	 * Reads the document types again (after an update or a filter change); hidden types are left
	 * out.
	 */
	public void loadComponents() {
		root.removeAllChildren();
		Database db = new Database();
		try {
			ResultSet rs = db.selectDocumentTypes();
			while (rs.next()) {
				if (DocumentFlags.getInstance().isTypeVisible(rs.getInt("ID")))
					root.add(new DefaultMutableTreeNode(new NavigationNode(rs.getString("Name"), 1, rs.getInt("ID"), null, null)));
			}
		} catch (SQLException ex) {
			log.warn(ex);
		} finally {
			db.disconnect();
			model.reload();
		}
		expandTree();
	}

	/**
	 * Opens every level of the type tree.
	 */
	public void expandTree() {
		for (int i = 0; i < typeTree.getRowCount(); i++)
			typeTree.expandRow(i);
	}

	/**
	 * Makes OK the window's default button, so Enter searches.
	 */
	public void setDefaultOkButton() {
		if (getRootPane() != null)
			getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Brings the search tab forward with the cursor in the title field.
	 */
	public void focusSearch() {
		navigationPanel.tabbedPane.setSelectedComponent(this);
		titleField.requestFocusInWindow();
	}

	private void search() {
		String[] words = titleField.getText().trim().toLowerCase().split("\\s+");
		if (words[0].equals(""))
			return;
		List<Integer> types = new ArrayList<Integer>();
		TreePath[] paths = typeTree.getSelectionPaths();
		if (paths != null)
			for (TreePath path : paths)
				if (path.getPathCount() > 1)
					types.add(((NavigationNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).getId());
		StringBuilder sql = new StringBuilder("SELECT ID FROM Document WHERE 1=1");
		for (int i = 0; i < words.length; i++)
			sql.append(" AND LOWER(Title) LIKE ?");
		if (!types.isEmpty()) {
			sql.append(" AND DocumentTypeID IN (?");
			for (int i = 1; i < types.size(); i++)
				sql.append(",?");
			sql.append(")");
		}
		Set<Integer> ids = new LinkedHashSet<Integer>();
		Database db = new Database();
		try {
			PreparedStatement statement = db.connection.prepareStatement(sql.toString());
			int n = 1;
			for (String word : words)
				statement.setString(n++, "%" + word + "%");
			for (int type : types)
				statement.setInt(n++, type);
			ResultSet rs = statement.executeQuery();
			while (rs.next())
				ids.add(rs.getInt(1));
		} catch (SQLException ex) {
			log.warn(ex);
			JOptionPane.showMessageDialog(this, "Pretraga nije uspela: " + ex.getMessage(), "Pretraga", JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			db.disconnect();
		}
		navigationPanel.favoritesPanel.showQueryResults(documentsById(ids), "Pretraga - " + titleField.getText().trim());
	}

	/**
	 * The list query of the given documents, by title.
	 */
	static String documentsById(Collection<Integer> ids) {
		StringBuilder sql = new StringBuilder(DOCUMENT_LIST).append("WHERE Document.ID IN (0");
		for (int id : ids)
			sql.append(',').append(id);
		return sql.append(") ORDER BY Document.Title").toString();
	}
}

/*
 * The document list of the content panel's list tab: the view header of the navigation tab that
 * filled it, the list's title and count, and the DocumentList that ListLoader fills. A double
 * click on a row opens its document; previous and next of the toolbar then step through the rows.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.apache.log4j.Logger;

public class ListArea extends JPanel {
	private static final Logger log = Logger.getLogger(ListArea.class);
	private final ContentPanel contentPanel;
	public JLabel titleLabel = new JLabel(" ");
	public JLabel countLabel = new JLabel();
	public JPanel headerPanel = new JPanel(new BorderLayout());
	public DocumentList documentList;
	/** The same list as documentList. */
	public DocumentList table;
	/** This list area, as the favorites panel reaches it. */
	public ListArea listPane = this;
	/** The lists menu, where each list is registered. */
	public ContentPanel.ListsMenu listRegistry;
	/** Only a list shown as a tree has one; this program shows rows. */
	public JTree tree = null;
	private final JPanel viewHolder = new JPanel(new BorderLayout());
	private int viewMode = 0;

	public ListArea(ContentPanel contentPanel) {
		super(new BorderLayout());
		this.contentPanel = contentPanel;
		documentList = new DocumentList(this);
		table = documentList;
		listRegistry = contentPanel.listsPanel;
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		headerPanel.add(titleLabel, BorderLayout.CENTER);
		headerPanel.add(countLabel, BorderLayout.EAST);
		headerPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		JPanel top = new JPanel(new BorderLayout());
		top.add(viewHolder, BorderLayout.NORTH);
		top.add(headerPanel, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(documentList), BorderLayout.CENTER);
		// the shown view's count follows the list as it loads
		documentList.getModel().addTableModelListener(e -> contentPanel.getCurrentView().header.refresh());
		documentList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && documentList.getSelectedRow() >= 0)
					openRow(documentList.getSelectedRow());
			}
		});
	}

	/** Shows the view's header over the list. */
	void setView(ContentPanel.View view) {
		viewHolder.removeAll();
		viewHolder.add(view.header, BorderLayout.CENTER);
		view.header.refresh();
		refresh();
	}

	/** Lays the list out again. */
	public void refresh() {
		revalidate();
		repaint();
	}

	public ListArea getActivePanel() {
		return this;
	}

	/** The kind of list shown: 11 lists, 12 updated documents, 14 search results. */
	public void setViewMode(int mode) {
		viewMode = mode;
	}

	public void updateCountLabel() {
		countLabel.setText(contentPanel.count() + documentList.getRowCount());
	}

	/** Opens the document of a row and sets previous/next for its neighbours. */
	public void openRow(int row) {
		if (row < 0 || row >= documentList.rows.size())
			return;
		documentList.getSelectionModel().setSelectionInterval(row, row);
		DocumentList.DocumentEntry entry = documentList.rows.get(row);
		log.debug("Row " + row + ": document " + entry.getId());
		contentPanel.openEntry(entry.getId(), entry.getType());
		contentPanel.commandPanel.setPreviousEnabled(row > 0);
		contentPanel.commandPanel.setNextEnabled(row < documentList.rows.size() - 1);
	}

	/** Back to the list's starting state: empty, under the default view. */
	public void reload() {
		clearContent();
		contentPanel.showView(contentPanel.defaultView);
	}

	public boolean isTreeMode() {
		return tree != null;
	}

	public void clearContent() {
		documentList.clear();
		countLabel.setText(contentPanel.count() + "0");
	}
}

/*
 * The Swing program's document list: a table of DocumentEntry rows (title, gazette, date) that
 * ListLoader fills from a list query, and from which selected rows can be dragged onto a list of
 * the favorites tree (DocumentDragSource). parentPanel is the list area that holds the table; its
 * title label names the shown list and its count label is also the list's status line. Rows of
 * documents marked in their list style (updated documents) are drawn in bold.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class DocumentList extends JTable {
	private static final Logger log = Logger.getLogger(DocumentList.class);
	private static final String[] COLUMNS = { "Naslov", "Objavljeno", "Datum" };

	/**
	 * The rows in table order; documents, rows and entries are one list under the names its
	 * readers use. ListLoader adds to it from its worker thread.
	 */
	public List<DocumentEntry> documents = Collections.synchronizedList(new ArrayList<DocumentEntry>());
	public List<DocumentEntry> rows = documents;
	public List<DocumentEntry> entries = documents;
	public ListArea parentPanel;
	public ListArea statusBar;
	private boolean loading = false;
	private final Model model = new Model();
	private final List<TableColumn> hiddenColumns = new ArrayList<TableColumn>();

	public DocumentList(ListArea parentPanel) {
		this.parentPanel = parentPanel;
		this.statusBar = parentPanel;
		setModel(model);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setAutoCreateRowSorter(false);
		setDefaultRenderer(Object.class, new StyleRenderer());
		new DocumentDragSource(this, DnDConstants.ACTION_COPY_OR_MOVE);
	}

	/**
	 * Empties the list; safe from any thread, the table is told on the event thread.
	 */
	public void clear() {
		documents.clear();
		changed();
	}

	public void addEntry(DocumentEntry entry, boolean refresh) {
		documents.add(entry);
		if (refresh)
			changed();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void finishLoading() {
		log.debug("Loaded " + documents.size() + " documents");
		changed();
	}

	public void refresh() {
		repaint();
	}

	/**
	 * Removes one row from the list (the document stays in the database).
	 */
	public void removeRow(int row) {
		if (row >= 0 && row < documents.size()) {
			documents.remove(row);
			model.fireTableRowsDeleted(row, row);
		}
	}

	/**
	 * The list spans the window's width: every column shows.
	 */
	public void updateHorizontal() {
		for (TableColumn column : hiddenColumns)
			addColumn(column);
		hiddenColumns.clear();
	}

	/**
	 * The list shares the width with the document beside it: only the title shows.
	 */
	public void updateVertical() {
		while (getColumnModel().getColumnCount() > 1) {
			TableColumn column = getColumnModel().getColumn(1);
			hiddenColumns.add(column);
			removeColumn(column);
		}
	}

	private void changed() {
		if (SwingUtilities.isEventDispatchThread())
			model.fireTableDataChanged();
		else
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					model.fireTableDataChanged();
				}
			});
	}

	private final class Model extends AbstractTableModel {
		public int getRowCount() {
			return documents.size();
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		public Object getValueAt(int row, int column) {
			DocumentEntry entry;
			synchronized (documents) {
				if (row >= documents.size())
					return null;
				entry = documents.get(row);
			}
			switch (column) {
			case 0:
				return entry.getSubTitle() == null ? entry.getTitle() : entry.getTitle() + " " + entry.getSubTitle();
			case 1:
				return entry.getPublisherInfo();
			default:
				return entry.getStartDate() != null ? entry.getStartDate()
						: entry.getPublishedDate() != null ? entry.getPublishedDate() : entry.getCreationDate();
			}
		}
	}

	private final class StyleRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
				boolean focus, int row, int column) {
			Component c = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
			boolean marked = row < documents.size() && documents.get(row).getListStyle() != 0;
			c.setFont(c.getFont().deriveFont(marked ? Font.BOLD : Font.PLAIN));
			return c;
		}
	}

	/**
	 * One document of the list, as a list query row gives it.
	 */
	public class DocumentEntry {
		private int id;
		private int type;
		private String path;
		private String endDate;
		private String scope;
		private String title;
		private String subTitle;
		private String publisherInfo;
		private String startDate;
		private String creationDate;
		private String publishedDate;
		private String parentColumn2;
		private String column;
		private Date inUseDate;
		private int listStyle;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public void setScope(String scope) {
			this.scope = scope;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getPublisherInfo() {
			return publisherInfo;
		}

		public void setPublisherInfo(String publisherInfo) {
			this.publisherInfo = publisherInfo;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getCreationDate() {
			return creationDate;
		}

		public void setCreationDate(String creationDate) {
			this.creationDate = creationDate;
		}

		public String getPublishedDate() {
			return publishedDate;
		}

		public void setPublishedDate(String publishedDate) {
			this.publishedDate = publishedDate;
		}

		public void setParentColumn2(String parentColumn2) {
			this.parentColumn2 = parentColumn2;
		}

		public void setColumn(String column) {
			this.column = column;
		}

		public void setInUseDate(Date inUseDate) {
			this.inUseDate = inUseDate;
		}

		public int getListStyle() {
			return listStyle;
		}

		public void setListStyle(int listStyle) {
			this.listStyle = listStyle;
		}
	}
}

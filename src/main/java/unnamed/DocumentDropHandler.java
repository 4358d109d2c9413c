/*
 * Handles drops of document IDs onto either a favorites tree or a tabbed pane, chosen by the
 * constructor used. On the tree, drags are accepted only over nodes whose listType is 4 or 5, and
 * hovering on one path for a second expands and selects it. Over the tabbed pane every drag is
 * refused, but pointing at a tab switches the navigation tabs to index 4. A drop adds each dragged
 * ID to the target node's list. When the active panel shows a "Favoriti - Moje liste" list, the
 * IDs are first removed from that list, which turns the drop into a move.
 */
package unnamed;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Handler za desavanja na drop targetima
 */
public class DocumentDropHandler implements DropTargetListener {
	/**
	 * Creating the DropTarget registers this listener with the component. isTree records which of
	 * tree and tabbedPane was set.
	 */
	private DropTarget dropTarget;
	private JTree tree;
	private JTabbedPane tabbedPane;
	public FavoritesPanel owner;
	/**
	 * Refreshed on every drag-enter and drag-over, so drop uses the node under the last drag
	 * position.
	 */
	private TreeNode targetNode;
	/**
	 * Together these time how long the pointer has stayed on one tree path.
	 */
	private TreePath lastHoverPath = null;
	private long hoverStart = -1L;
	private boolean isTree = false;

	private static Logger log = Logger.getLogger(DocumentDropHandler.class);

	public DocumentDropHandler(JTree tree, FavoritesPanel owner) {
		this.isTree = true;
		this.owner = owner;
		this.tree = tree;
		dropTarget = new DropTarget(this.tree, this);
	}

	public DocumentDropHandler(JTabbedPane tab, FavoritesPanel owner) {
		this.isTree = false;
		this.owner = owner;
		this.tabbedPane = tab;
		dropTarget = new DropTarget(this.tabbedPane, this);
	}

	private TreeNode getNodeAtDrop(DropTargetDragEvent dtde) {
		Point p = dtde.getLocation();
		DropTargetContext dtc = dtde.getDropTargetContext();
		JTree tree = (JTree) dtc.getComponent();
		// getClosestPathForLocation picks the nearest row, so a pointer below the last row still
		// maps to a node.
		TreePath path = tree.getClosestPathForLocation(p.x, p.y);
		targetNode = (TreeNode) path.getLastPathComponent();
		return (TreeNode) path.getLastPathComponent();
	}

	// DropTargetListener interface methods

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {

		if (isTree) {
			FavoritesPanel.ListNode node = (FavoritesPanel.ListNode) getNodeAtDrop(dtde);
			if (node.listType == 4 || node.listType == 5) {
				dtde.acceptDrag(dtde.getDropAction());
			} else {
				dtde.rejectDrag();
			}
		} else {
			Point pt = dtde.getLocation();
			TabbedPaneUI ui = tabbedPane.getUI();
			int nIndex = ui.tabForCoordinate(tabbedPane, pt.x, pt.y);
			if (nIndex != -1) {
				owner.navigationPanel.tabbedPane.setSelectedIndex(4);
				tabbedPane.validate();
			}
			dtde.rejectDrag();
		}
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		Point pt = dtde.getLocation();

		if (isTree) {
			FavoritesPanel.ListNode node = (FavoritesPanel.ListNode) getNodeAtDrop(dtde);

			// Expand a node the pointer has hovered over for a second
			TreePath path = tree.getPathForLocation(pt.x, pt.y);
			// A new path restarts the timer. After 1000 ms on the same path it is expanded and
			// selected, and the reset means the next expansion needs another full second.
			if (path != lastHoverPath) {
				lastHoverPath = path;
				hoverStart = System.currentTimeMillis();
			}
			if (path != null && lastHoverPath == path && System.currentTimeMillis() - hoverStart >= 1000) {
				tree.expandPath(path);
				tree.setSelectionPath(path);
				lastHoverPath = null;
				hoverStart = System.currentTimeMillis();
			}

			if (node.listType == 4 || node.listType == 5) {
				dtde.acceptDrag(dtde.getDropAction());
			} else {
				dtde.rejectDrag();
			}
		} else {
			TabbedPaneUI ui = tabbedPane.getUI();
			int nIndex = ui.tabForCoordinate(tabbedPane, pt.x, pt.y);
			if (nIndex != -1) {
				owner.navigationPanel.tabbedPane.setSelectedIndex(4);
				tabbedPane.validate();
			}
			dtde.rejectDrag();
		}

	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	/**
	 * The first flavor reported as supported is accepted and its data is treated as an int array
	 * of document IDs. Any exception, such as a failed cast, rejects the drop.
	 */
	@Override
	public void drop(DropTargetDropEvent dtde) {
		log.warn("DROP");

		try {
			Transferable tr = dtde.getTransferable();
			DataFlavor[] flavors = tr.getTransferDataFlavors();
			for (int i = 0; i < flavors.length; i++) {
				if (tr.isDataFlavorSupported(flavors[i])) {
					dtde.acceptDrop(dtde.getDropAction());

					Database db = new Database();
					int[] docIDs = null;
					int listID = 0;
					int removed = 0;
					boolean success = true;
					try {
						docIDs = (int[]) tr.getTransferData(flavors[i]);

						// The source list is found by matching the end of the active panel's title
						// against each own list's title. The last match wins, and 0 means no
						// match, which skips the removal.
						if (docIDs.length > 0 && owner.navigationPanel.mainFrame.contentPanel.documentPanel.getActivePanel().titleLabel.getText().startsWith("Favoriti - Moje liste")) {
							ResultSet rsLists = db.selectOwnLists();
							while (rsLists.next()) {
								if (owner.navigationPanel.mainFrame.contentPanel.documentPanel.getActivePanel().titleLabel.getText().endsWith(rsLists.getString("title"))) {
									listID = rsLists.getInt("ID");
								}
							}
							if (listID > 0) {
								for (int j = 0; j < docIDs.length; j++) {
									db.removeDocumentFromList(listID, docIDs[j]);
									removed++;
								}

								DestinationCache.resetInstance();

								// Removes the selected rows one at a time until none remain
								// selected, so the moved documents leave the visible table.
								while (owner.navigationPanel.mainFrame.contentPanel.documentPanel.getActivePanel().table.getSelectedRowCount() > 0) {
									owner.navigationPanel.mainFrame.contentPanel.documentPanel.getActivePanel().table
											.removeRow(owner.navigationPanel.mainFrame.contentPanel.documentPanel.getActivePanel().table.getSelectedRow());
								}
								owner.navigationPanel.mainFrame.contentPanel.documentPanel.getActivePanel().table.repaint();
							}
						}

						// The IDs are added to the target list whether or not they were removed
						// from a source list.
						for (int j = 0; j < docIDs.length; j++) {
							db.addDocumentToList(((FavoritesPanel.ListNode) targetNode).listId, docIDs[j]);
						}

						owner.showSelectedList();
					} catch (SQLException ex) {
						log.warn(ex);
						ex.printStackTrace();
						success = false;
						// Put back the documents already taken out of the source list.
						for (int j = 0; j < removed; j++) {
							try {
								db.addDocumentToList(listID, docIDs[j]);
							} catch (Exception restoreEx) {
								log.warn(restoreEx);
							}
						}
						if (removed > 0) {
							DestinationCache.resetInstance();
						}
					} finally {
						db.disconnect();
					}
					dtde.dropComplete(success);
					return;
				}
			}
			dtde.rejectDrop();
		} catch (Exception e) {
			e.printStackTrace();
			dtde.rejectDrop();
		}
	}
}

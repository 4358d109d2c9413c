/*
 * Starts drags of the selected rows of a DocumentList. On a drag gesture it collects the selected
 * documents' IDs, runs getDocumentsByIds, and starts the drag only if that query returned a result
 * set, carrying the IDs in a DocumentTransferable. While dragging, the cursor shows a move when
 * the table's parent panel title starts with "Favoriti - Moje liste" and a copy otherwise,
 * matching the drop handler's removal from such lists.
 */
package unnamed;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

/**
 * Handler za pokretanje Drag operacije
 */
public class DocumentDragSource implements DragGestureListener, DragSourceListener {
	private DragSource dragSource;
	private DragGestureRecognizer recognizer;
	private DocumentTransferable transferable;
	private DocumentList table;

	private boolean disabled = false;

	private static Logger log = Logger.getLogger(DocumentDragSource.class);

	public DocumentDragSource(DocumentList dl, int actions) {
		this.disabled = false;
		this.table = dl;

		dragSource = new DragSource();
		// The recognizer is registered for ACTION_COPY only.
		recognizer = dragSource.createDefaultDragGestureRecognizer(this.table, DnDConstants.ACTION_COPY, this);
	}

	// DragGestureListener interface method
	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		Database db = new Database();
		ResultSet rs = null;
		int[] docIDs = null;
		try {
			if (!this.disabled) {
				// Selected row indices are used directly as indices into table.documents.
				docIDs = new int[table.getSelectedRows().length];
				for (int i = 0; i < table.getSelectedRows().length; i++) {
					docIDs[i] = table.documents.get(table.getSelectedRows()[i]).getId();
				}
				rs = db.getDocumentsByIds(docIDs);
			}
		} catch (Exception e) {
			log.warn(e);
		} finally {
			db.disconnect();
		}

		// rs stays null when dragging is disabled or the query throws, and in that case no drag
		// starts.
		if (rs != null) {

			// Crear uno transferable
			transferable = new DocumentTransferable(docIDs);
			// comenzar el drag
			dragSource.startDrag(dge, DragSource.DefaultMoveNoDrop, transferable, this);
		}
	}

	/**
	 * A copy action shows the move cursor for "Favoriti - Moje liste" tables, an explicit move
	 * always shows it, and any other action shows the no-drop cursor.
	 */
	private void updateCursor(DragSourceDragEvent dsde) {
		int action = dsde.getDropAction();
		if (action == DnDConstants.ACTION_COPY) {
			if (table.parentPanel.titleLabel.getText().startsWith("Favoriti - Moje liste")) {
				dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
			} else {
				dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
			}
		} else if (action == DnDConstants.ACTION_MOVE) {
			dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
		} else {
			dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
		}
	}

	// DragSourceListener interface methods
	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
		updateCursor(dsde);
		// With more than one row selected, the table is refreshed on every drag event.
		if (table.getSelectedRowCount() > 1)
			table.refresh();
	}

	@Override
	public void dragExit(DragSourceEvent dse) {
		dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) {
		updateCursor(dsde);
		if (table.getSelectedRowCount() > 1)
			table.refresh();
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
		updateCursor(dsde);
		if (table.getSelectedRowCount() > 1)
			table.refresh();
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		if (dsde.getDropSuccess()) {
			dsde.getDropAction();
		}
	}
}

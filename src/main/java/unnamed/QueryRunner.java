/*
 * Starts the loading of a list query into the Swing program's document list: create stops the
 * load still running (and empties the list), then hands back a new ListLoader for the query, which
 * the caller starts with execute. setBusy shows the wait cursor over the list while a new list is
 * being chosen; the loader restores it when it is done.
 */
package unnamed;

import java.awt.Cursor;

public class QueryRunner {
	public static ListLoader create(String sql) {
		ListLoader.stopPreviousLoad(true);
		return new ListLoader(sql);
	}

	public static void setBusy(boolean busy) {
		MainFrame3.getInstance().contentPanel.listPanel.documentList.setCursor(
				Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}
}

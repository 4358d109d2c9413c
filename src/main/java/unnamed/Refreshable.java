/*
 * A pane of the main window that shows the model's current document: the model calls refresh on
 * every registered pane when the current document changes.
 */
package unnamed;

public interface Refreshable {

	void refresh();
}

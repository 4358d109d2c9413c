/*
 * A document pane of the orientable documents view; it is a DocumentTab in every respect.
 */
package unnamed;

public class OrientableDocumentTab extends DocumentTab {

	public OrientableDocumentTab(ContentPanel contentPanel, int type) {
		super(contentPanel, type);
	}
}

/*
 * A document pane of the orientable documents view; it is a DocumentTab in every respect.
 */
package unnamed;

import org.apache.log4j.Logger;

public class OrientableDocumentTab extends DocumentTab {
	private static final Logger log = Logger.getLogger(OrientableDocumentTab.class);

	public OrientableDocumentTab(ContentPanel contentPanel, int type) {
		super(contentPanel, type);
		log.debug("Orientable document tab of type " + type);
	}
}

/*
 * A link of an action chain that shows a document as the related document beside the current one,
 * then runs the rest of the chain.
 */
package unnamed;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class RelatedDocumentAction extends DocumentChainAction {

	private static final Logger logger = Logger.getLogger(RelatedDocumentAction.class);

	public RelatedDocumentAction(Document2 document) {
		super(document);
	}

	@Override
	protected void show() {
		ParagrafLex.controller.contentController.getBrowserState().setRelatedDocument(document);
	}
}

/*
 * A link of an action chain that shows a document as the related document beside the current one,
 * then runs the rest of the chain.
 */
package unnamed;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class RelatedDocumentAction extends ChainedAction {

	private static final Logger logger = Logger.getLogger(RelatedDocumentAction.class);

	private final Document2 document;

	public RelatedDocumentAction(Document2 document) {
		super(500);
		this.document = document;
	}

	public Document2 getDocument() {
		return document;
	}

	@Override
	public boolean perform() {
		logger.debug("RelatedDocumentAction " + (document != null ? document.getId() : null));
		ParagrafLex.controller.contentController.getBrowserState().setRelatedDocument(document);
		if (next != null) {
			next.perform();
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RelatedDocumentAction)) {
			return false;
		}
		RelatedDocumentAction other = (RelatedDocumentAction) o;
		if (document == null || other.document == null || document.getId() != other.document.getId()) {
			return false;
		}
		return next == null ? other.next == null : next.equals(other.next);
	}

	@Override
	public int hashCode() {
		return document == null ? 0 : document.getId();
	}

	@Override
	public String toString() {
		return "RelatedDocumentAction " + (document != null ? document.getId() : null) + (next != null ? "\n SUBACTION: " + next : "");
	}
}

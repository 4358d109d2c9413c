/*
 * A link of an action chain that makes a document the model's current document and refreshes
 * every pane registered on the model, then runs the rest of the chain.
 */
package unnamed;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class DocumentAction extends ChainedAction {

	private static final Logger logger = Logger.getLogger(DocumentAction.class);

	private final Document2 document;

	public DocumentAction(Document2 document) {
		super(500);
		this.document = document;
	}

	public Document2 getDocument() {
		return document;
	}

	@Override
	public boolean perform() {
		logger.debug("DocumentAction " + (document != null ? document.getId() : null));
		BrowserState state = ParagrafLex.controller.contentController.getBrowserState();
		state.setCurrentDocument(document);
		state.refresh();
		if (next != null) {
			next.perform();
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DocumentAction)) {
			return false;
		}
		DocumentAction other = (DocumentAction) o;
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
		return "DocumentAction " + (document != null ? document.getId() : null) + (next != null ? "\n SUBACTION: " + next : "");
	}
}

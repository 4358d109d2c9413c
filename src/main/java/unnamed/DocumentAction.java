/*
 * A link of an action chain that makes a document the model's current document and refreshes
 * every pane registered on the model, then runs the rest of the chain.
 */
package unnamed;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class DocumentAction extends DocumentChainAction {

	private static final Logger logger = Logger.getLogger(DocumentAction.class);

	public DocumentAction(Document2 document) {
		super(document);
	}

	@Override
	protected void show() {
		BrowserState state = ParagrafLex.controller.contentController.getBrowserState();
		state.setCurrentDocument(document);
		state.refresh();
	}
}

/*
 * History step that opens a document again as the selected document, then runs the chained step.
 * The document's path is kept as it was when the step was made, since a followed link changes the
 * path of the open document in place.
 */
package unnamed;

import org.apache.log4j.Logger;

public class DocumentTransition extends ChainedAction {
	private static final Logger log = Logger.getLogger(DocumentTransition.class);
	private final Document2 document;
	private final String path;

	public DocumentTransition(Document2 document, int level) {
		super(level);
		this.document = document;
		this.path = document.getPath();
	}

	@Override
	public boolean perform() {
		log.debug("Transition: " + this);
		if (path != null)
			document.setPath(path);
		MainFrame3.getInstance().contentPanel.showDocument(document, 0);
		if (next != null)
			next.perform();
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DocumentTransition))
			return false;
		DocumentTransition t = (DocumentTransition) o;
		if (t.document.getId() != document.getId() || (path == null ? t.path != null : !path.equals(t.path)))
			return false;
		return next == null ? t.next == null : next.equals(t.next);
	}

	@Override
	public int hashCode() {
		return document.getId();
	}

	@Override
	public String toString() {
		return "Dokument: " + document.getTitle();
	}
}

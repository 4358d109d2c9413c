/*
 * A link of an action chain that carries one document: two links are equal when they are of the
 * same kind, carry the same document and are followed by equal links.
 */
package unnamed;

import org.apache.log4j.Logger;

public abstract class DocumentChainAction extends ChainedAction {

	private static final Logger logger = Logger.getLogger(DocumentChainAction.class);

	protected final Document2 document;

	protected DocumentChainAction(Document2 document) {
		super(500);
		this.document = document;
	}

	public Document2 getDocument() {
		return document;
	}

	/**
	 * Does this link's own work; perform then runs the rest of the chain.
	 */
	protected abstract void show();

	@Override
	public boolean perform() {
		Logger.getLogger(getClass()).debug(getClass().getSimpleName() + " " + (document != null ? document.getId() : null));
		show();
		if (next != null) {
			next.perform();
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		DocumentChainAction other = (DocumentChainAction) o;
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
		return getClass().getSimpleName() + " " + (document != null ? document.getId() : null) + (next != null ? "\n SUBACTION: " + next : "");
	}
}

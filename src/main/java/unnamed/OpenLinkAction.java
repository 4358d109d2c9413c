/*
 * A link of an action chain that loads a full URL (a place inside a document, such as a heading)
 * in the primary document view of the text tab, then runs the rest of the chain.
 */
package unnamed;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class OpenLinkAction extends ChainedAction {

	private static final Logger logger = Logger.getLogger(OpenLinkAction.class);

	private final String url;

	public OpenLinkAction(String url) {
		super(500);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean perform() {
		logger.debug("OpenLinkAction " + url);
		ParagrafLex.controller.contentController.getTextPane().getPrimaryDocView().getWebEngine().load(url);
		if (next != null) {
			next.perform();
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OpenLinkAction)) {
			return false;
		}
		OpenLinkAction other = (OpenLinkAction) o;
		return url.equals(other.url) && (next == null ? other.next == null : next.equals(other.next));
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	@Override
	public String toString() {
		return "OpenLinkAction " + url + (next != null ? "\n SUBACTION: " + next : "");
	}
}

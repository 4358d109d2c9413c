/*
 * A link of an action chain that brings one view of the navigation side to the front: "search",
 * "bilten", "favorites", "relations" or "context" (the start and Home view: the search). It then
 * runs the rest of the chain.
 */
package unnamed;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class ActionContext extends ChainedAction {

	private static final Logger logger = Logger.getLogger(ActionContext.class);

	private final String context;

	public ActionContext(String context) {
		super(500);
		this.context = context;
	}

	public String getContext() {
		return context;
	}

	@Override
	public boolean perform() {
		logger.debug("ActionContext " + context);
		ParagrafLex.controller.navigationController.showContext(context);
		if (next != null) {
			next.perform();
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ActionContext)) {
			return false;
		}
		ActionContext other = (ActionContext) o;
		return context.equals(other.context) && (next == null ? other.next == null : next.equals(other.next));
	}

	@Override
	public int hashCode() {
		return context.hashCode();
	}

	@Override
	public String toString() {
		return "ActionContext " + context + (next != null ? "\n SUBACTION: " + next : "");
	}
}

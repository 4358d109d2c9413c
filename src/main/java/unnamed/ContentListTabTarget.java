/*
 * A link of an action chain that selects one tab of the main window's content tabs, then runs the
 * rest of the chain.
 */
package unnamed;

import javafx.scene.control.Tab;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

/**
 * Selects its tab only when the tab is present and enabled, but always hands on to the next link
 * and returns true, so a missing tab never stops the chain. Equality covers the whole remaining
 * chain.
 */
public class ContentListTabTarget extends ChainedAction {

	private static final Logger logger = Logger.getLogger(ContentListTabTarget.class);

	private final Tab tab;

	public ContentListTabTarget(Tab tab) {
		super(500);
		this.tab = tab;
	}

	public Tab getTab() {
		return tab;
	}

	@Override
	public boolean perform() {
		logger.debug("ContentListTabTarget " + (tab != null ? tab.getUserData() : null));
		// A null or disabled tab is skipped, and the next link still runs.
		if (tab != null && !tab.isDisabled()) {
			ParagrafLex.controller.contentController.getContentTabs().getSelectionModel().select(tab);
		}
		if (next != null) {
			next.perform();
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ContentListTabTarget)) {
			return false;
		}
		ContentListTabTarget other = (ContentListTabTarget) o;
		// The tab is compared by identity, and the following links are compared through their own
		// equals, one after another.
		return tab == other.tab && (next == null ? other.next == null : next.equals(other.next));
	}

	@Override
	public int hashCode() {
		// Only the tab is hashed, which agrees with equals because equal targets hold the same
		// Tab.
		return tab == null ? 0 : tab.hashCode();
	}

	@Override
	public String toString() {
		return "ContentListTabTarget " + (tab != null ? tab.getUserData() : null) + (next != null ? "\n SUBACTION: " + next : "");
	}
}

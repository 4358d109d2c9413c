/*
 * The first link of the chain the Home button dispatches: it clears the list, the notes under the
 * document, the navigation tree and the search, and selects the text tab, as the Home button does
 * before dispatching; back and forward replay it that way. It then runs the rest of the chain.
 */
package unnamed;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class HomeAction extends ChainedAction {

	private static final Logger logger = Logger.getLogger(HomeAction.class);

	public HomeAction() {
		super(500);
	}

	@Override
	public boolean perform() {
		try {
			ContentController cc = ParagrafLex.controller.contentController;
			cc.getListPane().clearAndShowList();
			cc.getTextPane().clearPrimarySplit();
			ParagrafLex.controller.navigationController.clearTree();
			ParagrafLex.controller.navigationController.navigationTree.getSearchPane().clearSearch();
			cc.getContentTabs().getSelectionModel().select(0);
		} catch (Exception ex) {
			logger.warn("home reset failed", ex);
		}
		if (next != null) {
			next.perform();
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HomeAction)) {
			return false;
		}
		HomeAction other = (HomeAction) o;
		return next == null ? other.next == null : next.equals(other.next);
	}

	@Override
	public int hashCode() {
		return 1;
	}

	@Override
	public String toString() {
		return "HomeAction" + (next != null ? "\n SUBACTION: " + next : "");
	}
}

/*
 * The Swing program's back/forward history. Each entry is a chain of transitions (a document, a
 * panel, a view) that restores what was shown. run records a chain and performs it, start records
 * one whose state is already on screen; back and forward perform the entry before or after the
 * current one. A new entry drops the entries after the current one, and an entry equal to the
 * current one is not recorded twice. The history keeps at most FullBackSteps entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TransitionManager {
	private static final Logger log = Logger.getLogger(TransitionManager.class);
	private static TransitionManager instance;

	private final List<ChainedAction> history = new ArrayList<ChainedAction>();
	private int current = -1;

	public static synchronized TransitionManager getInstance() {
		if (instance == null)
			instance = new TransitionManager();
		return instance;
	}

	public void run(ChainedAction action) {
		record(action);
		action.perform();
	}

	public void start(ChainedAction action) {
		record(action);
	}

	public void back() {
		if (canGoBack())
			history.get(--current).perform();
	}

	public void forward() {
		if (canGoForward())
			history.get(++current).perform();
	}

	public boolean canGoBack() {
		return current > 0;
	}

	public boolean canGoForward() {
		return current < history.size() - 1;
	}

	public ChainedAction getPrimaryAction() {
		return current >= 0 ? history.get(current) : null;
	}

	public ChainedAction getSecondaryAction() {
		return current >= 0 ? history.get(current).getNext() : null;
	}

	private void record(ChainedAction action) {
		if (current >= 0 && history.get(current).equals(action))
			return;
		while (history.size() > current + 1)
			history.remove(history.size() - 1);
		history.add(action);
		current++;
		int steps = 50;
		try {
			steps = Integer.parseInt(ConfigStore.getInstance().getParameter("FullBackSteps"));
		} catch (Exception ex) {
			log.debug("FullBackSteps: " + ex);
		}
		while (history.size() > Math.max(steps, 1)) {
			history.remove(0);
			current--;
		}
		if (MainFrame3.instance != null) {
			MainFrame3.instance.contentPanel.mainMenu.setBackEnabled(canGoBack());
			MainFrame3.instance.contentPanel.mainMenu.setForwardEnabled(canGoForward());
		}
	}
}

/*
 * Back and forward through the Swing program's transition history: each recorded chain selects
 * its tab again, a repeated chain is recorded once, and a new chain after going back drops the
 * steps ahead.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class TransitionManagerTest {

	@Test
	void backAndForwardSelectTheRecordedTabs() {
		JTabbedPane tabs = new JTabbedPane();
		JPanel a = new JPanel(), b = new JPanel(), c = new JPanel(), d = new JPanel();
		tabs.addTab("a", a);
		tabs.addTab("b", b);
		tabs.addTab("c", c);
		tabs.addTab("d", d);
		TransitionManager history = TransitionManager.getInstance();

		history.run(new PanelTransition(a, 500));
		history.run(new PanelTransition(b, 500));
		history.run(new PanelTransition(b, 500));
		history.run(new PanelTransition(c, 500));
		assertEquals(c, tabs.getSelectedComponent());
		assertFalse(history.canGoForward());

		history.back();
		assertEquals(b, tabs.getSelectedComponent());
		history.back();
		assertEquals(a, tabs.getSelectedComponent());
		assertTrue(history.canGoForward());
		history.forward();
		assertEquals(b, tabs.getSelectedComponent());

		history.start(new PanelTransition(d, 500));
		assertFalse(history.canGoForward());
		history.back();
		assertEquals(b, tabs.getSelectedComponent());
		history.forward();
		assertEquals(d, tabs.getSelectedComponent());
	}
}

/*
 * History step that selects a panel again in the tabbed pane holding it, then runs the chained
 * step.
 */
package unnamed;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * A tabbed-pane parent is checked before selecting; a panel without one is skipped silently, yet
 * the chain still runs and perform always reports true.
 */
public class PanelTransition extends ChainedAction {
	private static final Logger log = Logger.getLogger(PanelTransition.class);
	private final JPanel panel;

	public PanelTransition(JPanel panel, int level) {
		super(level);
		this.panel = panel;
	}

	@Override
	public boolean perform() {
		log.debug("Transition: " + this);
		if (panel.getParent() instanceof JTabbedPane)
			((JTabbedPane) panel.getParent()).setSelectedComponent(panel);
		if (next != null)
			next.perform();
		return true;
	}

	@Override
	public boolean equals(Object o) {
		// Transitions are equal only for the same panel instance with equal remaining chains;
		// hashCode uses the panel alone, which stays consistent with this.
		if (!(o instanceof PanelTransition) || ((PanelTransition) o).panel != panel)
			return false;
		return next == null ? ((PanelTransition) o).next == null : next.equals(((PanelTransition) o).next);
	}

	@Override
	public int hashCode() {
		return panel.hashCode();
	}

	@Override
	public String toString() {
		return panel.getName() == null ? "" : panel.getName();
	}
}

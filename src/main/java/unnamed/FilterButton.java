/*
 * The navigation panel's filter button. It keeps a single action listener, set by
 * setActionListener, which opens the settings dialog; the panel colours its text red while a
 * document filter is on. The number given to the constructor is its mnemonic key (0 for none).
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JButton;

@SuppressWarnings("serial")
public class FilterButton extends JButton {
	private ActionListener listener;

	public FilterButton(int mnemonic) {
		setMnemonic(mnemonic);
		setContentAreaFilled(false);
	}

	/**
	 * Replaces the listener set before, so the button never runs two actions.
	 */
	public void setActionListener(ActionListener actionListener) {
		if (listener != null)
			removeActionListener(listener);
		listener = actionListener;
		addActionListener(listener);
	}
}

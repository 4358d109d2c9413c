/*
 * Label shown as the header of one navigation tab (at the given index), in the navigation font and
 * colour. It has no mouse listener, so clicks reach the tabbed pane; a disabled header is drawn
 * greyed, like its disabled tab.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class TabHeader extends JLabel {
	public TabHeader(String title, int index, Font font, Color color) {
		super(title);
		setFont(font);
		setForeground(color);
		setOpaque(false);
	}
}

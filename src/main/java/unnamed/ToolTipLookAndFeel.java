/*
 * Tooltip look registered under "ToolTipUI": one shared instance that breaks a long plain-text
 * tooltip into lines at word boundaries so it never grows wider than the screen (setScreenWidth).
 * HTML tooltips keep the standard drawing.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToolTipUI;

import org.apache.log4j.Logger;

public class ToolTipLookAndFeel extends BasicToolTipUI {
	private static final Logger log = Logger.getLogger(ToolTipLookAndFeel.class);
	private static final ToolTipLookAndFeel instance = new ToolTipLookAndFeel();
	/**
	 * Margin kept free at both sides of the screen.
	 */
	private static final int MARGIN = 20;
	private int screenWidth = Integer.MAX_VALUE;

	public static ComponentUI createUI(JComponent c) {
		return instance;
	}

	public static ComponentUI getInstance() {
		return instance;
	}

	public void setScreenWidth(int width) {
		log.debug("Screen width: " + width);
		screenWidth = width;
	}

	private boolean isPlain(JComponent c) {
		String text = ((JToolTip) c).getTipText();
		return text != null && !BasicHTML.isHTMLString(text);
	}

	/**
	 * Splits the text into lines no wider than the screen; a single word wider than that keeps a
	 * line of its own.
	 */
	private List<String> lines(JComponent c, FontMetrics fm) {
		int max = screenWidth - 2 * MARGIN;
		List<String> lines = new ArrayList<String>();
		for (String paragraph : ((JToolTip) c).getTipText().split("\n")) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				String next = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && fm.stringWidth(next) > max) {
					lines.add(line.toString());
					line = new StringBuilder(word);
				} else {
					line = new StringBuilder(next);
				}
			}
			lines.add(line.toString());
		}
		return lines;
	}

	public Dimension getPreferredSize(JComponent c) {
		if (!isPlain(c))
			return super.getPreferredSize(c);
		FontMetrics fm = c.getFontMetrics(c.getFont());
		Insets insets = c.getInsets();
		int width = 0;
		List<String> lines = lines(c, fm);
		for (String line : lines)
			width = Math.max(width, fm.stringWidth(line));
		return new Dimension(width + insets.left + insets.right + 6,
				fm.getHeight() * lines.size() + insets.top + insets.bottom + 2);
	}

	public void paint(Graphics g, JComponent c) {
		if (!isPlain(c)) {
			super.paint(g, c);
			return;
		}
		FontMetrics fm = c.getFontMetrics(c.getFont());
		Insets insets = c.getInsets();
		g.setFont(c.getFont());
		g.setColor(c.getForeground());
		int y = insets.top + 1 + fm.getAscent();
		for (String line : lines(c, fm)) {
			g.drawString(line, insets.left + 3, y);
			y += fm.getHeight();
		}
	}
}

/*
 * Stand-in for the JDK's Windows-only com.sun.java.swing.plaf.windows.WindowsTreeUI, absent from
 * the JDK on other systems. Only its two tree handle icons are used: a small box with a minus
 * (expanded) or a plus (collapsed), drawn the way the Windows tree draws them.
 */
package com.sun.java.swing.plaf.windows;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

public class WindowsTreeUI {
	protected static final int HALF_SIZE = 4;
	protected static final int SIZE = 9;

	/**
	 * The expanded handle: a grey box with a minus sign.
	 */
	@SuppressWarnings("serial")
	public static class ExpandedIcon implements Icon, Serializable {
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.white);
			g.fillRect(x, y, SIZE - 1, SIZE - 1);
			g.setColor(Color.gray);
			g.drawRect(x, y, SIZE - 1, SIZE - 1);
			g.setColor(Color.black);
			g.drawLine(x + 2, y + HALF_SIZE, x + (SIZE - 3), y + HALF_SIZE);
		}

		public int getIconWidth() {
			return SIZE;
		}

		public int getIconHeight() {
			return SIZE;
		}
	}

	/**
	 * The collapsed handle: the same box with a plus sign.
	 */
	@SuppressWarnings("serial")
	public static class CollapsedIcon extends ExpandedIcon {
		public void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);
			g.drawLine(x + HALF_SIZE, y + 2, x + HALF_SIZE, y + (SIZE - 3));
		}
	}
}

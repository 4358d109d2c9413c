/*
 * A small help popup: a borderless window with a short text chosen by its type (the key
 * "balloon.<type>" of the display resources), shown near the mouse pointer. A click on it or
 * ten seconds close it.
 */
package unnamed;

import java.awt.Color;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

import org.apache.log4j.Logger;

public class Balloon {
	private static final Logger log = Logger.getLogger(Balloon.class);

	private final int type;

	public Balloon(int type) {
		this.type = type;
	}

	public void show() {
		String text = MainFrame3.displayResources.getProperty("balloon." + type, "Pomoć nije dostupna.");
		log.debug("Balloon " + type);
		final JWindow window = new JWindow();
		JLabel label = new JLabel("<html><div style='width:260px'>" + text + "</div></html>");
		label.setOpaque(true);
		label.setBackground(new Color(255, 255, 225));
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(6, 8, 6, 8)));
		window.getContentPane().add(label);
		window.pack();
		Point at = MouseInfo.getPointerInfo() != null ? MouseInfo.getPointerInfo().getLocation() : new Point(100, 100);
		window.setLocation(at.x + 10, at.y + 10);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				window.dispose();
			}
		});
		Timer timer = new Timer(10000, e -> window.dispose());
		timer.setRepeats(false);
		timer.start();
		window.setVisible(true);
	}
}

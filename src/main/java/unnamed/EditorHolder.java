/*
 * Holds the one HTML editor the Swing program shares. MainFrame3 places it in a hidden zero-sized
 * panel of the main frame, so it stays inside the frame's component tree without taking space.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JEditorPane;

public class EditorHolder {
	public static Component editor = new JEditorPane("text/html", "");
}

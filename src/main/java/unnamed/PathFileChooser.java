/*
 * File chooser that opens in the given folder (the work folder for the user-data import).
 */
package unnamed;

import javax.swing.JFileChooser;

@SuppressWarnings("serial")
public class PathFileChooser extends JFileChooser {
	public PathFileChooser(String directory) {
		super(directory);
	}
}

/*
 * A top-level window of the Swing program other than the main frame. Dialogs opened from such a
 * window (UpdatingIntervalDialog) close themselves on Cancel when it is their owner.
 */
package unnamed;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class SecondaryWindow extends JFrame {
}

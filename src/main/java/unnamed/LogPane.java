/*
 * The "Dnevnik" tab of the settings dialog: whether the program keeps its activity log
 * (LoggerActivityOn). Saving sets the root log level to match: everything when on, nothing when
 * off.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class LogPane extends JPanel {
	private static final Logger log = Logger.getLogger(LogPane.class);
	/**
	 * The settings dialog, whose apply button a change to the box turns on.
	 */
	private final UpdatingIntervalDialog dialog;
	private JCheckBox logCheckBox = new JCheckBox("Formiranje dnevnika aktivnosti");

	public LogPane(UpdatingIntervalDialog dialog) {
		super(new BorderLayout());
		this.dialog = dialog;
		logCheckBox.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		add(logCheckBox, BorderLayout.NORTH);
		// Any click marks the dialog as changed, even one that puts the box back to its saved
		// state; nothing is stored until saveSettings runs.
		logCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LogPane.this.dialog.setApplyEnabled(true);
			}
		});
	}

	public void loadSettings() {
		String on = ConfigStore.getInstance().getParameter("LoggerActivityOn");
		// A missing setting counts as on; any other text than "true" (case ignored) means off, so
		// "yes" gives false.
		logCheckBox.setSelected(on == null || Boolean.parseBoolean(on));
	}

	public void saveSettings() {
		ConfigStore.getInstance().setParameter("LoggerActivityOn", String.valueOf(logCheckBox.isSelected()));
		// The level is set before the debug line below, so that line is written only when logging
		// has just been turned on.
		Logger.getRootLogger().setLevel(logCheckBox.isSelected() ? Level.DEBUG : Level.OFF);
		log.debug("Activity log " + logCheckBox.isSelected());
		ConfigStore.getInstance().saveConfig();
	}
}

/*
 * The "Rezervna kopija" tab of the settings dialog: whether the user's data (lists, comments) is
 * copied to a .plk file, and where. Saving with the copy on writes the file at once
 * (BackupService.backup) and stores CopyFlag and CopyFilePath; the program also writes it on
 * closing. The default file is korisnicki_podaci.plk in the work folder.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * The constructor builds the layout and its listeners, loadSettings fills the fields from
 * ConfigStore, and saveSettings writes them back and saves the configuration. Any click on the
 * check box, or any text typed into or removed from the path, turns the owning dialog's Apply on.
 * The path field and Izaberi button are enabled only while the check box is ticked.
 */
@SuppressWarnings("serial")
public class BackupPane extends JPanel {
	private static final Logger log = Logger.getLogger(BackupPane.class);
	private final UpdatingIntervalDialog dialog;
	private JCheckBox copyCheckBox = new JCheckBox("Pravi rezervnu kopiju korisničkih podataka");
	private LabeledTextField pathField = new LabeledTextField();
	private JButton browseButton = new JButton("Izaberi");

	public BackupPane(UpdatingIntervalDialog dialog) {
		super(new BorderLayout());
		this.dialog = dialog;
		pathField.setLabel("Datoteka rezervne kopije");
		JPanel row = new JPanel(new BorderLayout(5, 0));
		row.add(pathField, BorderLayout.CENTER);
		row.add(browseButton, BorderLayout.EAST);
		JPanel box = new JPanel(new BorderLayout(0, 8));
		box.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		box.add(copyCheckBox, BorderLayout.NORTH);
		box.add(row, BorderLayout.CENTER);
		add(box, BorderLayout.NORTH);
		copyCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableFields();
				BackupPane.this.dialog.setApplyEnabled(true);
			}
		});
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse();
			}
		});
		// changedUpdate reports attribute changes, not text changes, so it is left empty.
		pathField.document().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				BackupPane.this.dialog.setApplyEnabled(true);
			}

			public void removeUpdate(DocumentEvent e) {
				BackupPane.this.dialog.setApplyEnabled(true);
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	private void enableFields() {
		// Runs after loading and after each click, so the enabled state always follows the check
		// box.
		pathField.setEnabled(copyCheckBox.isSelected());
		browseButton.setEnabled(copyCheckBox.isSelected());
	}

	public void loadSettings() {
		ConfigStore config = ConfigStore.getInstance();
		// A missing CopyFlag counts as on; a stored value is on only if it reads "true" in any
		// case, so "TRUE" is on and "yes" is off.
		copyCheckBox.setSelected(config.getParameter("CopyFlag") == null
				|| Boolean.parseBoolean(config.getParameter("CopyFlag")));
		pathField.setText(config.getParameter("CopyFilePath") != null ? config.getParameter("CopyFilePath")
				: AppSupport.workDirectory + "/korisnicki_podaci.plk");
		enableFields();
	}

	public void saveSettings() {
		// With the box ticked but an empty path, no file is written and CopyFilePath is kept, yet
		// CopyFlag is still stored as true.
		String path = pathField.getText().trim();
		if (copyCheckBox.isSelected() && !path.equals("")) {
			File file = new File(path);
			// backup logs its failures instead of throwing, so CopyFilePath is stored even when
			// the database was busy or the write failed.
			BackupService.backup(file);
			ConfigStore.getInstance().setParameter("CopyFilePath", file.getPath());
		} else {
			log.debug("No backup written");
		}
		ConfigStore.getInstance().setParameter("CopyFlag", String.valueOf(copyCheckBox.isSelected()));
		ConfigStore.getInstance().saveConfig();
	}

	private void browse() {
		// The chooser opens in the current file's folder; a bare name such as "x.plk" has no
		// parent, so it falls back to the work directory.
		File current = new File(pathField.getText().trim());
		JFileChooser chooser = new PathFileChooser(current.getParent() != null ? current.getParent() : AppSupport.workDirectory);
		chooser.setFileFilter(new ExtensionFileFilter("plk", "PLK files"));
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			String path = chooser.getSelectedFile().getAbsolutePath();
			// The extension check ignores case: "podaci" becomes "podaci.plk", "PODACI.PLK" stays
			// as it is.
			pathField.setText(path.toLowerCase().endsWith(".plk") ? path : path + ".plk");
		}
	}
}

/*
 * The "Optimizacije" tab of the settings dialog: how many parent and child documents the
 * relations show (ParentDocuments, ChildDocuments), how many steps back the history keeps
 * (FullBackSteps), whether the copy warning shows (CopyPasteWarning) and whether the program
 * closes without asking (Dispose). validateSettings checks the numbers (whole numbers above 0) and
 * stores everything when they are valid; otherwise it warns and stores nothing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class OptimizationPane extends JPanel {
	private static final String[] NUMBERS = { "ParentDocuments", "ChildDocuments", "FullBackSteps" };
	private static final String[] LABELS = { "Broj nadređenih dokumenata", "Broj podređenih dokumenata",
			"Broj koraka unazad" };
	/**
	 * Set by any edit; the dialog validates (and so stores) only a changed pane.
	 */
	public boolean changed = false;
	private final UpdatingIntervalDialog dialog;
	private LabeledTextField[] fields = new LabeledTextField[NUMBERS.length];
	private JCheckBox warningCheckBox = new JCheckBox();
	private JCheckBox disposeCheckBox = new JCheckBox("Zatvaranje programa bez pitanja");

	public OptimizationPane(UpdatingIntervalDialog dialog) {
		super(new BorderLayout());
		this.dialog = dialog;
		JPanel box = new JPanel(new GridLayout(0, 1, 0, 6));
		box.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		DocumentListener edit = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				markChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				markChanged();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		};
		for (int i = 0; i < NUMBERS.length; i++) {
			fields[i] = new LabeledTextField();
			fields[i].setLabel(LABELS[i]);
			fields[i].setFieldWidth(80);
			fields[i].document().addDocumentListener(edit);
			box.add(fields[i]);
		}
		warningCheckBox.setText(MainFrame3.displayResources
				.getProperty("mainMenu.updatingDialog.optimizationPanel.copyPasteWarning.doNotShowAgain"));
		ActionListener check = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				markChanged();
			}
		};
		warningCheckBox.addActionListener(check);
		disposeCheckBox.addActionListener(check);
		box.add(warningCheckBox);
		box.add(disposeCheckBox);
		add(box, BorderLayout.NORTH);
	}

	private void markChanged() {
		changed = true;
		dialog.setApplyEnabled(true);
	}

	public void loadSettings() {
		ConfigStore config = ConfigStore.getInstance();
		for (int i = 0; i < NUMBERS.length; i++)
			fields[i].setText(config.getParameter(NUMBERS[i]) == null ? "" : config.getParameter(NUMBERS[i]));
		warningCheckBox.setSelected("no".equals(config.getParameter("CopyPasteWarning")));
		disposeCheckBox.setSelected("yes".equals(config.getParameter("Dispose")));
		changed = false;
	}

	public boolean validateSettings() {
		for (int i = 0; i < NUMBERS.length; i++) {
			int value;
			try {
				value = Integer.parseInt(fields[i].text());
			} catch (NumberFormatException e) {
				value = 0;
			}
			if (value <= 0) {
				JOptionPane.showMessageDialog(this, LABELS[i] + " mora biti ceo broj veći od nule.", "Optimizacije",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		ConfigStore config = ConfigStore.getInstance();
		for (int i = 0; i < NUMBERS.length; i++)
			config.setParameter(NUMBERS[i], fields[i].text());
		config.setParameter("CopyPasteWarning", warningCheckBox.isSelected() ? "no" : "yes");
		config.setParameter("Dispose", disposeCheckBox.isSelected() ? "yes" : "no");
		config.saveConfig();
		return true;
	}
}

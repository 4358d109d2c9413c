/*
 * The proxy authentication dialog of the communication settings: authentication type (Basic or
 * NTLM), user name and password, prefilled from the stored settings. OK hands them to the
 * communication panel, which stores them on the settings dialog's Apply or OK, and turns Apply on.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The constructor only wires the buttons, and initialize builds the fields and layout, so
 * initialize must run before the dialog is shown. The owner comes from panel.updatingDialog, so
 * the panel and its dialog must both exist. OK copies all three values into the panel, even
 * unchanged ones, then turns Apply on. Cancel and closing the window only dispose the dialog and
 * leave the panel as it was.
 */
@SuppressWarnings("serial")
public class AuthDialog extends JDialog {
	private final CommunicationSettingsPanel panel;
	/**
	 * "Basic" is the first item and so the default; initialize switches to NTLM only when the
	 * stored type matches it, ignoring case, so any other stored value, or none, shows Basic.
	 */
	private JComboBox<String> typeCombo = new JComboBox<String>(new String[] { "Basic", "NTLM" });
	private JTextField userField = new JTextField(20);
	private JPasswordField passwordField = new JPasswordField(20);
	private JButton okButton = new JButton("U redu");
	private JButton cancelButton = new JButton("Odustani");

	public AuthDialog(CommunicationSettingsPanel panel) {
		// Modal with the settings dialog as owner: showing it blocks the caller until OK or Cancel
		// disposes it.
		super(panel.updatingDialog, "Autentifikacija na proksi serveru", true);
		this.panel = panel;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AuthDialog.this.panel.setAuthorizationType((String) typeCombo.getSelectedItem());
				AuthDialog.this.panel.setProxyUsername(userField.getText());
				AuthDialog.this.panel.setProxyPassword(new String(passwordField.getPassword()));
				// Apply is turned on even when no value changed.
				AuthDialog.this.panel.updatingDialog.setApplyEnabled(true);
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	public void initialize() {
		ConfigStore config = ConfigStore.getInstance();
		// Calling equalsIgnoreCase on the literal keeps a missing parameter (null) from throwing.
		if ("NTLM".equalsIgnoreCase(config.getParameter("ProxyAuthorizationType")))
			typeCombo.setSelectedItem("NTLM");
		if (config.getParameter("FTPProxyUsername") != null)
			userField.setText(config.getParameter("FTPProxyUsername"));
		if (config.getParameter("FTPProxyPassword") != null)
			passwordField.setText(config.getParameter("FTPProxyPassword"));
		// Zero rows and two columns let the grid grow by rows, so each label sits beside its
		// field: three pairs give three rows.
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		fields.add(new JLabel("Vrsta autentifikacije:"));
		fields.add(typeCombo);
		fields.add(new JLabel("Korisničko ime:"));
		fields.add(userField);
		fields.add(new JLabel("Lozinka:"));
		fields.add(passwordField);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter anywhere in the dialog presses OK.
		getRootPane().setDefaultButton(okButton);
		setLocationRelativeTo(panel);
	}
}

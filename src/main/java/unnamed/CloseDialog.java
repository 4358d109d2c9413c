/*
 * Asks before the Swing program closes (shown by MainFrame3.exitApplication while Dispose is
 * "no"). "Da" closes it the way exitApplication does with Dispose "yes": prunes the GUI history,
 * shuts the embedded database down, releases the instance lock, stops the database server and
 * exits. With "Ne pitaj ponovo" ticked, Dispose becomes "yes" so later closes do not ask. "Ne" and
 * the close box only close this dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class CloseDialog extends JDialog {
	private static final Logger log = Logger.getLogger(CloseDialog.class);
	private JLabel questionLabel = new JLabel("Da li želite da zatvorite program?");
	private JCheckBox dontAskBox = new JCheckBox("Ne pitaj ponovo");
	private JButton yesButton = new JButton("Da");
	private JButton noButton = new JButton("Ne");

	public CloseDialog() {
		super(MainFrame3.getInstance(), AppSupport.applicationTitle, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		yesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeApplication();
			}
		});
		noButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/**
	 * Lays the dialog out; the caller packs, places and shows it.
	 */
	public void initialize() {
		JPanel text = new JPanel(new BorderLayout());
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		text.add(questionLabel, BorderLayout.NORTH);
		text.add(dontAskBox, BorderLayout.SOUTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(yesButton);
		buttons.add(noButton);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(yesButton);
	}

	private void closeApplication() {
		if (dontAskBox.isSelected()) {
			ConfigStore.getInstance().setParameter("Dispose", "yes");
			ConfigStore.getInstance().saveConfig();
		}
		dispose();
		ProgressFrame.showMessage(MainFrame3.displayResources.getProperty("databaseClose.message"));
		Database db = new Database();
		try {
			db.deleteGuiHistory(7);
			if (ConfigStore.mode == ConfigStore.RunMode.STANDALONE) {
				db.execute2("CHECKPOINT");
				db.execute2("SHUTDOWN");
			}
			try {
				if (MainFrame3.appLock != null)
					MainFrame3.appLock.release();
				if (MainFrame3.lockChannel != null)
					MainFrame3.lockChannel.close();
			} catch (IOException ex) {
				log.warn(ex);
			}
			DatabaseServer.shutdown();
		} catch (Exception ex) {
			log.warn(ex);
		} finally {
			db.disconnect();
			ProgressFrame.hideMessage();
			MainFrame3.getInstance().dispose();
		}
		System.exit(0);
	}
}

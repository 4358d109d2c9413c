/*
 * The Swing program's update window: it downloads the new packets from the update server with a
 * PacketDownloader, which reports its steps here, and shows the download's progress. The command
 * processor hides it when the packets are applied. With auto-update on, showing it starts the
 * download at once.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

public class UpdateDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(UpdateDialog.class);

	/** The window that reports a running download; null when none runs. */
	public static Window childWindow = null;

	private static UpdateDialog instance = null;

	private final JTextArea statusArea = new JTextArea(12, 48);
	private final JProgressBar progressBar = new JProgressBar();
	private final JButton updateButton = new JButton("Ažuriraj");
	private boolean autoUpdate = true;
	private PacketDownloader downloader = null;
	private final Timer progressTimer = new Timer(200, e -> showProgress());

	private UpdateDialog() {
		setTitle("Ažuriranje");
		statusArea.setEditable(false);
		JButton closeButton = new JButton("Zatvori");
		updateButton.addActionListener(e -> startDownload());
		closeButton.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(updateButton);
		buttons.add(closeButton);
		progressBar.setStringPainted(true);
		getContentPane().add(new JScrollPane(statusArea), BorderLayout.CENTER);
		getContentPane().add(progressBar, BorderLayout.NORTH);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	public static synchronized UpdateDialog getInstance() {
		if (instance == null) {
			instance = new UpdateDialog();
		}
		return instance;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	/** Shows the window; with auto-update on the download starts at once. */
	public void showUpdater() {
		boolean start = autoUpdate;
		SwingUtilities.invokeLater(() -> {
			setVisible(true);
			if (start) {
				startDownload();
			}
		});
	}

	/** Adds one line of the download's report; any thread may call it. */
	public void showStatusMessage(String message) {
		logger.debug(message);
		SwingUtilities.invokeLater(() -> statusArea.append(message + "\n"));
	}

	public void hideDialog() {
		SwingUtilities.invokeLater(() -> {
			progressTimer.stop();
			updateButton.setEnabled(true);
			childWindow = null;
			setVisible(false);
		});
	}

	private void startDownload() {
		if (downloader != null && !downloader.isDone()) {
			return;
		}
		updateButton.setEnabled(false);
		childWindow = this;
		downloader = new PacketDownloader(this);
		downloader.execute();
		progressTimer.start();
	}

	private void showProgress() {
		if (downloader == null) {
			return;
		}
		progressBar.setMaximum(Math.max(downloader.getTotalSize(), 1));
		progressBar.setValue(downloader.getOverallProgress());
		if (downloader.isDone()) {
			progressTimer.stop();
			updateButton.setEnabled(true);
		}
	}
}

/*
 * The Swing program's start with the update server (its licence check) refusing the login: the
 * "no licences" warning shows and the program exits, before any main window shows. When the
 * stored server cannot be reached, or its port is no number, the server dialog asks for another
 * port, stores it, and the next try reaches the server there.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.security.Permission;

import javax.swing.JTextField;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.Test;

import updateserver.UpdateServerStandIn;

class SwingLicenceCheckTest {

	/** Thrown instead of ending the test's JVM. */
	static final class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	@Test
	void refusedLoginWarnsAndExits() throws Exception {
		int port = freePort();
		startProgram(String.valueOf(port), port, new SwingProgram.Answerer("OK"));
	}

	@Test
	void unreachableServerAsksForAnother() throws Exception {
		int port = freePort();
		// a port nothing listens on, and a stored port that is no number
		for (String stored : new String[] { String.valueOf(freePort()), "x21" }) {
			SwingProgram.Answerer answerer = new SwingProgram.Answerer(dialog -> {
				if (dialog instanceof ServerConfigDialog)
					SwingProgram.find(dialog, JTextField.class, f -> f.getText().equals(stored)).setText(String.valueOf(port));
			}, "U redu", "OK");
			startProgram(stored, port, answerer);
			assertEquals(String.valueOf(port), ConfigStore.getInstance().getParameter("FTPPort"));
			assertTrue(answerer.messages.size() >= 2, answerer.messages.toString());
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/**
	 * Starts the program with FTPPort set to storedPort and the update-server stand-in on
	 * serverPort, and checks that it ends with the "no licences" warning and exit status 0.
	 */
	@SuppressWarnings("removal")
	private static void startProgram(String storedPort, int serverPort, SwingProgram.Answerer answerer) throws Exception {
		SwingProgram.scratchCopy();
		if (MainFrame3.instance != null)
			MainFrame3.instance.dispose();
		MainFrame3.instance = null;
		MainFrame3.databaseManager = new DatabaseUpdater();
		ConfigStore.getInstance().setParameter("FTPPort", storedPort);
		ConfigStore.getInstance().setParameter("UpdatingOnStart", "no");
		ConfigStore.getInstance().saveConfig();
		FtpServer server = UpdateServerStandIn.start(serverPort);
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			Exit exit = assertThrows(Exit.class, () -> MainFrame3.main(new String[] { "nowelcomescreen" }));
			assertEquals(0, exit.status);
		} finally {
			System.setSecurityManager(null);
			answerer.finish();
			server.stop();
		}
		assertTrue(answerer.messages.contains(MainFrame3.displayResources.getProperty("mainMenu.updatingDialog.warning6")),
				answerer.messages.toString());
		assertFalse(MainFrame3.instance.isVisible());
		MainFrame3.instance.dispose();
	}
}

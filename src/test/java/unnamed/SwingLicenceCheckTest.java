/*
 * The Swing program's start with the update server (its licence check) refusing the login: the
 * "no licences" warning shows and the program exits, before any main window shows. When the
 * stored server cannot be reached, or its port is no number, the server dialog asks for another
 * port, stores it, and the next try reaches the server there. Closing the launcher instead ends
 * the program before any connection, with the database written out and shut down.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;

import javax.swing.JTextField;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import updateserver.UpdateServerStandIn;

class SwingLicenceCheckTest {

	/** The document tabs build their web views on the JavaFX thread; the test ends after them. */
	@AfterEach
	void settle() throws Exception {
		SwingProgram.settle();
	}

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

	@SuppressWarnings("removal")
	@Test
	void closedLauncherShutsDownAndExits() throws Exception {
		SwingProgram.scratchCopy();
		Database db = new Database();
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (907, '/Old/907/zakon.htm', 'Kontrolni zapis', 5000, 2)");
		db.disconnect();
		MainFrame3.instance = null;
		MainFrame3.databaseManager = new DatabaseUpdater();
		MainFrame3.showWelcome = true;
		ConfigStore.getInstance().setParameter("UpdatingOnStart", "no");
		ConfigStore.getInstance().saveConfig();
		Thread closer = new Thread(() -> {
			try {
				SwingProgram.waitFor(() -> Arrays.stream(Window.getWindows())
						.anyMatch(w -> w instanceof ShortcutFrame && w.isShowing()));
				for (Window w : Window.getWindows())
					if (w instanceof ShortcutFrame && w.isShowing())
						w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		closer.start();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			Exit exit = assertThrows(Exit.class, () -> MainFrame3.main(new String[0]));
			assertEquals(0, exit.status);
		} finally {
			MainFrame3.databaseManager.join(30000);
			System.setSecurityManager(null);
			MainFrame3.showWelcome = false;
		}
		closer.join();
		assertTrue(new String(Files.readAllBytes(Path.of("data", "paragraf.script")), StandardCharsets.UTF_8).contains("Kontrolni zapis"));
		MainFrame3.instance.dispose();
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
			// the start's database thread may still be reading; the next test replaces data/
			MainFrame3.databaseManager.join(30000);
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

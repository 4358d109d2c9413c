/*
 * The Swing program's start with the update server (its licence check) refusing the login: the
 * "no licences" warning shows and the program exits, before any main window shows.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.security.Permission;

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

	@SuppressWarnings("removal")
	@Test
	void refusedLoginWarnsAndExits() throws Exception {
		SwingProgram.scratchCopy();
		if (MainFrame3.instance != null)
			MainFrame3.instance.dispose();
		MainFrame3.instance = null;
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ConfigStore.getInstance().setParameter("FTPPort", String.valueOf(port));
		ConfigStore.getInstance().setParameter("UpdatingOnStart", "no");
		ConfigStore.getInstance().saveConfig();
		FtpServer server = UpdateServerStandIn.start(port);
		SwingProgram.Answerer answerer = new SwingProgram.Answerer("OK");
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

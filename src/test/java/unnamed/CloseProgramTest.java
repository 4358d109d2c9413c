/*
 * Closing the Swing program with Dispose "no": the close dialog asks, and "Da" prunes the GUI
 * history older than a week, shuts the database down and exits.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Permission;
import java.sql.ResultSet;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CloseProgramTest {

	/** The document tabs build their web views on the JavaFX thread; the test ends after them. */
	@AfterEach
	void settle() throws Exception {
		SwingProgram.settle();
	}

	@SuppressWarnings("removal")
	@Test
	void closeDialogShutsDownAndExits() throws Exception {
		SwingProgram.scratchCopy();
		Database db = new Database();
		db.execute2("INSERT INTO GUIHistory (ComponentID, Text, CreationDate) VALUES (1, 'staro', TIMESTAMP '2020-01-01 10:00:00')");
		db.execute2("INSERT INTO GUIHistory (ComponentID, Text) VALUES (1, 'novo')");
		db.disconnect();
		MainFrame3 frame = SwingProgram.frame();
		ConfigStore.getInstance().setParameter("Dispose", "no");
		MainFrame3.databaseManager.updateDone = true;
		int[] exit = { -1 };
		SwingProgram.Answerer answerer = new SwingProgram.Answerer("Da");
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			SwingUtilities.invokeAndWait(() -> frame.exitApplication());
			assertTrue(SwingProgram.waitFor(() -> exit[0] != -1), "no exit");
		} finally {
			System.setSecurityManager(null);
			answerer.finish();
		}
		assertEquals(0, exit[0]);
		assertEquals(1, answerer.messages.size());
		assertFalse(frame.isDisplayable());
		db = new Database();
		ResultSet rs = db.query("SELECT Text FROM GUIHistory");
		assertTrue(rs.next());
		assertEquals("novo", rs.getString(1));
		assertFalse(rs.next());
		db.disconnect();
	}
}

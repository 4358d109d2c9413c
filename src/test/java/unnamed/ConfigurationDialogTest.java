/*
 * The settings dialog as the registration error's "Komunikacija" button opens it: Apply saves the
 * changed tabs, Cancel closes without saving; the activity log switch turns the log off on OK.
 * While another program holds the database, OK still saves and closes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigurationDialogTest {

	/**
	 * A relative path: the FXML files are copied from project.root into the same path under the
	 * working directory, where open loads them from.
	 */
	private static final String FXML = "Files/application/conf/fx/fxml/";

	@BeforeAll
	static void setUp() throws Exception {
		ScratchDatabase.fresh();
		Path root = Path.of(System.getProperty("project.root"));
		Files.createDirectories(Path.of(FXML));
		// The main dialog file and its three tab files; Configuration.fxml pulls in the tab files,
		// so all four must be present.
		for (String f : new String[] {"Configuration.fxml", "CommunicationTabOfConfiguration.fxml", "CopyTabOfConfiguration.fxml",
				"DictionaryTabOfConfiguration.fxml"}) {
			Files.copy(root.resolve(FXML + f), Path.of(FXML + f), StandardCopyOption.REPLACE_EXISTING);
		}
		ConfigStore.getInstance().reset2();
		FxTestSupport.startToolkit();
	}

	/**
	 * Runs job on the JavaFX thread and blocks the test thread until it is done; an assertion
	 * failure inside comes back from get wrapped in an ExecutionException, and a job still running
	 * after ten seconds gives a TimeoutException.
	 */
	static <T> T fx(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		Platform.runLater(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	/** Opens the dialog as RegistrationErrorController does. */
	private static Parent open() throws Exception {
		FXMLLoader loader = new FXMLLoader(new File(FXML + "Configuration.fxml").toURI().toURL());
		Parent root = loader.load();
		ConfigurationController controller = loader.getController();
		// The stored settings are loaded into the controller before refreshView, so the fields
		// open showing the saved values.
		controller.loadSettings();
		controller.refreshView();
		Stage stage = new Stage();
		stage.setScene(new Scene(root, 650, 500));
		stage.show();
		return root;
	}

	@Test
	void applySavesCancelDiscards() throws Exception {
		fx(() -> {
			Parent dialog = open();
			((TextField) dialog.lookup("#communicationHostTextField")).setText("localhost");
			((Button) dialog.lookup("#applyButton")).fire();
			((TextField) dialog.lookup("#communicationHostTextField")).setText("127.0.0.2");
			((Button) dialog.lookup("#cancelButton")).fire();
			// Cancel must close the window, and the second host, typed after Apply, must not reach
			// the store.
			assertFalse(dialog.getScene().getWindow().isShowing());
			return null;
		});
		// reset2 rereads the saved settings, so FTPServer shows what Apply wrote and not the later
		// text that Cancel discarded.
		ConfigStore.getInstance().reset2();
		assertEquals("localhost", ConfigStore.getInstance().getParameter("FTPServer"));
	}

	@Test
	void activityLogSwitchedOff() throws Exception {
		// The root logger level is kept so it can be set back at the end, since OK changes it for
		// every test that follows.
		Level before = Logger.getRootLogger().getLevel();
		fx(() -> {
			Parent dialog = open();
			CheckBox log = (CheckBox) dialog.lookup("#noteCheckBox");
			// fire toggles a CheckBox, so after setSelected(true) the box ends up unselected; that
			// is the state OK turns into LoggerActivityOn false and the OFF level.
			log.setSelected(true);
			log.fire();
			((Button) dialog.lookup("#okButton")).fire();
			return null;
		});
		// Checked as soon as fx returns and before reset2, so the OFF level comes from the OK
		// handler itself.
		assertEquals(Level.OFF, Logger.getRootLogger().getLevel());
		ConfigStore.getInstance().reset2();
		assertEquals("false", ConfigStore.getInstance().getParameter("LoggerActivityOn"));
		Logger.getRootLogger().setLevel(before);
	}

	@Test
	void okSavesAndClosesWhileTheDatabaseIsHeld() throws Exception {
		Database db = new Database();
		// SHUTDOWN closes the database and releases its files, so the lock file written below is
		// the only thing holding it.
		db.execute2("SHUTDOWN");
		db.disconnect();
		// the lock of another program that has the database open: HSQLDB's mark and a fresh
		// heartbeat, which HSQLDB polls for a second here instead of ten
		Path lock = Path.of("data/paragraf.lck");
		// Sixteen bytes: the eight ASCII bytes of the mark, then the current time in milliseconds
		// as an eight-byte long.
		Files.write(lock, ByteBuffer.allocate(16).put("HSQLLOCK".getBytes()).putLong(System.currentTimeMillis()).array());
		System.setProperty("hsqldb.lockfile.poll.interval", "100");
		try {
			// The job returns whether the window closed, and assertTrue checks that value on the
			// test thread.
			assertTrue(fx(() -> {
				Parent dialog = open();
				((TextField) dialog.lookup("#communicationHostTextField")).setText("127.0.0.3");
				((Button) dialog.lookup("#okButton")).fire();
				return !dialog.getScene().getWindow().isShowing();
			}));
		} finally {
			// The property is cleared and the lock deleted even if the dialog fails, so the tests
			// after this one find the database free.
			System.clearProperty("hsqldb.lockfile.poll.interval");
			Files.delete(lock);
		}
		ConfigStore.getInstance().reset2();
		// After reset2 the host typed before OK is read back, so the save went through even though
		// the database was held.
		assertEquals("127.0.0.3", ConfigStore.getInstance().getParameter("FTPServer"));
	}
}

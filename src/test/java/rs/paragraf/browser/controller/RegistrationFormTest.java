/*
 * The registration form as MainRegistration shows it: sent to the update-server stand-in, the
 * request is refused and the error dialog shows the refusal code; an empty ID takes the request's
 * own -8 path without a request. No licence is stored either way.
 */
package rs.paragraf.browser.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ConfigStore;
import updateserver.UpdateServerStandIn;

class RegistrationFormTest {

	/**
	 * Relative path: the FXML files are copied under the working directory, and send loads the
	 * form from there.
	 */
	private static final String FXML = "Files/application/conf/fx/fxml/";
	private static FtpServer server;

	@BeforeAll
	static void setUp() throws Exception {
		// The build has to set the project.root property; without it Path.of gets null and throws.
		Path root = Path.of(System.getProperty("project.root"));
		Files.createDirectories(Path.of("conf"));
		Files.createDirectories(Path.of(FXML));
		Files.copy(root.resolve("conf/config.properties"), Path.of("conf/config.properties"), StandardCopyOption.REPLACE_EXISTING);
		for (String f : new String[] {"Registration.fxml", "RegistrationError.fxml"}) {
			Files.copy(root.resolve(FXML + f), Path.of(FXML + f), StandardCopyOption.REPLACE_EXISTING);
		}
		int port;
		// Binding port 0 lets the system pick a free port, which is released at once and given to
		// the server and the configuration.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The store is cleared before the port and the proxy choice are set and saved, so the
		// form's request goes straight to the local server on that port.
		ConfigStore.deleteUserFile();
		ConfigStore store = ConfigStore.getInstance();
		store.reset2();
		store.setParameter("FTPPort", String.valueOf(port));
		store.setParameter("FTPProxyUse", "no");
		store.saveConfig();
		// The server is started only after the configuration is saved.
		server = UpdateServerStandIn.start(port);
		try {
			// startup throws IllegalStateException when the runtime already runs in this JVM.
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyRunning) {
			// started by another test
		}
		// Without this, hiding the last window after a test would end the runtime, and the next
		// test's runLater jobs would never run.
		Platform.setImplicitExit(false);
	}

	@AfterAll
	static void tearDown() {
		server.stop();
	}

	@AfterEach
	void closeWindows() throws Exception {
		fx(() -> {
			// The window list is copied first because hiding a window changes it; an empty screen
			// after each test lets send find only the new error dialog.
			for (Window w : Window.getWindows().toArray(new Window[0])) {
				w.hide();
			}
			return null;
		});
	}

	static <T> T fx(Callable<T> job) throws Exception {
		// The job runs on the FX thread and the test waits at most 10 seconds; an exception in the
		// job comes back as ExecutionException, a timeout as TimeoutException.
		FutureTask<T> task = new FutureTask<>(job);
		Platform.runLater(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	/** Fills the form, sends it and returns the text of the error dialog that opens. */
	private String send(String id, String code) throws Exception {
		fx(() -> {
			Parent form = FXMLLoader.load(new File(FXML + "Registration.fxml").toURI().toURL());
			Stage stage = new Stage();
			// The scene is set and shown before the lookups, since lookup searches the scene graph
			// of the loaded root; fire runs the button's action as a click would.
			stage.setScene(new Scene(form, 472, 290));
			stage.show();
			((TextField) form.lookup("#idTextField")).setText(id);
			((TextField) form.lookup("#codeTextField")).setText(code);
			((TextField) form.lookup("#emailTextField")).setText("petar@example.rs");
			((Button) form.lookup("#registerButton")).fire();
			return null;
		});
		// Polls every 100 ms, at most 100 times (about ten seconds), for any window holding a
		// WebView whose document has loaded, and returns that page's body text.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			String text = fx(() -> {
				for (Window w : Window.getWindows()) {
					Node page = w.getScene().getRoot().lookup(".web-view");
					if (page != null && ((WebView) page).getEngine().getDocument() != null) {
						return (String) ((WebView) page).getEngine().executeScript("document.body.innerText");
					}
				}
				return null;
			});
			if (text != null) {
				return text;
			}
		}
		// No loaded page within the polling time fails the test.
		throw new AssertionError("no error dialog");
	}

	@Test
	void refusedRegistrationShowsTheError() throws Exception {
		String message = send("K-1001", "AB12CD");
		// The dialog has to show the server's refusal code -6, and no ControlCode is stored after
		// the refusal.
		assertTrue(message.contains("Greška: -6"), message);
		assertNull(ConfigStore.getInstance().getParameter("ControlCode"));
	}

	@Test
	void emptyIdIsCodeMinus8() throws Exception {
		String message = send("", "AB12CD");
		// With an empty ID the form reports -8 without a request, and Username stays unset.
		assertTrue(message.contains("Greška: -8"), message);
		assertEquals(null, ConfigStore.getInstance().getParameter("Username"));
	}
}

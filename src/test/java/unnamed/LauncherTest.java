/*
 * The launcher (Welcome.fxml with WelcomeController): every button gets its icons; a tool that
 * cannot be started disables its own button; with UpdatingOnStart=yes and no update server the
 * application button asks for the server address without blocking the JavaFX thread, and asks
 * again after the address is confirmed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Both tests load their own launcher window through showLauncher, with the toolkit and files
 * prepared once in setUp.
 */
class LauncherTest {

	@BeforeAll
	static void setUp() throws Exception {
		FxTestSupport.copyProgramFiles();
		ConfigStore.getInstance().reset2();
		FxTestSupport.startToolkit();
	}

	/**
	 * Each call loads a new launcher and shows it; the loader is returned so that tests can reach
	 * both the controller and the buttons by fx:id.
	 */
	static FXMLLoader showLauncher() throws Exception {
		return FxTestSupport.onFx(() -> {
			FXMLLoader loader = new FXMLLoader(new File("Files/application/conf/fx/fxml/Welcome.fxml").toURI().toURL());
			BorderPane root = loader.load();
			Stage stage = new Stage();
			stage.setScene(new Scene(root));
			stage.show();
			return loader;
		});
	}

	@Test
	void buttonsHaveIconsAndAFailedToolDisablesItsOwnButton() throws Exception {
		FXMLLoader loader = showLauncher();
		Map<String, Object> ids = loader.getNamespace();
		for (String id : new String[] {"applicationButton1", "videoButton2", "tutorialButton3", "interestButton4",
				"taxButton5", "tenButton6", "alarmButton7", "siteButton8"}) {
			// The id is passed as the failure message, so a failure names the button that has no
			// ImageView.
			assertInstanceOf(ImageView.class, ((Button) ids.get(id)).getGraphic(), id);
		}
		WelcomeController launcher = loader.getController();
		FxTestSupport.onFx(() -> {
			// The handler is called with a null event; in this environment the alarm tool cannot
			// start, so only its own button may end up disabled.
			launcher.onAlarmButtonAction7(null);
			return null;
		});
		assertTrue(((Button) ids.get("alarmButton7")).isDisabled());
		assertFalse(((Button) ids.get("taxButton5")).isDisabled());
		FxTestSupport.onFx(() -> {
			((Button) ids.get("taxButton5")).getScene().getWindow().hide();
			return null;
		});
	}

	@Test
	void withoutUpdateServerTheNetworkDialogIsAskedAgainWithoutBlocking() throws Exception {
		// The socket is closed at once, so the port it was given most likely has no listener and
		// the update server cannot be reached.
		int closedPort;
		try (ServerSocket probe = new ServerSocket(0)) {
			closedPort = probe.getLocalPort();
		}
		ConfigStore.getInstance().setParameter("UpdatingOnStart", "yes");
		ConfigStore.getInstance().setParameter("FTPServer", "127.0.0.1");
		ConfigStore.getInstance().setParameter("FTPPort", String.valueOf(closedPort));
		FXMLLoader loader = showLauncher();
		WelcomeController launcher = loader.getController();
		FxTestSupport.onFx(() -> {
			// onFx waits only until this handler returns; if the handler waited for the dialog
			// itself, the FX thread would be blocked and onFx would time out after 30 s.
			launcher.onApplicationButtonAction1(null);
			return null;
		});
		Stage dialog = awaitNetworkDialog();
		assertEquals("127.0.0.1", ((javafx.scene.control.TextField) dialog.getScene().lookup("#serverHostTextField")).getText());
		FxTestSupport.onFx(() -> {
			((Button) dialog.getScene().lookup("#okButton")).fire();
			return null;
		});
		// Confirming with OK leaves the port as it was, since the field's value was not changed.
		assertEquals(String.valueOf(closedPort), ConfigStore.getInstance().getParameter("FTPPort"));
		// A second, different stage shows that confirming led to a new attempt that asked again.
		Stage again = awaitNetworkDialog();
		assertTrue(again != dialog);
		// UpdatingOnStart is set back so that later launchers do not ask for an update server.
		ConfigStore.getInstance().setParameter("UpdatingOnStart", "no");
	}

	/** Waits until a network dialog is showing, the JavaFX thread staying free meanwhile. */
	static Stage awaitNetworkDialog() throws Exception {
		// Polls up to 100 times at 100 ms; each look is a separate short FX call, so the FX thread
		// stays free to open the dialog in between.
		for (int i = 0; i < 100; i++) {
			// A network dialog is recognised by its serverPortTextField node, whatever its title.
			List<Stage> dialogs = FxTestSupport.onFx(() -> Window.getWindows().stream()
					.filter(w -> w instanceof Stage && w.isShowing() && w.getScene().lookup("#serverPortTextField") != null)
					.map(w -> (Stage) w).collect(Collectors.toList()));
			if (!dialogs.isEmpty()) {
				return dialogs.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no network dialog");
	}
}

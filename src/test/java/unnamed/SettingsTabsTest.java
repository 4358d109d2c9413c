/*
 * Tabs of the settings dialog. Communication: server, proxy and update-on-start values are saved
 * and shown again when the tab is opened anew; a non-numeric proxy port cannot be typed; the proxy
 * user, password and authorization entered in the authentication dialog are stored. Backup copy:
 * on save, the user's data is written to the chosen .plk file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsTabsTest {

	private static final String FXML = "Files/application/conf/fx/fxml/";

	@BeforeAll
	static void setUp() throws Exception {
		ScratchDatabase.fresh();
		Path root = Path.of(System.getProperty("project.root"));
		Files.createDirectories(Path.of(FXML));
		for (String f : new String[] {"CommunicationTabOfConfiguration.fxml", "AuthenticationFXML.fxml", "CopyTabOfConfiguration.fxml"}) {
			Files.copy(root.resolve(FXML + f), Path.of(FXML + f), StandardCopyOption.REPLACE_EXISTING);
		}
		ConfigStore.getInstance().reset2();
		FxTestSupport.startToolkit();
	}

	static <T> T fx(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		Platform.runLater(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	private static FXMLLoader tab() throws Exception {
		return tab("CommunicationTabOfConfiguration.fxml");
	}

	private static FXMLLoader tab(String fxml) throws Exception {
		FXMLLoader loader = new FXMLLoader(new File(FXML + fxml).toURI().toURL());
		loader.load();
		return loader;
	}

	private static TextField field(FXMLLoader tab, String id) {
		return (TextField) ((Parent) tab.getRoot()).lookup("#" + id);
	}

	@Test
	void savedAndShownAgain() throws Exception {
		fx(() -> {
			FXMLLoader tab = tab();
			field(tab, "communicationHostTextField").setText("localhost");
			field(tab, "communicationPortTextField").setText("2122");
			((CheckBox) ((Parent) tab.getRoot()).lookup("#checkBoxProxyUse")).fire();
			field(tab, "textFieldProxyHost").setText("proxy.lan");
			TextField port = field(tab, "textFieldProxyPort");
			port.selectAll();
			port.replaceSelection("31a28");
			assertEquals("8080", port.getText());
			port.selectAll();
			port.replaceSelection("3128");
			((CheckBox) ((Parent) tab.getRoot()).lookup("#automaticUpdateCheckBox")).setSelected(true);
			((SettingsTab) tab.getController()).saveConfiguration();
			return null;
		});
		ConfigStore.getInstance().reset2();
		fx(() -> {
			FXMLLoader tab = tab();
			assertEquals("localhost", field(tab, "communicationHostTextField").getText());
			assertEquals("2122", field(tab, "communicationPortTextField").getText());
			assertEquals("proxy.lan", field(tab, "textFieldProxyHost").getText());
			assertEquals("3128", field(tab, "textFieldProxyPort").getText());
			assertTrue(((CheckBox) ((Parent) tab.getRoot()).lookup("#checkBoxProxyUse")).isSelected());
			assertTrue(((CheckBox) ((Parent) tab.getRoot()).lookup("#automaticUpdateCheckBox")).isSelected());
			return null;
		});
	}

	@Test
	void authenticationDialogEntriesAreStored() throws Exception {
		fx(() -> {
			FXMLLoader tab = tab();
			// fills and confirms the dialog once it is open (openAuthenticationDialog waits for it)
			Platform.runLater(() -> {
				for (Window w : Window.getWindows().toArray(new Window[0])) {
					if ("Autentifikacija".equals(((Stage) w).getTitle())) {
						Parent dialog = w.getScene().getRoot();
						((TextField) dialog.lookup("#textFieldUsername")).setText("petar");
						((TextField) dialog.lookup("#textFieldPassword")).setText("tajna");
						((ComboBox<?>) dialog.lookup("#comboAuthorization")).getSelectionModel().select(1);
						((Button) dialog.lookup("#okButton")).fire();
					}
				}
			});
			CommunicationSettingsController controller = tab.getController();
			controller.openAuthenticationDialog();
			controller.saveConfiguration();
			return null;
		});
		ConfigStore.getInstance().reset2();
		assertEquals("petar", ConfigStore.getInstance().getParameter("FTPProxyUsername"));
		assertEquals("tajna", ConfigStore.getInstance().getParameter("FTPProxyPassword"));
		assertEquals("NTLM", ConfigStore.getInstance().getParameter("ProxyAuthorizationType"));
	}

	@Test
	void backupTabWritesTheCopyOnSave() throws Exception {
		File copy = new File("kopija/podaci.plk");
		copy.delete();
		fx(() -> {
			FXMLLoader tab = tab("CopyTabOfConfiguration.fxml");
			field(tab, "backupTextField").setText(copy.getAbsolutePath());
			((SettingsTab) tab.getController()).saveConfiguration();
			return null;
		});
		assertTrue(copy.isFile());
		assertEquals(copy.getAbsolutePath(), ConfigStore.getInstance().getParameter("CopyFilePath"));
	}
}

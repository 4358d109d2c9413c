/*
 * Controller of the settings dialog (Configuration.fxml): a tab pane with the communication,
 * backup copy and activity log tabs, each its own FXML and SettingsTab controller, which read the
 * stored settings when loaded. OK saves every tab through its saveConfiguration and closes, Apply
 * saves them and stays open, Cancel closes without saving. An instance also carries
 * the proxy user, password and authorization type that the proxy authentication dialog hands back
 * to the communication tab.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

public class ConfigurationController {

	private static final Logger logger = Logger.getLogger(ConfigurationController.class);

	@FXML
	private TabPane tabPane;

	@FXML
	private SettingsTab communicationTabController;

	@FXML
	private SettingsTab copyTabController;

	@FXML
	private SettingsTab dictionaryTabController;

	@FXML
	private Button okButton;

	@FXML
	private Button applyButton;

	@FXML
	private Button cancelButton;

	private String username;
	private String password;
	private String authorizationType;

	public ConfigurationController() {
	}

	private List<SettingsTab> tabs() {
		return Arrays.asList(communicationTabController, copyTabController, dictionaryTabController);
	}

	/** The tabs hold the stored settings as loaded: nothing is changed yet. */
	public void loadSettings() {
		for (SettingsTab tab : tabs()) {
			tab.markChanged(false);
		}
	}

	/** Shows the first tab, communication. */
	public void refreshView() {
		tabPane.getSelectionModel().selectFirst();
	}

	private void save() {
		for (SettingsTab tab : tabs()) {
			tab.saveConfiguration();
			tab.markChanged(false);
		}
		logger.debug("Settings saved");
	}

	private void close() {
		((Stage) okButton.getScene().getWindow()).close();
	}

	@FXML
	void onOkButtonAction(ActionEvent event) {
		save();
		close();
	}

	@FXML
	void onApplyButtonAction(ActionEvent event) {
		save();
	}

	@FXML
	void onCancelButtonAction(ActionEvent event) {
		close();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getAuthorizationType() {
		return authorizationType;
	}

	public void setAuthorizationType(final String authorizationType) {
		this.authorizationType = authorizationType;
	}
}

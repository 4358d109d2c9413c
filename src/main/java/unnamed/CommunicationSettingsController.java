/*
 * Settings tab controller for how the application reaches its update server: the FTP server host
 * and port, an optional proxy with host, port and credentials, an optional server wait time in
 * seconds, and updating on start. initialize reads each value from the ConfigStore singleton into
 * the FXML-injected controls and into the string fields proxyUse and waitServer. It also attaches
 * text listeners that call markChanged. The check-box handlers keep the enabled state of the
 * dependent controls and those string flags in step with the boxes. saveConfiguration writes
 * everything back to ConfigStore and persists it, so it relies on initialize having run first.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.converter.IntegerStringConverter;

import org.apache.log4j.Logger;

import rs.paragraf.browser.controller.AuthenticationController;
import rs.paragraf.browser.gui.DefaultTextField;
import rs.paragraf.browser.gui.custompane.TitledBorderPane;

public class CommunicationSettingsController extends SettingsTab {
	private static Logger logger = Logger.getLogger(CommunicationSettingsController.class);

	@FXML
	private ResourceBundle resources;

	@FXML
	private URL location;

	@FXML
	private TitledBorderPane tb1;

	@FXML
	private TitledBorderPane tb2;

	@FXML
	private CheckBox checkBoxProxyUse;

	@FXML
	private Button authenticationButton; // dugme za autentifikaciju

	@FXML
	private Label labelProxyHost; // label proxy host

	@FXML
	private DefaultTextField textFieldProxyHost; // text area za upisivanje host proxy-a

	@FXML
	private Label labelProxyPort; // label proxy port

	@FXML
	private DefaultTextField textFieldProxyPort; // text area za proxy port upis

	@FXML
	private CheckBox communicationSecCheckBox;

	@FXML
	private DefaultTextField communicationSecTextField;

	@FXML
	private Label communicationSecLabel;

	@FXML
	private CheckBox automaticUpdateCheckBox;

	@FXML
	private DefaultTextField communicationHostTextField;

	@FXML
	private DefaultTextField communicationPortTextField;

	/**
	 * These mirror the two check boxes as the exact "yes"/"no" strings that saveConfiguration
	 * writes. They start as "no" and change only in initialize and the check-box handlers; the
	 * boxes themselves are not read back at save time.
	 */
	private String proxyUse = "no";
	private String waitServer = "no";

	/**
	 * Proxy credentials and authorization type as loaded from ConfigStore, or as entered in the
	 * authentication dialog; saveConfiguration writes them back, as empty strings when the keys
	 * were absent and nothing was entered.
	 */
	private String proxyUsername = "";
	private String proxyPassword = "";
	private String proxyAuthorizationType = "";

	@FXML
	void initialize() {
		// These assertions run only when the JVM has -ea; without it, a missing injection shows up
		// later as a NullPointerException on first use.
		assert (checkBoxProxyUse != null) : "fx:id=\"communicationCheckBox\" was not injected: check your FXML file 'CommunicationTabOfConfiguration.fxml'.";
		assert (authenticationButton != null) : "fx:id=\"authenticationButton\" was not injected: check your FXML file 'CommunicationTabOfConfiguration.fxml'.";
		assert (labelProxyHost != null) : "fx:id=\"labelProxyHost\" was not injected: check your FXML file 'CommunicationTabOfConfiguration.fxml'.";
		assert (textFieldProxyHost != null) : "fx:id=\"textFieldProxyHost\" was not injected: check your FXML file 'CommunicationTabOfConfiguration.fxml'.";
		assert (labelProxyPort != null) : "fx:id=\"labelProxyPort\" was not injected: check your FXML file 'CommunicationTabOfConfiguration.fxml'.";
		assert (textFieldProxyPort != null) : "fx:id=\"textFieldProxyPort\" was not injected: check your FXML file 'CommunicationTabOfConfiguration.fxml'.";
		assert (communicationSecCheckBox != null) : "fx:id=\"communicationSecCheckBox\" was not injected: check your FXML file 'CommunicationTabOfConfiguration.fxml'.";
		assert (communicationSecTextField != null) : "fx:id=\"communicationSecTextField\" was not injected: check your FXML file 'CommunicationTabOfConfiguration.fxml'.";
		assert (communicationSecLabel != null) : "fx:id=\"communicationSecLabel\" was not injected: check your FXML file 'CommunicationTabOfConfiguration.fxml'.";

		tb1.setTitle("Napomena");
		tb2.setTitle("Na\u010din ostvarivanja komunikacije sa ParagrafLex serverom");

		// When FTPProxyUse is absent, neither branch runs, so the proxy controls keep the enabled
		// state the FXML gave them and proxyUse stays "no". Any stored value other than "yes"
		// disables them.
		if (ConfigStore.getInstance().getParameter("FTPProxyUse") != null) {
			if (ConfigStore.getInstance().getParameter("FTPProxyUse").equals("yes")) {
				checkBoxProxyUse.setSelected(true);
				authenticationButton.setDisable(false);
				labelProxyHost.setDisable(false);
				textFieldProxyHost.setDisable(false);
				labelProxyPort.setDisable(false);
				textFieldProxyPort.setDisable(false);
				proxyUse = "yes";
			} else {
				checkBoxProxyUse.setSelected(false);
				authenticationButton.setDisable(true);
				labelProxyHost.setDisable(true);
				textFieldProxyHost.setDisable(true);
				labelProxyPort.setDisable(true);
				textFieldProxyPort.setDisable(true);
				proxyUse = "no";
			}
		}

		if (ConfigStore.getInstance().getParameter("FTPServer") != null) {
			communicationHostTextField.setText(ConfigStore.getInstance().getParameter("FTPServer"));
		}

		if (ConfigStore.getInstance().getParameter("FTPPort") != null) {
			communicationPortTextField.setText(ConfigStore.getInstance().getParameter("FTPPort"));
		}

		// Only the exact string "yes" selects the box; an absent key or any other value leaves it
		// cleared.
		if (ConfigStore.getInstance().getParameter("UpdatingOnStart") != null) {
			if (ConfigStore.getInstance().getParameter("UpdatingOnStart").equals("yes")) {
				automaticUpdateCheckBox.setSelected(true);
			} else {
				automaticUpdateCheckBox.setSelected(false);
			}
		} else {
			automaticUpdateCheckBox.setSelected(false);
		}

		if (ConfigStore.getInstance().getParameter("FTPProxyUsername") != null) {
			proxyUsername = ConfigStore.getInstance().getParameter("FTPProxyUsername");
		}

		if (ConfigStore.getInstance().getParameter("FTPProxyPassword") != null) {
			proxyPassword = ConfigStore.getInstance().getParameter("FTPProxyPassword");
		}

		if (ConfigStore.getInstance().getParameter("ProxyAuthorizationType") != null) {
			proxyAuthorizationType = ConfigStore.getInstance().getParameter("ProxyAuthorizationType");
		}

		// Here WaitServer toggles only the seconds text field and leaves the label as the FXML set
		// it, whereas onCommunicationSecCheckBoxAction toggles both.
		if (ConfigStore.getInstance().getParameter("WaitServer") != null) {
			if (ConfigStore.getInstance().getParameter("WaitServer").equals("yes")) {
				communicationSecCheckBox.setSelected(true);
				communicationSecTextField.disableProperty().set(false);
				waitServer = "yes";
			} else {
				communicationSecCheckBox.setSelected(false);
				communicationSecTextField.disableProperty().set(true);
				waitServer = "no";
			}
		} else {
			communicationSecCheckBox.setSelected(false);
			communicationSecTextField.disableProperty().set(true);
			waitServer = "no";
		}

		String proxyHostDefault;
		// The assignment inside the condition reads FTPProxyHost once, and the host field keeps
		// its FXML text when the key is absent.
		if ((proxyHostDefault = ConfigStore.getInstance().getParameter("FTPProxyHost")) != null)
			textFieldProxyHost.setText(proxyHostDefault);

		// The listener is added after the stored text is set, so loading values does not mark the
		// tab as changed.
		textFieldProxyHost.textProperty().addListener((ChangeListener<String>) (obs, oldV, newV) -> {
			markChanged(true);
		});

		// The port falls back to 8080 when the key is absent or not a whole number. For example,
		// "80a" throws NumberFormatException, which is printed, and 8080 is kept.
		String proxyPortStr = ConfigStore.getInstance().getParameter("FTPProxyPort");
		int proxyPortDefault = 8080; // default value
		if (proxyPortStr != null)
			try {
				proxyPortDefault = Integer.parseInt(proxyPortStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		// The IntegerStringConverter turns the int default into the field text, and
		// NumericInputFilter gates each edit. Installing the formatter before adding the listener
		// keeps the initial value from calling markChanged.
		textFieldProxyPort
				.setTextFormatter(new TextFormatter<>(new IntegerStringConverter(), proxyPortDefault, new NumericInputFilter()));
		textFieldProxyPort.textProperty().addListener((ChangeListener<String>) (obs, oldV, newV) -> {
			markChanged(true);
		});

		// This uses the same parse-with-fallback as the proxy port: an absent or unparseable
		// SERVERSeconds leaves the program's default of 60 seconds in the field.
		String secStr = ConfigStore.getInstance().getParameter("SERVERSeconds");
		int secDefault = 60;
		if (secStr != null)
			try {
				secDefault = Integer.parseInt(secStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		communicationSecTextField
				.setTextFormatter(new TextFormatter<>(new IntegerStringConverter(), secDefault, new NumericInputFilter()));
		communicationSecTextField.textProperty().addListener((ChangeListener<String>) (obs, oldV, newV) -> {
			markChanged(true);
		});
	}

	/**
	 * Kad prihvati ili odbaci, ukljucuje ili iskljucuje label, text field i dugme proxy podesavanja.
	 */
	@FXML
	void onCommunicationCheckBoxAction(ActionEvent event) {
		// Enables or disables the proxy host and port fields, their labels and the authentication
		// button as one group. It records the choice in proxyUse, which saveConfiguration later
		// writes.
		if (checkBoxProxyUse.selectedProperty().get()) {
			textFieldProxyHost.disableProperty().set(false);
			textFieldProxyPort.disableProperty().set(false);
			authenticationButton.disableProperty().set(false);
			labelProxyHost.disableProperty().set(false);
			labelProxyPort.disableProperty().set(false);
			proxyUse = "yes";
		} else {
			textFieldProxyHost.disableProperty().set(true);
			textFieldProxyPort.disableProperty().set(true);
			authenticationButton.disableProperty().set(true);
			labelProxyHost.disableProperty().set(true);
			labelProxyPort.disableProperty().set(true);
			proxyUse = "no";
		}

		// Any click flags the tab as changed, even when it returns the box to its loaded state.
		markChanged(true);
	}

	/**
	 * pri kliku otvara nov prozor
	 * 
	 * @param event
	 */
	@FXML
	void onCommunicationButtonAction(ActionEvent event) {
		// Any exception from opening the dialog is printed and goes no further, so the click
		// handler never throws.
		try {
			openAuthenticationDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * otvara prozor za autentifikaciju proxy-ja
	 */
	public void openAuthenticationDialog() {
		try {
			// The layout is loaded from a path relative to the process's working directory, not
			// from the classpath, so the file is found only when the application starts from a
			// folder that contains Files/application.
			FXMLLoader loader = new FXMLLoader(new File("Files/application/conf/fx/fxml" + "/AuthenticationFXML.fxml").toURI().toURL());
			BorderPane root = loader.load();

			Scene scene = new Scene(root);

			Stage stage = new Stage();
			stage.initModality(Modality.APPLICATION_MODAL);
			// The scene is shown in a utility-styled, non-resizable window; the
			// values entered on OK come back through the dialog's controller once it closes.
			stage.setScene(scene);
			stage.initStyle(StageStyle.UTILITY);

			stage.setTitle("Autentifikacija");

			stage.setResizable(false);
			stage.showAndWait();
			ConfigurationController entered = ((AuthenticationController) loader.getController()).getConfigurationController();
			if (entered.getUsername() != null) {
				proxyUsername = entered.getUsername();
				proxyPassword = entered.getPassword();
				proxyAuthorizationType = entered.getAuthorizationType();
				markChanged(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@FXML
	void onCommunicationTextFieldAction(ActionEvent event) {
	}

	@FXML
	void onCommunicationIPTextFieldAction(ActionEvent event) {
	}

	@FXML
	void onAutomaticUpdateCheckBoxAction(ActionEvent event) {
	}

	@FXML
	void onCommunicationHostTextFieldAction(ActionEvent event) {
	}

	@FXML
	void onCommunicationPortTextFieldAction(ActionEvent event) {
	}

	@FXML
	void onCommunicationSecCheckBoxAction(ActionEvent event) {
		// Unlike initialize, this handler toggles the seconds label as well as the field.
		if (communicationSecCheckBox.selectedProperty().get()) {
			communicationSecTextField.disableProperty().set(false);
			communicationSecLabel.disableProperty().set(false);
			waitServer = "yes";
		} else {
			communicationSecTextField.disableProperty().set(true);
			communicationSecLabel.disableProperty().set(true);
			waitServer = "no";
		}
		markChanged(true);
	}

	@FXML
	void onCommunicationSecTextFieldAction(ActionEvent event) {
	}

	/**
	 * Saves all parameters from the tab.
	 */
	public void saveConfiguration() {

		// TAB COMMUNICATION
		ConfigStore.getInstance().setParameter("FTPProxyHost", textFieldProxyHost.getText());
		// The port and seconds are saved as the field text currently shown, not as the
		// TextFormatter's Integer value.
		ConfigStore.getInstance().setParameter("FTPProxyPort", textFieldProxyPort.getText());
		ConfigStore.getInstance().setParameter("FTPProxyUsername", proxyUsername);
		ConfigStore.getInstance().setParameter("FTPProxyPassword", proxyPassword); 
		ConfigStore.getInstance().setParameter("ProxyAuthorizationType", proxyAuthorizationType);

		// waitServer and proxyUse come from the string fields set by the handlers, not from the
		// check boxes directly.
		ConfigStore.getInstance().setParameter("WaitServer", waitServer);
		ConfigStore.getInstance().setParameter("SERVERSeconds", communicationSecTextField.getText());
		ConfigStore.getInstance().setParameter("FTPProxyUse", proxyUse);
		ConfigStore.getInstance().setParameter("FTPServer", communicationHostTextField.getText());
		ConfigStore.getInstance().setParameter("FTPPort", communicationPortTextField.getText());
		// The update-on-start flag is stored as "yes"/"no", the same strings initialize compares
		// against.
		if (automaticUpdateCheckBox.isSelected()) {
			ConfigStore.getInstance().setParameter("UpdatingOnStart", "yes");
		} else {
			ConfigStore.getInstance().setParameter("UpdatingOnStart", "no");
		}

		logger.debug("SAVE COMMUNICATION CONFIGURATION");
		// saveConfig is called last, so it sees every value set above.
		ConfigStore.getInstance().saveConfig();

	}

}

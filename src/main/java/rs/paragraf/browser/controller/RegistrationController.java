/*
 * Controller of the registration form (Registration.fxml, shown by MainRegistration). It sends the
 * application ID and code with the contact details through LicenceRegistration.register() on a
 * worker thread, so the form stays responsive. A reply that is an error code ("# -6", "-8", ...)
 * opens the registration error dialog with that code; any other reply is the licence the server
 * grants, and only then are the ID, code and reply stored as the licence credentials (Username,
 * Password, ControlCode). An empty ID or code is sent as none, which the request answers with -8.
 */
package rs.paragraf.browser.controller;

import java.io.File;
import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.DefaultTextField;
import unnamed.ConfigStore;
import unnamed.LicenceRegistration;

public class RegistrationController {

	private static final Logger logger = Logger.getLogger(RegistrationController.class);

	@FXML
	private DefaultTextField idTextField;

	@FXML
	private DefaultTextField codeTextField;

	@FXML
	private DefaultTextField nameTextField;

	@FXML
	private DefaultTextField telephoneTextField;

	@FXML
	private DefaultTextField mobileTextField;

	@FXML
	private DefaultTextField emailTextField;

	@FXML
	private CheckBox emailCheckBox;

	@FXML
	private CheckBox phoneCheckBox;

	@FXML
	private CheckBox mobileCheckBox;

	@FXML
	private Label statusLabel;

	@FXML
	private Button registerButton;

	@FXML
	private Button closeButton;

	private static String valueOrNull(final String text) {
		return text == null || text.trim().isEmpty() ? null : text.trim();
	}

	/**
	 * @return the error code of a reply, or null when the reply is not an error code.
	 */
	static Integer errorCode(final String reply) {
		try {
			int code = Integer.parseInt(reply.replace("#", "").trim());
			return code < 0 ? Integer.valueOf(code) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@FXML
	void onRegisterButtonAction(ActionEvent event) {
		final String id = valueOrNull(idTextField.getText());
		final String code = valueOrNull(codeTextField.getText());
		final LicenceRegistration registration = new LicenceRegistration(id, code, nameTextField.getText(),
				telephoneTextField.getText(), mobileTextField.getText(), emailTextField.getText(),
				emailCheckBox.isSelected(), phoneCheckBox.isSelected(), mobileCheckBox.isSelected());
		final Task<String> task = new Task<String>() {
			@Override
			protected String call() {
				return registration.register();
			}
		};
		task.setOnSucceeded(e -> registered(id, code, task.getValue()));
		registerButton.setDisable(true);
		statusLabel.setText("Registracija u toku...");
		Thread thread = new Thread(task, "registration");
		thread.setDaemon(true);
		thread.start();
	}

	private void registered(final String id, final String code, final String reply) {
		registerButton.setDisable(false);
		Integer error = errorCode(reply);
		if (error != null) {
			logger.debug("Registration refused: " + reply);
			statusLabel.setText("");
			showError(error.intValue());
			return;
		}
		ConfigStore store = ConfigStore.getInstance();
		store.setParameter("Username", id);
		store.setParameter("Password", code);
		store.setParameter("ControlCode", reply.trim());
		store.saveConfig();
		statusLabel.setText("Registracija je uspela.");
	}

	private void showError(final int code) {
		try {
			FXMLLoader loader = new FXMLLoader(new File("Files/application/conf/fx/fxml/RegistrationError.fxml").toURI().toURL());
			Parent root = loader.load();
			((RegistrationErrorController) loader.getController()).showError(code);
			Stage stage = new Stage();
			stage.initOwner(registerButton.getScene().getWindow());
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initStyle(StageStyle.UTILITY);
			stage.setTitle("Registracija - greška");
			stage.setResizable(false);
			stage.setScene(new Scene(root));
			stage.show();
		} catch (IOException e) {
			logger.error("Registration error dialog: " + e.getMessage());
		}
	}

	@FXML
	void onCloseButtonAction(ActionEvent event) {
		((Stage) closeButton.getScene().getWindow()).close();
	}
}

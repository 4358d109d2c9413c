/*
 * Controller of the find dialog (FindText.fxml): looks for the typed text in the page of the web
 * engine it was given, forward or backward, wrapping at the end, and tells when nothing is found.
 * The model hands it the new engine whenever another view becomes active.
 */
package unnamed;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.web.WebEngine;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

public class FindTextController {

	private static final Logger logger = Logger.getLogger(FindTextController.class);

	@FXML
	private TextField searchField;
	@FXML
	private CheckBox matchCaseCheckBox;
	@FXML
	private Label statusLabel;
	@FXML
	private Button closeButton;

	private WebEngine engine = null;

	public void setEngine(WebEngine engine) {
		this.engine = engine;
	}

	public WebEngine getEngine() {
		return engine;
	}

	@FXML
	void onNextButtonAction(ActionEvent event) {
		find(false);
	}

	@FXML
	void onPreviousButtonAction(ActionEvent event) {
		find(true);
	}

	@FXML
	void onCloseButtonAction(ActionEvent event) {
		ContentController.findDialogOpen = false;
		((Stage) closeButton.getScene().getWindow()).close();
	}

	/**
	 * Finds the next (or previous) place of the text and selects it in the page; returns whether
	 * it was found.
	 */
	public boolean find(boolean backwards) {
		String text = searchField.getText();
		if (engine == null || text == null || text.isEmpty()) {
			return false;
		}
		boolean matchCase = matchCaseCheckBox != null && matchCaseCheckBox.isSelected();
		Object found = engine.executeScript("window.find('" + escape(text) + "', " + matchCase + ", " + backwards + ", true)");
		boolean result = Boolean.TRUE.equals(found);
		statusLabel.setText(result ? "" : "Tekst nije pronađen.");
		logger.debug("find '" + text + "': " + result);
		return result;
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", " ").replace("\r", " ");
	}
}

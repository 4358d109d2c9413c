/*
 * Controller of the notice shown after a copy to the clipboard (InformationCopy.fxml). Its box
 * "do not show again" turns the notice off through the CopyPasteWarning setting.
 */
package unnamed;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

public class InformationCopyController {

	private static final Logger logger = Logger.getLogger(InformationCopyController.class);

	@FXML
	private CheckBox dontShowCheckBox;
	@FXML
	private Button okButton;

	@FXML
	public void initialize() {
		dontShowCheckBox.setSelected("no".equals(ConfigStore.getInstance().getParameter("CopyPasteWarning")));
	}

	@FXML
	void onOkButtonAction(ActionEvent event) {
		logger.debug("copy notice closed, shown again: " + !dontShowCheckBox.isSelected());
		ConfigStore.getInstance().setParameter("CopyPasteWarning", dontShowCheckBox.isSelected() ? "no" : "yes");
		ConfigStore.getInstance().saveConfig();
		((Stage) okButton.getScene().getWindow()).close();
	}
}

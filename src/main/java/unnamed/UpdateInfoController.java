/*
 * Controller of the window shown while the downloaded packets are applied (UpdateInfo.fxml): it
 * says that the update is in progress; the update window closes it when processing ends.
 */
package unnamed;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class UpdateInfoController {

	@FXML
	private Label infoLabel;

	public void setup() {
		infoLabel.setText("Preuzeti paketi se primenjuju na bazu.\nMolimo sačekajte kraj ažuriranja.");
	}
}

/*
 * Controller of the backup window shown before an update (UpdateBackupDatabasePane.fxml): init
 * runs the database backup on its own thread, which releases the waiting update when done, and
 * completedProperty turns true on the JavaFX thread when the backup has finished.
 */
package unnamed;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

public class BackupController {

	private static final Logger logger = Logger.getLogger(BackupController.class);

	@FXML
	private Label backupLabel;

	private final BooleanProperty completed = new SimpleBooleanProperty(false);

	public BooleanProperty completedProperty() {
		return completed;
	}

	public void init() {
		Thread backup = new Thread(() -> {
			new BackupRunnable().run();
			logger.debug("Rezervna kopija baze je napravljena");
			Platform.runLater(() -> {
				completed.set(true);
				((Stage) backupLabel.getScene().getWindow()).close();
			});
		});
		backup.setDaemon(true);
		backup.start();
	}
}

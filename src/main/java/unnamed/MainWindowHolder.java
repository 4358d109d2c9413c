/*
 * Holds the JavaFX main window once the launcher has opened it, and the handler run when the user
 * closes it: the update-alarm polling stops and the JavaFX program ends (its stop releases the
 * instance lock).
 */
package unnamed;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class MainWindowHolder {

	private static final Logger logger = Logger.getLogger(MainWindowHolder.class);

	public static Stage mainStage = null;

	public static EventHandler<WindowEvent> closeRequestHandler = event -> {
		logger.debug("main window closed");
		try {
			if (ParagrafLex.controller != null && ParagrafLex.controller.contentController.updateTimer != null) {
				ParagrafLex.controller.contentController.stopAlarmTimer();
			}
		} catch (Exception ex) {
			logger.warn(ex);
		}
		Platform.exit();
	};
}

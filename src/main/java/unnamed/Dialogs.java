/*
 * JavaFX message, warning and input dialogs that any thread may open: off the JavaFX thread the
 * dialog is shown on it and the caller waits for the answer.
 */
package unnamed;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextInputDialog;

import org.apache.log4j.Logger;

/**
 * Opens JavaFX information, warning and text-input dialogs from any thread. Each one goes through
 * onFxThread. On the JavaFX thread the dialog runs directly. From another thread it is posted with
 * Platform.runLater, and the caller blocks until the user closes it. Any exception is logged and
 * yields null.
 */
public final class Dialogs {

	private static final Logger logger = Logger.getLogger(Dialogs.class);

	private Dialogs() {
	}

	public static void showMessage(String message) {
		show(AlertType.INFORMATION, "Informacija", message);
	}

	public static void showWarning(String message) {
		show(AlertType.WARNING, "Upozorenje", message);
	}

	/** The text entered, or null when the dialog is cancelled. */
	public static String showInput(String title, String header, String initial) {
		// Null comes back both on cancel and when the dialog could not be shown.
		return onFxThread(() -> {
			TextInputDialog dialog = new TextInputDialog(initial == null ? "" : initial);
			dialog.setTitle(title);
			dialog.setHeaderText(header);
			((Button) dialog.getDialogPane().lookupButton(ButtonType.OK)).setText("U redu");
			((Button) dialog.getDialogPane().lookupButton(ButtonType.CANCEL)).setText("Otkaži");
			Optional<String> result = dialog.showAndWait();
			return result.orElse(null);
		});
	}

	private static void show(AlertType type, String title, String message) {
		onFxThread(() -> {
			Alert alert = new Alert(type, message);
			alert.setTitle(title);
			// A null header leaves only the message in the dialog body.
			alert.setHeaderText(null);
			((Button) alert.getDialogPane().lookupButton(ButtonType.OK)).setText("U redu");
			alert.showAndWait();
			return null;
		});
	}

	private static <T> T onFxThread(Callable<T> dialog) {
		try {
			// Waiting on a runLater task from the JavaFX thread itself would block forever, so
			// here the dialog is called directly.
			if (Platform.isFxApplicationThread()) {
				return dialog.call();
			}
			FutureTask<T> task = new FutureTask<T>(dialog);
			Platform.runLater(task);
			// Blocks until showAndWait returns. An interrupt or a failure inside the dialog ends
			// in the catch below.
			return task.get();
		} catch (Exception e) {
			logger.error("Dijalog nije prikazan: " + e.getMessage());
			return null;
		}
	}
}

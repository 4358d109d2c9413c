/*
 * The running text of the update window: update steps and errors are appended from worker threads
 * and shown on the JavaFX thread, where the window's text area is bound to the property.
 */
package unnamed;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public final class MessageLog {

	private static final StringProperty message = new SimpleStringProperty("");

	private MessageLog() {
	}

	public static StringProperty messageProperty() {
		return message;
	}

	public static void append(String text) {
		if (Platform.isFxApplicationThread()) {
			message.set(message.get() + text);
			return;
		}
		try {
			Platform.runLater(() -> message.set(message.get() + text));
		} catch (IllegalStateException e) {
			// no JavaFX toolkit in this process: nothing is bound to the text yet
			message.set(message.get() + text);
		}
	}

	public static void appendMessage(String text) {
		append(text);
	}
}

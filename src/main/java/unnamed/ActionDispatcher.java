/*
 * Runs the chains of actions of the JavaFX main window and keeps them as a back/forward history.
 * dispatch performs a chain and records it after the current position (dropping the forward part);
 * back and forward perform a recorded chain again without recording it. A chain equal to the one
 * at the current position is performed but not recorded twice. Everything runs on the JavaFX
 * thread: a dispatch from another thread is handed over to it.
 */
package unnamed;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.SimpleBooleanProperty;

import org.apache.log4j.Logger;

public class ActionDispatcher {

	private static final Logger logger = Logger.getLogger(ActionDispatcher.class);

	private static ActionDispatcher instance = null;

	private final java.util.List<ChainedAction> history = new ArrayList<ChainedAction>();
	private int position = -1;
	private final SimpleBooleanProperty backAvailable = new SimpleBooleanProperty(false);
	private final SimpleBooleanProperty forwardAvailable = new SimpleBooleanProperty(false);

	public static synchronized ActionDispatcher getInstance() {
		if (instance == null) {
			instance = new ActionDispatcher();
		}
		return instance;
	}

	public void dispatch(final ChainedAction action) {
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> dispatch(action));
			return;
		}
		logger.debug("dispatch: " + action);
		if (position < 0 || !history.get(position).equals(action)) {
			while (history.size() > position + 1) {
				history.remove(history.size() - 1);
			}
			history.add(action);
			position = history.size() - 1;
			updateAvailability();
		}
		perform(action);
	}

	public void back() {
		if (position > 0) {
			position--;
			updateAvailability();
			perform(history.get(position));
		}
	}

	public void forward() {
		if (position < history.size() - 1) {
			position++;
			updateAvailability();
			perform(history.get(position));
		}
	}

	public BooleanExpression backAvailableProperty() {
		return backAvailable;
	}

	public BooleanExpression forwardAvailableProperty() {
		return forwardAvailable;
	}

	private void updateAvailability() {
		backAvailable.set(position > 0);
		forwardAvailable.set(position < history.size() - 1);
	}

	private void perform(ChainedAction action) {
		try {
			action.perform();
		} catch (Exception ex) {
			logger.warn("action failed: " + action, ex);
		}
	}
}

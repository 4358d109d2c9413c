/*
 * State the JavaFX program shares between its windows: the package state read at start (the same
 * object as AppSupport.serverState) and the "process finished" property that an update run sets
 * when it ends, so that the update windows learn of the end without a Swing frame.
 */
package unnamed;

import javafx.beans.property.SimpleBooleanProperty;

import org.apache.log4j.Logger;

public class AppState {

	private static final Logger logger = Logger.getLogger(AppState.class);

	public static PackageEntry serverState = AppSupport.serverState;

	private static AppState instance = null;

	private final SimpleBooleanProperty processFinished = new SimpleBooleanProperty(false);

	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	/**
	 * The update code reaches the property through the command processor's name.
	 */
	public static AppState getCommandProcessor() {
		return getInstance();
	}

	public SimpleBooleanProperty processFinishedProperty() {
		return processFinished;
	}

	public boolean isProcessFinished() {
		return processFinished.get();
	}

	public void setProcessFinished(boolean finished) {
		logger.debug("process finished: " + finished);
		processFinished.set(finished);
	}
}

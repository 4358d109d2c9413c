/*
 * Base of the settings dialog's tab controllers (communication, backup copy, activity log). A tab
 * marks itself changed when the user edits it; the dialog saves the changed tabs through
 * saveConfiguration on OK or Apply.
 */
package unnamed;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public abstract class SettingsTab {

	private final BooleanProperty changed = new SimpleBooleanProperty(false);

	protected void markChanged(final boolean value) {
		changed.set(value);
	}

	public BooleanProperty changedProperty() {
		return changed;
	}

	/** Writes the tab's values to ConfigStore and saves them. */
	public abstract void saveConfiguration();
}

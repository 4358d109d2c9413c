/*
 * Base of the settings dialog's tab controllers (communication, backup copy, activity log). A tab
 * marks itself changed when the user edits some of its values; the dialog saves every tab through
 * saveConfiguration on OK or Apply.
 */
package unnamed;

public abstract class SettingsTab {

	private boolean changed;

	protected void markChanged(final boolean value) {
		changed = value;
	}

	/** Writes the tab's values to ConfigStore and saves them. */
	public abstract void saveConfiguration();
}

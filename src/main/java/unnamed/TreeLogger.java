/*
 * Names the log category of the navigation trees: their classes log under TreeLogger.class.
 */
package unnamed;

public final class TreeLogger {

	private TreeLogger() {
	}
}

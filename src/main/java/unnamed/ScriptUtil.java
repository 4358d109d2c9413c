/*
 * Locations of the pages the program writes for its own scripts: infoFile is the collection
 * statistics page (info.htm) in the work directory.
 */
package unnamed;

public final class ScriptUtil {
	public static final String infoFile = AppSupport.workDirectory + "/info.htm";

	private ScriptUtil() {
	}
}

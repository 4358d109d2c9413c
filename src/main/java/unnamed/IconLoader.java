/*
 * Loads the Swing program's images by path (relative to the working directory, as the resource
 * files give them). A missing image gives an icon whose load status is ERRORED, never null, so a
 * caller can test it. For a document type the user has no subscription to, getIconPath gives the
 * page shown in place of the document.
 */
package unnamed;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconLoader {

	/** Pages shown for a document type outside the subscription: <type>.htm, else the general one. */
	static final String NOT_SUBSCRIBED_DIR = "Files/editorial/notsubscribed/";

	private IconLoader() {
	}

	public static ImageIcon loadIcon(String path) {
		return new ImageIcon(path == null ? "" : path);
	}

	public static Icon load(String path) {
		return loadIcon(path);
	}

	/** The file: URL of the "not subscribed" page for the document type. */
	public static String getIconPath(int typeCode) {
		File page = new File(NOT_SUBSCRIBED_DIR + typeCode + ".htm");
		if (!page.exists()) {
			page = new File(NOT_SUBSCRIBED_DIR + "0.htm");
		}
		return page.getAbsoluteFile().toURI().toString();
	}

	public static String getIcon(int typeCode) {
		return getIconPath(typeCode);
	}
}

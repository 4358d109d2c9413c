/*
 * Stand-in for DJ Native Swing's WebBrowserCommandEvent (outside library, not on Maven Central): a
 * command a page sends to the program (a "command://name" location), with its name.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.util.EventObject;

public class WebBrowserCommandEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String command;

	public WebBrowserCommandEvent(Object source, String command) {
		super(source);
		this.command = command;
	}

	public String getCommand() {
		return command;
	}
}

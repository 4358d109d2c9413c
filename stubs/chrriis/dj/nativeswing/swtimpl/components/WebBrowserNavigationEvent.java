/*
 * Stand-in for DJ Native Swing's WebBrowserNavigationEvent (outside library, not on Maven Central): the event a web
 * browser component hands to its WebBrowserListener. The source is the browser component.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.util.EventObject;

public class WebBrowserNavigationEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public WebBrowserNavigationEvent(Object source) {
		super(source);
	}
}

/*
 * Stand-in for DJ Native Swing's WebBrowserEvent (outside library, not on Maven Central): the event a web
 * browser component hands to its WebBrowserListener. The source is the browser component.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.util.EventObject;

public class WebBrowserEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public WebBrowserEvent(Object source) {
		super(source);
	}
}

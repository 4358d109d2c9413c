/*
 * Stand-in for DJ Native Swing's WebBrowserListener (outside library, not on Maven Central): the
 * callbacks a web browser component makes while it loads pages and receives page commands.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.util.EventListener;

public interface WebBrowserListener extends EventListener {
	void loadingProgressChanged(WebBrowserEvent e);

	void locationChangeCanceled(WebBrowserNavigationEvent e);

	void locationChanged(WebBrowserNavigationEvent e);

	void locationChanging(WebBrowserNavigationEvent e);

	void statusChanged(WebBrowserEvent e);

	void titleChanged(WebBrowserEvent e);

	void windowClosing(WebBrowserEvent e);

	void windowOpening(WebBrowserWindowOpeningEvent e);

	void windowWillOpen(WebBrowserWindowWillOpenEvent e);

	void commandReceived(WebBrowserCommandEvent e);
}

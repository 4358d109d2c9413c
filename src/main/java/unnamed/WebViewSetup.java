/*
 * Common setup of the document WebViews: the built-in context menu is switched off, so copying
 * goes through ClipboardCopier (Ctrl+C and the copy button), which puts HTML and text on the
 * clipboard and shows the copy notice.
 */
package unnamed;

import javafx.scene.web.WebView;

public final class WebViewSetup {

	private WebViewSetup() {
	}

	public static void configure(WebView webView) {
		webView.setContextMenuEnabled(false);
	}
}

/*
 * Stand-in for DJ Native Swing's NativeInterface (outside library, not on Maven Central). The real
 * class starts the SWT native peer that embeds a system web browser; here the documents are shown
 * by unnamed.Browser on a JavaFX WebView, which needs no native peer, so open only records the call.
 */
package chrriis.dj.nativeswing.swtimpl;

import org.apache.log4j.Logger;

public class NativeInterface {
	private static final Logger log = Logger.getLogger(NativeInterface.class);

	/**
	 * Called once at start-up, before any window is built.
	 */
	public static void open() {
		log.debug("Native interface open (WebView based, no native peer)");
	}
}

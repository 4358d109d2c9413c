/*
 * Stand-in for the Sferyx HTML editor, which no registry serves: JavaFX's own HTML editor that can
 * open a document from a URL (file:, http:) and show its HTML for editing.
 */
package sferyx.administration.editors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLEditor extends javafx.scene.web.HTMLEditor {

	private static final Pattern CHARSET = Pattern.compile("charset=[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE);

	/**
	 * Reads the page at the location, in the charset its meta tag names (windows-1250 when none),
	 * and puts it into the editor.
	 */
	public void openLocation(String location) {
		try (InputStream in = new URL(location).openStream()) {
			byte[] bytes = in.readAllBytes();
			String head = new String(bytes, 0, Math.min(bytes.length, 2048), "ISO-8859-1");
			Matcher m = CHARSET.matcher(head);
			Charset charset = Charset.forName(m.find() ? m.group(1) : "windows-1250");
			setHtmlText(new String(bytes, charset));
		} catch (IOException | IllegalArgumentException ex) {
			setHtmlText("<html><body>Dokument nije moguće otvoriti: " + location + "</body></html>");
		}
	}
}

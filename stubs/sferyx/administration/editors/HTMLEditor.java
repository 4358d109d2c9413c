/*
 * Stand-in for the Sferyx HTML editor, which no registry serves: JavaFX's own HTML editor that can
 * open a document from a URL (file:, http:), show its HTML for editing, and save the edited HTML
 * back to a file: location in the charset it was read in (the real editor's save command).
 */
package sferyx.administration.editors;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLEditor extends javafx.scene.web.HTMLEditor {

	private static final Pattern CHARSET = Pattern.compile("charset=[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE);

	private String location = null;
	private Charset charset = Charset.forName("windows-1250");

	/**
	 * Reads the page at the location, in the charset its meta tag names (windows-1250 when none),
	 * and puts it into the editor.
	 */
	public void openLocation(String location) {
		try (InputStream in = new URL(location).openStream()) {
			byte[] bytes = in.readAllBytes();
			String head = new String(bytes, 0, Math.min(bytes.length, 2048), "ISO-8859-1");
			Matcher m = CHARSET.matcher(head);
			charset = Charset.forName(m.find() ? m.group(1) : "windows-1250");
			setHtmlText(new String(bytes, charset));
			this.location = location;
		} catch (IOException | IllegalArgumentException ex) {
			this.location = null;
			setHtmlText("<html><body>Dokument nije moguće otvoriti: " + location + "</body></html>");
		}
	}

	/**
	 * Writes the edited HTML back to the opened file, without the contenteditable attribute that
	 * JavaFX's editor puts on the body; false when there is no file to write.
	 */
	public boolean saveLocation() {
		if (location == null || !location.startsWith("file:")) {
			return false;
		}
		try {
			Files.write(new File(URI.create(location)).toPath(), getHtmlText().replaceFirst("(<body[^>]*?) contenteditable=\"true\"", "$1").getBytes(charset));
			return true;
		} catch (IOException | IllegalArgumentException ex) {
			return false;
		}
	}
}

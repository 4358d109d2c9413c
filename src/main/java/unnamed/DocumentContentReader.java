/*
 * Reads a document's HTML file into a String for the navigation panel's lower pane. The text is
 * decoded with the charset the page declares in its meta tag (windows-1250 and UTF-8 pages both
 * occur), UTF-8 when it declares none; a missing or unreadable file reads as "".
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class DocumentContentReader {
	private static final Logger log = Logger.getLogger(DocumentContentReader.class);
	private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([A-Za-z0-9_\\-]+)", Pattern.CASE_INSENSITIVE);

	private final String fileName;

	public DocumentContentReader(String fileName) {
		this.fileName = fileName;
	}

	public String readContent() {
		if (fileName == null)
			return "";
		File file = new File(fileName);
		try {
			byte[] bytes = Files.readAllBytes(file.toPath());
			String head = new String(bytes, 0, Math.min(bytes.length, 2048), StandardCharsets.ISO_8859_1);
			Matcher m = CHARSET.matcher(head);
			Charset charset = StandardCharsets.UTF_8;
			if (m.find() && Charset.isSupported(m.group(1)))
				charset = Charset.forName(m.group(1));
			return new String(bytes, charset);
		} catch (Exception ex) {
			log.debug("No content in " + file + ": " + ex);
			return "";
		}
	}
}

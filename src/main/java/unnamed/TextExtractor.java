/*
 * Reads an HTML document file and gives its text for the full-text index: scripts, styles and
 * tags are dropped and character entities decoded.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class TextExtractor {

	private static final Logger logger = Logger.getLogger(TextExtractor.class);

	private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");

	private final Reader html;

	public TextExtractor(Reader html) {
		this.html = html;
	}

	/**
	 * The document's text; reading the whole file happens here and closes the given Reader.
	 */
	public Reader getContentReader() throws IOException {
		StringBuilder buffer = new StringBuilder();
		char[] chunk = new char[8192];
		try {
			for (int n; (n = html.read(chunk)) > 0;) {
				buffer.append(chunk, 0, n);
			}
		} finally {
			html.close();
		}
		String text = buffer.toString()
				.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1\\s*>", " ")
				.replaceAll("(?s)<!--.*?-->", " ")
				.replaceAll("(?s)<[^>]*>", " ");
		Matcher entity = ENTITY.matcher(text);
		StringBuffer decoded = new StringBuffer();
		while (entity.find()) {
			entity.appendReplacement(decoded, Matcher.quoteReplacement(decode(entity.group(1))));
		}
		entity.appendTail(decoded);
		logger.debug("Extracted " + decoded.length() + " characters");
		return new StringReader(decoded.toString());
	}

	private static String decode(String entity) {
		if (entity.startsWith("#x") || entity.startsWith("#X")) {
			return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
		}
		if (entity.startsWith("#")) {
			return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
		}
		switch (entity) {
		case "amp":
			return "&";
		case "lt":
			return "<";
		case "gt":
			return ">";
		case "quot":
			return "\"";
		default:
			return " ";
		}
	}
}

/*
 * Reads a document's HTML file and collects its subtitles: the section headings marked with
 * <a name="str_..."> anchors. Each one is kept as a link relative to the document's folder
 * ("zakon.htm#str_2") with the heading text; extract gives them as an HTML fragment for the
 * clipboard. A file not yet extracted is read from its folder's archive; a missing or unreadable
 * file has no subtitles.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public final class SubtitleExtractor {
	private static final Logger log = Logger.getLogger(SubtitleExtractor.class);
	private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern ANCHOR = Pattern.compile("<a\\s[^>]*name\\s*=\\s*[\"']?(str_[^\"'\\s>]+)[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern BLOCK_END = Pattern.compile("</(p|h[1-6]|div|td|li)\\s*>", Pattern.CASE_INSENSITIVE);

	/** Link ("file.htm#str_n") to heading text, in document order. */
	private final Map<String, String> subtitles = new LinkedHashMap<>();

	public SubtitleExtractor(String path) {
		String file = path;
		if (file.startsWith("file:///"))
			file = file.substring(8);
		for (char cut : new char[] { '#', '?' })
			if (file.indexOf(cut) >= 0)
				file = file.substring(0, file.indexOf(cut));
		try {
			parse(new File(file));
		} catch (Exception e) {
			log.debug("No subtitles read from " + file + ": " + e);
		}
	}

	private void parse(File file) throws IOException {
		byte[] bytes;
		if (file.isFile()) {
			bytes = Files.readAllBytes(file.toPath());
		} else {
			// Not extracted yet: read the entry "Old/<dir>/<name>" of Files/Old_ziped/<dir>.zip.
			String path = file.getPath().replace('\\', '/');
			String folder = path.substring(path.lastIndexOf("Files"), path.lastIndexOf('/'));
			try (ZipFile zip = new ZipFile(folder.replaceFirst("Old", "Old_ziped") + ".zip")) {
				bytes = zip.getInputStream(zip.getEntry(path.substring(path.lastIndexOf("Old")))).readAllBytes();
			}
		}
		Charset charset = StandardCharsets.UTF_8;
		Matcher m = CHARSET.matcher(new String(bytes, 0, Math.min(bytes.length, 4096), StandardCharsets.ISO_8859_1));
		if (m.find() && Charset.isSupported(m.group(1)))
			charset = Charset.forName(m.group(1));
		String html = new String(bytes, charset);

		Matcher anchor = ANCHOR.matcher(html);
		while (anchor.find()) {
			Matcher end = BLOCK_END.matcher(html);
			int to = end.find(anchor.end()) ? end.start() : Math.min(html.length(), anchor.end() + 300);
			String text = html.substring(anchor.end(), to).replaceAll("<[^>]*>", " ")
					.replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
			if (!text.isEmpty())
				subtitles.put(file.getName() + "#" + anchor.group(1), text);
		}
	}

	public boolean hasSubtitles() {
		return !subtitles.isEmpty();
	}

	public Map<String, String> getSubtitles() {
		return subtitles;
	}

	/** The headings as an HTML page, or "" when there are none. */
	public String extract() {
		if (subtitles.isEmpty())
			return "";
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		for (String text : subtitles.values())
			html.append("<p>").append(text).append("</p>");
		return html.append("</body></html>").toString();
	}
}

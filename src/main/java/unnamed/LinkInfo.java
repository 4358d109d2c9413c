/*
 * Describes a link clicked in a document view: its address and target window, and what kind of
 * link it is (external address, user-comment link, HTML page or another file, popup target).
 * extractUrl takes the address out of an onClick script such as "window.open('a.htm')".
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public final class LinkInfo {
	private static final Logger log = Logger.getLogger(LinkInfo.class);
	private static final Pattern QUOTED = Pattern.compile("['\"]([^'\"]+)['\"]");

	public final String url;
	private final String target;

	public LinkInfo(String href, String target) {
		this.url = href;
		this.target = target;
	}

	/** The first quoted string of an onClick script, or null when it holds none. */
	public static String extractUrl(String onClick) {
		if (onClick == null)
			return null;
		Matcher m = QUOTED.matcher(onClick);
		if (m.find())
			return m.group(1);
		log.debug("No address in onClick: " + onClick);
		return null;
	}

	public boolean isExternal() {
		String u = lower();
		return u.startsWith("http:") || u.startsWith("https:") || u.startsWith("www.")
				|| u.startsWith("mailto:") || u.startsWith("ftp:");
	}

	/** A link named userComment (e.g. href="#userComment") on a document's details page. */
	public boolean isUserComment() {
		return lower().contains("usercomment");
	}

	/** An .htm/.html page, or an anchor within the page itself; query and anchor are ignored. */
	public boolean isHtml() {
		String u = lower();
		if (u.startsWith("#"))
			return true;
		int cut = u.length();
		if (u.indexOf('#') >= 0)
			cut = u.indexOf('#');
		if (u.indexOf('?') >= 0 && u.indexOf('?') < cut)
			cut = u.indexOf('?');
		u = u.substring(0, cut);
		return u.endsWith(".htm") || u.endsWith(".html");
	}

	public boolean hasBlankTarget() {
		return "_blank".equalsIgnoreCase(target);
	}

	private String lower() {
		return url == null ? "" : url.trim().toLowerCase();
	}

	@Override
	public String toString() {
		return "LinkInfo[url=" + url + ", target=" + target + "]";
	}
}

/*
 * The value of a keyword or title criterion: the typed text and the two switches beside it
 * (wildcard for the full-text search, extended for the title search).
 */
package unnamed;

import org.apache.log4j.Logger;

public class KeywordValue {

	private static final Logger logger = Logger.getLogger(KeywordValue.class);

	private final String text;
	private final boolean wildcard;
	private final boolean extendedSearch;

	public KeywordValue(String text, boolean wildcard, boolean extendedSearch) {
		this.text = text == null ? "" : text;
		this.wildcard = wildcard;
		this.extendedSearch = extendedSearch;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return text;
	}

	public boolean isWildcard() {
		return wildcard;
	}

	public boolean isExtendedSearch() {
		return extendedSearch;
	}

	@Override
	public String toString() {
		return text;
	}
}

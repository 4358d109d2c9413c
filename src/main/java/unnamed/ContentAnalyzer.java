/*
 * Analyzer of the full-text index, used for the documents and for the queries alike: standard
 * tokens, lower case, and the Serbian Latin letters folded to plain ones (č and ć to c, š to s,
 * ž to z, đ to dj), so a word is found with or without its diacritics.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.util.Version;

public class ContentAnalyzer extends Analyzer {

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return new SerbianFoldingFilter(new LowerCaseFilter(new StandardTokenizer(Version.LUCENE_29, reader)));
	}

	static String fold(String word) {
		StringBuilder folded = new StringBuilder(word.length() + 2);
		for (char c : word.toCharArray()) {
			switch (c) {
			case 'č':
			case 'ć':
				folded.append('c');
				break;
			case 'š':
				folded.append('s');
				break;
			case 'ž':
				folded.append('z');
				break;
			case 'đ':
				folded.append("dj");
				break;
			default:
				folded.append(c);
			}
		}
		return folded.toString();
	}

	private static final class SerbianFoldingFilter extends TokenFilter {

		private final TermAttribute term = (TermAttribute) addAttribute(TermAttribute.class);

		SerbianFoldingFilter(TokenStream input) {
			super(input);
		}

		@Override
		public boolean incrementToken() throws IOException {
			if (!input.incrementToken()) {
				return false;
			}
			term.setTermBuffer(fold(term.term()));
			return true;
		}
	}
}

/*
 * Normalises search text typed by the user before it goes to the full-text index or into a LIKE
 * pattern: Serbian Cyrillic letters become their Latin spelling (the documents are indexed in
 * Latin script), everything else, quotes, +, -, \ and spaces included, is kept as typed.
 */
package unnamed;

import org.apache.log4j.Logger;

public class KeywordParser {

	private static final Logger logger = Logger.getLogger(KeywordParser.class);

	private static final String CYRILLIC = "абвгдђежзијклљмнњопрстћуфхцчџшАБВГДЂЕЖЗИЈКЛЉМНЊОПРСТЋУФХЦЧЏШ";
	private static final String[] LATIN = {
		"a", "b", "v", "g", "d", "đ", "e", "ž", "z", "i", "j", "k", "l", "lj", "m", "n", "nj", "o", "p", "r", "s", "t", "ć", "u", "f", "h", "c", "č", "dž", "š",
		"A", "B", "V", "G", "D", "Đ", "E", "Ž", "Z", "I", "J", "K", "L", "Lj", "M", "N", "Nj", "O", "P", "R", "S", "T", "Ć", "U", "F", "H", "C", "Č", "Dž", "Š" };

	public static String parse(String text) {
		if (text == null)
			return "";
		StringBuilder result = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			int i = CYRILLIC.indexOf(c);
			if (i >= 0)
				result.append(LATIN[i]);
			else
				result.append(c);
		}
		return result.toString();
	}
}

/*
 * Serbian Latin to Cyrillic transliteration: one letter (toCyrillic), a word with the lj, nj and
 * dž digraphs merged (transliterate), and a whole HTML file (encode) whose text outside tags,
 * comments, scripts, styles and entities is rewritten word by word through WordAccumulator and
 * written beside the source. Foreign words, URLs and Roman numerals stay in Latin.
 */
package com.zesium.paragraph.browser.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import unnamed.WordAccumulator;

public final class CyrEncoder {

	private static final Logger log = Logger.getLogger(CyrEncoder.class);

	private static final String LATIN =    "abvgdđežzijklmnoprstćufhcčšABVGDĐEŽZIJKLMNOPRSTĆUFHCČŠ";
	private static final String CYRILLIC = "абвгдђежзијклмнопрстћуфхцчшАБВГДЂЕЖЗИЈКЛМНОПРСТЋУФХЦЧШ";

	private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern ENTITY = Pattern.compile("&#?[A-Za-z0-9]+;");
	private static final Pattern RAW_TEXT = Pattern.compile("<(script|style)\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern ROMAN = Pattern.compile("M{0,3}(CM|CD|D?C{0,3})(XC|XL|L?X{0,3})(IX|IV|V?I{0,3})");

	private CyrEncoder() {
	}

	/** One Serbian Latin letter in Cyrillic, case kept; any other character unchanged. */
	public static char toCyrillic(char ch) {
		int i = LATIN.indexOf(ch);
		return i < 0 ? ch : CYRILLIC.charAt(i);
	}

	/** Merges the letter pairs of a per-letter Cyrillic word into љ, њ and џ. */
	public static String transliterate(String word) {
		return word.replace("ЛЈ", "Љ").replace("Лј", "Љ").replace("лј", "љ")
				.replace("НЈ", "Њ").replace("Нј", "Њ").replace("нј", "њ")
				.replace("ДЖ", "Џ").replace("Дж", "Џ").replace("дж", "џ");
	}

	/**
	 * Writes the Cyrillic form of the HTML file src to outPath in the source's charset (from its
	 * meta tag, else UTF-8); letters that charset cannot hold are written as numeric references.
	 */
	public static File encode(File src, String outPath) throws IOException {
		byte[] bytes = Files.readAllBytes(src.toPath());
		Charset charset = StandardCharsets.UTF_8;
		Matcher m = CHARSET.matcher(new String(bytes, 0, Math.min(bytes.length, 4096), StandardCharsets.ISO_8859_1));
		if (m.find() && Charset.isSupported(m.group(1)))
			charset = Charset.forName(m.group(1));
		String html = new String(bytes, charset);

		StringBuilder out = new StringBuilder(html.length());
		WordAccumulator word = new WordAccumulator();
		int n = html.length();
		int i = 0;
		while (i < n) {
			char ch = html.charAt(i);
			int skip = -1;
			if (ch == '<') {
				skip = markupEnd(html, i);
			} else if (ch == '&') {
				Matcher e = ENTITY.matcher(html).region(i, n);
				if (e.lookingAt())
					skip = e.end();
			}
			if (skip < 0 && word.acceptChar(ch)) {
				i++;
				continue;
			}
			if (!word.isEmpty())
				out.append(finishWord(word, html, i));
			if (skip < 0) {
				out.append(ch);
				i++;
			} else {
				out.append(html, i, skip);
				word.setLastChar(html.charAt(skip - 1));
				i = skip;
			}
		}
		if (!word.isEmpty())
			out.append(finishWord(word, html, n));

		File target = new File(outPath);
		Files.write(target.toPath(), encodeText(out, charset.newEncoder()));
		log.info("Cyrillic copy of " + src + " written to " + target);
		return target;
	}

	/** End (exclusive) of the tag, comment, script or style element starting at index start; -1 for a plain '<'. */
	private static int markupEnd(String html, int start) {
		if (start + 1 >= html.length() || !(Character.isLetter(html.charAt(start + 1)) || "/!?".indexOf(html.charAt(start + 1)) >= 0))
			return -1;
		if (html.startsWith("<!--", start)) {
			int end = html.indexOf("-->", start + 4);
			return end < 0 ? html.length() : end + 3;
		}
		int end = html.indexOf('>', start);
		end = end < 0 ? html.length() : end + 1;
		Matcher raw = RAW_TEXT.matcher(html).region(start, end);
		if (raw.lookingAt()) {
			Matcher close = Pattern.compile("</" + raw.group(1), Pattern.CASE_INSENSITIVE).matcher(html);
			if (close.find(end))
				end = markupEnd(html, close.start());
		}
		return end;
	}

	/** The accumulated word ending at index end, left in Latin inside a URL, mail address or Roman numeral. */
	private static String finishWord(WordAccumulator word, String html, int end) {
		String latin = word.getWord();
		int from = end - latin.length();
		while (from > 0 && !Character.isWhitespace(html.charAt(from - 1)) && html.charAt(from - 1) != '>')
			from--;
		int to = end;
		while (to < html.length() && !Character.isWhitespace(html.charAt(to)) && html.charAt(to) != '<')
			to++;
		String token = html.substring(from, to).toLowerCase();
		boolean roman = latin.length() > 1 && ROMAN.matcher(latin).matches();
		if (roman || token.contains("://") || token.contains("www.") || token.contains("@"))
			word.markNotTranslatable(false);
		String result = word.getResult();
		word.reset();
		return result;
	}

	private static byte[] encodeText(CharSequence text, CharsetEncoder encoder) {
		StringBuilder safe = new StringBuilder(text.length());
		text.codePoints().forEach(cp -> {
			if (cp < 128 || encoder.canEncode(new String(Character.toChars(cp))))
				safe.appendCodePoint(cp);
			else
				safe.append("&#").append(cp).append(';');
		});
		return safe.toString().getBytes(encoder.charset());
	}
}

/*
 * Tests the Latin to Cyrillic conversion of a whole HTML document written beside its source.
 */
package com.zesium.paragraph.browser.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CyrEncoderTest {

	/**
	 * Writes the HTML as zakon.htm in the given folder (relative to the working directory, created
	 * if needed), converts it to cyr.htm beside it and reads the result back in the same charset.
	 */
	private static String convert(String dir, String html, Charset charset) throws Exception {
		File folder = new File(dir);
		folder.mkdirs();
		File src = new File(folder, "zakon.htm");
		Files.write(src.toPath(), html.getBytes(charset));
		File out = CyrEncoder.encode(src, src.getParent() + "/cyr.htm");
		// Canonical files are compared so that a returned path with "./" or other separators still
		// matches.
		assertEquals(new File(folder, "cyr.htm").getCanonicalFile(), out.getCanonicalFile());
		return new String(Files.readAllBytes(out.toPath()), charset);
	}

	@Test
	void convertsTextOutsideMarkupOnly() throws Exception {
		// The expected text keeps tag names, attributes, style, script, comment, entities, the
		// link target and link text, the Roman numeral IV and "xerox" in Latin; only text such as
		// the title and paragraph changes, with digraphs like "Lj", "LJ", "Nj" and "dž" becoming
		// single letters, and the bare "<" in "5 < 6" is not taken as markup.
		String html = "<html><head><meta charset=\"utf-8\"><title>Ljubljana</title>"
				+ "<style>p.Lj { color: red }</style><script>var njiva = 'dž';</script></head>"
				+ "<body class=\"Dzep\"><!-- napomena --><p align=\"center\">LJUBLJANA i Njegoš,&nbsp;džep &amp; Đurđevdan</p>"
				+ "<a href=\"http://www.paragraf.rs/lista\">www.paragraf.rs</a> Glava IV, člana 5 < 6 xerox</body></html>";
		String expected = "<html><head><meta charset=\"utf-8\"><title>Љубљана</title>"
				+ "<style>p.Lj { color: red }</style><script>var njiva = 'dž';</script></head>"
				+ "<body class=\"Dzep\"><!-- napomena --><p align=\"center\">ЉУБЉАНА и Његош,&nbsp;џеп &amp; Ђурђевдан</p>"
				+ "<a href=\"http://www.paragraf.rs/lista\">www.paragraf.rs</a> Глава IV, члана 5 < 6 xerox</body></html>";
		assertEquals(expected, convert("cyr/utf8", html, StandardCharsets.UTF_8));
	}

	@Test
	void keepsSourceCharsetAndWritesCyrillicAsReferences() throws Exception {
		// Windows-1250 has no Cyrillic letters, so the file keeps its charset and each converted
		// letter is written as a decimal character reference, five of them for "Šabac".
		Charset cp1250 = Charset.forName("windows-1250");
		String html = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1250\"><p>Šabac ž</p>";
		assertEquals("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1250\"><p>&#1064;&#1072;&#1073;&#1072;&#1094; &#1078;</p>",
				convert("cyr/cp1250", html, cp1250));
	}
}

/*
 * Tests how a clicked link is classified and how a document's subtitles are read for the
 * subtitle list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Neither test needs the database. Files are written relative to the working directory.
 */
class DocumentLinksTest {

	@Test
	void classifiesLinks() {
		// A bare host and a mailto link count as external; a plain file name does not.
		assertTrue(new LinkInfo("www.paragraf.rs", null).isExternal());
		assertTrue(new LinkInfo("mailto:a@b.rs", null).isExternal());
		assertFalse(new LinkInfo("zakon_e2.htm", null).isExternal());
		assertTrue(new LinkInfo("zakon_e2.htm#clan_5", null).isHtml());
		assertTrue(new LinkInfo("#clan_5", null).isHtml());
		// The check does not just look at the end of the string: the name ends in .htm after the
		// query, yet it is not HTML.
		assertFalse(new LinkInfo("obrazac.pdf?x=1.htm", null).isHtml());
		assertTrue(new LinkInfo("#userComment", null).isUserComment());
		assertTrue(new LinkInfo("a.htm", "_blank").hasBlankTarget());
		// The quoted argument of window.self.open is extracted. Script without that call gives
		// null.
		assertEquals("prilog.htm", LinkInfo.extractUrl("window.self.open('prilog.htm'); return false;"));
		assertEquals(null, LinkInfo.extractUrl("return false;"));
	}

	@Test
	void readsSubtitlesOfDocument() throws Exception {
		File dir = new File("subtitles");
		dir.mkdirs();
		File doc = new File(dir, "zakon.htm");
		// Two str_ anchors come before clan_1. The first subtitle's text spans a <b> element and
		// plain text, and is read back joined as "I OSNOVNE odredbe".
		Files.write(doc.toPath(), ("<html><body><p><a name=\"str_1\"></a><b>I OSNOVNE</b> odredbe</p><p>tekst</p>"
				+ "<h3><a name=\"str_2\">Glava II</a></h3><a name=\"clan_1\"></a><p>Član 1</p></body></html>")
				.getBytes(StandardCharsets.UTF_8));
		// The path carries a #clan_1 fragment, yet the keys use the bare file name with the str_
		// anchors.
		SubtitleExtractor extractor = new SubtitleExtractor(doc.getAbsolutePath() + "#clan_1");
		assertTrue(extractor.hasSubtitles());
		assertEquals(Map.of("zakon.htm#str_1", "I OSNOVNE odredbe", "zakon.htm#str_2", "Glava II"), extractor.getSubtitles());
		// extract builds a minimal UTF-8 page with one paragraph per subtitle, in document order.
		assertEquals("<html><head><meta charset=\"utf-8\"></head><body><p>I OSNOVNE odredbe</p><p>Glava II</p></body></html>",
				extractor.extract());
		// A missing file gives no subtitles rather than an exception.
		assertFalse(new SubtitleExtractor(new File(dir, "nema.htm").getAbsolutePath()).hasSubtitles());

		// a document not yet extracted from its folder's archive
		new File("Files/Old_ziped").mkdirs();
		// Only the archive holds Files/Old/79/zakon.htm; its entry path mirrors the folder under
		// Files. The subtitles are still found.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("Files/Old_ziped/79.zip"))) {
			zip.putNextEntry(new ZipEntry("Old/79/zakon.htm"));
			zip.write(Files.readAllBytes(doc.toPath()));
		}
		assertEquals(Map.of("zakon.htm#str_1", "I OSNOVNE odredbe", "zakon.htm#str_2", "Glava II"),
				new SubtitleExtractor(new File("Files/Old/79/zakon.htm").getAbsolutePath()).getSubtitles());
	}
}

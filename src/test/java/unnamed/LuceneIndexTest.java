/*
 * Full-text index: rebuildIndex indexes the documents' HTML files, and a search by a word or a
 * phrase returns their ids; Serbian letters are folded, so a word is found with or without its
 * diacritics.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LuceneIndexTest {

	private static void document(Database db, int id, String html) throws Exception {
		Files.createDirectories(Path.of("Files/Old/" + id));
		Files.writeString(Path.of("Files/Old/" + id + "/doc.htm"), html);
		db.change("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID, ListStyle) VALUES (?, ?, 'Dokument', 5000, 2, 0)",
				id, "/Old/" + id + "/doc.htm");
	}

	@Test
	void rebuiltIndexFindsWordsAndPhrases() throws Exception {
		ScratchDatabase.fresh();
		ScratchDatabase.delete(Path.of("index"));
		Database db = new Database();
		document(db, 31, "<html><head><style>p {color: red}</style></head><body><p>Zakon o porezu na dobit. Poreski obveznik je pravno lice.</p></body></html>");
		document(db, 32, "<html><body><p>&#268;lan 5. Đak upisuje školu; obveznik poreza pla&#263;a.</p></body></html>");
		db.disconnect();

		LuceneIndex.rebuildIndex();

		assertEquals(Set.of(31, 32), LuceneIndex.search("obveznik"));
		assertEquals(Set.of(31), LuceneIndex.search("\"poreski obveznik\""));
		assertEquals(Set.of(32), LuceneIndex.search("skolu"));
		assertEquals(Set.of(32), LuceneIndex.search("đak"));
		assertEquals(Set.of(32), LuceneIndex.search("clan"));
		assertEquals(Set.of(), LuceneIndex.search("red"));
	}
}

/*
 * The entities that update packets carry, applied to a copy of the shipped database:
 * ColumnEntity and PublisherType insert, update and delete their rows; LuceneIndexEntry adds a
 * document to the full-text index and removes it again.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test starts from ScratchDatabase.fresh() and a new Database opened on it, so the ids 70,
 * 400 and 21 used below go into the copy made for that test only.
 */
class UpdateEntitiesTest {

	/**
	 * Opened for each test in shippedDatabase and closed in close; every insert, update, delete
	 * and select below goes through it.
	 */
	private Database db;

	@BeforeEach
	void shippedDatabase() throws Exception {
		ScratchDatabase.fresh();
		db = new Database();
	}

	@AfterEach
	void close() {
		db.disconnect();
	}

	@Test
	void columnIsInsertedUpdatedAndDeleted() throws Exception {
		ColumnEntity column = new ColumnEntity();
		column.setColumnId(70);
		column.setColumnName("Porez na dobit");
		column.setSortOrder(3);
		column.setMnemonic("PD");
		column.setBindToDocumentType(8589934592L);
		// insert is expected to return 1, and the ResultSet from selectColumn(70) must be moved
		// with next before getLong can read the row.
		assertEquals(1, column.insert(db));
		ResultSet rs = db.selectColumn(70);
		assertTrue(rs.next());
		// The value is above Integer.MAX_VALUE, so it comes back equal only if it is written and
		// read as a long.
		assertEquals(8589934592L, rs.getLong("BindToDocumentType"));

		column.setColumnName("Porez na dobit pravnih lica");
		// The same object is written again with only its name changed; reading Name back from row
		// 70 shows that update reached the row.
		assertEquals(1, column.update(db));
		rs = db.selectColumn(70);
		assertTrue(rs.next());
		assertEquals("Porez na dobit pravnih lica", rs.getString("Name"));

		assertEquals(1, column.delete(db));
		assertFalse(db.selectColumn(70).next());
	}

	@Test
	void publisherTypeIsInsertedUpdatedAndDeleted() throws Exception {
		PublisherType type = new PublisherType();
		type.setId(400);
		type.setName("Bilten");
		type.setMnemonic("BIL");
		type.setSort(1);
		type.setPublisherGroup(4);
		type.setBindToDocumentType(8589934592L);
		assertEquals(1, type.insert(db));
		assertTrue(db.selectPublisherType(400).next());

		type.setName("Bilten sudske prakse");
		assertEquals(1, type.update(db));
		ResultSet rs = db.selectPublisherType(400);
		assertTrue(rs.next());
		assertEquals("Bilten sudske prakse", rs.getString("Name"));

		assertEquals(1, type.delete(db));
		assertFalse(db.selectPublisherType(400).next());
	}

	@Test
	void indexEntryAddsAndRemovesTheDocument() throws Exception {
		// Removes any index folder left over, so the search below can match only document 21 added
		// here.
		ScratchDatabase.delete(Path.of("index"));
		Files.createDirectories(Path.of("Files/Old/21"));
		Files.writeString(Path.of("Files/Old/21/doc.htm"), "<html><body>Uredba o akcizama</body></html>");
		db.change("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID, ListStyle) VALUES (21, '/Old/21/doc.htm', 'Uredba', 5000, 2, 0)");
		LuceneIndexEntry entry = new LuceneIndexEntry();
		Field recordId = LuceneIndexEntry.class.getDeclaredField("recordId");
		recordId.setAccessible(true);
		// recordId is set by reflection to 21, the ID of the Document row inserted above.
		recordId.setInt(entry, 21);

		// The writer is opened before insert and closed before search; the search then returns the
		// set of matching record IDs, here just 21.
		LuceneIndex.openWriter(true);
		assertEquals(1, entry.insert(db));
		LuceneIndex.optimizeAndClose(false);
		assertEquals(Set.of(21), LuceneIndex.search("akcizama"));

		LuceneIndex.openWriter(false);
		entry.delete(db);
		LuceneIndex.optimizeAndClose(false);
		// After the delete and a second close, the same word matches no record, so the result is
		// the empty set.
		assertEquals(Set.of(), LuceneIndex.search("akcizama"));
	}
}

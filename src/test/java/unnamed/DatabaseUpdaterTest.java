/*
 * migrateDatabase: a 16.0 and a 15.0 database (made from the shipped one by undoing the later
 * steps) reach the 17.0 schema and AplicationVersion 17.0; a database already at 17.0 is left
 * as it is.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test builds an older database by hand on the shipped copy, migrates it, and compares type
 * IDs, rows and the stored version.
 */
class DatabaseUpdaterTest {

	@BeforeEach
	void shippedDatabase() throws Exception {
		ScratchDatabase.fresh();
	}

	private static Set<Integer> typeIds(Database db) throws Exception {
		Set<Integer> ids = new HashSet<Integer>();
		// All IDs in DocumentType as a set.
		ResultSet rs = db.selectDocumentTypes();
		while (rs.next()) {
			ids.add(rs.getInt("ID"));
		}
		return ids;
	}

	/**
	 * The shipped database as it was at 16.0: type ids below 1000, types 55 and 70, no
	 * Inspektor types, old ePress masks.
	 */
	private static void version16(Database db) throws Exception {
		// Every shipped type is replaced, so only the old IDs below remain. Document 2 and column
		// 9 depend on type 55 (flags 2048), and the ePress publisher's mask 14336 contains 2048.
		db.change("DELETE FROM DocumentType");
		db.change("INSERT INTO DocumentType VALUES (5, 'Propisi', 1, 0)");
		db.change("INSERT INTO DocumentType VALUES (55, 'Stari komentar', 2048, 0)");
		db.change("INSERT INTO DocumentType VALUES (70, 'Stara pitanja', 16384, 0)");
		db.change("INSERT INTO DocumentType VALUES (1001, 'Registar', 8589934592, 0)");
		db.change("INSERT INTO Document (ID, Title, DocumentTypeID) VALUES (1, 'Zakon', 5)");
		db.change("INSERT INTO Document (ID, Title, DocumentTypeID) VALUES (2, 'Komentar', 55)");
		db.change("INSERT INTO AuxDocument (ID, Title, DocumentTypeID) VALUES (3, 'Registar', 1001)");
		db.change("INSERT INTO ePressPublisher (ID, Title, BindToDocumentType) VALUES (1, 'Časopis', 14336)");
		db.change("INSERT INTO Column (ID, Name, BindToDocumentType) VALUES (9, 'Stara rubrika', 2048)");
	}

	@Test
	void version16ReachesTheCurrentSchema() throws Exception {
		Database db = new Database();
		version16(db);
		// The 16.0 case also holds types 51, 52 and 95, which the 15.0 case leaves partly out.
		db.change("INSERT INTO DocumentType VALUES (51, 'Komentar', 67108864, 3200)");
		db.change("INSERT INTO DocumentType VALUES (52, 'Pitanje', 134217728, 3200)");
		db.change("INSERT INTO DocumentType VALUES (95, 'Obrasci', 33554432, 2900)");

		DatabaseUpdater.migrateDatabase("16.0");

		// The surviving IDs are multiplied by 1000 (5→5000, 1001→1001000, 51→51000). Types 55 and
		// 70 are gone, and 92500 and 93000 are added.
		assertEquals(Set.of(5000, 1001000, 51000, 52000, 95000, 92500, 93000), typeIds(db));
		assertEquals(5000, DocumentFactory.createById(1).getCode());
		// Document 2, of the dropped type 55, no longer resolves.
		assertEquals(null, DocumentFactory.createById(2));
		assertEquals(1001000, DocumentFactory.createById(3).getCode());
		ResultSet rs = db.selectEPressPublisher(1);
		assertTrue(rs.next());
		// 12288 is 14336 without 2048, the flag value given to type 55 above.
		assertEquals(12288, rs.getLong("BindToDocumentType"));
		// Column 9, bound to 2048, is deleted.
		assertFalse(db.query("SELECT * FROM Column WHERE ID=9").next());
		assertEquals("17.0", ConfigStore.getInstance().getParameter("AplicationVersion"));
		db.disconnect();
	}

	@Test
	void version15ReachesTheCurrentSchema() throws Exception {
		Database db = new Database();
		version16(db);
		// Only 95 is inserted, yet 51000 and 52000 appear after migrating, so the 15.0 path has to
		// create them.
		db.change("INSERT INTO DocumentType VALUES (95, 'Obrasci', 33554432, 2900)");
		for (String table : new String[] {"RelationCelex", "Celex", "RelationNegotiationChapter", "NegotiationChapterTree", "NegotiationChapter"}) {
			db.execute2("DROP TABLE " + table);
		}
		db.change("DELETE FROM ParagrafTables");
		// Register 3 is linked through the old table. After migrating, the link must be readable
		// through selectPublisherRelations, and the old table must be empty.
		db.change("INSERT INTO RelationRegisterDocument (DocumentID, PublisherID) VALUES (3, 500)");
		db.change("UPDATE PublisherType SET PublisherGroup=0");

		DatabaseUpdater.migrateDatabase("15.0");

		assertEquals(Set.of(5000, 1001000, 51000, 52000, 95000, 92500, 93000), typeIds(db));
		assertTrue(db.selectPublisherRelations(3).next());
		assertFalse(db.query("SELECT * FROM RelationRegisterDocument").next());
		assertFalse(db.selectNegotiationChapter(1).next());
		assertFalse(db.selectActCelex(1).next());
		// Migrating from 15.0 leaves exactly one archive in backupDB.
		assertEquals(1, AppSupport.listArchives("backupDB").length);
		assertEquals("17.0", ConfigStore.getInstance().getParameter("AplicationVersion"));
		db.disconnect();
	}

	@Test
	void version17IsLeftAsItIs() throws Exception {
		Database db = new Database();
		// A snapshot taken before the call; migrating from 17.0 must leave it unchanged.
		Set<Integer> before = typeIds(db);

		DatabaseUpdater.migrateDatabase("17.0");

		assertEquals(before, typeIds(db));
		assertEquals("17.0", ConfigStore.getInstance().getParameter("AplicationVersion"));
		db.disconnect();
	}
}

/*
 * The query methods the screens call, on rows the test inserts into a copy of the shipped
 * database: a document with its children through DocumentFactory, the user's lists, the search
 * history, gazettes and bulletins, act versions and relations, and the statistics counts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test gets its own connection after ScratchDatabase.fresh(), inserts only the rows it needs,
 * and mostly compares ID sets, so the order of returned rows is not part of what is checked.
 */
class DatabaseQueriesTest {

	/**
	 * Opened before each test and closed after it. The helpers and the queries under test all go
	 * through it.
	 */
	private Database db;

	@BeforeEach
	void shippedDatabase() throws Exception {
		// The reset runs before the Database is built, so the connection opens on the state
		// fresh() leaves rather than on rows from an earlier test.
		ScratchDatabase.fresh();
		db = new Database();
	}

	@AfterEach
	void close() {
		// Closes the connection this test's setup opened.
		db.disconnect();
	}

	/**
	 * The table name is spliced into the SQL text, so callers pass only Document or AuxDocument;
	 * the other values go as parameters. Every row gets scope 2 and ListStyle 0, the path
	 * /Old/<id>/doc.htm and the subtitle "izmene <id>". For example, id 1 gives /Old/1/doc.htm and
	 * "izmene 1".
	 */
	private void document(String table, int id, int type, String title) throws Exception {
		db.change("INSERT INTO " + table + " (ID, Path, Title, SubTitle, DocumentTypeID, DocumentScopeID, ListStyle) VALUES (?, ?, ?, ?, ?, 2, 0)",
				id, "/Old/" + id + "/doc.htm", title, "izmene " + id, type);
	}

	/**
	 * Reads the named integer column from every remaining row, so it consumes the ResultSet.
	 * Duplicates collapse and order is lost, and an empty result gives an empty set.
	 */
	private static Set<Integer> ids(ResultSet rs, String label) throws Exception {
		Set<Integer> ids = new HashSet<Integer>();
		while (rs.next()) {
			ids.add(rs.getInt(label));
		}
		return ids;
	}

	@Test
	void documentWithItsChildrenThroughTheFactory() throws Exception {
		// Document 1 is the parent. Document 2 becomes a child through JoinDocument, document 3
		// through RelationExtensionDocument, and document 10 lives in the other table,
		// AuxDocument.
		document("Document", 1, 5000, "Zakon o porezu");
		document("Document", 2, 101000, "Napomena");
		document("Document", 3, 104000, "Prilog");
		document("AuxDocument", 10, 1001000, "Službeni glasnik 12/2025");
		db.change("INSERT INTO JoinDocument (OriginalDocumentID, JoinDocumentID) VALUES (1, 2)");
		db.change("INSERT INTO RelationExtensionDocument (ParentDocumentID, DocumentID, ExtensionOrder) VALUES (1, 3, 1)");

		// create is given the type code, while createById further down has to find the row and its
		// type itself.
		Document2 document = DocumentFactory.create(1, 5000);
		assertEquals("Zakon o porezu", document.getTitle());
		assertEquals("izmene 1", document.getSubtitle());
		assertEquals(5000, document.getCode());
		// The stored path /Old/1/doc.htm comes back with a prefix, so only its end is compared;
		// the full path is the failure message.
		assertTrue(document.getPath().endsWith("Files/Old/1/doc.htm"), document.getPath());
		// The shipped database gives type 5000 the flags value 1.
		assertEquals(1L, document.getTypeInfo().getFlags());
		Set<Integer> children = new HashSet<Integer>();
		for (Document2 child : document.getChildren()) {
			children.add(child.getId());
		}
		// Both link tables contribute: 2 comes from JoinDocument and 3 from
		// RelationExtensionDocument.
		assertEquals(Set.of(2, 3), children);

		assertEquals("Zakon o porezu", DocumentFactory.createById(1).getTitle());
		Document2 register = DocumentFactory.createById(10);
		// An ID found in AuxDocument yields the RegisterDocument subclass. ID 99 is in neither
		// table and yields null, not an exception.
		assertTrue(register instanceof RegisterDocument);
		assertEquals("Službeni glasnik 12/2025", register.getTitle());
		assertNull(DocumentFactory.createById(99));
	}

	@Test
	void userListsAndTheirDocuments() throws Exception {
		document("Document", 1, 5000, "Zakon");
		// The new list's ID is expected to be positive.
		int list = db.createList("Porezi");
		assertTrue(list > 0);
		assertEquals(Set.of(list), ids(db.selectOwnLists(), "ID"));
		// The rename and the add below return the count of affected rows.
		assertEquals(1, db.renameList(list, "Porezi 2025"));
		assertTrue(db.selectListByTitle("Porezi 2025").next());

		assertEquals(1, db.addDocumentToList(list, 1));
		// A second add of the same document returns 0 and the count stays 1, so duplicates are not
		// stored.
		assertEquals(0, db.addDocumentToList(list, 1));
		assertEquals(1, db.countListDocuments(list));
		assertEquals(Set.of(1), ids(db.selectDocumentIdsInUserLists(), "ID"));
		// buildListDocumentsSql and buildAllDocumentsSql return SQL text, which query then runs.
		assertEquals(Set.of(1), ids(db.query(db.buildListDocumentsSql(list)), "ID"));
		assertEquals(Set.of(1), ids(db.query(db.buildAllDocumentsSql()), "ID"));
		assertEquals(1, db.removeDocumentFromList(list, 1));
		assertEquals(0, db.countListDocuments(list));

		// The document is added again so that deleteList is checked on a list that is not empty.
		// The count of 0 afterwards shows the list's entries are gone too.
		db.addDocumentToList(list, 1);
		assertEquals(1, db.deleteList(list));
		assertEquals(0, db.countListDocuments(list));
		assertEquals(0, db.countMyListsForCurrentUser().intValue());
	}

	@Test
	void searchHistoryIsReadAndPrunedByAge() throws Exception {
		db.insertGuiHistory(3, "porez na dobit");
		db.insertGuiHistory(4, "stari unos");
		// Backdates one entry by ten days: 10 × 86 400 000 ms.
		db.change("UPDATE GUIHistory SET CreationDate=? WHERE Text=?", new Timestamp(System.currentTimeMillis() - 10 * 86400000L), "stari unos");

		// With the limit 7, only the ten-day-old row is deleted (1 row), and the fresh entry is
		// the only one read back.
		assertEquals(1, db.deleteGuiHistory(7));
		ResultSet rs = db.getGuiHistory();
		assertTrue(rs.next());
		assertEquals(3, rs.getInt("ComponentID"));
		assertEquals("porez na dobit", rs.getString("Text"));
		assertFalse(rs.next());
	}

	@Test
	void gazettesAndBulletins() throws Exception {
		// These inserts are positional, so they depend on the table's column order. Type 400 is in
		// group 4; issue 500 is number 12, dated 2025-03-01, and issue 501 is number 3, dated
		// 2024-05-01.
		db.change("INSERT INTO PublisherType VALUES (400, 'Bilten', 'BIL', 1, 4, 8589934592, 0)");
		db.change("INSERT INTO Publisher VALUES (500, 400, ?, 12, 0)", Date.valueOf("2025-03-01"));
		db.change("INSERT INTO Publisher VALUES (501, 400, ?, 3, 0)", Date.valueOf("2024-05-01"));
		document("AuxDocument", 10, 1001000, "Registar");
		document("Document", 11, 5000, "Zakon");
		// Register 10 belongs to issue 500 and document 11 to issue 501.
		db.change("INSERT INTO RelationPublisherDocument (DocumentID, PublisherID) VALUES (10, 500)");
		db.change("INSERT INTO RelationPublisherDocument (DocumentID, PublisherID) VALUES (11, 501)");

		assertEquals(400, db.getPublisherTypeId(500));
		assertEquals(Set.of(400), ids(db.selectPublisherTypesByGroup(4), "ID"));
		ResultSet issues = db.selectPublishersByType(400);
		assertTrue(issues.next());
		assertEquals(500, issues.getInt("ID"));
		assertEquals(Set.of(10), ids(db.query(db.bulletinDocumentsQuery(500)), "ID"));
		// Year 2024 and type 400 match only issue 501, hence only document 11.
		assertEquals(Set.of(11), ids(db.query(db.selectPublisherDocuments(2024, 400)), "ID"));
		// The type-wide query returns rows from both Document (11) and AuxDocument (10).
		assertEquals(Set.of(10, 11), ids(db.query(db.bulletinTypeDocumentsQuery(400)), "ID"));
		ResultSet rows = db.query(db.selectPublisherGroupFourDocuments());
		assertTrue(rows.next());
		assertEquals("BIL", rows.getString("PublisherMnemonic"));
		assertEquals(12, rows.getInt("PublisherNumber"));

		// Type 400 yields one row, issue 12. Its date and its number are both the higher, so this
		// does not show which of the two decides.
		ResultSet latest = db.getLatestPublisherPerType();
		assertTrue(latest.next());
		assertEquals("Bilten", latest.getString("Name"));
		assertEquals(12, latest.getInt("Number"));
		assertFalse(latest.next());
	}

	@Test
	void columnsTariffsAndScopesOfTheSearchFilters() throws Exception {
		// Columns 1 and 2 are bound to 128 and column 3 to 1. ColumnTree then makes 2 a child of
		// 1.
		db.change("INSERT INTO Column (ID, Name, Sort, Mnemonic, BindToDocumentType) VALUES (1, 'Glava 1', 1, 'G1', 128)");
		db.change("INSERT INTO Column (ID, Name, Sort, Mnemonic, BindToDocumentType) VALUES (2, 'Tarifni broj 0101', 2, 'T1', 128)");
		db.change("INSERT INTO Column (ID, Name, Sort, Mnemonic, BindToDocumentType) VALUES (3, 'Rubrika', 3, 'R', 1)");
		db.change("INSERT INTO ColumnTree (ChildColumnID, ParentColumnID) VALUES (2, 1)");
		// Document 5 sits in column 2 with scope 44 and carries tariff 101.
		db.change("INSERT INTO Document (ID, Title, DocumentTypeID, DocumentScopeID, ColumnID) VALUES (5, 'Konji', 35000, 44, 2)");
		db.change("INSERT INTO Tariff (DocumentID, Number) VALUES (5, 101)");

		// Column 1 is the only root for 128: column 2 has a parent and column 3 has another
		// binding.
		assertEquals(Set.of(1), ids(db.getRootColumns(128), "ID"));
		// Of the three columns, only 2 comes back.
		assertEquals(Set.of(2), ids(db.queryColumns(), "ID"));
		assertEquals(Set.of(2), ids(db.selectChildColumns(1), "ID"));
		assertEquals(Set.of(101), ids(db.getTariffsByColumn(2), "Number"));
		// Tariff 101 is reached from parent column 1 through its child column 2.
		assertEquals(Set.of(101), ids(db.getTariffsByParentColumn(1), "Number"));
		assertEquals(Set.of(101), ids(db.getTariffs(), "Number"));
		// The only row with scope 44 is document 5, in column 2, which is bound to 128. Binding 1
		// finds no scope at all.
		assertEquals(Set.of(44), ids(db.getDocumentScopesByType(128), "ID"));
		assertEquals(Set.of(), ids(db.getDocumentScopesByType(1), "ID"));
	}

	@Test
	void actVersionsRelationsAndCounts() throws Exception {
		// Documents 1 and 4 are consecutive versions of act 100: 1 ends on 2021-12-31 and 4 starts
		// on 2022-01-01 with no end. Document 7 is the only version of act 200.
		document("Document", 1, 5000, "Zakon");
		document("Document", 4, 5000, "Zakon");
		document("Document", 7, 5000, "Pravilnik");
		db.change("INSERT INTO Act (ID) VALUES (100)");
		db.change("INSERT INTO Act (ID) VALUES (200)");
		db.change("INSERT INTO ActVersion (DocumentID, ActID, VersionStartDate, VersionEndDate) VALUES (1, 100, ?, ?)", Date.valueOf("2020-01-01"), Date.valueOf("2021-12-31"));
		db.change("INSERT INTO ActVersion (DocumentID, ActID, VersionStartDate) VALUES (4, 100, ?)", Date.valueOf("2022-01-01"));
		db.change("INSERT INTO ActVersion (DocumentID, ActID, VersionStartDate) VALUES (7, 200, ?)", Date.valueOf("2022-06-01"));
		// Version 7 of act 200 points to part cl5 of version 4 of act 100, and act 200 is placed
		// under act 100.
		db.change("INSERT INTO RelationActPart (SourceAct, SourceActVersion, DestinationAct, DestinationActVersion, DestinationActPart) VALUES (200, 7, 100, 4, 'cl5')");
		db.change("INSERT INTO RelationHierarchy (SubActID, SuperActID) VALUES (200, 100)");
		document("AuxDocument", 10, 1001000, "Registar");

		assertEquals(1, db.getPreviousDocumentId(4));
		// Document 1 is the first version of its act, so its predecessor is reported as 0, not
		// null.
		assertEquals(0, db.getPreviousDocumentId(1));
		ResultSet versions = db.countActVersions(4);
		assertTrue(versions.next());
		// The count covers both versions of act 100, the act that document 4 belongs to.
		assertEquals(2, versions.getInt(1));
		ResultSet superActs = db.querySuperActIds(7);
		assertTrue(superActs.next());
		assertEquals(100, superActs.getInt(1));
		// Document 4's act has no super act, yet a single row comes back holding SQL NULL rather
		// than no row.
		ResultSet none = db.querySuperActIds(4);
		assertTrue(none.next());
		assertNull(none.getObject(1));
		ResultSet related = db.queryRelatedActVersions(4, 4);
		assertTrue(related.next());
		assertEquals(7, related.getInt(1));
		ResultSet destinations = db.queryDestinationVersions(7);
		assertTrue(destinations.next());
		assertEquals(4, destinations.getInt(1));
		ResultSet sources = db.querySourceActVersions(4, 4);
		assertTrue(sources.next());
		assertEquals(7, sources.getInt(1));

		assertEquals(2, db.countActs().intValue());
		// The expected 2 matches the versions without an end date, 4 and 7.
		assertEquals(2, db.countActiveActVersions().intValue());
		// The one RelationActPart row is counted here but not by countRelationActParts.
		assertEquals(1, db.countNonZeroDestinationActParts().intValue());
		assertEquals(0, db.countRelationActParts().intValue());
		assertEquals(1, db.countRelationHierarchy().intValue());
		// Register 10 has type 1001000 and, from the helper, scope 2.
		assertEquals(1, db.countAuxDocuments(1001000, 2).intValue());
		ResultSet counts = db.getDocumentCountsByType();
		assertTrue(counts.next());
		assertEquals(5000, counts.getInt(1));
		// The first row is type 5000 with its three documents: 1, 4 and 7.
		assertEquals(3, counts.getInt(2));
		assertNotNull(db.getActTypes());
	}
}

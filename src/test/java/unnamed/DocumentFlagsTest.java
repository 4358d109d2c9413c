/*
 * The subscription: a document type whose bit is outside SuperMask is refused by isEnabled and
 * left out by the SQL clauses (documents, columns); the view filter hides types and scopes that
 * are not in its lists.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * The shared ConfigStore parameters are changed here and not restored.
 */
class DocumentFlagsTest {

	@Test
	void typeOutsideTheSubscriptionIsRefusedAndFiltered() throws Exception {
		ScratchDatabase.fresh();
		Database db = new Database();
		// Documents 1 and 2 have type 5000 and document 3 has type 10000, all with scope 2.
		// Documents 2 and 3 are joined to 1, and column 70 is bound to 1.
		db.change("INSERT INTO Document (ID, Title, DocumentTypeID, DocumentScopeID) VALUES (1, 'Zakon', 5000, 2)");
		db.change("INSERT INTO Document (ID, Title, DocumentTypeID, DocumentScopeID) VALUES (2, 'Propis', 5000, 2)");
		db.change("INSERT INTO Document (ID, Title, DocumentTypeID, DocumentScopeID) VALUES (3, 'Mišljenje', 10000, 2)");
		db.change("INSERT INTO JoinDocument (OriginalDocumentID, JoinDocumentID) VALUES (1, 2)");
		db.change("INSERT INTO JoinDocument (OriginalDocumentID, JoinDocumentID) VALUES (1, 3)");
		db.change("INSERT INTO Column (ID, Name, Sort, BindToDocumentType) VALUES (70, 'Propisi', 1, 1)");
		// Subtracting 1 from the odd value clears its lowest bit, the flags value 1 of type 5000.
		ConfigStore.getInstance().setParameter("SuperMask", String.valueOf(17179869183L - 1));

		DocumentFlags flags = DocumentFlags.getInstance();
		assertFalse(flags.isEnabled(5000));
		assertTrue(flags.isEnabled(10000));
		// Document 1 has type 5000, so selectAct finds nothing and returns null.
		assertEquals(null, db.selectAct(1));
		// Of the two joined documents, only 3 (type 10000) remains.
		ResultSet joined = db.selectJoinedDocuments(1);
		assertTrue(joined.next());
		assertEquals(3, joined.getInt("ID"));
		assertFalse(joined.next());
		// Column 70, bound to 1, is left out as well.
		assertFalse(db.selectColumn(70).next());

		ConfigStore.getInstance().setParameter("FilterDocumentTypeOn", "true");
		ConfigStore.getInstance().setParameter("FilterDocumentTypes", "15000");
		ConfigStore.getInstance().setParameter("FilterDocumentScopeOn", "true");
		ConfigStore.getInstance().setParameter("FilterDocumentScopes", "44");
		// Fetched again after the parameters change, and the checks that follow use this instance.
		flags = DocumentFlags.getInstance();
		assertFalse(flags.isTypeVisible(10000));
		assertTrue(flags.isTypeVisible(15000));
		assertFalse(flags.isScopeVisible(2));
		assertTrue(flags.isScopeVisible(44));
		// Every document has scope 2 and a type other than 15000, so the extra condition appended
		// after WHERE 1=1 leaves no row.
		assertFalse(db.query("SELECT ID FROM Document WHERE 1=1" + flags.getAdditionalCondition("AND")).next());
		db.disconnect();
	}
}

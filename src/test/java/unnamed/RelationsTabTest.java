/*
 * The Swing relations tab: opening an act that has relations enables it, opening a document
 * without any disables it again.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RelationsTabTest {

	/** The document tabs build their web views on the JavaFX thread; the test ends after them. */
	@AfterEach
	void settle() throws Exception {
		SwingProgram.settle();
	}

	@Test
	void enabledOnlyForDocumentsWithRelations() throws Exception {
		SwingProgram.scratchCopy();
		Database db = new Database();
		db.execute2("INSERT INTO Act (ID, ActTypeID, StartDate, EndDate) VALUES (100, 1, '2019-01-01', NULL), (101, 1, '2015-01-01', NULL)");
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (1, '/Old/1/a.htm', 'Zakon', 5000, 2), (2, '/Old/2/a.htm', 'Uredba', 5000, 2), (3, '/Old/3/a.htm', 'Mišljenje', 5000, 2)");
		db.execute2("INSERT INTO ActVersion (DocumentID, ActID, VersionStartDate, VersionEndDate) VALUES (1, 100, '2019-01-01', NULL), (2, 101, '2015-01-01', NULL)");
		db.execute2("INSERT INTO RelationHierarchy (SubActID, SuperActID) VALUES (101, 100)");
		db.disconnect();
		MainFrame3 frame = SwingProgram.frame();
		SwingUtilities.invokeAndWait(() -> frame.contentPanel.setDocument(DocumentFactory.createById(2)));
		assertTrue(frame.navigationPanel.tabbedPane.isEnabledAt(6));
		SwingUtilities.invokeAndWait(() -> frame.contentPanel.setDocument(DocumentFactory.createById(3)));
		assertFalse(frame.navigationPanel.tabbedPane.isEnabledAt(6));
		frame.dispose();
	}
}

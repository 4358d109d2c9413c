/*
 * The Swing program's first-load dialog: "Da" takes the user's lists back from a .plk file of
 * user data, and the navigation's lists show them again.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UserDataImportTest {

	/** The document tabs build their web views on the JavaFX thread; the test ends after them. */
	@AfterEach
	void settle() throws Exception {
		SwingProgram.settle();
	}

	@Test
	void importRestoresLists() throws Exception {
		SwingProgram.scratchCopy();
		Database db = new Database();
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (904, '/Old/904/zakon.htm', 'Zakon o radu', 5000, 2)");
		MainFrame3 frame = SwingProgram.frame();
		FavoritesPanel favorites = frame.navigationPanel.favoritesPanel;
		SwingUtilities.invokeAndWait(() -> favorites.addOrRenameList(null, "Propisi", null));
		db.addDocumentToList(favorites.getListIdByName("Propisi"), 904);
		BackupService.backup(new File(AppSupport.workDirectory, "korisnicki_podaci.plk"));
		db.deleteList(favorites.getListIdByName("Propisi"));
		SwingUtilities.invokeAndWait(() -> favorites.reloadFavorites());
		assertEquals(-1, favorites.getListIdByName("Propisi"));

		SwingProgram.Answerer answerer = new SwingProgram.Answerer("Da");
		SwingUtilities.invokeAndWait(() -> {
			frame.firstLoadDialog.initialize();
			frame.firstLoadDialog.pack();
			frame.firstLoadDialog.setVisible(true);
		});
		answerer.finish();
		int id = favorites.getListIdByName("Propisi");
		assertTrue(id > 0);
		assertEquals(1, db.countListDocuments(id));
		db.disconnect();
		frame.dispose();
	}
}

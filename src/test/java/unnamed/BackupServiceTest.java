/*
 * The copy of the user's data: BackupService exports the account's lists, comments and search
 * history to a .plk file, and imports them into a database that has none.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class BackupServiceTest {

	@Test
	void userDataIsExportedAndImportedIntoAnEmptyDatabase() throws Exception {
		// Each run starts from a fresh scratch database, so the list, comment and history row
		// added below are the user data the copy must carry.
		ScratchDatabase.fresh();
		File file = new File("user/work/korisnicki_podaci.plk");
		// An older copy is removed first, so the isFile check after backup passes only if backup
		// wrote the file; delete just returns false when there is no file.
		file.delete();
		Database db = new Database();
		int list = db.createList("Moji porezi");
		db.addDocumentToList(list, 41);
		db.addDocumentToList(list, 42);
		db.saveUserComment("Proveriti član 5", 41);
		db.insertGuiHistory(3, "akcize");
		db.disconnect();

		BackupService.backup(file);
		assertTrue(file.isFile());

		// A second fresh database plays the empty target, and the assertFalse that follows
		// confirms the list is gone before clean brings it back from the file.
		ScratchDatabase.fresh();
		db = new Database();
		assertFalse(db.selectListByTitle("Moji porezi").next());
		BackupService.clean(file);

		ResultSet rs = db.selectListByTitle("Moji porezi");
		assertTrue(rs.next());
		// Documents 41 and 42 were both linked to the list, so the restored list must hold two
		// links, not just its title.
		assertEquals(2, db.countListDocuments(rs.getInt("ID")));
		assertEquals("Proveriti član 5", db.selectUserComment(41));
		ResultSet history = db.getGuiHistory();
		assertTrue(history.next());
		assertEquals("akcize", history.getString("Text"));
		db.disconnect();
	}

	@Test
	void aFileThatIsNoCopyChangesNothing() throws Exception {
		ScratchDatabase.fresh();
		Database db = new Database();
		db.createList("Ostaje");
		Path file = Path.of("user/work/drugo.plk");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "nije kopija");

		// The file holds plain text rather than a copy, and the list created before must still be
		// there after clean reads it.
		BackupService.clean(file.toFile());
		assertTrue(db.selectListByTitle("Ostaje").next());

		// a copy cut short keeps the data it would have replaced
		BackupService.backup(file.toFile());
		db.createList("Novija");
		byte[] copy = Files.readAllBytes(file);
		// Dropping the last four bytes leaves a file that begins like the copy but ends early;
		// Novija was created after that copy, so it is still found only if clean leaves the
		// database as it was.
		Files.write(file, java.util.Arrays.copyOf(copy, copy.length - 4));
		BackupService.clean(file.toFile());
		assertTrue(db.selectListByTitle("Novija").next());
		db.disconnect();
	}
}

/*
 * Connecting: the first start fills a missing data/ from the shipped dataCopy/; a damaged data/
 * is restored from the newest archive that AppSupport.executeBackup put into backupDB/.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Every test starts from fresh(), after which no data/ directory exists, as the first test
 * asserts.
 */
class DatabaseTest {

	@BeforeEach
	void shippedDatabase() throws Exception {
		ScratchDatabase.fresh();
	}

	@Test
	void firstStartCopiesTheShippedDatabase() throws Exception {
		// With no data/, the constructor has to copy the shipped database.
		assertFalse(new File("data").exists());
		Database db = new Database();
		assertTrue(new File("data/paragraf.script").isFile());
		assertTrue(ConfigStore.enabled);
		ResultSet types = db.selectDocumentTypes();
		int count = 0;
		while (types.next()) {
			count++;
		}
		// The shipped copy holds 40 document types, and its PacketNumber is "0".
		assertEquals(40, count);
		assertEquals("0", ConfigStore.getInstance().getParameter("PacketNumber"));
		db.disconnect();
	}

	@Test
	void damagedDatabaseIsRestoredFromTheNewestBackup() throws Exception {
		Database db = new Database();
		db.createList("Sačuvana lista");
		// The backup is taken after the list exists, so the single archive contains it.
		AppSupport.executeBackup();
		assertEquals(1, AppSupport.listArchives("backupDB").length);
		// The database is shut down and disconnected before its script file is overwritten with
		// text that is not a saved database.
		db.execute2("SHUTDOWN");
		db.disconnect();
		Files.writeString(Path.of("data", "paragraf.script"), "oštećeno\n");

		// Opening again meets the damaged data/. The list is found afterwards only because the
		// database was restored from the archive.
		db = new Database();
		assertTrue(db.selectListByTitle("Sačuvana lista").next());
		db.disconnect();
	}
}

/*
 * Test helper: puts the shipped settings and database (conf/, dataCopy/) into the scratch
 * working directory, with no data/ yet, so the next Database goes through the first-install
 * path. Shuts the in-process database down first, so it is read again from the files.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.stream.Stream;

final class ScratchDatabase {

	private ScratchDatabase() {
	}

	static void fresh() throws IOException {
		if (new File("data").isDirectory()) {
			Database db = new Database();
			try {
				db.execute2("SHUTDOWN");
			} catch (SQLException e) {
				// already closed
			}
			db.disconnect();
		}
		for (String dir : new String[] {"data", "dataCopy", "backupDB", "backupTemp", "conf"}) {
			delete(Path.of(dir));
		}
		Path root = Path.of(System.getProperty("project.root"));
		for (String dir : new String[] {"conf", "dataCopy"}) {
			Files.createDirectories(Path.of(dir));
			try (Stream<Path> files = Files.list(root.resolve(dir))) {
				for (Path file : (Iterable<Path>) files::iterator) {
					Files.copy(file, Path.of(dir).resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		ConfigStore.getInstance().reset2();
		ConfigStore.getInstance().setParameter("SuperMask", "17179869183");
		DocumentTypeRegistry.reload();
	}

	static void delete(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> walk = Files.walk(path)) {
				walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}
}

/*
 * Tests that a document kept only in its folder's archive (Files/Old_ziped/<dir>.zip) is
 * extracted to Files/Old/<dir>/ before it is opened.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Works in Files/ under the working directory and leaves the extracted file behind.
 */
class DocumentLoaderTest {

	@Test
	void extractsZippedOnlyDocument() throws Exception {
		// The archive is named after the folder, and its entry is Old/77/zakon_e1.htm.
		File zip = new File("Files/Old_ziped/77.zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("Old/77/zakon_e1.htm"));
			out.write("<html><a name=\"clan_1\"></a>Član 1</html>".getBytes(StandardCharsets.UTF_8));
		}
		File doc = new File("Files/Old/77/zakon_e1.htm").getAbsoluteFile();
		// Removes any earlier extraction, so the file exists only in the archive.
		doc.delete();

		// The entry's bytes must arrive unchanged at Files/Old/77/zakon_e1.htm.
		DocumentLoader.ensureExtracted(doc.getPath());
		assertEquals("<html><a name=\"clan_1\"></a>Član 1</html>", new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));

		File other = new File("Files/Old/78/zakon.htm").getAbsoluteFile();
		// Folder 78 has no archive, so the call fails with NoSuchFileException.
		assertThrows(NoSuchFileException.class, () -> DocumentLoader.ensureExtracted(other.getPath()));
	}
}

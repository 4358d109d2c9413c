/*
 * A file carried by an update packet: its name (a path under the document repository) and type.
 * Files of type 1 and 2 have their bytes in the packet; Packet writes them on add or modify and
 * removes the file on remove. A file has no row of its own, so the database commands change
 * nothing.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileBean extends DbEntity {

	private static final long serialVersionUID = 1002L;

	private String fileName = "";
	private int fileType = 1;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/** The file in the document repository. */
	public File getFile() {
		return new File(AppPaths.repositoryPath, fileName);
	}

	/** Writes the packet's bytes of this file, or removes it for the remove command. */
	public void apply(InputStream content) throws IOException {
		File file = getFile();
		if (getCommand() == REMOVE) {
			Files.deleteIfExists(file.toPath());
		} else if (content != null) {
			file.getParentFile().mkdirs();
			Files.copy(content, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Override
	public int insert(Database db) {
		return 0;
	}

	@Override
	public int update(Database db) {
		return 0;
	}

	@Override
	public int delete(Database db) {
		return 0;
	}
}

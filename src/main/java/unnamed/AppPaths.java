/*
 * Where the program's files lie. Everything is found under the Files folder of the working
 * directory: the application's configuration and images, the editorial pages, and the document
 * repository (the HTML files of the collection, whose Path column is relative to it). getCdRoots
 * lists the roots where an update disc can be mounted. copyFile copies one file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public final class AppPaths {

	/** The Files folder: base of the application files and of the document repository. */
	public static final File repositoryPath = new File("Files").getAbsoluteFile();

	private AppPaths() {
	}

	public static String getBaseDirectory() {
		return repositoryPath.getPath();
	}

	public static String getBasePath() {
		return getBaseDirectory();
	}

	public static String getBaseDir() {
		return getBaseDirectory();
	}

	public static String getRootPath() {
		return getBaseDirectory();
	}

	public static String getRootDirectory() {
		return getBaseDirectory();
	}

	public static String getInstallDir() {
		return getBaseDirectory();
	}

	/** The base as a file: URL, for pages that load scripts and styles from it. */
	public static String getBaseUrl() {
		return repositoryPath.toURI().toString().replaceAll("/$", "");
	}

	public static String getRepositoryPath() {
		return getBaseDirectory();
	}

	public static String getRepositoryRoot() {
		return getBaseDirectory();
	}

	public static String getRepositoryName() {
		return repositoryPath.getName();
	}

	/**
	 * Roots where removable media appear, each ending with a separator: the file-system roots,
	 * and on Linux the folders under /media (one level deeper for per-user mounts) and /mnt.
	 */
	public static String[] getCdRoots() {
		List<String> roots = new ArrayList<String>();
		for (File root : File.listRoots()) {
			roots.add(root.getPath());
		}
		for (String mediaDir : new String[] {"/media", "/mnt"}) {
			File[] mounts = new File(mediaDir).listFiles(File::isDirectory);
			if (mounts == null) {
				continue;
			}
			for (File mount : mounts) {
				roots.add(mount.getPath() + File.separator);
				File[] userMounts = mediaDir.equals("/media") ? mount.listFiles(File::isDirectory) : null;
				if (userMounts != null) {
					for (File userMount : userMounts) {
						roots.add(userMount.getPath() + File.separator);
					}
				}
			}
		}
		return roots.toArray(new String[0]);
	}

	public static void copyFile(File source, File target) throws IOException {
		target.getAbsoluteFile().getParentFile().mkdirs();
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

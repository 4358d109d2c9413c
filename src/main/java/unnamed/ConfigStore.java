/*
 * Holds the program's settings: one shared instance over conf/config.properties, read once and
 * written back by saveConfig. The licence credentials (Username, Password, ControlCode) are kept
 * apart in the user's file in the data directory, which deleteUserFile removes. The statics carry
 * process-wide state that the database and update code share: the data directory, whether the
 * database server answered, whether the database is usable and ready, the run mode, and the latch
 * that the backup before an update releases.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

public class ConfigStore {

	private static final Logger logger = Logger.getLogger(ConfigStore.class);

	public enum RunMode {STANDALONE, CLIENT}

	/** Per-user data directory (work files, log, lock files): the folder user of the working directory, absolute. */
	public static final String dataDir = new File("user").getAbsolutePath();
	/** null before the first connection attempt, true when the database server answered, false when it did not. */
	public static Boolean cachedFlag = null;
	public static boolean enabled = false;
	public static boolean ready = true;
	public static RunMode mode = RunMode.STANDALONE;
	public static CountDownLatch readyLatch = new CountDownLatch(1);

	static final String CONFIG_FILE = "conf/config.properties";
	static final String USER_FILE = dataDir + "/user.properties";
	private static final List<String> USER_KEYS = Arrays.asList("Username", "Password", "ControlCode");

	private static ConfigStore instance;

	private final Properties properties = new Properties();

	private ConfigStore() {
		load();
	}

	public static synchronized ConfigStore getInstance() {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}

	public synchronized String getParameter(String name) {
		return properties.getProperty(name);
	}

	public synchronized void setParameter(String name, String value) {
		properties.setProperty(name, value);
	}

	/** Writes the settings to conf/config.properties and the credentials to the user's file. */
	public synchronized void saveConfig() {
		Properties shared = new Properties();
		Properties user = new Properties();
		for (String key : properties.stringPropertyNames()) {
			(USER_KEYS.contains(key) ? user : shared).setProperty(key, properties.getProperty(key));
		}
		store(shared, new File(CONFIG_FILE));
		if (!user.isEmpty()) {
			store(user, new File(USER_FILE));
		}
	}

	/** Reads the files again, dropping changes that were not saved. */
	public synchronized void reset2() {
		properties.clear();
		load();
	}

	/** Deletes the user's credentials file; true when it is gone. */
	public static boolean deleteUserFile() {
		File file = new File(USER_FILE);
		return !file.exists() || file.delete();
	}

	private void load() {
		read(new File(CONFIG_FILE));
		read(new File(USER_FILE));
	}

	private void read(File file) {
		if (!file.exists()) {
			return;
		}
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			logger.error("Podešavanja nisu učitana iz " + file + ": " + e.getMessage());
		}
	}

	private static void store(Properties values, File file) {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, null);
		} catch (IOException e) {
			logger.error("Podešavanja nisu sačuvana u " + file + ": " + e.getMessage());
		}
	}
}

/*
 * Settings: a key missing from the shipped file is set, saved and read back after a reload; the
 * licence credentials go to the user's file, which deleteUserFile removes; the update server's
 * connection is built from the stored FTPServer and FTPPort; AppSupport.initialize writes the
 * default list of updatable files once and reads the stored one after that.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigStoreTest {

	@BeforeEach
	void shippedConfig() throws Exception {
		Path conf = Path.of("conf");
		Files.createDirectories(conf);
		Files.copy(Path.of(System.getProperty("project.root"), "conf", "config.properties"),
				conf.resolve("config.properties"), StandardCopyOption.REPLACE_EXISTING);
		ConfigStore.deleteUserFile();
		ConfigStore.getInstance().reset2();
	}

	@Test
	void missingKeyIsSavedAndReadBack() {
		ConfigStore store = ConfigStore.getInstance();
		assertNull(store.getParameter("CopyPasteWarning"));
		store.setParameter("CopyPasteWarning", "no");
		store.saveConfig();
		store.setParameter("CopyPasteWarning", "yes");
		store.reset2();
		assertEquals("no", store.getParameter("CopyPasteWarning"));
		assertEquals("paragraf", store.getParameter("DatabaseName"));
	}

	@Test
	void initializeWritesAndReadsTheUpdaterList() throws Exception {
		Path list = Path.of("conf", "updater.properties");
		Files.deleteIfExists(list);
		AppSupport.initialize();
		assertTrue(Files.readString(list).contains("conf/config.properties"));
		Files.writeString(list, "ParagrafLexFX.jar,conf/config.properties");
		AppSupport.initialize();
		assertEquals("ParagrafLexFX.jar,conf/config.properties", AppSupport.updaterJarNames);
	}

	@Test
	void credentialsLiveInTheUserFileUntilDeleted() throws Exception {
		ConfigStore store = ConfigStore.getInstance();
		store.setParameter("Username", "korisnik");
		store.saveConfig();
		assertFalse(Files.readString(Path.of("conf", "config.properties")).contains("korisnik"));
		assertTrue(new File(ConfigStore.dataDir, "user.properties").exists());
		assertTrue(ConfigStore.deleteUserFile());
		store.reset2();
		assertNull(store.getParameter("Username"));
	}

	@Test
	void serverConnectionFromStoredHostAndPort() {
		ConfigStore store = ConfigStore.getInstance();
		ProxyConfig server = ProxyConfig.createServerConfig();
		assertEquals("127.0.0.1", server.getHostname());
		assertEquals(2121L, server.getPort().longValue());
		assertEquals(100, server.getAuthorizationType());
		store.setParameter("FTPPort", "nije broj");
		assertThrows(NumberFormatException.class, ProxyConfig::createServerConfig);
	}
}

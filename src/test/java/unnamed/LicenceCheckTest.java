/*
 * The licence check against the update-server stand-in, which refuses every login: the start-up
 * connect with the stored credentials, the alarm check and the licence requests are all refused;
 * with no server listening the connect fails as "no network"; no hardware key is found here.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import updateserver.UpdateServerStandIn;

class LicenceCheckTest {

	private static FtpServer server;
	private static int port;

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@BeforeAll
	static void startStandIn() throws Exception {
		Files.createDirectories(Path.of("conf"));
		Files.copy(Path.of(System.getProperty("project.root"), "conf", "config.properties"),
				Path.of("conf", "config.properties"), StandardCopyOption.REPLACE_EXISTING);
		ConfigStore store = ConfigStore.getInstance();
		store.reset2();
		port = freePort();
		store.setParameter("FTPPort", String.valueOf(port));
		store.setParameter("FTPProxyUse", "no");
		store.setParameter("Username", "K-1001");
		store.setParameter("Password", "AB12CD");
		store.saveConfig();
		server = UpdateServerStandIn.start(port);
	}

	@AfterAll
	static void stop() {
		server.stop();
		ConfigStore.deleteUserFile();
	}

	@Test
	void startupLoginWithStoredCredentialsIsRefused() {
		// as the Swing start builds it: host and port only
		ProxyConfig config = new ProxyConfig();
		config.setHostname(ConfigStore.getInstance().getParameter("FTPServer"));
		config.setPort(Long.valueOf(port));
		config.setAuthorizationType(0);
		assertThrows(FtpLoginException.class, () -> new FileClient(config).connect());
	}

	@Test
	void alarmCheckIsRefused() {
		assertThrows(FtpLoginException.class, () -> new AlarmChecker().checkAlarm());
	}

	@Test
	void licenceRequestsAreRefused() {
		assertTrue(new LicenceRegistration("K-1001", "AB12CD").deactivate() < 0);
		String reply = new LicenceRegistration("K-1001", "AB12CD", "Petar Petrović", "011123456", "",
				"petar@example.rs", true, false, false).register();
		assertTrue(reply.startsWith("# -"), reply);
	}

	@Test
	void noServerIsNoNetworkNotRefusal() throws Exception {
		FileClient client = new FileClient(new ProxyConfig("127.0.0.1", Long.valueOf(freePort()), "", "", 0));
		FtpException e = assertThrows(FtpException.class, client::connect);
		assertFalse(e instanceof FtpLoginException);
	}

	@Test
	void noHardwareKeyHere() {
		assertNull(HardwareId.getHardwareKey());
	}
}

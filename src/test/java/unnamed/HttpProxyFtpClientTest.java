/*
 * FTP through an HTTP proxy, on a scripted loopback proxy: a packet's size, date and content come
 * from requests for its ftp:// address carrying the Basic proxy authorization; a refused proxy
 * authorization (407) is an FtpResponseException with a message.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HttpProxyFtpClientTest {

	private final byte[] packet = "\"5\"hello packet body \u00ff".getBytes(StandardCharsets.ISO_8859_1);
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private int port;

	@BeforeEach
	void proxy() throws Exception {
		ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		port = proxy.getLocalPort();
		String expected = "Proxy-Authorization: Basic "
				+ Base64.getEncoder().encodeToString("pu:pp".getBytes(StandardCharsets.UTF_8));
		Thread peer = new Thread(() -> {
			while (true) {
				try (Socket s = proxy.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					String request = in.readLine();
					boolean authorized = false;
					for (String h; (h = in.readLine()) != null && !h.isEmpty();) {
						authorized |= h.equals(expected);
					}
					requests.add(request);
					String reply;
					if (!authorized) {
						reply = "HTTP/1.0 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"proxy\"\r\n\r\n";
					} else if (request.contains("/42.pkg ")) {
						reply = "HTTP/1.0 200 OK\r\nContent-Length: " + packet.length
								+ "\r\nLast-Modified: Fri, 02 Jan 2026 03:04:05 GMT\r\n\r\n";
					} else {
						reply = "HTTP/1.0 404 Not Found\r\n\r\n";
					}
					OutputStream out = s.getOutputStream();
					out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
					if (authorized && request.startsWith("GET")) {
						out.write(packet);
					}
				} catch (Exception e) {
					return;
				}
			}
		});
		peer.setDaemon(true);
		peer.start();
	}

	private FileClient client(String proxyPassword) {
		ProxyConfig proxy = new ProxyConfig("127.0.0.1", Long.valueOf(port), "pu", proxyPassword, 101);
		return new FileClient(proxy, new ProxyConfig("127.0.0.1", Long.valueOf(21), "", "", 0));
	}

	@Test
	void packetThroughProxy() throws Exception {
		FileClient client = client("pp");
		assertEquals(packet.length, client.getFileSize("42.pkg"));
		assertEquals(0, client.getFileSize("43.pkg"));
		assertEquals(Date.from(Instant.parse("2026-01-02T03:04:05Z")), client.getModifiedDate("42.pkg"));
		assertArrayEquals(packet, client.openFile("42.pkg").readAllBytes());
		assertEquals(packet.length, client.getProtocol());
		assertEquals("GET ftp://127.0.0.1:21/42.pkg HTTP/1.0", requests.get(3));
	}

	@Test
	void refusedProxyAuthorization() {
		FtpResponseException e = assertThrows(FtpResponseException.class, () -> client("wrong").connect());
		assertNotNull(e.getMessage());
	}
}

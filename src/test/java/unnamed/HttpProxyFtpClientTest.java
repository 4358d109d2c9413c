/*
 * FTP through an HTTP proxy, on a scripted loopback proxy: a packet's size, date and content come
 * from requests for its ftp:// address carrying the Basic proxy authorization, or after an NTLM
 * handshake (type 102); a refused proxy authorization (407) is an FtpResponseException with a
 * message.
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
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * proxy() runs before each test, so every test gets its own proxy on a new port with an empty
 * requests list; requests records each request line in arrival order.
 */
class HttpProxyFtpClientTest {

	private final byte[] packet = "\"5\"hello packet body \u00ff".getBytes(StandardCharsets.ISO_8859_1);
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private int port;

	@BeforeEach
	void proxy() throws Exception {
		// Port 0 lets the system choose a free port, with a backlog of 5, bound to loopback only;
		// the chosen port is what the clients are given.
		ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		port = proxy.getLocalPort();
		// The exact header for user pu and password pp, which client(String) sends when it is
		// given "pp".
		String expected = "Proxy-Authorization: Basic "
				+ Base64.getEncoder().encodeToString("pu:pp".getBytes(StandardCharsets.UTF_8));
		// One connection is served at a time; any exception, including a failed accept, ends the
		// thread and with it the proxy for the rest of the test.
		Thread peer = new Thread(() -> {
			while (true) {
				try (Socket s = proxy.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					OutputStream out = s.getOutputStream();
					// Each request is its request line followed by headers up to the blank line;
					// only the last Proxy-Authorization header is kept, and "" means none was
					// sent.
					for (String request; (request = in.readLine()) != null;) {
						String authorization = "";
						for (String h; (h = in.readLine()) != null && !h.isEmpty();) {
							authorization = h.startsWith("Proxy-Authorization: ") ? h : authorization;
						}
						requests.add(request);
						// A first NTLM message gets a 407 with the challenge and a 6-byte body
						// matching Content-Length; continue keeps the socket open so the answer
						// arrives on the same connection.
						if (authorization.startsWith("Proxy-Authorization: NTLM TlRMTVNTUAAB")) {
							out.write(("HTTP/1.0 407 Proxy Authentication Required\r\nProxy-Authenticate: NTLM "
									+ Base64.getEncoder().encodeToString(CHALLENGE) + "\r\nContent-Length: 6\r\n\r\ndenied")
									.getBytes(StandardCharsets.ISO_8859_1));
							out.flush();
							continue;
						}
						// Every reply except the challenge ends with break, closing the socket, so
						// each request made with Basic authorization arrives on a new connection.
						boolean authorized = authorization.equals(expected) || ntlmAnswerValid(authorization);
						String reply;
						if (!authorized) {
							reply = "HTTP/1.0 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"proxy\"\r\n\r\n";
						} else if (request.contains("/42.pkg ")) {
							reply = "HTTP/1.0 200 OK\r\nContent-Length: " + packet.length
									+ "\r\nLast-Modified: Fri, 02 Jan 2026 03:04:05 GMT\r\n\r\n";
						} else {
							// A missing file is a 404, which the client reports as size 0 for
							// 43.pkg.
							reply = "HTTP/1.0 404 Not Found\r\n\r\n";
						}
						out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
						// Only an authorized GET gets the packet as its body; any other method
						// gets the headers alone.
						if (authorized && request.startsWith("GET")) {
							out.write(packet);
						}
						break;
					}
				} catch (Exception e) {
					return;
				}
			}
		});
		peer.setDaemon(true);
		peer.start();
	}

	/** NTLM challenge: target CORP, server nonce 1..8, target info with only its end mark. */
	private static final byte[] CHALLENGE = {'N', 'T', 'L', 'M', 'S', 'S', 'P', 0, 2, 0, 0, 0, 8, 0, 8, 0, 48, 0, 0, 0,
			5, (byte) 0x82, 8, 0, 1, 2, 3, 4, 5, 6, 7, 8, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 4, 0, 56, 0, 0, 0,
			'C', 0, 'O', 0, 'R', 0, 'P', 0, 0, 0, 0, 0};

	/** NTLMv2 key of user User, domain Domain, password Password (the NTLM specification's example). */
	private static final byte[] KEY = new BigInteger("0c868a403bfd7a93a3001ef22ef02e3f", 16).toByteArray();

	/** Checks an NTLM answer as the proxy would: user User of domain Domain, its proof made with that key. */
	static boolean ntlmAnswerValid(String authorization) throws Exception {
		if (!authorization.startsWith("Proxy-Authorization: NTLM ")) {
			return false;
		}
		// 26 is the length of "Proxy-Authorization: NTLM ", so only the base64 part is decoded.
		byte[] m = Base64.getDecoder().decode(authorization.substring(26));
		// Each field is a little-endian length and offset pair: the NT response's length is at 20
		// and its offset at 24, the domain's at 28 and 32, the user's at 36 and 40, and both names
		// are UTF-16LE.
		byte[] nt = Arrays.copyOfRange(m, field(m, 24, 4), field(m, 24, 4) + field(m, 20, 2));
		String domain = new String(m, field(m, 32, 4), field(m, 28, 2), StandardCharsets.UTF_16LE);
		String user = new String(m, field(m, 40, 4), field(m, 36, 2), StandardCharsets.UTF_16LE);
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(KEY, "HmacMD5"));
		mac.update(Arrays.copyOfRange(CHALLENGE, 24, 32));
		// The HMAC covers challenge bytes 24 to 31, then the NT response from byte 16 on; it must
		// equal the response's first 16 bytes, so a wrong password gives a different proof.
		byte[] proof = mac.doFinal(Arrays.copyOfRange(nt, 16, nt.length));
		return user.equals("User") && domain.equals("Domain") && Arrays.equals(proof, Arrays.copyOf(nt, 16));
	}

	private static int field(byte[] m, int at, int size) {
		int v = 0;
		for (int i = size - 1; i >= 0; i--) {
			// Reads the bytes from last to first; for the bytes 0x38 0x00 with size 2, v becomes 0
			// and then 0x38, so 56.
			v = v << 8 | (m[at + i] & 0xff);
		}
		return v;
	}

	private FileClient client(String proxyPassword) {
		// Type 101 with user pu is the Basic path: the proxy accepts only the expected header, and
		// only with password "pp".
		return client("pu", proxyPassword, 101);
	}

	private FileClient client(String proxyUser, String proxyPassword, int type) {
		ProxyConfig proxy = new ProxyConfig("127.0.0.1", Long.valueOf(port), proxyUser, proxyPassword, type);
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
		// Each of the four calls above sends one request, so index 3 is the request sent by
		// openFile.
		assertEquals("GET ftp://127.0.0.1:21/42.pkg HTTP/1.0", requests.get(3));
	}

	@Test
	void ntlmHandshake() throws Exception {
		assertArrayEquals(packet, client("Domain\\User", "Password", 102).openFile("42.pkg").readAllBytes());
		// Two requests: the first NTLM message, answered with the challenge, and the GET carrying
		// the answer on the same socket.
		assertEquals(2, requests.size());
		// A wrong password fails the proof check, so the proxy answers with the Basic 407.
		assertThrows(FtpResponseException.class, () -> client("Domain\\User", "wrong", 102).connect());
	}

	@Test
	void refusedProxyAuthorization() {
		// The Basic header no longer matches, so the proxy answers 407 with no body.
		FtpResponseException e = assertThrows(FtpResponseException.class, () -> client("wrong").connect());
		assertNotNull(e.getMessage());
	}
}

/*
 * The FTP client behind the login, on a scripted loopback peer that answers from the point after
 * login: SIZE, MDTM, PASV and RETR of a packet with the progress counted to its size, QUIT twice;
 * a missing file gives size 0, no date and no stream.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Instant;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BasicFtpClientTest {

	/**
	 * Filled from a Random seeded with 7, so each run sends the same bytes and the content check
	 * compares against a known array.
	 */
	private final byte[] packet = new byte[70000];
	/**
	 * A CopyOnWriteArrayList, because the peer thread appends commands while the test thread reads
	 * the list in its final assertion.
	 */
	private final List<String> commands = new CopyOnWriteArrayList<>();
	private BasicFtpClient client;

	@BeforeEach
	void peer() throws Exception {
		new Random(7).nextBytes(packet);
		// Port 0 lets the system pick a free loopback port, which is then given to the client; the
		// backlog of 1 suits the single client.
		ServerSocket control = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread peer = new Thread(() -> {
			try (Socket s = control.accept(); ServerSocket data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				String line;
				while ((line = in.readLine()) != null) {
					commands.add(line);
					// The argument is everything after the first space; a command without a space,
					// such as PASV, gets indexOf -1 and so the whole line, which never equals the
					// known file name.
					String arg = line.substring(line.indexOf(' ') + 1);
					boolean known = arg.equals("42.pkg");
					if (line.startsWith("SIZE")) {
						out.print(known ? "213 " + packet.length + "\r\n" : "550 No such file\r\n");
					} else if (line.startsWith("MDTM")) {
						out.print(known ? "213 20260102030405.000\r\n" : "550 No such file\r\n");
					} else if (line.startsWith("PASV")) {
						int p = data.getLocalPort();
						// The passive reply splits the data port into its high and low bytes: port
						// 50000 is sent as 195 (50000 >> 8) and 80 (50000 & 255), and 195 * 256 +
						// 80 gives 50000 again.
						out.print("227 Entering Passive Mode (127,0,0,1," + (p >> 8) + "," + (p & 255) + ")\r\n");
					} else if (line.startsWith("RETR")) {
						// The data connection is accepted even for an unknown file; the try closes
						// it after the write, which ends the stream for the reader, before 226
						// goes out on the control connection.
						try (Socket d = data.accept()) {
							if (!known) {
								out.print("550 No such file\r\n");
								out.flush();
								// continue skips the shared flush at the bottom of the loop, which
								// is why this branch flushes its 550 reply itself.
								continue;
							}
							out.print("150 Opening BINARY mode data connection\r\n");
							out.flush();
							OutputStream o = d.getOutputStream();
							o.write(packet);
						}
						out.print("226 Transfer complete\r\n");
					} else if (line.startsWith("QUIT")) {
						out.print("221 Goodbye\r\n");
						out.flush();
						// Leaving the loop after QUIT lets the try close both sockets, so the peer
						// serves one session and records no command after that QUIT.
						break;
					}
					out.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		peer.setDaemon(true);
		peer.start();
		// The peer sends nothing until a command arrives, so the scripted exchange begins with the
		// first command the test issues after open.
		client = new DirectFtpClient(new ProxyConfig("127.0.0.1", Long.valueOf(control.getLocalPort()), "u", "p", 0));
		client.open("127.0.0.1", control.getLocalPort());
	}

	@Test
	void packetSizeDateAndContent() throws Exception {
		assertEquals(packet.length, client.getFileSize("42.pkg"));
		assertEquals(Date.from(Instant.parse("2026-01-02T03:04:05Z")), client.getModificationDate("42.pkg"));
		assertArrayEquals(packet, client.retrieveFileStream("42.pkg").readAllBytes());
		// Once the stream has been read to its end, the progress counter must equal the 70000
		// bytes the peer wrote.
		assertEquals(packet.length, client.getDownloadProgress());
		// The first login sends the QUIT that ends the peer's loop; the second call still returns
		// true, and the recorded commands hold a single QUIT.
		assertTrue(client.login());
		assertTrue(client.login());
		assertEquals(List.of("SIZE 42.pkg", "MDTM 42.pkg", "PASV", "RETR 42.pkg", "QUIT"), commands);
	}

	@Test
	void missingFile() throws Exception {
		// The 550 replies to SIZE and MDTM come back as 0 and null, not as exceptions.
		assertEquals(0, client.getFileSize("43.pkg"));
		assertNull(client.getModificationDate("43.pkg"));
		assertNull(client.retrieveFileStream("43.pkg"));
		// Sends the QUIT that ends the peer's loop and closes its sockets.
		client.login();
	}
}

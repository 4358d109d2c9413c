/*
 * Client for authorization type 102 (ProxyAuthorizationType NTLM): the update server through an
 * HTTP proxy, as HttpProxyFtpClient does, but the proxy login is an NTLM handshake on one kept-alive
 * connection: the request goes with an NTLM negotiate message, the proxy answers 407 with its
 * challenge, and the request goes again with the NTLMv2 answer computed from the proxy user (a
 * user name, or domain and user joined by a backslash) and password. A proxy that asks for no
 * authorization answers the first request.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Replaces the HTTP-proxy request step with an NTLMv2 proxy login. request sends the negotiate
 * message and reads the 407 headers for the challenge and body length. It then skips the body and
 * resends with the message from authenticate, whose key is built by md4 and hmac. The rest of the
 * proxy exchange stays in HttpProxyFtpClient. An answer other than 407, or a 407 without an NTLM
 * challenge, returns its status as it is.
 */
public class Socks5FtpClient extends HttpProxyFtpClient {

	private static final Logger log = Logger.getLogger(Socks5FtpClient.class);

	/** NTLM negotiate message: Unicode, OEM, request target, NTLM, always sign, extended security. */
	private static final byte[] NEGOTIATE = {'N', 'T', 'L', 'M', 'S', 'S', 'P', 0, 1, 0, 0, 0,
			7, (byte) 0x82, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Source of the 8-byte client nonce mixed into each answer.
	 */
	private static final SecureRandom random = new SecureRandom();

	public Socks5FtpClient(final ProxyConfig proxy, final ProxyConfig server) {
		super(proxy, server);
	}

	public Socks5FtpClient(final ProxyConfig proxy, final ProxyConfig server, final String folder) {
		super(proxy, server, folder);
	}

	@Override
	protected int request(final String method, final String file) throws IOException {
		open();
		send(method, file, "NTLM " + Base64.getEncoder().encodeToString(NEGOTIATE), true);
		int code = status();
		// A proxy needing no login answers the negotiate request directly, so its code goes back
		// unchanged.
		if (code != 407) {
			return code;
		}
		String challenge = null;
		long length = 0;
		// Reads headers up to the empty line that ends them; the challenge is whatever follows the
		// 25-character prefix "Proxy-Authenticate: NTLM ".
		for (String line; (line = readLine()) != null && !line.isEmpty();) {
			if (line.regionMatches(true, 0, "Proxy-Authenticate: NTLM ", 0, 25)) {
				challenge = line.substring(25).trim();
			} else if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) {
				length = Long.parseLong(line.substring(15).trim());
			}
		}
		if (challenge == null) {
			return code;
		}
		// The 407 body must be consumed before the second request on the same connection, or its
		// bytes would be read as the next status line.
		reader.skip(length);
		send(method, file, "NTLM " + Base64.getEncoder().encodeToString(authenticate(Base64.getDecoder().decode(challenge))), false);
		return status();
	}

	/**
	 * Little-endian 16-bit read, the layout of NTLM message fields; u32 joins two of them.
	 */
	private static int u16(final byte[] b, final int i) {
		return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
	}

	private static int u32(final byte[] b, final int i) {
		return u16(b, i) | u16(b, i + 2) << 16;
	}

	private static byte[] utf16(final String s) {
		return s.getBytes(StandardCharsets.UTF_16LE);
	}

	private static byte[] hmac(final byte[] key, final byte[]... parts) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key, "HmacMD5"));
			for (byte[] part : parts) {
				mac.update(part);
			}
			return mac.doFinal();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The NTLM authenticate message answering a challenge. */
	private byte[] authenticate(final byte[] challenge) {
		String user = proxy.getUsername() == null ? "" : proxy.getUsername();
		String domain;
		int slash = user.indexOf('\\');
		if (slash >= 0) {
			domain = user.substring(0, slash);
			user = user.substring(slash + 1);
		} else {
			// No domain typed: the challenge's target name is used, UTF-16 text whose length sits
			// at byte 12 and offset at byte 16.
			domain = new String(challenge, u32(challenge, 16), u16(challenge, 12), StandardCharsets.UTF_16LE);
		}
		byte[] serverNonce = Arrays.copyOfRange(challenge, 24, 32);
		// The target info is copied whole into the blob; its length sits at byte 40 and its offset
		// at byte 44.
		byte[] targetInfo = Arrays.copyOfRange(challenge, u32(challenge, 44), u32(challenge, 44) + u16(challenge, 40));
		byte[] clientNonce = new byte[8];
		random.nextBytes(clientNonce);
		// Milliseconds moved to the epoch NTLM timestamps count from, then times 10000 for
		// 100-nanosecond units, written little-endian below.
		long time = (System.currentTimeMillis() + 11644473600000L) * 10000;
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		blob.writeBytes(new byte[] {1, 1, 0, 0, 0, 0, 0, 0});
		for (int i = 0; i < 8; i++) {
			blob.write((int) (time >>> (8 * i)));
		}
		blob.writeBytes(clientNonce);
		blob.writeBytes(new byte[4]);
		blob.writeBytes(targetInfo);
		blob.writeBytes(new byte[4]);
		// NTLMv2 key: HMAC-MD5 over the upper-case user and the domain, keyed by the password's MD4
		String password = proxy.getPassword() == null ? "" : proxy.getPassword();
		byte[] key = hmac(md4(utf16(password)), utf16(user.toUpperCase() + domain));
		ByteArrayOutputStream nt = new ByteArrayOutputStream();
		// The NT response is the HMAC proof over server nonce and blob followed by the blob
		// itself; the LM response does the same over the client nonce alone.
		nt.writeBytes(hmac(key, serverNonce, blob.toByteArray()));
		nt.writeBytes(blob.toByteArray());
		ByteArrayOutputStream lm = new ByteArrayOutputStream();
		lm.writeBytes(hmac(key, serverNonce, clientNonce));
		lm.writeBytes(clientNonce);
		log.debug("NTLM answer for " + domain + "\\" + user);

		byte[][] fields = {lm.toByteArray(), nt.toByteArray(), utf16(domain), utf16(user), new byte[0], new byte[0]};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {'N', 'T', 'L', 'M', 'S', 'S', 'P', 0, 3, 0, 0, 0});
		// Payloads start after the 12-byte header, six 8-byte field descriptors and 4 flag bytes:
		// 12 + 48 + 4 = 64. Each descriptor holds the length twice, then the offset; write keeps
		// only the low byte.
		int offset = 64;
		for (byte[] field : fields) {
			out.write(field.length);
			out.write(field.length >> 8);
			out.write(field.length);
			out.write(field.length >> 8);
			for (int i = 0; i < 4; i++) {
				out.write(offset >>> (8 * i));
			}
			offset += field.length;
		}
		// Echoes the challenge's flags with flag value 2 cleared; the strings here are sent as
		// UTF-16.
		int flags = u32(challenge, 20) & ~2;
		for (int i = 0; i < 4; i++) {
			out.write(flags >>> (8 * i));
		}
		for (byte[] field : fields) {
			out.writeBytes(field);
		}
		return out.toByteArray();
	}

	/** MD4 (RFC 1320), the password hash that NTLM is built on. */
	private static byte[] md4(final byte[] message) {
		// Leaves room for the 0x80 byte and the 8-byte length, rounded up to 64: 0 bytes give 64,
		// 55 give 64, 56 give 128.
		int padded = ((message.length + 8) / 64 + 1) * 64;
		byte[] m = Arrays.copyOf(message, padded);
		m[message.length] = (byte) 0x80;
		long bits = (long) message.length * 8;
		for (int i = 0; i < 8; i++) {
			m[padded - 8 + i] = (byte) (bits >>> (8 * i));
		}
		int[] h = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
		int[][] order = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15},
				{0, 4, 8, 12, 1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15},
				{0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15}};
		int[][] shift = {{3, 7, 11, 19}, {3, 5, 9, 13}, {3, 9, 11, 15}};
		int[] add = {0, 0x5a827999, 0x6ed9eba1};
		int[] x = new int[16];
		for (int block = 0; block < padded; block += 64) {
			for (int i = 0; i < 16; i++) {
				x[i] = u32(m, block + 4 * i);
			}
			// Each step shifts the four words along, so after 48 steps they sit in a, b, c, d
			// ready to add back.
			int a = h[0], b = h[1], c = h[2], d = h[3];
			for (int round = 0; round < 3; round++) {
				for (int i = 0; i < 16; i++) {
					int f = round == 0 ? (b & c) | (~b & d) : round == 1 ? (b & c) | (b & d) | (c & d) : b ^ c ^ d;
					int t = Integer.rotateLeft(a + f + x[order[round][i]] + add[round], shift[round][i % 4]);
					a = d;
					d = c;
					c = b;
					b = t;
				}
			}
			h[0] += a;
			h[1] += b;
			h[2] += c;
			h[3] += d;
		}
		byte[] digest = new byte[16];
		for (int i = 0; i < 16; i++) {
			// The digest is the four words laid out little-endian, h[0] first.
			digest[i] = (byte) (h[i / 4] >>> (8 * (i % 4)));
		}
		return digest;
	}
}

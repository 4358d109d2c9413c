/*
 * Check value sent with every licence request: the SHA-256 of the application ID and code,
 * joined by a colon, in lower-case hex. The registration server computes the same value to see
 * that ID and code arrived unchanged.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class Hasher {

	private static final Logger log = Logger.getLogger(Hasher.class);

	public String computeHash(final String id, final String code) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((id + ":" + code).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			log.error(e);
			return null;
		}
	}
}

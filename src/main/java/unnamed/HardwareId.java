/*
 * Derives a key from one particular disk volume that the program must be running from, and caches
 * it in a static field. It runs three queries through HardwareInfo: the logical disk with the
 * expected volume label, then its associated partition, then the physical drive whose ID contains
 * that partition's drive number. Before each query a fresh random token is made, and after it the
 * token is compared with the info object's getSecret(). The decimal hashCode of the last device ID
 * becomes the key. A missing disk returns null, and a failed verification throws
 * SecurityException.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

import org.apache.log4j.Logger;

/**
 * Hardware key generator.
 */
public class HardwareId {

	private static Logger logger = Logger.getLogger(HardwareId.class);

	/**
	 * Once set, every later call returns this value without querying again.
	 */
	public static String cachedKey = null;

	private static final SecureRandom random = new SecureRandom();

	private static boolean isOkStatus(int status) {
		if (status == 7774)
			return true;
		return false;
	}

	private static boolean verifyDevice(HardwareInfo info, String sec) {
		if (info.getSecret() == sec)
			return true;
		return false;
	}

	private static String randomToken() {
		StringBuffer buff = new StringBuffer();
		// Tokens are 10 to 209 characters long, each one of the 50 code points from 64 to 113.
		int length = 10 + random.nextInt(200);
		for (int index = 0; index < length; ++index) {
			buff.append((char) (64 + random.nextInt(50)));
		}
		return buff.toString();
	}

	/**
	 * Returns paragraf users' unique hashcode.
	 * 
	 * @return Hardware key.
	 */
	public static String getHardwareKey() {

		try {
			// retrieve cached key in case it is already derived
			if (cachedKey != null) {
				return cachedKey;
			}

			HardwareInfo hwInfo = new HardwareInfo();

			String sec = randomToken();
			if (!isOkStatus(hwInfo
					.query("SELECT * FROM WIN32_LogicalDisk "
							+ " WHERE VolumeName='ParagrafLex' ",
							"DeviceID", sec))) {
				throw new IOException("Can not find ParagrafLex USB!");
			}
			// The working directory's absolute path must start with the device ID, compared
			// without regard to case.
			if (!verifyDevice(hwInfo, sec)
					|| !(new File(".").getAbsolutePath().toUpperCase()
							.startsWith(hwInfo.getDeviceId().toUpperCase()))) {
				// Only IOException is caught in this method, so this SecurityException reaches the
				// caller.
				throw new SecurityException("Attack atempt!");
			}

			logger.debug(hwInfo);

			sec = randomToken();
			if (!isOkStatus(hwInfo
					.query("ASSOCIATORS OF {Win32_LogicalDisk.DeviceID=\""
							+ hwInfo.getDeviceId() + "\"}", "DeviceID", sec))) {
				throw new IOException("Can not find ParagrafLex USB!");
			}

			if (!verifyDevice(hwInfo, sec)) {
				throw new SecurityException("Attack atempt!");
			}

			logger.debug(hwInfo);

			// Takes the text from index 6 up to the first comma of the partition's device ID; if
			// there is no comma, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException, which is not caught here.
			String drivenumber = hwInfo.getDeviceId().substring(6,
					hwInfo.getDeviceId().indexOf(','));

			sec = randomToken();
			if (!isOkStatus(hwInfo.query(
					"SELECT * FROM WIN32_DiskDrive "
							+ " WHERE DeviceID LIKE '%" + drivenumber + "%' ",
					"PNPDeviceID", sec))) {
				throw new IOException("Can not find ParagrafLex USB!");
			}

			if (!verifyDevice(hwInfo, sec)) {
				throw new SecurityException("Attack atempt!");
			}

			logger.debug(hwInfo);

			// Stores the key in the cache and returns it in the same step.
			return (cachedKey = String.valueOf(hwInfo.getDeviceId().hashCode()));

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Called by BackupRunnable when the database backup has finished. The backup window
 * (BackupController) learns of the end from its own thread, so this only records it in the log.
 */
package unnamed;

import org.apache.log4j.Logger;

public final class BackupCallbacks {

	private static final Logger logger = Logger.getLogger(BackupCallbacks.class);

	private BackupCallbacks() {
	}

	public static void onFinished() {
		logger.info("Rezervna kopija baze je završena");
	}
}

/*
 * The HSQLDB server of a shared (client) installation, when this process runs one. shutdown()
 * stops it on exit; when the process runs none (the standalone program), there is nothing to
 * stop.
 */
package unnamed;

import org.apache.log4j.Logger;
import org.hsqldb.server.Server;

public final class DatabaseServer {

	private static final Logger logger = Logger.getLogger(DatabaseServer.class);

	private static Server server;

	private DatabaseServer() {
	}

	public static synchronized void shutdown() {
		if (server == null) {
			return;
		}
		logger.debug("Stopping the database server");
		server.shutdown();
		server = null;
	}
}

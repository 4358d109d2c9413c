/*
 * FTP connection straight to the update server, without a proxy. When the server configuration
 * carries no user name (the start-up check builds it from host and port only), the stored
 * Username and Password from ConfigStore are the login.
 */
package unnamed;

import org.apache.log4j.Logger;

public class DirectFtpClient extends BasicFtpClient {

	private static final Logger log = Logger.getLogger(DirectFtpClient.class);

	public DirectFtpClient(final ProxyConfig server) {
		super(null, server);
		if (user == null || user.isEmpty()) {
			log.debug("Server login taken from the stored Username");
			user = ConfigStore.getInstance().getParameter("Username");
			password = ConfigStore.getInstance().getParameter("Password");
		}
	}
}

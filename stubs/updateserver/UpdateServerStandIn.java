/*
 * Stand-in for the update and licence server: Apache FtpServer on 127.0.0.1 with no user accounts
 * and anonymous login off, so it refuses every login. The program's login (its licence check) and
 * the licence requests under paragrafreg/ are therefore always refused. The port is the FTPPort
 * setting (conf/config.properties), so the shipped FTPServer/FTPPort point the program at it.
 * The README names the command that starts it.
 */
package updateserver;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.log4j.Logger;

import unnamed.ConfigStore;

public class UpdateServerStandIn {

	private static final Logger log = Logger.getLogger(UpdateServerStandIn.class);

	/** Starts the server on 127.0.0.1 at the given port. */
	public static FtpServer start(final int port) throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		ConnectionConfigFactory connection = new ConnectionConfigFactory();
		connection.setAnonymousLoginEnabled(false);
		factory.setConnectionConfig(connection.createConnectionConfig());
		// no user file: no accounts at all
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		FtpServer server = factory.createServer();
		server.start();
		log.info("Update server stand-in on 127.0.0.1:" + port + " (refuses every login)");
		return server;
	}

	public static void main(final String[] args) throws FtpException {
		start(Integer.parseInt(ConfigStore.getInstance().getParameter("FTPPort")));
	}
}

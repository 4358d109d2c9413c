/*
 * Checks whether the next update package is available on an FTP server by asking for the size of
 * the file numbered one past the stored PacketNumber. configure builds the FileClient, using a
 * proxy only when it is enabled and fully configured in ConfigStore.
 */
package unnamed;

import org.apache.log4j.Logger;

public class AlarmChecker {

	protected static final Logger logger = Logger.getLogger(AlarmChecker.class);
	
	private FileClient client = null;

	public AlarmChecker() {
		configure();
	}

	public void configure(){
		
		ProxyConfig server;
		(server = ProxyConfig.createServerConfig()).setAuthorizationType(0);
		
		// The proxy is used only when FTPProxyUse is "yes", host, port, username and password are
		// all present, and host and port are not blank; otherwise the client connects directly.
		if ("yes".equals(ConfigStore.getInstance().getParameter("FTPProxyUse")) &&
				ConfigStore.getInstance().getParameter("FTPProxyHost") != null &&
				ConfigStore.getInstance().getParameter("FTPProxyPort") != null &&
				ConfigStore.getInstance().getParameter("FTPProxyUsername") != null &&
				ConfigStore.getInstance().getParameter("FTPProxyPassword") != null &&
				!ConfigStore.getInstance().getParameter("FTPProxyHost").trim().equals("") &&
				!ConfigStore.getInstance().getParameter("FTPProxyPort").trim().equals("")) {

			ProxyConfig proxy = ProxyConfig.createProxyConfig();

			client = new FileClient(proxy, server);
			
		} else {			
			client = new FileClient(server);
		}
	}
	
	
	/**
	 * Check if a new package is available on the FTP server.
	 * 
	 * @return if a new package is available on the FTP server.
	 */
	public boolean checkAlarm() 
			throws ArchiveException, FtpException, TransferException, FtpSizeException
	{
		logger.debug("alarm()--------------");
		
		boolean alarm = false;
		// The client is rebuilt on every check, so proxy settings changed since construction take
		// effect. reset2 is called before PacketNumber is read.
		configure();
		ConfigStore.getInstance().reset2();
		String packetNumberStr;
		
		int packetNumber = Integer.valueOf(packetNumberStr = ConfigStore.getInstance().getParameter("PacketNumber"));
		
		client.connect();
		try {
			// For a stored PacketNumber of 41, this asks for the size of "42.pkg". Any size other than
			// 0 counts as available.
			long filesize = client.getFileSize(++packetNumber + ".pkg");
			if (filesize != 0)
				alarm = true;
		} finally {
			client.isReady();
		}
		
		return alarm;
	}



}

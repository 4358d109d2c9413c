/*
 * Holds the host, port, credentials and an authorization code for one endpoint. Two factory
 * methods build the proxy and server presets from ConfigStore parameters. ProxyFtpClient reads
 * these values through the getters when it opens its socket and sends USER, PASS and SITE.
 */
package unnamed;

/**
 * This class is a structure used to hold the host, port, credentials
 * and authorization type of a proxy or a server.
 */
public final class ProxyConfig {
	
	
	/**
	 * Uses 102 when ProxyAuthorizationType equals NTLM ignoring case, otherwise 101, including
	 * when the parameter is missing. A missing or non-numeric FTPProxyPort makes Long.parseLong
	 * throw NumberFormatException.
	 */
	public static ProxyConfig createProxyConfig(){
		int authorizationType = 101;
		
		if (ConfigStore.getInstance().getParameter("ProxyAuthorizationType") != null &&
			ConfigStore.getInstance().getParameter("ProxyAuthorizationType").equalsIgnoreCase("NTLM")) {
			authorizationType = 102;
		}
		
		return new ProxyConfig(
			ConfigStore.getInstance().getParameter("FTPProxyHost"), 
			Long.valueOf(Long.parseLong(ConfigStore.getInstance().getParameter("FTPProxyPort"))), 
			ConfigStore.getInstance().getParameter("FTPProxyUsername"),
			ConfigStore.getInstance().getParameter("FTPProxyPassword"),
			authorizationType);
	}

	/**
	 * The server preset always gets code 100 and reads FTPServer, FTPPort, Username and Password;
	 * the port is parsed with the same failure on bad text.
	 */
	public static ProxyConfig createServerConfig(){
		return new ProxyConfig(
				ConfigStore.getInstance().getParameter("FTPServer"), 
				Long.valueOf(Long.parseLong(ConfigStore.getInstance().getParameter("FTPPort"))), 
			ConfigStore.getInstance().getParameter("Username"),
			ConfigStore.getInstance().getParameter("Password"),
			100);
	}
	
  /**
   * Defaults kept by the no-argument constructor: empty strings, port 0 and code 100.
   */
  protected String hostname = "";
  protected Long port = Long.valueOf(0);
  protected String username = "";
  protected String password = "";
  protected int authorizationType = 100;

  public ProxyConfig() {
  }

  /**
   * Stores the arguments as given; null values replace the defaults, so the getters can return
   * null.
   */
  public ProxyConfig(String hostname, Long port, String username, String password, int authorizationType) {
    this.hostname = hostname;
    this.port = port;
    this.username = username;
    this.password = password;
    this.authorizationType = authorizationType;
  }

  public int getAuthorizationType() {
	return authorizationType;
}

public void setAuthorizationType(int authorizationType) {
	this.authorizationType = authorizationType;
}

/**
   * @return Returns the hostname.
   */
  public String getHostname() {
    return hostname;
  }

  /**
   * @param hostname The hostname to set.
   */
  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  /**
   * @return Returns the password.
   */
  public String getPassword() {
    return password;
  }

  /**
   * @return Returns the port.
   */
  public Long getPort() {
    return port;
  }

  /**
   * @param port The port to set.
   */
  public void setPort(Long port) {
    this.port = port;
  }

  /**
   * @return Returns the username.
   */
  public String getUsername() {
    return username;
  }
}

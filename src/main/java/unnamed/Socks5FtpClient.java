/*
 * Client for authorization type 102 (ProxyAuthorizationType NTLM): the update server through an
 * HTTP proxy, as HttpProxyFtpClient does; the proxy user and password go in the same header.
 */
package unnamed;

public class Socks5FtpClient extends HttpProxyFtpClient {

	public Socks5FtpClient(final ProxyConfig proxy, final ProxyConfig server) {
		super(proxy, server);
	}

	public Socks5FtpClient(final ProxyConfig proxy, final ProxyConfig server, final String folder) {
		super(proxy, server, folder);
	}
}

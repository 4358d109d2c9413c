/*
 * Wraps one server connection and forwards every file operation to it. Each constructor picks the
 * concrete connection class from the authorization type of the configuration it receives, passing
 * along the server, the proxy and, where accepted, a folder. After construction all methods act
 * only on that delegate, so connect, login (through isReady), open, date and size calls behave as
 * the chosen class does.
 */
package unnamed;

import java.io.InputStream;
import java.util.Date;

/**
 * Client for a remote file server. Delegates to a connection chosen by the
 * authorization type of the given configuration.
 */
public final class FileClient {
	/**
	 * Assigned exactly once by every constructor, so it is never null after construction.
	 */
	protected ServerConnection delegate = null;

	/**
	 * Returns the download progress of the underlying connection.
	 *
	 * @return download progress.
	 */
	public int getProtocol() {
		return delegate.getDownloadProgress();
	}

	/**
	 * Resets the download progress of the underlying connection.
	 * @param downloadProgress
	 *            not used; the progress is always set to 0.
	 */
	public void setProgress(final int downloadProgress) {
		// The argument is ignored; the delegate's progress is always reset to 0.
		delegate.setDownloadProgress(0);
	}

	/**
	 * Creates a new <code>FileClient</code> instance.
	 *
	 * @param server
	 *            information about server IP (name) and port.
	 */
	public FileClient(final ProxyConfig server) {
		// Only type 0 gives a direct client; 100 and every other value give SimpleFtpClient.
		switch (server.getAuthorizationType()) {
			case 0:
				delegate = new DirectFtpClient(server);
				break;
			case 100:
				delegate = new SimpleFtpClient(server);
				break;
			default:
				delegate = new SimpleFtpClient(server);
		}
	}

	public FileClient(final ProxyConfig server, final String folder) {
		// Same choice as the one-argument constructor; the folder reaches only SimpleFtpClient,
		// never DirectFtpClient.
		switch (server.getAuthorizationType()) {
			case 0:
				delegate = new DirectFtpClient(server);
				break;
			case 100:
				delegate = new SimpleFtpClient(server, folder);
				break;
			default:
				delegate = new SimpleFtpClient(server, folder);
		}
	}

	/**
	 * Creates a new <code>FileClient</code> instance.
	 *
	 * @param proxy
	 *            proxy configuration.
	 * @param server
	 *            server configuration.
	 */
	public FileClient(final ProxyConfig proxy, final ProxyConfig server) {
		// The choice follows the proxy's type, not the server's: types 0 to 3, 101 and 102 each
		// select their own class, e.g. 101 gives HttpProxyFtpClient.
		switch (proxy.getAuthorizationType()) {
			case 0:
				delegate = new DirectFtpClient(server);
				break;
			case 1:
				delegate = new ProxyFtpClient(proxy, server);
				break;
			case 2:
				delegate = new FtpClient(proxy, server);
				break;
			case 3:
				delegate = new NullFtpClient(proxy, server);
				break;
			case 100:
				// Type 100 builds the simple client from the proxy configuration, while the
				// default case builds it from the server configuration.
				delegate = new SimpleFtpClient(proxy);
				break;
			case 101:
				delegate = new HttpProxyFtpClient(proxy, server);
				break;
			case 102:
				delegate = new Socks5FtpClient(proxy, server);
				break;
			default:
				delegate = new SimpleFtpClient(server);
		}
	}

	public FileClient(final ProxyConfig proxy, final ProxyConfig server, final String folder) {
		// The folder is passed only for types 100, 101, 102 and the default; types 0 to 3 build
		// their clients without it.
		switch (proxy.getAuthorizationType()) {
			case 0:
				delegate = new DirectFtpClient(server);
				break;
			case 1:
				delegate = new ProxyFtpClient(proxy, server);
				break;
			case 2:
				delegate = new FtpClient(proxy, server);
				break;
			case 3:
				delegate = new NullFtpClient(proxy, server);
				break;
			case 100:
				delegate = new SimpleFtpClient(proxy, folder);
				break;
			case 101:
				delegate = new HttpProxyFtpClient(proxy, server, folder);
				break;
			case 102:
				delegate = new Socks5FtpClient(proxy, server, folder);
				break;
			default:
				delegate = new SimpleFtpClient(server, folder);
		}
	}

	/**
	 * Establishes the connection to the server.
	 *
	 * @return the result reported by the underlying connection.
	 * @throws FtpException
	 *             in case something goes wrong while connecting.
	 */
	public boolean connect() throws FtpException {
		return delegate.connect();
	}

	/**
	 * Delegates to the login of the underlying connection.
	 *
	 * @return the result reported by the underlying connection.
	 * @throws TransferException
	 */
	public boolean isReady() throws TransferException {
		// Performs the delegate's login, not a readiness check, and returns its result.
		return delegate.login();
	}

	/**
	 * Opens file stream.
	 *
	 * @param fileName
	 *            the name of the file to be opened.
	 * @return stream of the open file.
	 * @throws ArchiveException
	 *             if the file could not be opened.
	 */
	public InputStream openFile(final String fileName) throws ArchiveException {
		return delegate.retrieveFileStream(fileName);
	}

	/**
	 * Returns the modification date of a file on a remote server.
	 *
	 * @param fileName
	 *            the name of the file.
	 * @return the modification date of the file.
	 * @throws DateException
	 *             if the date could not be retrieved.
	 */
	public Date getModifiedDate(final String fileName) throws DateException {
		return delegate.getModificationDate(fileName);
	}

	/**
	 * Returns the size of a file on a remote server.
	 *
	 * @param fileName
	 *            the name of the file.
	 * @return the size of the file.
	 * @throws FtpSizeException
	 *             if the size could not be retrieved.
	 *
	 */
	public long getFileSize(final String fileName) throws FtpSizeException {
		return delegate.getFileSize(fileName);
	}
}

/*
 * Anonymous FTP connection to the server, working in one folder (CWD after login). Used for the
 * licence requests under paragrafreg/, which run without the user's own login: the request path
 * is the file name, and retrieveFileStream opens the connection itself when none is open.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class SimpleFtpClient extends BasicFtpClient {

	private static final Logger log = Logger.getLogger(SimpleFtpClient.class);

	private final String folder;

	public SimpleFtpClient(final ProxyConfig server) {
		this(server, null);
	}

	public SimpleFtpClient(final ProxyConfig server, final String folder) {
		super(null, server);
		this.folder = folder;
		user = "anonymous";
		password = "anonymous@";
	}

	@Override
	public boolean connect() throws FtpException {
		super.connect();
		if (folder != null && !folder.isEmpty()) {
			boolean changed;
			try {
				sendLine("CWD " + folder);
				changed = expectResponse("250");
			} catch (IOException e) {
				changed = false;
			}
			if (!changed) {
				close();
				throw new FtpException("Can't change to folder " + folder);
			}
		}
		return true;
	}

	@Override
	public InputStream retrieveFileStream(final String file) throws ArchiveException {
		if (socket == null) {
			try {
				connect();
			} catch (FtpException e) {
				log.debug("Request not sent: " + e.getMessage());
				throw new ArchiveException(e.getMessage());
			}
		}
		return super.retrieveFileStream(file);
	}
}

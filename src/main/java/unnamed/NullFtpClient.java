/*
 * Overrides each FtpClient operation with the same fixed results, false, null or zero, and still
 * inherits the download-progress field and its accessors.
 */
package unnamed;

import java.io.InputStream;
import java.util.Date;

/**
 * Server connection whose operations do nothing.
 */
public final class NullFtpClient extends FtpClient{

  public NullFtpClient(ProxyConfig proxy, ProxyConfig server) {
    super(proxy, server);
  }

	@Override
	public boolean connect() throws FtpException {
		return false;
	}

	@Override
	public boolean login() throws TransferException {
		return false;
	}

	@Override
	public InputStream retrieveFileStream(String file)
			throws ArchiveException {
		return null;
	}

	@Override
	public Date getModificationDate(String file) throws DateException {
		return null;
	}

	@Override
	public long getFileSize(String file) throws FtpSizeException {
		return 0;
	}
}

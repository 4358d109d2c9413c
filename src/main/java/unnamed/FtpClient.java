/*
 * Keeps a download progress value through its getter and setter. Every connect, login and transfer
 * call returns a fixed answer, false, null or zero, without throwing or touching the network.
 */
package unnamed;

import java.io.InputStream;
import java.util.Date;

/**
 * Server connection that keeps the download progress; its transfer
 * operations do nothing.
 */
public class FtpClient extends ServerConnection{
  /**
   * Starts at zero and changes only through setDownloadProgress, which accepts any int without a
   * range check.
   */
  private int downloadProgress;

  public FtpClient(ProxyConfig proxy, ProxyConfig server) {
    super(proxy, server);
  }

  @Override
  public int getDownloadProgress() {
    return downloadProgress;
  }

  @Override
  public void setDownloadProgress(int downloadProgress) {
    this.downloadProgress = downloadProgress;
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

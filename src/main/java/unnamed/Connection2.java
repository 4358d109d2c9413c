/*
 * What FileClient asks of every connection to the update server, whichever way it is reached:
 * connect and log in, close (login() is the logout, as its callers use it), read a file, its size
 * and its modification date, and the progress of the running download.
 */
package unnamed;

import java.io.InputStream;
import java.util.Date;

public interface Connection2 {

	int getDownloadProgress();

	void setDownloadProgress(int downloadProgress);

	boolean connect() throws FtpException;

	boolean login() throws TransferException;

	InputStream retrieveFileStream(String file) throws ArchiveException;

	Date getModificationDate(String file) throws DateException;

	long getFileSize(String file) throws FtpSizeException;
}

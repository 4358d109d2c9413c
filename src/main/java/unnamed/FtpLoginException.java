/*
 * Extends FtpException with an optional message, so any handler that catches FtpException also
 * receives this exception when thrown.
 */
package unnamed;

/**
 * This exception is thrown when the login commands cannot be sent to the
 * FTP server or the server's replies to them cannot be read.
 */
public final class FtpLoginException extends FtpException {
  public FtpLoginException(String msg) {
    super(msg);
  }

  public FtpLoginException() {
  }
}

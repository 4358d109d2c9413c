/*
 * Extends FtpException with an optional message, so any handler that catches FtpException also
 * receives this exception when thrown.
 */
package unnamed;

/**
 * This exception is thrown when the SITE command cannot be sent to the
 * FTP proxy or the proxy's reply to it cannot be read.
 */
public final class FtpProxyException extends FtpException {
  public FtpProxyException(String msg) {
    super(msg);
  }

  public FtpProxyException() {
  }
}

/*
 * FtpException subclass with an optional message, caught by FtpException handlers.
 */
package unnamed;

public final class FtpResponseException extends FtpException {
  public FtpResponseException(String msg) {
    super(msg);
  }

  public FtpResponseException() {
  }
}

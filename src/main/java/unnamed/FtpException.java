/*
 * Checked exception with an optional message; the base type of the FTP-stage exceptions.
 */
package unnamed;

public class FtpException extends Exception {
  public FtpException(String msg) {
    super(msg);
  }

  public FtpException() {
  }
}

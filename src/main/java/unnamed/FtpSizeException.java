/*
 * Checked exception with an optional message; it extends Exception directly, so FtpException
 * handlers miss it.
 */
package unnamed;

public final class FtpSizeException extends Exception {
  public FtpSizeException(String msg) {
    super(msg);
  }

  public FtpSizeException() {
  }
}

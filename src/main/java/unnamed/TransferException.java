/*
 * Thrown when a transfer failed: the logout or closing of the connection to the update server.
 */
package unnamed;

public class TransferException extends Exception {

	private static final long serialVersionUID = 1L;

	public TransferException() {
	}

	public TransferException(String message) {
		super(message);
	}
}

/*
 * Thrown when a file could not be read from the update server.
 */
package unnamed;

public class ArchiveException extends Exception {

	private static final long serialVersionUID = 1L;

	public ArchiveException() {
	}

	public ArchiveException(String message) {
		super(message);
	}
}

/*
 * Thrown when the modification date of a file on the update server could not be read.
 */
package unnamed;

public class DateException extends Exception {

	private static final long serialVersionUID = 1L;

	public DateException() {
	}

	public DateException(String message) {
		super(message);
	}
}

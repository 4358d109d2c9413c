/*
 * Default handler for exceptions no code catches, set by MainFrame3.main before any window is
 * built: the exception is written to the program's log with the name of the thread it ended.
 */
package unnamed;

import org.apache.log4j.Logger;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final Logger log = Logger.getLogger(UncaughtExceptionHandler.class);

	public void uncaughtException(Thread thread, Throwable ex) {
		log.error("Neuhvaćen izuzetak u niti " + thread.getName(), ex);
	}
}

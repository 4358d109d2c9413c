/*
 * Formats dates for display and for SQL text. The one-argument form gives the timestamp form that
 * the database's TIMESTAMP columns take.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatUtil {

	private DateFormatUtil() {
	}

	/** The date in the given SimpleDateFormat pattern; null for no date. */
	public static String formatDate(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static String format(Date date, String pattern) {
		return formatDate(date, pattern);
	}

	/** yyyy-MM-dd HH:mm:ss, as SQL timestamp text. */
	public static String formatDate(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}
}

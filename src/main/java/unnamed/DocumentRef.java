/*
 * One row of the document list of the JavaFX main window: the id and type of a document with the
 * title, subtitle and publishing date that the list queries select (columns ID, Type, Title,
 * SubTitle, Published; a column a query lacks stays empty).
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DocumentRef {

	private final int id;
	private final int type;
	private final String title;
	private final String subtitle;
	private final java.util.Date published;

	public DocumentRef(int id, int type, String title, String subtitle, java.util.Date published) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.published = published;
	}

	/**
	 * Reads the current row of a list query.
	 */
	public static DocumentRef fromRow(ResultSet rs) throws SQLException {
		return new DocumentRef(rs.getInt("ID"), (int) number(rs, "Type"), text(rs, "Title"), text(rs, "SubTitle"),
				date(rs, "Published"));
	}

	private static String text(ResultSet rs, String column) {
		try {
			return rs.getString(column);
		} catch (SQLException ex) {
			return null;
		}
	}

	private static long number(ResultSet rs, String column) {
		try {
			return rs.getLong(column);
		} catch (SQLException ex) {
			return 0;
		}
	}

	private static java.util.Date date(ResultSet rs, String column) {
		try {
			return rs.getDate(column);
		} catch (SQLException ex) {
			return null;
		}
	}

	public int getID() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getSubtitle() {
		return subtitle == null ? "" : subtitle;
	}

	public java.util.Date getPublished() {
		return published;
	}

	@Override
	public String toString() {
		return getTitle();
	}
}

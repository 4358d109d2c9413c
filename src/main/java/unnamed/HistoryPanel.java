/*
 * The history relation of an act in the relations panel: every version of the open act, oldest
 * first, with the dates it was valid; the open version is marked. A double click opens a version.
 */
package unnamed;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class HistoryPanel extends RelationListPanel {

	private static final Logger logger = Logger.getLogger(HistoryPanel.class);

	public HistoryPanel(Document2 document) {
		super(document);
	}

	/**
	 * The versions of the open document's act; none (the spent row) when it is not an act version.
	 */
	@Override
	protected ResultSet select(Database db) throws Exception {
		ResultSet rs = db.selectActVersionsByDocument(document.getId());
		return rs.next() ? db.selectActVersionsByAct(rs.getInt("ActID")) : rs;
	}

	@Override
	protected void add(ResultSet rs) throws Exception {
		java.sql.Date start = rs.getDate("VersionStartDate");
		java.sql.Date end = rs.getDate("VersionEndDate");
		// an end of NULL or 0001-01-01 means the version is still valid
		String period = "od " + (start == null ? "?" : DateFormatUtil.format(start, "dd.MM.yyyy"))
			+ (end == null || end.toString().equals("0001-01-01") ? "" : " do " + DateFormatUtil.format(end, "dd.MM.yyyy"));
		int id = rs.getInt("DocumentID");
		list.getItems().add(new ComboItem((id == document.getId() ? "» " : "") + period, id));
	}
}

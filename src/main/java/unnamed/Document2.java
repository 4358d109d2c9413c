/*
 * One document of the collection (a Document or AuxDocument row) as the viewers use it: id, type
 * code, title, subtitle, the path of its HTML file, its ListStyle flags and its children (joined
 * documents and extensions, filled by DocumentFactory). Stored paths are relative to the Files
 * folder ("/Old/..."), as the Path column and the hand-built home page hold them; getPath gives
 * the file's full path. getContent and getText build the "O dokumentu" and "O propisu" details
 * pages from the database.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Document2 {

	private static final Logger logger = Logger.getLogger(Document2.class);

	private int id;

	private int code;

	private int scopeId;

	private int flags;

	private String title = "";

	private String subtitle = "";

	private String path;

	private List<Document2> children = new ArrayList<Document2>();

	public Document2() {
	}

	public Document2(int id) {
		this.id = id;
	}

	public Document2(Document2 other) {
		id = other.id;
		code = other.code;
		scopeId = other.scopeId;
		flags = other.flags;
		title = other.title;
		subtitle = other.subtitle;
		path = other.path;
		children = new ArrayList<Document2>(other.children);
	}

	/**
	 * Reads the row the cursor stands on: a Document/AuxDocument row (SELECT *) or a row of
	 * Database.selectDocumentDetails (its Document* labels).
	 */
	public void loadFromResultSet(ResultSet rs) throws SQLException {
		boolean details = hasLabel(rs, "DocumentPath");
		id = rs.getInt(details ? "DocumentID" : "ID");
		path = rs.getString(details ? "DocumentPath" : "Path");
		title = text(rs.getString(details ? "DocumentTitle" : "Title"));
		subtitle = text(rs.getString(details ? "DocumentSubtitle" : "SubTitle"));
		code = rs.getInt("DocumentTypeID");
		scopeId = rs.getInt("DocumentScopeID");
		flags = rs.getInt("ListStyle");
	}

	/**
	 * Moves a fresh ResultSet to its first row and reads it; leaves the fields as they are when
	 * there is no row.
	 */
	public void setFields(ResultSet rs) throws SQLException {
		if (rs != null && rs.next()) {
			loadFromResultSet(rs);
		}
	}

	private static boolean hasLabel(ResultSet rs, String label) throws SQLException {
		for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
			if (rs.getMetaData().getColumnLabel(i).equalsIgnoreCase(label)) {
				return true;
			}
		}
		return false;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The type code (DocumentType.ID), e.g. 5000 for an act version.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getTypeCode() {
		return code;
	}

	public int getType() {
		return code;
	}

	public void setType(int code) {
		this.code = code;
	}

	public int getTypeId() {
		return code;
	}

	public int getKind() {
		return code;
	}

	/**
	 * The DocumentType entry of the type code; an entry with no subscription bits when the type
	 * is unknown or cannot be read.
	 */
	public DocumentTypeInfo getTypeInfo() {
		try {
			DocumentTypeInfo type = DocumentTypeRegistry.getInstance().getType(code);
			if (type != null) {
				return type;
			}
		} catch (SQLException e) {
			logger.warn("Document type " + code + " not read: " + e.getMessage());
		}
		return new DocumentTypeInfo(code, null, 0L);
	}

	public int getScopeId() {
		return scopeId;
	}

	/**
	 * The document's ListStyle bits (2 = changed by the last update).
	 */
	public int getFlags() {
		return flags;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = text(title);
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = text(subtitle);
	}

	/**
	 * The full path of the document's file: a stored path relative to the Files folder is put
	 * under AppPaths.getBasePath(); a full path is returned as it is.
	 */
	public String getPath() {
		if (path == null) {
			return null;
		}
		String base = AppPaths.getBasePath();
		if (path.startsWith(base)) {
			return path;
		}
		return base + (path.startsWith("/") ? "" : "/") + path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The document's details page ("O dokumentu"): title, subtitle, type, scope, column, where it
	 * was published, the editors' comment and the user's own comment with the userComment link
	 * that changes it (DocumentViewer). Null when the document has no row.
	 */
	public String getContent() {
		return getContent(true);
	}

	/**
	 * The details page; without commentLink the user's comment is plain text (the Swing program
	 * has no comment editing).
	 */
	public String getContent(boolean commentLink) {
		Database db = new Database();
		try {
			ResultSet rs = code >= DocumentFactory.REGISTER_TYPE ? db.selectAuxDocumentDetails(id) : db.selectDocumentDetails(id);
			if (!rs.next()) {
				return null;
			}
			StringBuilder html = page(rs.getString("DocumentTitle"), rs.getString("DocumentSubtitle"));
			row(html, "Vrsta dokumenta", rs.getString("DocumentTypeName"));
			row(html, "Oblast", rs.getString("DocumentScopeTitle"));
			row(html, "Rubrika", rs.getString("ColumnName"));
			ResultSet publishers = db.selectDocumentPublisherDetails(id);
			while (publishers.next()) {
				row(html, "Objavljeno", publishers.getString("PublisherTypeName") + " br. " + publishers.getInt("PublisherNumber")
						+ " od " + publishers.getString("PublisherDate"));
			}
			row(html, "Napomena", rs.getString("Comment"));
			html.append(commentLink ? "<tr><td><a href=\"#userComment\">Komentar korisnika</a></td><td>" : "<tr><td>Komentar korisnika</td><td>")
					.append(escape(text(db.selectUserComment(id)))).append("</td></tr>");
			return html.append("</table></body></html>").toString();
		} catch (SQLException e) {
			logger.warn("No details for document " + id + ": " + e.getMessage());
			return null;
		} finally {
			db.disconnect();
		}
	}

	/**
	 * The act's details page ("O propisu") of an act version: act type, the act's dates and the
	 * version's period. Null when the document is no act version.
	 */
	public String getText() {
		Database db = new Database();
		try {
			ResultSet rs = db.selectActVersionDetails(id);
			if (!rs.next()) {
				return null;
			}
			StringBuilder html = page(rs.getString("DocumentTitle"), rs.getString("DocumentSubtitle"));
			row(html, "Vrsta propisa", rs.getString("ActTypeTitle"));
			row(html, "Datum potpisivanja", rs.getString("ActSignatureDate"));
			row(html, "Stupanje na snagu", rs.getString("ActStartDate"));
			row(html, "Početak primene", rs.getString("ActInUseDate"));
			row(html, "Prestanak važenja", rs.getString("ActEndDate"));
			row(html, "Verzija važi od", rs.getString("VersionStartDate"));
			row(html, "Verzija važi do", rs.getString("VersionEndDate"));
			return html.append("</table></body></html>").toString();
		} catch (SQLException e) {
			logger.warn("No act details for document " + id + ": " + e.getMessage());
			return null;
		} finally {
			db.disconnect();
		}
	}

	private static StringBuilder page(String title, String subtitle) {
		return new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(escape(text(title)))
				.append("</h3><p>").append(escape(text(subtitle))).append("</p><table>");
	}

	/** One "label: value" row; an empty value gives no row. */
	private static void row(StringBuilder html, String label, String value) {
		if (value != null && !value.isEmpty()) {
			html.append("<tr><td>").append(label).append("</td><td>").append(escape(value)).append("</td></tr>");
		}
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public List<Document2> getChildren() {
		return children;
	}
}

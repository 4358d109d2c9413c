/*
 * The subscription and the user's view filter. mask is the SuperMask setting: a document type is
 * subscribed when its Ponder bit is in it. The filter settings FilterDocumentTypeOn/
 * FilterDocumentTypes and FilterDocumentScopeOn/FilterDocumentScopes ("true" and a comma-separated
 * list of the visible type codes or scope ids) narrow what is shown. The build* and get*Condition
 * methods give the same rules as SQL clauses; each starts with the connector and a space, ends
 * with a space, and is empty when it has nothing to add. getInstance re-reads the settings.
 */
package unnamed;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DocumentFlags {

	private static final Logger logger = Logger.getLogger(DocumentFlags.class);

	private static final DocumentFlags instance = new DocumentFlags();

	/**
	 * The subscription mask (SuperMask); 0 when the setting is missing.
	 */
	public long mask;

	private String visibleTypes;

	private String visibleScopes;

	public static DocumentFlags getInstance() {
		instance.load();
		return instance;
	}

	private synchronized void load() {
		ConfigStore config = ConfigStore.getInstance();
		String superMask = config.getParameter("SuperMask");
		mask = superMask == null ? 0L : Long.parseLong(superMask.trim());
		visibleTypes = "true".equals(config.getParameter("FilterDocumentTypeOn")) ? list(config.getParameter("FilterDocumentTypes")) : null;
		visibleScopes = "true".equals(config.getParameter("FilterDocumentScopeOn")) ? list(config.getParameter("FilterDocumentScopes")) : null;
	}

	/**
	 * The ids of a setting as a checked SQL list ("0" for none), so they can go into IN (...).
	 */
	private static String list(String value) {
		StringBuilder ids = new StringBuilder("0");
		if (value != null) {
			for (String id : value.split(",")) {
				if (!id.trim().isEmpty()) {
					ids.append(',').append(Integer.parseInt(id.trim()));
				}
			}
		}
		return ids.toString();
	}

	private static boolean contains(String list, int id) {
		return ("," + list + ",").contains("," + id + ",");
	}

	/**
	 * True when the type's subscription bit is in the mask.
	 */
	public boolean isEnabled(int documentType) {
		try {
			DocumentTypeInfo type = DocumentTypeRegistry.getInstance().getType(documentType);
			return type != null && (type.getBindToDocumentType() & mask) > 0;
		} catch (SQLException e) {
			logger.warn("Document type " + documentType + " not read: " + e.getMessage());
			return false;
		}
	}

	/**
	 * True when the scope is not hidden by the scope filter.
	 */
	public boolean isFlagSet(int scopeId) {
		return visibleScopes == null || contains(visibleScopes, scopeId);
	}

	public boolean isScopeVisible(int scopeId) {
		return isFlagSet(scopeId);
	}

	/**
	 * True when the type is subscribed and not hidden by the type filter.
	 */
	public boolean isTypeVisible(int documentType) {
		return isEnabled(documentType) && (visibleTypes == null || contains(visibleTypes, documentType));
	}

	/**
	 * Keeps the rows of table (Column, Holder, PublisherType ...) bound to a subscribed type.
	 */
	public String buildFilterClause(String connector, String table) {
		return " " + connector + " BITAND(" + table + ".BindToDocumentType, " + mask + ") > 0 ";
	}

	/**
	 * Keeps the joined Document rows whose type is subscribed.
	 */
	public String buildDocumentFilterClause(String connector) {
		return buildDocumentTypeCondition(connector, "Document.DocumentTypeID");
	}

	/**
	 * Keeps the rows whose type code (in column) is subscribed.
	 */
	public String buildDocumentTypeCondition(String connector, String column) {
		return " " + connector + " " + column + " IN (SELECT ID FROM DocumentType WHERE BITAND(Ponder, " + mask + ") > 0) ";
	}

	/**
	 * Keeps the rows whose scope (in column) the scope filter shows.
	 */
	public String buildScopeCondition(String connector, String column) {
		return visibleScopes == null ? "" : " " + connector + " " + column + " IN (" + visibleScopes + ") ";
	}

	/**
	 * The type filter on Document.DocumentTypeID.
	 */
	public String getFilterCondition(String connector) {
		return visibleTypes == null ? "" : " " + connector + " Document.DocumentTypeID IN (" + visibleTypes + ") ";
	}

	/**
	 * The scope filter on Document.DocumentScopeID.
	 */
	public String getAdditionalCondition(String connector) {
		return buildScopeCondition(connector, "Document.DocumentScopeID");
	}
}

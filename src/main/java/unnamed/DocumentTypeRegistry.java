/*
 * Cache of the DocumentType table, read once from the database and looked up by type code.
 * reload() drops the cache, so the next lookup reads the table again (after a migration or an
 * update packet changed it).
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DocumentTypeRegistry {

	private static final Logger logger = Logger.getLogger(DocumentTypeRegistry.class);

	private static DocumentTypeRegistry instance;

	private Map<Integer, DocumentTypeInfo> types;

	public static synchronized DocumentTypeRegistry getInstance() {
		if (instance == null) {
			instance = new DocumentTypeRegistry();
		}
		return instance;
	}

	public static synchronized void reload() {
		instance = null;
	}

	/**
	 * The type with this code, or null when the table has no such row.
	 */
	public synchronized DocumentTypeInfo getType(int typeCode) throws SQLException {
		if (types == null) {
			Map<Integer, DocumentTypeInfo> loaded = new HashMap<Integer, DocumentTypeInfo>();
			Database db = new Database();
			try {
				ResultSet rs = db.selectDocumentTypes();
				while (rs.next()) {
					loaded.put(rs.getInt("ID"), new DocumentTypeInfo(rs.getInt("ID"), rs.getString("Name"), rs.getLong("Ponder")));
				}
			} finally {
				db.disconnect();
			}
			logger.debug("Document types loaded: " + loaded.size());
			types = loaded;
		}
		return types.get(typeCode);
	}

	public DocumentTypeInfo getDocumentType(int typeCode) throws SQLException {
		return getType(typeCode);
	}
}

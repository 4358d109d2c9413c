/*
 * Cache of the DocumentType table, read once from the database and looked up by type code, with
 * the journal groups of the search pane's type tree beside its rows.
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
	 * The type with this code, or null when the table has no such row and it is no journal group.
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
			// the type tree's journal groups stand for the pair types DocumentQueryBuilder searches
			// under them: comments (94141), answers (94161), both (94204) or chosen pairs (94205)
			loaded.put(94141, group(loaded, 94141, "Izbor stručnih komentara", DocumentQueryBuilder.firstPairTypeIds));
			loaded.put(94161, group(loaded, 94161, "Izbor pitanja i odgovora", DocumentQueryBuilder.secondPairTypeIds));
			loaded.put(94204, group(loaded, 94204, "Stručni časopisi", DocumentQueryBuilder.allPairTypeIds));
			loaded.put(94205, group(loaded, 94205, "Izbor časopisa", DocumentQueryBuilder.allPairTypeIds));
			logger.debug("Document types loaded: " + loaded.size());
			types = loaded;
		}
		return types.get(typeCode);
	}

	/**
	 * A group of types as one type, bound to the Ponder bits of them all.
	 */
	private static DocumentTypeInfo group(Map<Integer, DocumentTypeInfo> types, int id, String name, int[] typeIds) {
		long ponder = 0L;
		for (int typeId : typeIds)
			if (types.containsKey(typeId))
				ponder |= types.get(typeId).getBindMask();
		return new DocumentTypeInfo(id, name, ponder);
	}

	public DocumentTypeInfo getDocumentType(int typeCode) throws SQLException {
		return getType(typeCode);
	}
}

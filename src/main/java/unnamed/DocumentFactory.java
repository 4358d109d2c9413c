/*
 * Builds Document2 objects from the database: the row with its type, title, subtitle and path,
 * and its children (the documents joined to it and its extensions). Register entries (type
 * 1001000, AuxDocument) come back as RegisterDocument.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public final class DocumentFactory {

	private static final Logger logger = Logger.getLogger(DocumentFactory.class);

	static final int REGISTER_TYPE = 1001000;

	private DocumentFactory() {
	}

	/**
	 * The document with this id and type code. When the row cannot be read the result holds only
	 * the id and the type code.
	 */
	public static Document2 create(int id, int typeId) {
		boolean aux = typeId >= REGISTER_TYPE;
		Document2 document = typeId == REGISTER_TYPE ? new RegisterDocument(id) : new Document2(id);
		document.setCode(typeId);
		Database db = new Database();
		try {
			document.setFields(aux ? db.selectAuxDocumentDetails(id) : db.selectDocumentDetails(id));
			if (!aux) {
				ResultSet rs = db.selectJoinedDocuments(id);
				while (rs.next()) {
					Document2 child = new Document2();
					child.loadFromResultSet(rs);
					document.getChildren().add(child);
				}
			}
			ResultSet rs = aux ? db.selectExtensionAuxDocuments(id) : db.selectExtensionDocuments(id);
			while (rs.next()) {
				Document2 child = new Document2();
				child.setFields(aux ? db.selectAuxDocumentDetails(rs.getInt("DocumentID")) : db.selectDocumentDetails(rs.getInt("DocumentID")));
				document.getChildren().add(child);
			}
		} catch (SQLException e) {
			logger.warn("Document " + id + " not read: " + e.getMessage());
		} finally {
			db.disconnect();
		}
		return document;
	}

	/**
	 * The document with this id from Document or AuxDocument, or null when neither has it.
	 */
	public static Document2 createById(int id) {
		int typeId;
		Database db = new Database();
		try {
			ResultSet rs = db.selectDocumentOrAux(id);
			if (!rs.next()) {
				return null;
			}
			typeId = rs.getInt("DocumentTypeID");
		} catch (SQLException e) {
			logger.warn("Document " + id + " not found: " + e.getMessage());
			return null;
		} finally {
			db.disconnect();
		}
		return create(id, typeId);
	}
}

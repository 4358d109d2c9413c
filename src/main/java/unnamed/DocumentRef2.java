/*
 * A document that is a version of an act, with the id of that version. An act version is kept in
 * the Document row that holds its text, so the version id is the document id unless given.
 */
package unnamed;

import org.apache.log4j.Logger;

public class DocumentRef2 extends Document2 {

	private static final Logger logger = Logger.getLogger(DocumentRef2.class);

	private final int versionId;

	public DocumentRef2(Document2 document, int versionId) {
		super(document);
		this.versionId = versionId;
	}

	public int getVersionId() {
		return versionId;
	}

	/**
	 * The document as an act version: itself when it is one already.
	 */
	public static DocumentRef2 of(Document2 document) {
		if (document instanceof DocumentRef2)
			return (DocumentRef2) document;
		return new DocumentRef2(document, document.getId());
	}
}

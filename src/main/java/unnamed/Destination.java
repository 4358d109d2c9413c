/*
 * One act-part destination of a document in the user's lists (DestinationCache): the act
 * version, the act and the listed document it was found for.
 */
package unnamed;

public class Destination {

	private final Integer versionId;

	private final Integer actId;

	private final Integer documentId;

	public Destination(Integer versionId, Integer actId, Integer documentId) {
		this.versionId = versionId;
		this.actId = actId;
		this.documentId = documentId;
	}

	public Integer getVersionId() {
		return versionId;
	}

	public Integer getActId() {
		return actId;
	}

	public Integer getDocumentId() {
		return documentId;
	}
}

/*
 * What a search action needs to show its result again: the SQL, the ids the full-text index
 * allowed (null for no such limit) and the caption of the document-type node.
 */
package unnamed;

import java.util.Set;

import org.apache.log4j.Logger;

public class ActionElement {

	private static final Logger logger = Logger.getLogger(ActionElement.class);

	private String query;
	private Set<Integer> documentIds;
	private String nodeText;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Set<Integer> getDocumentIds() {
		return documentIds;
	}

	public void setDocumentIds(Set<Integer> documentIds) {
		this.documentIds = documentIds;
	}

	public String getNodeText() {
		return nodeText;
	}

	public void setNodeText(String nodeText) {
		this.nodeText = nodeText;
	}
}

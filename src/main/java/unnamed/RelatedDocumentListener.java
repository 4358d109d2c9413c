/*
 * A pane that shows the model's related document: the model calls relatedDocumentChanged when a
 * new related document is set.
 */
package unnamed;

public interface RelatedDocumentListener {

	void relatedDocumentChanged();
}

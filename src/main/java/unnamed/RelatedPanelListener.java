/*
 * A pane with a second view for the related document: the model calls relatedPanelToggled when
 * the second view is switched on or off.
 */
package unnamed;

public interface RelatedPanelListener {

	void relatedPanelToggled();
}

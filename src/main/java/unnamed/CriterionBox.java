/*
 * A search criterion shown as a box in its owner's content box: refresh reads what the criterion
 * offers (prepare) and inserts it at its index, clear only takes it out again. In the search-more
 * section it counts only while that section is open.
 */
package unnamed;

import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public abstract class CriterionBox extends VBox implements SearchComponent {

	private static final Logger logger = Logger.getLogger(CriterionBox.class);

	private final SearchPanel2 owner;
	private final int index;
	private boolean selected = false;

	protected CriterionBox(SearchPanel2 owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	/**
	 * Called by refresh before the criterion is shown; false leaves it out.
	 */
	protected boolean prepare() {
		return true;
	}

	@Override
	public boolean isActive() {
		if (owner instanceof SearchMoreComponent)
			return selected && ((SearchMoreComponent) owner).isExpanded();
		return selected;
	}

	@Override
	public void refresh() {
		clear();
		if (!prepare())
			return;
		selected = true;
		int size = owner.getContentBox().getChildren().size();
		owner.getContentBox().getChildren().add(Math.min(index, size), this);
	}

	@Override
	public void clear() {
		selected = false;
		owner.getContentBox().getChildren().remove(this);
	}
}

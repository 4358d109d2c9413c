/*
 * The collapsible "more criteria" section at the bottom of the search pane. It holds one component
 * of each search-more type and shows those that fit the chosen document types. Its components
 * count in a search only while the section is open.
 */
package unnamed;

import java.util.ArrayList;
import java.util.function.Supplier;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class SearchMoreComponent extends CriterionBox implements SearchPanel2 {

	private static final Logger logger = Logger.getLogger(SearchMoreComponent.class);

	private final SearchPane searchPane;

	private final VBox contentBox = new VBox(5);
	private final TitledPane section = new TitledPane("Dodatni kriterijumi", contentBox);
	private final ArrayList<SearchComponent> components = new ArrayList<>();
	private ArrayList<ComponentType> allowed = new ArrayList<>();

	public SearchMoreComponent(SearchPane searchPane, int index) {
		super(searchPane, index);
		this.searchPane = searchPane;
		section.setExpanded(false);
		section.setMaxWidth(Double.MAX_VALUE);
		getChildren().add(section);

		int i = 0;
		components.add(new PublisherPanel2(this, i += 10));
		components.add(new PublishedDatePanel(this, i += 10));
		components.add(new EPressPanel2(this, i += 10));
		IntervalPanel intervalPanel = new IntervalPanel();
		components.add(new Criterion(ComponentType.INTERVAL, intervalPanel, () -> intervalPanel, intervalPanel::reset, i += 10));
		components.add(new InUsePanel(this, i += 10));
		components.add(new SearchFilterPanel(this, i += 10));
		components.add(new AuthorSearchRow(this, i += 10));
		components.add(new LabeledTreeComponent(this, i += 10));
		TextField commentField = new TextField();
		components.add(new Criterion(ComponentType.USER_COMMENT, new VBox(2, new Label("Moj komentar"), commentField),
			() -> commentField.getText() == null ? "" : commentField.getText(), () -> commentField.setText(""), i += 10));
	}

	public SearchPane getSearchPane() {
		return searchPane;
	}

	@Override
	public VBox getContentBox() {
		return contentBox;
	}

	/**
	 * Takes every criterion out of the section and closes it.
	 */
	public void reset() {
		for (SearchComponent component : components)
			component.clear();
		section.setExpanded(false);
	}

	public void rebuild() {
		contentBox.getChildren().clear();
		section.setContent(contentBox);
		getChildren().setAll(section);
	}

	public void setComponents(ArrayList<ComponentType> types) {
		allowed = new ArrayList<>(types);
	}

	public boolean isAvailable() {
		return !allowed.isEmpty();
	}

	public void showComponents(ArrayList<ComponentType> types) {
		for (ComponentType type : types) {
			SearchComponent component = findComponent(type);
			if (component != null)
				component.refresh();
		}
	}

	public boolean isExpanded() {
		return section.isExpanded();
	}

	public SearchComponent findComponent(ComponentType type) {
		for (SearchComponent component : components)
			if (component.getType() == type)
				return component;
		return null;
	}

	public SearchComponent getComponent(ComponentType type) {
		return findComponent(type);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.SEARCH_MORE;
	}

	@Override
	public Object getValue() {
		return null;
	}

	/**
	 * Shows the section in the search pane when some criterion fits the chosen types.
	 */
	@Override
	protected boolean prepare() {
		return isAvailable();
	}

	@Override
	public void resetValue() {
		for (SearchComponent component : components)
			component.resetValue();
	}

	/**
	 * A criterion made of a plain control: the user's comment text, and the period panel, whose
	 * own isActive means something else than the criterion's.
	 */
	private class Criterion extends CriterionBox {

		private final ComponentType type;
		private final Supplier<Object> value;
		private final Runnable reset;

		Criterion(ComponentType type, Node content, Supplier<Object> value, Runnable reset, int position) {
			super(SearchMoreComponent.this, position);
			this.type = type;
			this.value = value;
			this.reset = reset;
			getChildren().add(content);
		}

		@Override
		public ComponentType getType() {
			return type;
		}

		@Override
		public Object getValue() {
			return value.get();
		}

		@Override
		public void resetValue() {
			reset.run();
		}
	}
}

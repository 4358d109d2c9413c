/*
 * The issuing-body criterion: a tree of holders (bodies that issue documents), read from the
 * database when first shown, each level when it is opened. Its value is the id of the chosen
 * holder, 0 for none. It is used in the main pane and in the search-more section.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.apache.log4j.Logger;

public class LabeledTreeComponent extends CriterionBox {

	private static final Logger logger = Logger.getLogger(LabeledTreeComponent.class);

	private final TreeView<ComboItem> tree = new TreeView<>();

	public LabeledTreeComponent(SearchPanel2 owner, int index) {
		super(owner, index);
		setSpacing(2);
		tree.setPrefHeight(150);
		tree.setMinHeight(150);
		tree.setShowRoot(true);
		getChildren().addAll(new Label("Donosilac"), tree);
	}

	private void loadRoots() {
		TreeItem<ComboItem> root = new TreeItem<>(new ComboItem("(svi donosioci)", 0));
		root.setExpanded(true);
		Database db = new Database();
		try {
			ResultSet rs = db.selectRootHolders();
			while (rs.next())
				root.getChildren().add(holderItem(rs.getString("Name"), rs.getInt("ID")));
		} catch (Exception e) {
			logger.warn(e);
		} finally {
			db.disconnect();
		}
		tree.setRoot(root);
		tree.getSelectionModel().select(root);
	}

	/**
	 * A holder node with a placeholder child, replaced by the real children when it is opened.
	 */
	private TreeItem<ComboItem> holderItem(String name, int id) {
		TreeItem<ComboItem> item = new TreeItem<>(new ComboItem(name, id));
		item.getChildren().add(new TreeItem<>(new ComboItem("...", -1)));
		item.expandedProperty().addListener((o, wasExpanded, expanded) -> {
			if (expanded && item.getChildren().size() == 1 && item.getChildren().get(0).getValue().getId() == -1)
				loadChildren(item);
		});
		return item;
	}

	private void loadChildren(TreeItem<ComboItem> item) {
		item.getChildren().clear();
		Database db = new Database();
		try {
			ResultSet rs = db.selectChildHolders(item.getValue().getId());
			while (rs.next())
				item.getChildren().add(holderItem(rs.getString("Name"), rs.getInt("ID")));
		} catch (Exception e) {
			logger.warn(e);
		} finally {
			db.disconnect();
		}
	}

	@Override
	public ComponentType getType() {
		return ComponentType.LABELED_TREE;
	}

	@Override
	public Object getValue() {
		TreeItem<ComboItem> item = tree.getSelectionModel().getSelectedItem();
		return item == null ? 0 : Math.max(item.getValue().getId(), 0);
	}

	@Override
	protected boolean prepare() {
		if (tree.getRoot() == null)
			loadRoots();
		return true;
	}

	@Override
	public void resetValue() {
		if (tree.getRoot() != null)
			tree.getSelectionModel().select(tree.getRoot());
	}
}

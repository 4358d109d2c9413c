/*
 * Controller of the navigation side of the JavaFX main window (Navigation.fxml): it builds the
 * navigation views (NavigationTree) and the headings pane into the FXML's box and answers the
 * content side's calls: clearing, showing and marking the tree of opened documents, showing or
 * hiding the views, bringing a context's view to the front and folding the bulletin tree.
 * navigationTree, navigation and subtitleHolder name the same views, as their callers do.
 */
package unnamed;

import javafx.beans.binding.BooleanExpression;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class NavigationController {

	private static final Logger logger = Logger.getLogger(NavigationController.class);

	@FXML
	private VBox root;

	public NavigationTree navigationTree;
	public NavigationTree navigation;
	public NavigationTree subtitleHolder;

	/**
	 * Whether the history of opened documents is already on show; showTree brings it forward only
	 * when it is not.
	 */
	private boolean treeVisible = false;

	@FXML
	void initialize() {
		navigationTree = new NavigationTree();
		navigation = navigationTree;
		subtitleHolder = navigationTree;
		VBox.setVgrow(navigationTree, Priority.ALWAYS);
		navigationTree.getSubtitlePane().setPrefHeight(150.0);
		root.getChildren().addAll(navigationTree, navigationTree.getSubtitlePane());
	}

	/**
	 * Empties the history of opened documents.
	 */
	public void clearTree() {
		navigationTree.getHistory().getItems().clear();
		treeVisible = false;
	}

	public void showTree() {
		if (!treeVisible) {
			navigationTree.showHistory();
			treeVisible = true;
		}
	}

	public void setTreeVisible(boolean visible) {
		this.treeVisible = visible;
	}

	public void setNavigationVisible(boolean visible) {
		navigationTree.setVisible(visible);
		navigationTree.setManaged(visible);
	}

	/**
	 * True once the user's lists have been read.
	 */
	public BooleanExpression isTreeReady() {
		return navigationTree.getFavorites().loadedProperty();
	}

	public void showContext(String context) {
		logger.debug("navigation context " + context);
		navigationTree.show(context);
	}

	@FXML
	public void onColapseTreeButtonAction(ActionEvent event) {
		navigationTree.collapseBilten();
	}
}

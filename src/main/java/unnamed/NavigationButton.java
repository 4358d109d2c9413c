/*
 * A button of the relations panel that shows whether its relation is the one on display.
 */
package unnamed;

import javafx.scene.Node;
import javafx.scene.control.Button;

import org.apache.log4j.Logger;

public class NavigationButton extends Button {

	private static final Logger logger = Logger.getLogger(NavigationButton.class);

	public NavigationButton(String text, Node icon) {
		super(text, icon);
		getStyleClass().add("navigation-button");
	}

	public void select() {
		if (!getStyleClass().contains("selected"))
			getStyleClass().add("selected");
		setStyle("-fx-font-weight: bold;");
	}

	public void deselect() {
		getStyleClass().remove("selected");
		setStyle("");
	}
}

/*
 * A pane with a line border and a caption at its top, used in FXML forms to group controls. The
 * caption is the title, followed by the category when one is set.
 */
package rs.paragraf.browser.gui.custompane;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class TitledBorderPane extends VBox {

	private static final Logger logger = Logger.getLogger(TitledBorderPane.class);

	private final Label caption = new Label();
	private String title = "";
	private String category = "";

	public TitledBorderPane() {
		setSpacing(5);
		setStyle("-fx-border-color: #a0a0a0; -fx-border-radius: 3; -fx-padding: 5;");
		caption.setStyle("-fx-font-weight: bold;");
		caption.setManaged(false);
		caption.setVisible(false);
		getChildren().add(caption);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		updateCaption();
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category == null ? "" : category;
		updateCaption();
	}

	private void updateCaption() {
		String text = category.isEmpty() ? title : (title.isEmpty() ? category : title + " - " + category);
		caption.setText(text);
		caption.setManaged(!text.isEmpty());
		caption.setVisible(!text.isEmpty());
	}
}

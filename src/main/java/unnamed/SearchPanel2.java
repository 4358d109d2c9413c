/*
 * A panel that holds search components: they insert themselves into its content box.
 */
package unnamed;

import javafx.scene.layout.VBox;

public interface SearchPanel2 {

	VBox getContentBox();

	default VBox getRowsBox() {
		return getContentBox();
	}

	default VBox getContainer() {
		return getContentBox();
	}
}

/*
 * Stand-in for the Sferyx JavaFX wrapper of its commercial HTML editor, which no registry serves:
 * a JavaFX node holding one HTMLEditor (JavaFX's own javafx.scene.web.HTMLEditor underneath),
 * sized by setPreferredSize.
 */
package sferyx.administration.editors;

import javafx.scene.layout.StackPane;

public class HTMLEditorJavaFXWrapper extends StackPane {

	private final HTMLEditor editor = new HTMLEditor();

	public HTMLEditorJavaFXWrapper() {
		getChildren().add(editor);
	}

	public void setPreferredSize(int width, int height) {
		setPrefSize(width, height);
		editor.setPrefSize(width, height);
	}

	public HTMLEditor getHTMLEditorInstance() {
		return editor;
	}
}

/*
 * Stand-in for the Sferyx JavaFX wrapper of its commercial HTML editor, which no registry serves:
 * a JavaFX node holding one HTMLEditor (JavaFX's own javafx.scene.web.HTMLEditor underneath) under
 * a bar with the save command, sized by setPreferredSize.
 */
package sferyx.administration.editors;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;

public class HTMLEditorJavaFXWrapper extends BorderPane {

	private final HTMLEditor editor = new HTMLEditor();

	public HTMLEditorJavaFXWrapper() {
		Label status = new Label();
		Button save = new Button("Sačuvaj");
		save.setOnAction(e -> status.setText(editor.saveLocation() ? "Sačuvano." : "Dokument nije sačuvan."));
		setTop(new ToolBar(save, status));
		setCenter(editor);
	}

	public void setPreferredSize(int width, int height) {
		setPrefSize(width, height);
		editor.setPrefSize(width, height);
	}

	public HTMLEditor getHTMLEditorInstance() {
		return editor;
	}
}

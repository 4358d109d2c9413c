/*
 * The subtitles (section headings) of the document in the text tab, shown in the navigation
 * side as a titled list. Choosing a heading hands its link ("zakon.htm#str_2") to the handler set
 * by the document view, which scrolls the document there. The pane places itself first or last
 * among its parent's children (showTopAligned / showBottomAligned).
 */
package unnamed;

import java.util.Map;
import java.util.function.Consumer;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class SubtitlePane extends VBox {
	private static final Logger log = Logger.getLogger(SubtitlePane.class);

	private final ListView<Map.Entry<String, String>> list = new ListView<>();
	private Consumer<String> onOpen;

	public SubtitlePane() {
		Label title = new Label("Podnaslovi");
		list.setPlaceholder(new Label("Dokument nema podnaslove"));
		list.setCellFactory(view -> new ListCell<Map.Entry<String, String>>() {
			@Override
			protected void updateItem(Map.Entry<String, String> item, boolean empty) {
				super.updateItem(item, empty);
				setText(empty || item == null ? null : item.getValue());
			}
		});
		list.setOnMouseClicked(e -> {
			Map.Entry<String, String> item = list.getSelectionModel().getSelectedItem();
			if (item != null && onOpen != null) {
				log.debug("Open subtitle " + item.getKey());
				onOpen.accept(item.getKey());
			}
		});
		VBox.setVgrow(list, Priority.ALWAYS);
		getChildren().addAll(title, list);
	}

	/** Sets the handler that opens a subtitle link in the document view. */
	public void setOnOpen(Consumer<String> onOpen) {
		this.onOpen = onOpen;
	}

	public void setSubtitles(Map<String, String> subtitles) {
		list.getItems().setAll(subtitles.entrySet());
	}

	public void clearSubtitles() {
		list.getItems().clear();
	}

	public void showTopAligned() {
		moveTo(true);
	}

	public void showBottomAligned() {
		moveTo(false);
	}

	private void moveTo(boolean first) {
		if (!(getParent() instanceof Pane))
			return;
		ObservableList<Node> siblings = ((Pane) getParent()).getChildren();
		if (siblings.indexOf(this) == (first ? 0 : siblings.size() - 1))
			return;
		siblings.remove(this);
		if (first)
			siblings.add(0, this);
		else
			siblings.add(this);
	}
}

/*
 * The hierarchy relation of an act in the relations panel: the open act and, below it, the
 * versions of the acts above it (RelationHierarchy) that were valid at the same time. A double
 * click opens the chosen act.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class HierarchyPanel extends VBox {

	private static final Logger logger = Logger.getLogger(HierarchyPanel.class);

	private Document2 document;
	private final TreeView<ComboItem> tree = new TreeView<>();

	public HierarchyPanel(Document2 document) {
		this.document = document;
		VBox.setVgrow(tree, Priority.ALWAYS);
		getChildren().add(tree);
		tree.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			TreeItem<ComboItem> item = tree.getSelectionModel().getSelectedItem();
			if (event.getClickCount() == 2 && item != null && item.getValue().getId() != this.document.getId())
				ParagrafLex.controller.contentController.openDocument(DocumentFactory.createById(item.getValue().getId()));
		});
	}

	public void setDocument(Document2 document) {
		this.document = document;
	}

	public TreeView<ComboItem> getTree() {
		return tree;
	}

	public void load() {
		TreeItem<ComboItem> root = new TreeItem<>(new ComboItem(document.getTitle(), document.getId()));
		root.setExpanded(true);
		Database db = new Database();
		try {
			ResultSet rs = db.selectActHierarchy(document.getId());
			while (rs.next())
				if (rs.getObject("ID") != null)
					root.getChildren().add(new TreeItem<>(new ComboItem(rs.getString("Title"), rs.getInt("ID"))));
		} catch (Exception e) {
			logger.warn(e);
		} finally {
			db.disconnect();
		}
		tree.setRoot(root);
	}
}

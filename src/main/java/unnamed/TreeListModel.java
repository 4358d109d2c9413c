/*
 * The tree of recently shown documents in the list tab: each document opened as the main document
 * is a top-level item, and a document opened beside it as related is a child of the last main one.
 * A double click opens an item again (as main or related). The tree can be given out as an HTML
 * list or as indented text, all of it or the selected items.
 */
package unnamed;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import rs.paragraf.browser.gui.ParagrafLex;

public class TreeListModel extends TreeView<Document2> {

	private static final Logger logger = Logger.getLogger(TreeListModel.class);

	public TreeListModel() {
		super(new TreeItem<Document2>());
		setShowRoot(false);
		getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		setCellFactory(tree -> new TreeCell<Document2>() {
			@Override
			protected void updateItem(Document2 document, boolean empty) {
				super.updateItem(document, empty);
				setText(empty || document == null ? null : document.getTitle());
			}
		});
		setOnMouseClicked(e -> {
			TreeItem<Document2> item = getSelectionModel().getSelectedItem();
			if (e.getClickCount() == 2 && item != null) {
				if (item.getParent() == getRoot()) {
					ParagrafLex.controller.contentController.openDocument(item.getValue());
				} else {
					ParagrafLex.controller.contentController.openRelatedDocument(item.getValue());
				}
			}
		});
	}

	/**
	 * Records a shown document: level 0 as a main document (moved to the end when it is already
	 * there), level 1 as related to the last main document.
	 */
	public void showDocument(Document2 document, int level) {
		logger.debug("recent document " + (document != null ? document.getId() : null) + " level " + level);
		if (document == null) {
			return;
		}
		java.util.List<TreeItem<Document2>> mains = getRoot().getChildren();
		if (level == 0 || mains.isEmpty()) {
			TreeItem<Document2> item = null;
			for (TreeItem<Document2> main : mains) {
				if (main.getValue().getId() == document.getId()) {
					item = main;
				}
			}
			if (item != null) {
				mains.remove(item);
			} else {
				item = new TreeItem<Document2>(document);
			}
			mains.add(item);
		} else {
			TreeItem<Document2> last = mains.get(mains.size() - 1);
			for (TreeItem<Document2> child : last.getChildren()) {
				if (child.getValue().getId() == document.getId()) {
					return;
				}
			}
			last.getChildren().add(new TreeItem<Document2>(document));
		}
	}

	/**
	 * Opens every main item so that the related documents show.
	 */
	public void buildTree() {
		for (TreeItem<Document2> main : getRoot().getChildren()) {
			main.setExpanded(true);
		}
	}

	public int getItemCount() {
		int count = 0;
		for (TreeItem<Document2> main : getRoot().getChildren()) {
			count += 1 + main.getChildren().size();
		}
		return count;
	}

	private java.util.List<TreeItem<Document2>> items(boolean selectedOnly) {
		java.util.List<TreeItem<Document2>> items = new ArrayList<TreeItem<Document2>>();
		for (TreeItem<Document2> main : getRoot().getChildren()) {
			items.add(main);
			items.addAll(main.getChildren());
		}
		if (selectedOnly) {
			items.retainAll(getSelectionModel().getSelectedItems());
		}
		return items;
	}

	public String buildTreeHtml(boolean selectedOnly) {
		StringBuilder html = new StringBuilder("<ul>");
		for (TreeItem<Document2> item : items(selectedOnly)) {
			String title = item.getValue().getTitle().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			html.append(item.getParent() == getRoot() ? "<li>" : "<li style=\"margin-left:2em\">").append(title).append("</li>");
		}
		return html.append("</ul>").toString();
	}

	public String buildTreeData(boolean selectedOnly) {
		StringBuilder data = new StringBuilder();
		for (TreeItem<Document2> item : items(selectedOnly)) {
			data.append(item.getParent() == getRoot() ? "" : "\t").append(item.getValue().getTitle()).append(System.lineSeparator());
		}
		return data.toString();
	}
}

/*
 * Hosts the result area of a list view, which shows an intro HTML page, a flat document list or a
 * tree of documents inside the FXML-loaded listContent pane. The UI is built later on the JavaFX
 * thread, so the FXML-backed fields stay null until loadView has run. listMode records whether the
 * flat list or the tree is current. It decides which model feeds the count label, the HTML export
 * and the data export. contentLoaded records whether the flat list is already installed, so
 * clearAndShowList installs it only once.
 */
package rs.paragraf.browser.gui;

import java.io.File;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebView;

import org.apache.log4j.Logger;

import unnamed.AppPaths;
import unnamed.TreeListModel;
import unnamed.MainFrame3;

public class ListPane extends AnchorPane {
	
	private static final Logger logger = Logger.getLogger(ListPane.class);
	public List documentList = List.create();
	private TreeListModel treeList = new TreeListModel();
	private boolean listMode = true;	
	/**
	 * Replaced by the FXML root in loadView; until then it is an empty placeholder.
	 */
	public SplitPane rootSplit = new SplitPane();
	private FXMLLoader loader;
	public WebView htmlPane;
	public AnchorPane listContent;
	public Label searchResultLabel;
	public Label countLabel;
	public TextArea titleArea;
	
	/**
	 * True only while documentList is the child of listContent; every method that swaps the
	 * content resets it to false.
	 */
	public boolean contentLoaded = false;

	public ListPane() {
		try {
			// Because loadView is deferred with runLater, this try block covers only the
			// scheduling; exceptions thrown inside loadView are not caught here.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					loadView();
				}
			});
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void loadView() {
		logger.debug("ListPane init. . .");
		try {
			loader = new FXMLLoader(new File("Files/application/conf/fx/fxml/ListPane.fxml").toURI().toURL());
			rootSplit = loader.<SplitPane> load();
			// Nodes are looked up by their FXML id in the loader's namespace; an id that is not
			// present yields null.
			listContent = (AnchorPane)loader.getNamespace().get("listContent");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		countLabel = (Label)loader.getNamespace().get("count");
		searchResultLabel = (Label)loader.getNamespace().get("searchResult");
		htmlPane = (WebView) loader.getNamespace().get("htmlPane");
		htmlPane.setPrefHeight(1000);
		htmlPane.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
		try {
			File document = new File(AppPaths.getBasePath()+"/application/conf/introDefault.htm");
			htmlPane.getEngine().load(document.toURI().toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		titleArea = (TextArea)loader.getNamespace().get("title");
		AnchorPane.setBottomAnchor(rootSplit, 0.0);
		AnchorPane.setTopAnchor(rootSplit, 0.0);
		AnchorPane.setLeftAnchor(rootSplit, 0.0);
		AnchorPane.setRightAnchor(rootSplit, 0.0);
		getChildren().add(rootSplit);

		// Both models refresh the count label on any change, and updateCountLabel uses listMode to
		// pick which model it reads.
		documentList.getItems().addListener( (ListChangeListener.Change<?> change) -> {
			updateCountLabel();
		});

		treeList.getRoot().getChildren().addListener( (ListChangeListener.Change<?> change) -> {
			updateCountLabel();
		});
		
		bindWidthListeners();
	}

	public void clearAndShowList() {
		logger.debug("clear list content and set list");
		boolean wasTree = !isListMode();
		setListMode(true);
		if (wasTree) {
			updateCountLabel();
		}
		// The flat list is installed only when it is not already shown, so repeated calls keep the
		// current list and divider position.
		if (!contentLoaded) {
			listContent.getChildren().clear();
			setBottomAnchor(documentList, 0.0);
			setTopAnchor(documentList, 0.0);
			setLeftAnchor(documentList, 0.0);
			setRightAnchor(documentList, 0.0);
			listContent.getChildren().add(documentList);
			resetDivider();
			contentLoaded = true;
		}
	}

	public void bindWidthListeners() {
		this.widthProperty().addListener( (e) -> {
			// Gives the search label the width left over by the count label; at a pane width of
			// 800 with a count label 150 wide, it gets 650.
			searchResultLabel.setPrefWidth(getWidth()-countLabel.getWidth());
		});
	}

	public void updateSearchWidth() {
		searchResultLabel.setMaxWidth(getWidth()-countLabel.getWidth());
	}

	public void resetDivider() {
		rootSplit.setDividerPositions(0.9);
	}

	public List getDocumentList() {
		return documentList;
	}

	public TreeListModel getTreeList() {
		return treeList;
	}

	public void showEmptyHtml() {
		logger.debug("set empty html");
		getDocumentList().getItems().clear();
		getDocumentList().getColumns().clear();
		getDocumentList().setPageSize(20);
		// setAll replaces whatever list or tree was shown with the intro page view.
		listContent.getChildren().setAll(htmlPane);
		contentLoaded = false;
		countLabel.setText("");
		searchResultLabel.setText("");
	}

	public void resetList() {
		setListMode(true);
		getDocumentList().setPageSize(20);
		if (getDocumentList().getItems().size() != 0) {
			getDocumentList().getItems().clear();
		}
		getDocumentList().getColumns().clear();
		// Unlike showEmptyHtml, this leaves listContent empty instead of putting the HTML page
		// back.
		listContent.getChildren().clear();
		countLabel.setText("");
		searchResultLabel.setText("");
		contentLoaded = false;
	}

	public void updateCountLabel() {
		String text = "Broj dokumenata: ";
		if (isListMode()) {
			countLabel.setText(text + documentList.getItems().size());
		} else {
			countLabel.setText(text + treeList.getRoot().getChildren().size());
		}
	}

	public void showListContent() {
		clearAndShowList();
		setListMode(true);
	}

	public void showTreeList() {
		logger.debug("set tree list");
		contentLoaded = false;
		listContent.getChildren().clear();
		setBottomAnchor(treeList, 0.0);
		setTopAnchor(treeList, 0.0);
		setLeftAnchor(treeList, 0.0);
		setRightAnchor(treeList, 0.0);
		listContent.getChildren().add(treeList);
		treeList.buildTree();
		searchResultLabel.setText(MainFrame3.displayResources.getProperty("contentPanel.mainMenu.lists.recent"));
		// The count comes from getItemCount here, not from the root's children that
		// updateCountLabel reads.
		countLabel.setText(MainFrame3.displayResources.getProperty("contentPanel.list.count") + treeList.getItemCount());
		setListMode(false);
     }

	public boolean isListMode() {
		return listMode;
	}

	public void setListMode(boolean listSelected) {
		this.listMode = listSelected;
	}

	public String getListHtml(boolean isPartSelected) {
		String tableData;
		if (isListMode()) {
			tableData = documentList.buildHtml(searchResultLabel.getText(), isPartSelected);
		} else {
			tableData = treeList.buildTreeHtml(isPartSelected);
		}
		// Wraps the table in a minimal page that declares UTF-8, so the returned string is a
		// complete HTML document.
		StringBuilder htmlPage = new StringBuilder();
		htmlPage.append("<html><head>");
		htmlPage.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"></head><body>");
		htmlPage.append(tableData);
		htmlPage.append("</body></html>");
		return htmlPage.toString();
	}


	/**
	 * Unlike getListHtml, returns the model's data as it is, without a page wrapper.
	 */
	public String getListData(boolean isPartSelected) {
		String tableData;
		if (isListMode()) {
			tableData = documentList.buildData(isPartSelected);
		} else {
			tableData = treeList.buildTreeData(isPartSelected);
		}
		return tableData;
	}
}

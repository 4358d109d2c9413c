/*
 * Controller of the main window's menu bar (MenuBar.fxml, included in the content side). Dokument:
 * print, copy, find, the edit models of a model document, the collection statistics page; Liste:
 * add to my lists, print the list, the recently opened documents, the user's list operations, the
 * redaction updates; Pogled: hide or show the navigation side and the application text size;
 * the settings dialog; Pomoć: help. refreshMenus sets the menus' state from the window, bindMenuActions the handlers
 * that need the content controller.
 */
package unnamed;

import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.print.PrinterJob;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;
import sferyx.administration.editors.HTMLEditorJavaFXWrapper;

public class MenuBarController {

	private static final Logger logger = Logger.getLogger(MenuBarController.class);

	@FXML
	public MenuItem lookMenuItem;
	@FXML
	public Menu editModel;
	@FXML
	public MenuItem editLatinMenuItem;
	@FXML
	public MenuItem editCyrilicMenuItem;
	@FXML
	public MenuItem listsMenuItem3;
	@FXML
	public MenuItem listsMenuItem4;
	@FXML
	public MenuItem listsMenuItem6;
	@FXML
	public MenuItem listsMenuItem7;
	@FXML
	public MenuItem listsMenuItem8;
	@FXML
	private RadioMenuItem textSizeMenuItem1;
	@FXML
	private RadioMenuItem textSizeMenuItem2;
	@FXML
	private RadioMenuItem textSizeMenuItem3;

	private ContentController cc() {
		return ParagrafLex.controller.contentController;
	}

	/**
	 * Matches the look item's text to the navigation side and marks the text size in use.
	 */
	public void refreshMenus() {
		lookMenuItem.setText(cc().commandPanelVisible ? "Skrivanje osnovnih tabova" : "Prikazivanje osnovnih tabova");
		String size = ConfigStore.getInstance().getParameter("ApplicationTextSize");
		textSizeMenuItem1.setSelected("1".equals(size));
		textSizeMenuItem2.setSelected("2".equals(size));
		textSizeMenuItem3.setSelected("3".equals(size));
	}

	/**
	 * Hands the items whose work the content controller does over to it.
	 */
	public void bindMenuActions() {
		lookMenuItem.setOnAction(e -> cc().onToggleButtonAction(e));
		listsMenuItem3.setOnAction(e -> cc().onMyListsButtonAction11(e));
		listsMenuItem4.setOnAction(e -> onPrintMenuItemAction7(e));
		editLatinMenuItem.setOnAction(e -> openEditModel(108000));
		editCyrilicMenuItem.setOnAction(e -> openEditModel(109000));
	}

	@FXML
	void onPrintMenuItemAction(ActionEvent event) {
		cc().onPrintButtonAction6(event);
	}

	/**
	 * Prints the development tab's active view.
	 */
	@FXML
	public void onPrintMenuItemAction4(ActionEvent event) {
		FxmlLauncher.printDocument();
	}

	/**
	 * Prints the list tab's documents as a table.
	 */
	@FXML
	public void onPrintMenuItemAction7(ActionEvent event) {
		WebView view = new WebView();
		view.getEngine().getLoadWorker().stateProperty().addListener((o, was, state) -> {
			if (state == Worker.State.SUCCEEDED) {
				PrinterJob job = PrinterJob.createPrinterJob();
				if (job == null) {
					Dialogs.showWarning("Nijedan štampač nije dostupan.");
				} else if (job.showPrintDialog(MainWindowHolder.mainStage)) {
					view.getEngine().print(job);
					job.endJob();
				} else {
					job.cancelJob();
				}
			}
		});
		view.getEngine().loadContent(cc().getListPane().getListHtml(false));
	}

	@FXML
	void onCopyMenuItemAction(ActionEvent event) {
		cc().onCopyButtonAction7(event);
	}

	@FXML
	void onFindMenuItemAction(ActionEvent event) {
		cc().onFindTextButtonAction(event);
	}

	/**
	 * Writes the collection statistics page and shows it in the text tab, with the marker the
	 * view's location listener keeps.
	 */
	@FXML
	void onInfoMenuItemAction(ActionEvent event) {
		String url = cc().generateInfoPage();
		cc().getContentTabs().getSelectionModel().select(0);
		cc().getTextPane().getPrimaryDocView().getWebEngine().load(url + "?_openInSameWindow");
	}

	/**
	 * Shows the documents opened in this session as a tree in the list tab.
	 */
	@FXML
	void onRecentMenuItemAction(ActionEvent event) {
		cc().getListPane().showTreeList();
		cc().getContentTabs().getSelectionModel().select(4);
	}

	@FXML
	void onRenameListMenuItemAction(ActionEvent event) {
		ParagrafLex.controller.navigationController.navigationTree.getFavorites().renameSelectedList();
	}

	@FXML
	void onDeleteListMenuItemAction(ActionEvent event) {
		ParagrafLex.controller.navigationController.navigationTree.getFavorites().deleteSelectedList();
	}

	@FXML
	void onNewListMenuItemAction(ActionEvent event) {
		ParagrafLex.controller.navigationController.navigationTree.getFavorites().addNewList();
	}

	@FXML
	void onRedactionUpdateMenuItemAction(ActionEvent event) {
		FxmlLauncher.launch("Files/application/conf/fx/fxml/RedactionUpdate.fxml");
	}

	@FXML
	void onTextSizeMenuItemAction(ActionEvent event) {
		String size = textSizeMenuItem1.isSelected() ? "1" : textSizeMenuItem3.isSelected() ? "3" : "2";
		ConfigStore.getInstance().setParameter("ApplicationTextSize", size);
		ConfigStore.getInstance().saveConfig();
		Scene scene = cc().getContentPane().getScene();
		if (scene != null) {
			ParagrafLex.applyTextSize(scene);
		}
	}

	/** The settings dialog (communication, backup copy, activity log). */
	@FXML
	void onConfigurationMenuItemAction(ActionEvent event) {
		rs.paragraf.browser.controller.HistoryUpdateController.openConfiguration();
	}

	@FXML
	public void onHelpMenuItemAction1(ActionEvent event) {
		cc().onHelpLinkButtonAction(event);
	}

	/**
	 * Opens the current document's edit model of the given type (108000 Latin, 109000 Cyrillic) in
	 * the HTML editor.
	 */
	private void openEditModel(int code) {
		Document2 document = cc().getBrowserState().getCurrentDocument();
		for (Document2 child : document.getChildren()) {
			if (child.getCode() == code) {
				HTMLEditorJavaFXWrapper wrapper = new HTMLEditorJavaFXWrapper();
				wrapper.setPreferredSize(900, 800);
				wrapper.getHTMLEditorInstance().openLocation("file:///" + child.getPath());
				Stage stage = new Stage();
				stage.setTitle("Codex Browser - " + child.getTitle());
				stage.setScene(new Scene(new BorderPane(wrapper), 900, 800));
				stage.show();
				return;
			}
		}
		logger.debug("no edit model " + code + " for " + document.getId());
	}
}

/*
 * Controller of the JavaFX main window (Files/application/conf/fx/fxml/ParagrafLex.fxml): a split
 * pane with the navigation side (Navigation.fxml) left and the content side (Content.fxml) right.
 * It makes itself ParagrafLex.controller as soon as the loader creates it, so the content side can
 * reach it while it is still being loaded. The static initialize prepares the start (database
 * migration, work and log folders) before the FXML is loaded; refreshContent fills the navigation
 * views once the database has been read at start and starts the update-alarm polling; refresh
 * reads everything again after an update; toggleCommandPanel hides or shows the navigation side.
 */
package unnamed;

import java.io.File;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class MainFrame2 {

	private static final Logger logger = Logger.getLogger(MainFrame2.class);

	@FXML
	private SplitPane splitPane;
	@FXML
	public Node navigation;
	@FXML
	public NavigationController navigationController;
	@FXML
	public VBox content;
	@FXML
	public ContentController contentController;

	private double navigationDivider = 0.25;

	public MainFrame2() {
		ParagrafLex.controller = this;
	}

	/**
	 * Runs once before the main FXML is loaded, as the Swing start does: brings an older database
	 * up to date and makes the work and log folders.
	 */
	public static void initialize() {
		DatabaseUpdater.migrateDatabase(ConfigStore.getInstance().getParameter("AplicationVersion"));
		new File(AppSupport.workDirectory).mkdirs();
		new File(AppSupport.logDirectory).mkdirs();
	}

	public SplitPane getSplitPane() {
		return splitPane;
	}

	/**
	 * Called from the start-up task once the package state is read: the navigation views read the
	 * database and the update alarm starts polling.
	 */
	public void refreshContent() {
		logger.debug("refresh content");
		navigationController.navigationTree.reload();
		contentController.startPolling();
	}

	/**
	 * After an update: the navigation views and every document view load again.
	 */
	public void refresh() {
		navigationController.navigationTree.reload();
		Platform.runLater(() -> contentController.reloadPanes());
	}

	/**
	 * Takes the navigation side out of the split pane, or puts it back where its divider was.
	 */
	public void toggleCommandPanel() {
		if (splitPane.getItems().contains(navigation)) {
			if (!splitPane.getDividers().isEmpty()) {
				navigationDivider = splitPane.getDividerPositions()[0];
			}
			splitPane.getItems().remove(navigation);
		} else {
			splitPane.getItems().add(0, navigation);
			splitPane.setDividerPositions(navigationDivider);
		}
	}
}

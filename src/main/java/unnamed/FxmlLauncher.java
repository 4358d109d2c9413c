/*
 * Opens the print windows of the main window: printDocument sends the page in the active view to
 * a printer chosen in the print dialog; printFxml and launch load a print layout FXML into a modal
 * window (printFxml first notes whether the related view is the active one, for the layout's
 * controller to read).
 */
package unnamed;

import java.io.File;

import javafx.fxml.FXMLLoader;
import javafx.print.PrinterJob;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class FxmlLauncher {

	private static final Logger logger = Logger.getLogger(FxmlLauncher.class);

	/**
	 * True when the last printFxml call came with the related view active.
	 */
	public static boolean relatedActive = false;

	public static void printDocument() {
		WebEngine engine = ParagrafLex.controller.contentController.getBrowserState().getWebEngine();
		if (engine == null) {
			engine = ParagrafLex.controller.contentController.getTextPane().getPrimaryDocView().getWebEngine();
		}
		PrinterJob job = PrinterJob.createPrinterJob();
		if (job == null) {
			Dialogs.showWarning("Nijedan štampač nije dostupan.");
			return;
		}
		if (job.showPrintDialog(MainWindowHolder.mainStage)) {
			engine.print(job);
			job.endJob();
		} else {
			job.cancelJob();
		}
	}

	public static void printFxml(String fxml, boolean relatedActive) {
		FxmlLauncher.relatedActive = relatedActive;
		launch(fxml);
	}

	public static Stage launch(String fxml) {
		try {
			Parent root = FXMLLoader.load(new File(fxml).toURI().toURL());
			Stage stage = new Stage();
			stage.initModality(Modality.APPLICATION_MODAL);
			if (MainWindowHolder.mainStage != null) {
				stage.initOwner(MainWindowHolder.mainStage);
			}
			stage.setTitle("Codex Browser štampa");
			stage.setScene(new Scene(root));
			stage.show();
			return stage;
		} catch (Exception ex) {
			logger.warn("cannot open " + fxml, ex);
			return null;
		}
	}
}

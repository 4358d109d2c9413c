/*
 * Controller of the print windows PrintAbout.fxml, PrintAboutAct.fxml and PrintDocumentCyrillic.fxml
 * (the root's id says which): the user picks the selected or the related document ("O dokumentu"
 * and "O propisu" tabs; the related one is preselected when its view was the active one), or the
 * Cyrillic preview, and prints that page through the system print dialog.
 */
package unnamed;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.print.PrinterJob;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class PrintDialogController {
	private static final Logger log = Logger.getLogger(PrintDialogController.class);

	@FXML
	private Pane root;
	@FXML
	private RadioButton mainChoice;
	@FXML
	private RadioButton relatedChoice;

	@FXML
	void initialize() {
		if (relatedChoice != null) {
			boolean shown = "aboutAct".equals(root.getId())
					? ParagrafLex.controller.contentController.getAboutActPane().isSplitVisible()
					: ParagrafLex.controller.contentController.getAboutPane().isSplitVisible();
			relatedChoice.setDisable(!shown);
			relatedChoice.setSelected(shown && FxmlLauncher.relatedActive);
			mainChoice.setSelected(!relatedChoice.isSelected());
		}
	}

	@FXML
	void onPrintAction(ActionEvent event) {
		WebEngine engine = chosenEngine();
		Window owner = root.getScene().getWindow();
		PrinterJob job = engine == null ? null : PrinterJob.createPrinterJob();
		if (engine == null || job == null) {
			Dialogs.showWarning(engine == null ? "Nema dokumenta za štampu." : "Nijedan štampač nije dostupan.");
		} else if (job.showPrintDialog(owner)) {
			log.debug("Printing " + engine.getLocation());
			engine.print(job);
			job.endJob();
		} else {
			job.cancelJob();
		}
		((Stage) owner).close();
	}

	@FXML
	void onCancelAction(ActionEvent event) {
		((Stage) root.getScene().getWindow()).close();
	}

	private WebEngine chosenEngine() {
		boolean related = relatedChoice != null && relatedChoice.isSelected();
		if ("about".equals(root.getId())) {
			rs.paragraf.browser.gui.DocumentAboutPane pane = ParagrafLex.controller.contentController.getAboutPane();
			return related ? pane.getRelatedDocView().getWebEngine() : pane.getMainDocView().getWebEngine();
		}
		if ("aboutAct".equals(root.getId())) {
			rs.paragraf.browser.gui.DocumentAboutActPane pane = ParagrafLex.controller.contentController.getAboutActPane();
			return related ? pane.getRelatedDocView().getWebEngine() : pane.getMainDocView().getWebEngine();
		}
		WebEngine engine = null;
		for (Window window : Window.getWindows())
			if (window instanceof CyrillicPreviewStage && window.isShowing())
				engine = ((WebView) window.getScene().lookup(".web-view")).getEngine();
		return engine;
	}
}

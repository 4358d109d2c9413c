/*
 * Drives the progress window for a CD update. init sets the label icon and subscribes to the
 * command processor's finished flag; when that flag turns true, the window closes on the JavaFX
 * thread. A worker reports progress through setTotal, setProgress and setStatusNote. setTotal must
 * come before setProgress, because progress is the step count divided by total.
 */
package rs.paragraf.browser.controller;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

import unnamed.DocumentIcons;
import unnamed.AppState;

public class CDUpdateProgressController {

    private static final Logger logger = Logger.getLogger(CDUpdateProgressController.class);

    @FXML
    Label cdProgressLabel;
    @FXML
    Label currentStatusLabel;
    @FXML
    ProgressBar cdProgressProgessBar;
    @FXML
    Button quitButton;

    private int total = 0;

    @FXML
    void onQuitButtonAction() {
        close();
    }

    public void init() {
        logger.debug("init method of CDUpdateProgressController");

        cdProgressLabel.setGraphic(DocumentIcons.loadIcon(ParagrafLex.classicResources.getProperty("cd.progress.image")));
        cdProgressLabel.setContentDisplay(ContentDisplay.TOP);

        // A change listener fires only when the flag changes, so a processor that is already
        // finished when init runs does not close the window.
        AppState.getCommandProcessor().processFinishedProperty().addListener((observable, oldValue, newValue) -> onProcessFinished(newValue));
    }

    private Object onProcessFinished(Boolean processFinished) {
        logger.debug("processFinishedProperty of ComandProcessor changed state = " + processFinished);
        if (processFinished) {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }
        return null;
    }

    public void setStatusNote(String note) {
        // Posted with runLater so that a background thread can call it. setProgress likewise
        // updates the bar on the JavaFX thread.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                currentStatusLabel.setText(note);
            }
        });

    }

    public boolean isCancelled() {
        return false;
    }

    public void setProgress(int i) {
        // For example, total 40 and i 10 gives 0.25. With total still 0, the division yields
        // infinity, or NaN when i is also 0.
        final double progress = (double) i / total;
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                cdProgressProgessBar.setProgress(progress);
            }
        });
    }

    public void setTotal(int i) {
        this.total = i;
    }

    public void close() {
    	 Stage stage = (Stage) quitButton.getScene().getWindow();
         stage.close();
    }
}

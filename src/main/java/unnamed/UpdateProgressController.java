/*
 * Drives the update progress dialog: startUpdate runs an UpdateTask on a new thread, and a 50 ms
 * Timeline polls its byte counts into two bars and two labels. When the task ends in any way, the
 * progress window closes and an UpdateInfo dialog opens, which stays until AppState reports the
 * processing as finished. The Quit button cancels the task and stops CommandProcessor. updateTask,
 * progressTimeline, dialogStage and processFinishedListener carry state between these steps, so
 * startUpdate must run before the timer or the cancel code touches them.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import org.apache.log4j.Logger;

public class UpdateProgressController {

	private static final Logger log = Logger.getLogger(UpdateProgressController.class);

	@FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private Label updateFileSizeLabel;

    @FXML
    private ProgressBar updateFileSizeProgressBar;

    @FXML
    private Label updatePackagesLabel;

    @FXML
    private Button quitButton;

    @FXML
    private ProgressBar totalProgessBar;

    @FXML
    private BorderPane updatePackagesBorderPane; 

    @FXML
    private Pane updatePackagesPane;
    
	/**
	 * Set by startUpdate and cleared by cancelUpdate; both the timer and the cancel code read it.
	 */
	private UpdateTask updateTask = null;
	private Timeline progressTimeline = null;
	/**
	 * Holds the UpdateInfo stage so onProcessFinishedChanged can close it.
	 */
	private Stage dialogStage;
	/**
	 * Kept so the listener can remove itself once processing has finished.
	 */
	private ChangeListener<Boolean> processFinishedListener = null;

    @FXML
    void onQuitButtonAction(ActionEvent event) {
    	log.debug("cancel button (on progress bar) is pressed!");
    	cancelUpdate();
    }

    @FXML
    void initialize() {
        // These checks run only with assertions enabled.
        assert updateFileSizeLabel != null : "fx:id=\"updateFileSizeLabel\" was not injected: check your FXML file 'UpdatePackages.fxml'.";
        assert updateFileSizeProgressBar != null : "fx:id=\"updateFileSizeProgressBar\" was not injected: check your FXML file 'UpdatePackages.fxml'.";
        assert updatePackagesLabel != null : "fx:id=\"updatePackagesLabel\" was not injected: check your FXML file 'UpdatePackages.fxml'.";
        assert quitButton != null : "fx:id=\"quitButton\" was not injected: check your FXML file 'UpdatePackages.fxml'.";
        assert totalProgessBar != null : "fx:id=\"updatePackagesProgessBar\" was not injected: check your FXML file 'UpdatePackages.fxml'.";
        assert updatePackagesBorderPane != null : "fx:id=\"updatePackagesBorderPane\" was not injected: check your FXML file 'UpdatePackages.fxml'.";
        assert updatePackagesPane != null : "fx:id=\"updatePackagesPane\" was not injected: check your FXML file 'UpdatePackages.fxml'.";
        
    }

	/**
	 * calcList is passed to UpdateTask as it is. Task state changes are delivered on the JavaFX
	 * thread, so a listener added after the thread starts still catches them when startUpdate runs
	 * on that thread.
	 */
	public void startUpdate(List<Integer> calcList) {
		
		log.debug("INIT PROGRESS BAR");
		totalProgessBar.setProgress(0.0);
		updateFileSizeProgressBar.setProgress(0.0);
		
		updateTask = new UpdateTask(calcList);
		new Thread(updateTask).start();
		
		updateTask.stateProperty().addListener((observable, oldValue, newValue) -> onTaskStateChanged(newValue));
		startProgressTimer(50);
	}

	/**
	 * Each tick sets a bar to done divided by total; for example, 512000 of 1024000 bytes gives
	 * 0.5. A total of 0 shows 0.0 instead of dividing. The labels show both counts divided by
	 * 1024, so 1536000 bytes appears as 1500KB.
	 */
	private void startProgressTimer(double ms) {
		progressTimeline = new Timeline(new KeyFrame(Duration.millis(ms), new EventHandler<ActionEvent>() {
			public void updateProgress() {
				if (updateTask.stateProperty().get() == Worker.State.RUNNING ||
					updateTask.stateProperty().get() == Worker.State.READY ||
					updateTask.stateProperty().get() == Worker.State.SCHEDULED) {
					
					// update total progress bar
					if (updateTask.getTotalSize() != 0) {
						totalProgessBar.setProgress((float)updateTask.getDoneSize()/updateTask.getTotalSize());
					} else {
						totalProgessBar.setProgress(0.0);
					}
					
					// update file size progress bar with size of file currently being updated
					if (updateTask.getFileTotalSize() != 0) {
						updateFileSizeProgressBar.setProgress((float)updateTask.getFileDoneSize()/updateTask.getFileTotalSize());
					} else {
						updateFileSizeProgressBar.setProgress(0.0);
					}
					
					// update progress label
					updatePackagesLabel.setText("Ažuriranje paketa "+ (updateTask.getDoneSize()/1024) +"KB / "+ (updateTask.getTotalSize()/1024) +"KB");
					// update file size label
					updateFileSizeLabel.setText("Veličina datoteke za ažuriranje "+ (updateTask.getFileDoneSize()/1024) +"KB / "+ (updateTask.getFileTotalSize()/1024) +"KB");
				} else { // stop progress timer on some other stop state (not RUNNING/READY/SCEDULED)
					// Any other state (succeeded, cancelled, failed) stops the timeline from
					// inside its own handler.
					log.debug("total update progress reached 100%");
					progressTimeline.stop();
				}
			}
			@Override
			public void handle(ActionEvent event) {
				updateProgress();
			}
		}));
		progressTimeline.setCycleCount(Timeline.INDEFINITE);
		progressTimeline.play();
	}

	private void onTaskStateChanged(Worker.State newValue) {
		// Only terminal states act. showUpdateInfoDialog and onProcessFinishedChanged both queue
		// work with Platform.runLater from this thread, so the dialog is built before any close
		// request for it runs.
		if (newValue == Worker.State.CANCELLED || newValue == Worker.State.SUCCEEDED || newValue == Worker.State.FAILED) {
			// close progress bar dialog
			log.debug("close progress bar dialog, task state = " + newValue);

			closeWindow();
			showUpdateInfoDialog();
			processFinishedListener = (observable, oldValue, newValue2) -> onProcessFinishedChanged(newValue2);
			AppState.getInstance().processFinishedProperty().addListener(processFinishedListener);
			// the processing may have ended already: then no change comes
			onProcessFinishedChanged(AppState.getInstance().isProcessFinished());
		}
	}

	private void cancelUpdate() {
		log.debug("CANCEL");
		
		progressTimeline.stop();
		
		if (updateTask != null) {
			try {
				// The client is reached through updateTask; a TransferException here is only
				// logged, so cancelling continues.
				updateTask.client.isReady();
			} catch (TransferException e) {
				log.debug("Disconnect exception :: " + e.getMessage());
			}
			// A successful cancel moves the task to CANCELLED, so the state listener from
			// startUpdate still closes the window and opens the UpdateInfo dialog before
			// closeWindow below runs again.
			updateTask.cancel(true);
			updateTask = null;
		}

		// The command processor is stopped only if its instance exists.
		if (!CommandProcessor.isInstanceNull()) {
			CommandProcessor.getInstance().stopProcessing(true);
		}

		closeWindow();

	}

	private void closeWindow() {
		// The window is found through the Quit button's scene.
		Stage stage = (Stage) quitButton.getScene().getWindow();
		stage.close();
	}
	
	private void showUpdateInfoDialog() {
		log.debug("load UpdateInfo dialog");
		
		Platform.runLater(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The FXML path is resolved against the working directory; a load failure is
					// printed and no dialog opens, leaving dialogStage unchanged.
					FXMLLoader loader = new FXMLLoader(new File("Files/application/conf/fx/fxml/UpdateInfo.fxml").toURI().toURL());
					BorderPane root = (BorderPane)loader.load();
					UpdateInfoController controller = (UpdateInfoController)loader.getController();
					
					controller.setup();

					Scene scene = new Scene(root);
					dialogStage = new Stage();
					dialogStage.setScene(scene);
					// Application-modal, so the app's other windows take no input while it shows.
					dialogStage.initModality(Modality.APPLICATION_MODAL);
					dialogStage.initStyle(StageStyle.UTILITY);
					dialogStage.setTitle("Pravna Baza - Ažuriranje");
					dialogStage.setResizable(false);
					 	
					dialogStage.show();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});
	}		

	private Object onProcessFinishedChanged(Boolean newValue) {
		log.debug("processFinishedProperty of ComandProcessor changed state = " + newValue);
		// Only true acts: the listener detaches itself and the dialog close is queued on the
		// JavaFX thread, skipping a null dialogStage.
		if (newValue) {
			if (processFinishedListener != null) {
				AppState.getInstance().processFinishedProperty().removeListener(processFinishedListener);
				processFinishedListener = null;
			}
			Platform.runLater(new Runnable() {
				
				@Override
				public void run() {
					if (dialogStage != null) {
						dialogStage.close();
					}
				}
			});
		}
		return null;
	}
}

/*
 * The update from a disc: the disc's root holds info.dat and the packets N.pkg beside it, in the
 * same form as on the update server. Every packet after the installed one, up to the first number
 * the disc lacks, is unpacked and handed to the command processor, which applies them in order;
 * the progress window shows each packet and closes when the processing ends.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.log4j.Logger;

import rs.paragraf.browser.controller.CDUpdateProgressController;

public class CdUpdaterTask implements Runnable {

	private static final Logger logger = Logger.getLogger(CdUpdaterTask.class);

	static final String PROGRESS_FXML = "Files/application/conf/fx/fxml/CDUpdateProgress.fxml";

	private final String root;

	/** @param root the disc's root, ending with a separator */
	public CdUpdaterTask(String root) {
		this.root = root;
	}

	@Override
	public void run() {
		CDUpdateProgressController progress = showProgress();
		int packetNumber = AppSupport.serverState.getPacketNumber();
		int last = packetNumber;
		while (new File(root + (last + 1) + ".pkg").exists()) {
			last++;
		}
		if (progress != null) {
			progress.setTotal(Math.max(last - packetNumber, 1));
		}
		CommandProcessor processor = CommandProcessor.getInstance();
		processor.setLastUpdated(AppSupport.serverState.getPacketDate());
		processor.start();
		PacketDownloader unpacker = new PacketDownloader();
		try {
			for (int next = packetNumber + 1; next <= last; next++) {
				if (progress != null) {
					progress.setStatusNote("Paket " + next + ".pkg");
				}
				try (InputStream input = new FileInputStream(root + next + ".pkg")) {
					if (!CommandProcessor.enqueue(unpacker.unpackPacket(input, next))) {
						break;
					}
				}
				if (progress != null) {
					progress.setProgress(next - packetNumber);
				}
			}
		} catch (Exception e) {
			logger.warn("Ažuriranje sa diska nije uspelo: " + e.getMessage());
		} finally {
			processor.stopProcessing(true);
		}
	}

	private CDUpdateProgressController showProgress() {
		FutureTask<CDUpdateProgressController> show = new FutureTask<CDUpdateProgressController>(() -> {
			FXMLLoader loader = new FXMLLoader(new File(PROGRESS_FXML).toURI().toURL());
			Parent pane = loader.load();
			Stage stage = new Stage();
			stage.setScene(new Scene(pane));
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initStyle(StageStyle.UTILITY);
			stage.setTitle("Ažuriranje sa diska");
			stage.setResizable(false);
			CDUpdateProgressController controller = loader.getController();
			controller.init();
			stage.show();
			return controller;
		});
		try {
			Platform.runLater(show);
			return show.get();
		} catch (Exception e) {
			logger.warn("Prozor ažuriranja sa diska nije prikazan: " + e.getMessage());
			return null;
		}
	}
}

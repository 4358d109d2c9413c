/*
 * Starts a standalone JavaFX application that shows the registration form from its FXML file in a
 * fixed, non-resizable utility window of 472 by 290.
 */
package rs.paragraf.browser.gui;

import java.io.File;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class MainRegistration extends Application {

	@Override
	public void start(Stage primaryStage) {
		try {
			BorderPane root = (BorderPane)FXMLLoader.load(new File("Files/application/conf/fx/fxml/Registration.fxml").toURI().toURL());
			Scene scene = new Scene(root, 472, 290);
			primaryStage.setScene(scene);
			// JavaFX accepts a stage style only before the stage is first shown, so this call must
			// stay ahead of show.
			primaryStage.initStyle(StageStyle.UTILITY);
			primaryStage.setTitle("Paragraf Lex - Registracija");
			primaryStage.setResizable(false);
			primaryStage.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		launch(args);
	}
}

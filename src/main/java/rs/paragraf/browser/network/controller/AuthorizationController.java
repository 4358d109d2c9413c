/*
 * Lets the user enter a server host and port in a small JavaFX dialog and keeps them in the shared
 * ConfigStore under the FTPServer and FTPPort keys. When the loader calls initialize, any stored
 * values are copied into the two text fields. The OK handler writes the field texts back, saves
 * the configuration and closes the window; the close handler closes the window and ends the whole
 * JavaFX application.
 */
package rs.paragraf.browser.network.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.stage.Stage;

import rs.paragraf.browser.gui.DefaultTextField;

import unnamed.ConfigStore;

public class AuthorizationController{

    @FXML // ResourceBundle given to the FXMLLoader
    private ResourceBundle resources;

    @FXML // URL location of the FXML file given to the FXMLLoader
    private URL location;

    @FXML //  fx:id="closeButton"
    private Button closeButton; // Value injected by FXMLLoader

    @FXML //  fx:id="okButton"
    private Button okButton; // Value injected by FXMLLoader

    @FXML //  fx:id="serverHostTextField"
    public DefaultTextField serverHostTextField; // Value injected by FXMLLoader

    @FXML //  fx:id="serverPortTextField"
    public DefaultTextField serverPortTextField; // Value injected by FXMLLoader

    // Handler for Button[fx:id="closeButton" onAction="#onCloseButtonAction"]
    @FXML
    void onCloseButtonAction(ActionEvent event) {
    	// The window is found through the button's scene, so the handler needs the button to be
    	// shown in a live scene.
    	Stage stage = (Stage)closeButton.getScene().getWindow();
        stage.close();
        // Platform.exit shuts down the JavaFX runtime, so cancelling this dialog ends the
        // application instead of only hiding the dialog.
        Platform.exit();
        
    }

    // Handler for Button[fx:id="okButton" onAction="#onOkButtonAction"]
    @FXML
    void onOkButtonAction(ActionEvent event) {
    	// store host/port in the configuration
    	ConfigStore.getInstance().setParameter("FTPServer", serverHostTextField.getText());
    	ConfigStore.getInstance().setParameter("FTPPort", serverPortTextField.getText());
      	// Both parameters are set before saving, so one save writes host and port together; the
      	// texts are stored unchecked, so an empty or non-numeric port is kept as typed.
      	ConfigStore.getInstance().saveConfig();
    	Stage stage = (Stage)okButton.getScene().getWindow();
        stage.close();        
    }

    @FXML
    public void initialize() {
        // These asserts run only when the JVM has assertions enabled; otherwise a missing
        // injection shows up later as a NullPointerException.
        assert closeButton != null : "fx:id=\"closeButton\" was not injected: check your FXML file 'NetworkAuthorization.fxml'.";
        assert okButton != null : "fx:id=\"okButton\" was not injected: check your FXML file 'NetworkAuthorization.fxml'.";
        assert serverHostTextField != null : "fx:id=\"serverHostTextField\" was not injected: check your FXML file 'NetworkAuthorization.fxml'.";
        assert serverPortTextField != null : "fx:id=\"serverPortTextField\" was not injected: check your FXML file 'NetworkAuthorization.fxml'.";
        // load the stored parameters into the text fields if they are set
       if(ConfigStore.getInstance().getParameter("FTPServer")!=null)
    	   serverHostTextField.setText(ConfigStore.getInstance().getParameter("FTPServer"));
       // A null parameter leaves the field with whatever text the FXML gave it.
       if(ConfigStore.getInstance().getParameter("FTPPort")!=null)
    	   serverPortTextField.setText(ConfigStore.getInstance().getParameter("FTPPort"));        
    }

	
}

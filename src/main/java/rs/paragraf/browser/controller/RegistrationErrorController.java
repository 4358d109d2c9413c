/*
 * Shows a registration error dialog. showError picks one of three HTML messages by error code,
 * adds it to pane as a WebView, and shows the Komunikacija button for every code except -3. That
 * button closes this dialog and opens the configuration window, calling loadSettings and
 * refreshView on its controller before showing it; OK only closes. showError needs the FXML fields
 * injected, so it must be called after the loader has run.
 */
package rs.paragraf.browser.controller;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import unnamed.ConfigurationController;

public class RegistrationErrorController {


    @FXML
    private Pane pane;

    @FXML
    private Button okButton;

    @FXML
    private Button comunicationButton;

    @FXML
    void onOKButtonAction(ActionEvent event) {
    	closeDialog();
    }

    /**
     * Closes this dialog before loading the configuration window, and a load failure is only
     * printed. The FXML path is relative to the working directory.
     */
    @FXML
    void onComunicationButtonAction(ActionEvent event) {
    	closeDialog();
    	try {
	    	FXMLLoader loader = new FXMLLoader((new File("Files/application/conf/fx/fxml/Configuration.fxml")).toURI().toURL());
		    BorderPane root = (BorderPane)loader.load();
		 
		    ConfigurationController controller = (ConfigurationController) loader.getController();
		    // Called on the loader's controller after load, so its FXML fields are already
		    // injected, and before the stage is shown.
		    controller.loadSettings();
		    controller.refreshView();
		    
		    final Scene scene = new Scene(root, 650, 500);
		    Stage modal_dialog = new Stage();
		    modal_dialog.initModality(Modality.APPLICATION_MODAL);
		    modal_dialog.setScene(scene);
		    modal_dialog.initStyle(StageStyle.UTILITY);
		    modal_dialog.setTitle("Norma Viewer - Konfiguracija");
		    modal_dialog.setResizable(false);
		    modal_dialog.show();

    	} catch (Exception e) {
    		e.printStackTrace();
    	}   	
    }
    
    /**
     * Uses the OK button's window, which is this dialog's window, so it works from either handler.
     */
    private void closeDialog(){
    	Stage stage = (Stage) okButton.getScene().getWindow();
        stage.close();
    }

    
    @FXML
    public void initialize(){
    	
    }
    
    /**
     * Code -6 gets the no-internet text, -3 the no-free-licence text, and any other code the
     * failed-communication text. Each case also sets the Komunikacija button's visibility, and
     * only -3 hides it. For example, showError(-3) adds the licence message and hides the button.
     */
    public void showError(int errorCode){
    	
    	System.out.println("ERROR CODE :: " + errorCode);
    	switch (errorCode) {
    		case -6: {
            	showHtmlMessage("<html><body>" +
            					"<span style='font-size:11px;'>" +
            					"<b>Greška: "+ errorCode + "</b>" +
            					"<br>NE POSTOJI VEZA SA INTERNETOM<br><br>" +
            					"<b>Rešenje:</b><br>Proverite da li ste povezani na internet. Ukoliko koristite proxy <br>" +
            					"potrebno je da ga konfigurišete klikom na dugme <b>Komunikacija</b>. <br>" +
            					"Ukoliko imate antivirus ili firewall aplikaciju potrebno je da<br>"+
            					"Norma Viewer programu dozvolite komunikaciju sa internetom. <br><br>" +
            					"Za dodatnu pomoć pozovite neki od sledećih brojeva:<br>"+
            					"011/555-0101<br>" +
            					"011/555-0102<br>" +
            					"063/555-0103" +
            					"</span>" +
            					"</body></html>");
            	
            	comunicationButton.setVisible(true);
            	break;
            }
            case -3: {
            	showHtmlMessage("<html><body>" +
		            			"<span style='font-size:11px;'>" +
		            			"<b>Greška: "+ errorCode + "</b>" +
		            			"<br>NE POSTOJI SLOBODNA LICENCA SA DATIM APLIKACIONIM KODOM<br><br>" +
		            			"<b>Rešenje:</b><br>Proverite da li ste ispravno uneli aplikacioni kod. <br>" +
		            			"Isti aplikacioni kod se može iskoristiti samo jednom.<br><br>" +
		            			"Za dodatnu pomoć pozovite neki od sledećih brojeva:<br>"+
		            			"011/555-0101<br>" +
		            			"011/555-0102<br>" +
		            			"063/555-0103<br>" +
		            			"</span>" +
		            			"</body></html>");
        	
            	comunicationButton.setVisible(false);
            	break;
            }
    		default: {
    			showHtmlMessage("<html><body>" +
    							"<span style='font-size:11px;'>" +
    							"<b>Greška: "+ errorCode + "</b>" +
    							"<br> NEUSPELA KOMUNIKACIJA <br><br>" +
    							"<b>Rešenje:</b><br>Ukoliko koristite ISA server potrebno je da ga konfigurišete <br>" +
    							"klikom na dugme <b>Komunikacija</b> i odabirom NTLM autentifikacije.<br>" +
    							"Ukoliko imate antivirus ili firewall aplikaciju potrebno je da<br>"+
    							"Norma Viewer programu dozvolite komunikaciju sa internetom.<br><br>" +
    							"Za dodatnu pomoć pozovite neki od sledećih brojeva:<br>"+
    							"011/555-0101<br>" +
    							"011/555-0102<br>" +
    							"063/555-0103</span>" +
    							"</body></html>");
    			
    			comunicationButton.setVisible(true);
    		}
    	}
    	
    	
    	 
    }

    /**
     * Adds a new WebView on each call and never removes earlier ones, so calling showError twice
     * on one dialog stacks two messages in pane.
     */
    private void showHtmlMessage(String htmlMessage){
    	WebView htmlContent = new WebView();
    	htmlContent.getEngine().loadContent(htmlMessage); 
    	htmlContent.setPrefHeight(150.0); //set the height of the htmlContent so the htmlContent will show
    	pane.getChildren().addAll(htmlContent);
    }
    
}

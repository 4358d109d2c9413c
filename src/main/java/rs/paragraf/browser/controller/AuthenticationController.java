/*
 * Runs the proxy login dialog. initialize fills the authorization list with Basic and NTLM, picks
 * Basic, and prefills the username, password and authorization type from ConfigStore. The OK
 * handler copies the three field values into the ConfigurationController that this instance
 * creates in its constructor, then closes the window. Quit closes it without copying. Code that
 * opens the dialog reads the entered values back afterwards through getConfigurationController, so
 * that object outlives the window.
 */
package rs.paragraf.browser.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import rs.paragraf.browser.gui.DefaultTextField;

import unnamed.ConfigStore;
import unnamed.ConfigurationController;

public class AuthenticationController {

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private Label labelPassword;

    @FXML
    private BorderPane authenticationBorderPane;

    @FXML
    private ComboBox<String> comboAuthorization;

    @FXML
    private Label labelUsername;

    @FXML
    private Pane authenticationPane;

    @FXML
    private DefaultTextField textFieldUsername;

    @FXML
    private Button quitButton;

    @FXML
    private Button okButton;

    @FXML
    private PasswordField textFieldPassword;

    @FXML
    private Label labelAuthorization;

    /**
     * Holds the values entered on OK. The constructor makes one per controller instance, so each
     * opened dialog starts with its own object instead of sharing one.
     */
    private ConfigurationController configurationController;

    public AuthenticationController() {
        configurationController = new ConfigurationController();
    }

    public ConfigurationController getConfigurationController() {
        return configurationController;
    }

    @FXML
    void onComboAuthorizationAction(ActionEvent event) {

    }

    @FXML
    void onTextFieldUsernameAction(ActionEvent event) {

    }

    /**
     * Copies the username, password and selected authorization type into configurationController,
     * then closes the window that owns the OK button. The type is stored as the selected string,
     * so it is Basic or NTLM. initialize selects Basic first, which gives the combo a selection
     * even if the user never touches it.
     */
    @FXML
    void onOkButtonAction(ActionEvent event) { 	
    	if(textFieldPassword.getText()!=null || textFieldPassword.getText()!="" ||
    			textFieldUsername.getText() !=null || textFieldUsername.getText()!=""){
    		getConfigurationController().setUsername(textFieldUsername.getText());
    		getConfigurationController().setPassword(String.valueOf(textFieldPassword.getText()));
    		
    		getConfigurationController().setAuthorizationType(comboAuthorization.getSelectionModel().getSelectedItem().toString());
    		                        
    	}
    	Stage stage = (Stage) okButton.getScene().getWindow();
        stage.close();
       
        
    }

    /**
     * Closes the dialog without writing anything to configurationController, so none of the
     * entered values reach it.
     */
    @FXML
    void onQuitButtonAction(ActionEvent event) {
    	 Stage stage = (Stage) quitButton.getScene().getWindow();
         stage.close();
    }

    @FXML
    void onTextFieldPasswordAction(ActionEvent event) {

    }

    /**
     * Item order matters: initialize selects index 1 to mean NTLM, so inserting an entry before
     * NTLM would change which type gets preselected. This initializer runs at construction, before
     * FXML injection and the call to initialize.
     */
    ObservableList<String> authorizationTypes = FXCollections.observableArrayList("Basic", "NTLM");

    @FXML
    void initialize() {
        assert labelPassword != null : "fx:id=\"labelPassword\" was not injected: check your FXML file 'AuthenticationFXML.fxml'.";
        assert authenticationBorderPane != null : "fx:id=\"authenticationBorderPane\" was not injected: check your FXML file 'AuthenticationFXML.fxml'.";
        assert comboAuthorization != null : "fx:id=\"comboAuthorization\" was not injected: check your FXML file 'AuthenticationFXML.fxml'.";
        assert labelUsername != null : "fx:id=\"labelUsername\" was not injected: check your FXML file 'AuthenticationFXML.fxml'.";
        assert authenticationPane != null : "fx:id=\"authenticationPane\" was not injected: check your FXML file 'AuthenticationFXML.fxml'.";
        assert textFieldUsername != null : "fx:id=\"textFieldUsername\" was not injected: check your FXML file 'AuthenticationFXML.fxml'.";
        assert quitButton != null : "fx:id=\"quitButton\" was not injected: check your FXML file 'AuthenticationFXML.fxml'.";
        assert okButton != null : "fx:id=\"okButton\" was not injected: check your FXML file 'AuthenticationFXML.fxml'.";
        assert textFieldPassword != null : "fx:id=\"textFieldPassword\" was not injected: check your FXML file 'AuthenticationFXML.fxml'.";
        assert labelAuthorization != null : "fx:id=\"labelAuthorization\" was not injected: check your FXML file 'AuthenticationFXML.fxml'.";

        comboAuthorization.setItems(authorizationTypes);
        comboAuthorization.setValue("Basic");
        Tooltip tooltip = new Tooltip("Određivanje tipa autorizacije koju podržava proxy server");
        comboAuthorization.setTooltip(tooltip);

        // Each stored parameter is applied only when present; a missing one leaves the field as
        // the FXML defined it.
        if (ConfigStore.getInstance().getParameter("FTPProxyUsername") != null) { // username
            textFieldUsername.setText(ConfigStore.getInstance().getParameter("FTPProxyUsername"));
        }

        if (ConfigStore.getInstance().getParameter("FTPProxyPassword") != null) { // password
            textFieldPassword.setText(ConfigStore.getInstance().getParameter("FTPProxyPassword"));
        }
        // The match ignores case, so a stored value such as ntlm also selects NTLM. Any other
        // value, or none, keeps the Basic default set above.
        if (ConfigStore.getInstance().getParameter("ProxyAuthorizationType") != null && // authorization type
        		ConfigStore.getInstance().getParameter("ProxyAuthorizationType").equalsIgnoreCase("NTLM")) {
            comboAuthorization.getSelectionModel().select(1);
        }
    }
}

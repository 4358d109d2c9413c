/*
 * Settings tab controller for an optional backup of user data to a .plk file. initialize binds the
 * label, path field and browse button to the check box so they are disabled while it is cleared.
 * It fills the box and path from ConfigStore and writes defaults there when keys are missing. The
 * browse button opens a save dialog that starts in the folder of the latest path.
 * saveConfiguration runs BackupService.backup on the chosen file before storing the path and flag
 * and persisting the configuration.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.DefaultTextField;
import rs.paragraf.browser.gui.custompane.TitledBorderPane;

public class BackupSettingsController extends SettingsTab {
	private static Logger logger = Logger.getLogger(BackupSettingsController.class);

	@FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private TitledBorderPane tb2;

    @FXML
    private CheckBox backupCheckBox;

    @FXML
    private Label backupLabel;

    @FXML
    private DefaultTextField backupTextField;

    @FXML
    private Button backupButton;
    
    /**
     * One chooser is kept for the tab's lifetime, and initialDirectory follows the latest loaded
     * or chosen path, so the dialog reopens there.
     */
    private FileChooser fileChooser = new FileChooser();
    private File selectedFile;
    private File initialDirectory = null;
    
    /**
     * This is passed to showSaveDialog as the owner window. Nothing in this class assigns it, so
     * while it is null the dialog has no owner.
     */
    Stage stage; /* used in the Filechooser */

    @FXML
    void initialize() {
        assert backupCheckBox != null : "fx:id=\"backupCheckBox\" was not injected: check your FXML file 'CopyTabOfConfiguration.fxml'.";
        assert backupLabel != null : "fx:id=\"backupLabel\" was not injected: check your FXML file 'CopyTabOfConfiguration.fxml'.";
        assert backupTextField != null : "fx:id=\"backupTextField\" was not injected: check your FXML file 'CopyTabOfConfiguration.fxml'.";
        assert backupButton != null : "fx:id=\"backupButton\" was not injected: check your FXML file 'CopyTabOfConfiguration.fxml'.";
        
        tb2.setTitle("Napomena");
        
        // Bindings keep the three controls disabled exactly when the box is cleared, including
        // after the setSelected calls below. Because they are bound, their disable properties
        // cannot be set directly elsewhere.
        backupLabel.disableProperty().bind(backupCheckBox.selectedProperty().not());
        backupTextField.disableProperty().bind(backupCheckBox.selectedProperty().not());
        backupButton.disableProperty().bind(backupCheckBox.selectedProperty().not());
        // Boolean.parseBoolean gives true only for "true", ignoring case, so a stored "yes" clears
        // the box. When the key is missing, both the box and the stored flag default to true.
        if (ConfigStore.getInstance().getParameter("CopyFlag") != null) {
            backupCheckBox.setSelected(Boolean.parseBoolean(ConfigStore.getInstance().getParameter("CopyFlag")));
        }
        else {       
            backupCheckBox.setSelected(true);
            ConfigStore.getInstance().setParameter("CopyFlag", "true");
        }
   
        if (ConfigStore.getInstance().getParameter("CopyFilePath") != null) {
            backupTextField.setText(ConfigStore.getInstance().getParameter("CopyFilePath"));
            // The start folder is the stored file's parent. For a bare file name with no folder,
            // getParentFile returns null and the chooser uses its own default.
            initialDirectory = new File(ConfigStore.getInstance().getParameter("CopyFilePath")).getParentFile();
        }
        else {
            // With no stored path, both the field and ConfigStore get the file
            // korisnicki_podaci.plk in AppSupport.workDirectory.
            backupTextField.setText(AppSupport.workDirectory+"/"+"korisnicki_podaci.plk");
            ConfigStore.getInstance().setParameter("CopyFilePath", AppSupport.workDirectory+"/"+"korisnicki_podaci.plk");
            initialDirectory = new File(AppSupport.workDirectory);
        }
        
        // The listener is attached after the initial text is set, so loading does not mark the tab
        // as changed.
        backupTextField.textProperty().addListener((ChangeListener<String>) (obs, oldV, newV)-> {
            markChanged(true);
        });
    }
    
    @FXML
    void onBackupCheckBoxAction(ActionEvent event)
    {
        // The bindings already enable or disable the controls, so this handler only flags the tab
        // as changed.
        markChanged(true);
    }

    @FXML
    void onBackupButtonAction(ActionEvent event) {
        fileChooser.setInitialDirectory(initialDirectory);

        FileChooser.ExtensionFilter extFilter =
                new FileChooser.ExtensionFilter("PLK files (*.plk)", "*.plk");
        // the filter is added only once, the chooser is reused on every click
        if (fileChooser.getExtensionFilters().isEmpty()) {
            fileChooser.getExtensionFilters().add(extFilter);
        }
        
        selectedFile = fileChooser.showSaveDialog(stage);
        // A cancelled dialog returns null and leaves the field and start folder as they were.
        if (selectedFile != null) {
            logger.debug("Izabran fajl: " + selectedFile.getPath());
            backupTextField.setText(selectedFile.getPath());
            this.initialDirectory = selectedFile.getParentFile();
        }
    }

    public void saveConfiguration() {

      // The backup runs only when the box is selected and the trimmed path is non-empty; otherwise
      // only the warning is logged. The trimmed path is what gets backed up and stored, while
      // CopyFlag is saved in either case.
      if(!backupTextField.getText().trim().equals("") && backupTextField.getText() != null && backupCheckBox.isSelected()){
            File file = new File(backupTextField.getText().trim());
            BackupService.backup(file);
            ConfigStore.getInstance().setParameter("CopyFilePath", file.getPath());
        }
        else
        	logger.warn("text field is empty");

        ConfigStore.getInstance().setParameter("CopyFlag", backupCheckBox.isSelected()+"");
        
        logger.debug("SAVE COPY CONFIGURATION");
        ConfigStore.getInstance().saveConfig();
    }


}

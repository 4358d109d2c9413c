/*
 * Base for a dialog that builds a document-list filter: subclasses supply the query text and a
 * summary, and this class handles the shared form. initialize puts a day/month/year converter on
 * both date pickers and defaults the range to the last month. It then fills the document type,
 * scope and act type combos from Database. The radio buttons and the type combo switch the
 * other combos on and off. On OK, the date choices are checked, the list pane gets type 14 plus
 * the subclass query and summary, tab 4 is selected, and the dialog closes.
 */
package rs.paragraf.browser.controller;

import java.io.File;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.StringConverter;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ListPane;
import rs.paragraf.browser.gui.ParagrafLex;
import rs.paragraf.browser.gui.custompane.TitledBorderPane;

import unnamed.Database;
import unnamed.DocumentTypeRegistry;
import unnamed.DocumentTypeNames;
import unnamed.Dialogs;
import unnamed.ComboItem;

public abstract class HistoryUpdateController {

    public static final Logger logger = Logger.getLogger(HistoryUpdateController.class);
    @FXML
    protected ResourceBundle resources;

    @FXML
    protected URL location;

    @FXML
    public ToggleGroup toggleGroup;

    @FXML
    protected RadioButton allRadioButton;

    @FXML
    public RadioButton filterRadioButton;

    @FXML
    public RadioButton selectRadioButton;

    @FXML
    protected Button closeButton;

    @FXML
    protected Button filterRedactionButton;

    @FXML
    public ComboBox<ComboItem> documentTypeComboBox;

    @FXML
    public ComboBox<ComboItem> scopeComboBox;

    @FXML
    public ComboBox<ComboItem> actTypeComboBox;

    @FXML
    public CheckBox calendarCheckBoxTo;

    @FXML
    public DatePicker calendarTo;

    @FXML
    public CheckBox calendarCheckBoxFrom;

    @FXML
    public DatePicker calendarFrom;

    @FXML
    public TitledBorderPane publishedPane;

    /**
     * Pattern used both to show and to parse the pickers' text: a two-digit day and month, then a
     * four-digit year, separated by slashes.
     */
    private final String dateFormat = "dd/MM/yyyy";

    /**
     * The returned text is passed unchanged to the document list's setQuery in onOKButtonAction,
     * and getSummary's text goes into the search result label.
     */
    public abstract String buildQuery();

    public abstract String getSummary();

    @FXML
    void onFilterRedactionButtonAction(ActionEvent event) {
        try {
            openConfiguration();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads Configuration.fxml from a path relative to the process working directory and shows it
     * in a fixed 650 by 500 utility window. Any load failure is only printed, so the user sees
     * nothing happen.
     */
    public static void openConfiguration() {

        try {
            final BorderPane root = FXMLLoader.load((new File("Files/application/conf/fx/fxml/Configuration.fxml")).toURI().toURL());
            final Scene scene = new Scene(root, 650, 500);
            Stage stage = new Stage();
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.setScene(scene);
            stage.initStyle(StageStyle.UTILITY);
            stage.setTitle("Norma Viewer - Konfigurisanje");
            stage.setResizable(false);
            stage.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the To picker enabled only while its checkbox is selected; the From handler below
     * mirrors this.
     */
    @FXML
    void calendarCheckBoxToAction(ActionEvent event) {
        if (calendarCheckBoxTo.selectedProperty().get()) {
            calendarTo.disableProperty().set(false);
        } else {
            calendarTo.disableProperty().set(true);
        }
    }

    @FXML
    void calendarCheckBoxFromAction(ActionEvent event) {
        if (calendarCheckBoxFrom.selectedProperty().get()) {
            calendarFrom.disableProperty().set(false);
        } else {
            calendarFrom.disableProperty().set(true);
        }
    }

    /**
     * Both the all and the filter choices disable the three combos. Their selections stay in place
     * but can't be changed until select is chosen again.
     */
    @FXML
    void onAllRadioButtonAction(ActionEvent event) {
        // disable document type, scope and act type
        documentTypeComboBox.disableProperty().set(true);
        scopeComboBox.disableProperty().set(true);
        actTypeComboBox.disableProperty().set(true);
    }

    @FXML
    void onFilterRadioButtonAction(ActionEvent event) {
        // disable document type, scope and act type
        documentTypeComboBox.disableProperty().set(true);
        scopeComboBox.disableProperty().set(true);
        actTypeComboBox.disableProperty().set(true);
    }

    /**
     * Act type is re-enabled only when the selected document type has id 5000; for any other type
     * it keeps whatever disabled state it had.
     */
    @FXML
    void onSelectRadioButtonAction(ActionEvent event) {
        // enable document type, scope and act type
        documentTypeComboBox.disableProperty().set(false);
        scopeComboBox.disableProperty().set(false);
        if (documentTypeComboBox.getSelectionModel().getSelectedItem().getId() == 5000) {
            actTypeComboBox.disableProperty().set(false);
        }
    }

    @FXML
    void onDocumentTypeComboBoxAction(ActionEvent event) {
        int selected = (documentTypeComboBox.getSelectionModel().getSelectedItem()).getId();
        
        System.out.println(selected);
        if (selected == 5000) { // Akt
            actTypeComboBox.setDisable(false);
        } else {
            actTypeComboBox.setDisable(true);
        }
        // Scopes reload only for positive ids, so choosing the id 0 entry leaves the scope list
        // from the previous choice.
        if (selected > 0) {
            loadScopes();
        }
    }

    @FXML
    void onScopeComboBoxAction(ActionEvent event) {

    }

    @FXML
    void onActTypeComboBoxAction(ActionEvent event) {

    }

    @FXML
    void onCloseButtonAction(ActionEvent event) {
        Stage stage = (Stage) closeButton.getScene().getWindow();
        stage.close();
    }

    @FXML
    void onOKButtonAction(ActionEvent event) {

        // A checked date box with an empty picker shows a warning and returns, leaving the dialog
        // open. An unchecked box skips the test even if its picker is empty.
        if ((calendarCheckBoxFrom.isSelected() && calendarFrom.getValue() == null) || (calendarCheckBoxTo.isSelected() && calendarTo.getValue() == null)) {
            Dialogs.showWarning("Izabrano polje za datum ne može ostati prazno.\n" + "Molimo unesete korektan datum.");
            return;
        }

        // Type, query and summary are all set on the shared list pane before tab 4 is selected and
        // the window closes. If any of these calls throws, the close is never reached and the
        // dialog stays open.
        ParagrafLex.controller.contentController.getListPane().getDocumentList().setDocumentType(14);
        ListPane listPane = ParagrafLex.controller.contentController.getListPane();
        String query = buildQuery();
        logger.debug("RedactionUpdate query::" + query);
        listPane.documentList.setQuery(query);
        listPane.searchResultLabel.setText(getSummary());
        ParagrafLex.controller.contentController.getTabPane().getSelectionModel().select(4);
        Stage stage = (Stage) closeButton.getScene().getWindow();
        stage.close();
    }

    @FXML
    void initialize() {
        assert closeButton != null : "fx:id=\"closeButton\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";
        assert toggleGroup != null : "fx:id=\"toggleGroup\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";
        assert filterRedactionButton != null : "fx:id=\"filterRedactionButton\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";
        assert allRadioButton != null : "fx:id=\"allRadioButton\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";
        assert filterRadioButton != null : "fx:id=\"filterRadioButton\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";
        assert selectRadioButton != null : "fx:id=\"selectRadioButton\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";
        assert documentTypeComboBox != null : "fx:id=\"redactionComboBox\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";
        assert scopeComboBox != null : "fx:id=\"redactionComboBox1\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";
        assert actTypeComboBox != null : "fx:id=\"redactionComboBox2\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";
        assert calendarCheckBoxTo != null : "fx:id=\"calendarCheckBoxTo\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";
        assert publishedPane != null : "fx:id=\"publishedPane\" was not injected: check your FXML file 'RedactionUpdate.fxml'.";

        // Formats null as an empty string and parses empty or null text back to null, so a cleared
        // picker holds no value. Text that doesn't match dateFormat makes LocalDate.parse throw
        // DateTimeParseException.
        StringConverter<LocalDate> converter = new StringConverter<LocalDate>() {

            private DateTimeFormatter formatter = DateTimeFormatter.ofPattern(dateFormat);

            public String format(LocalDate date) {
                if (date != null) {
                    return formatter.format(date);
                } else {
                    return "";
                }
            }

            public LocalDate parse(String string) {
                if (string != null && !string.isEmpty()) {
                    return LocalDate.parse(string, formatter);
                } else {
                    return null;
                }
            }

            @Override
            public LocalDate fromString(String string) {
                return parse(string);
            }

            @Override
            public String toString(LocalDate object) {
                return format(object);
            }

        };

        calendarFrom.setConverter(converter);
        calendarTo.setConverter(converter);
        // The default range runs from one month before today to today, both read from the system
        // clock when the dialog is built.
        calendarFrom.setValue(LocalDate.now().minusMonths(1));
        calendarTo.setValue(LocalDate.now());

        loadDocumentTypes();

    }

    /**
     * Fills the document type combo first, then the scopes for the selected type, then act types,
     * all through one Database that the finally block closes. An SQLException while reading
     * types is printed and skips both scope and act type loading. A failure reading act types is
     * only logged, leaving just the (sve) entry.
     */
    public void loadDocumentTypes() {
        Database db = new Database();
        try {

            // The first entry always has id 0. Its label is the allExceptTariffAndRegister text
            // when that key exists, and the plain all text otherwise.
            if (ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.allExceptTariffAndRegister") != null) {
                documentTypeComboBox.getItems()
                        .add(new ComboItem(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.allExceptTariffAndRegister"), 0));
            } else {
                documentTypeComboBox.getItems().add(new ComboItem(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.all"), 0));
            }

            int id;
            ResultSet rs = db.selectDocumentTypes();
            while (rs.next()) {
                // Only ids below 100000 become entries; DocumentTypeNames receives the id together
                // with the row's Name column.
                if (rs.getInt("ID") < 100000) {
                    id = rs.getInt("ID");

                    documentTypeComboBox.getItems().add(new ComboItem(DocumentTypeNames.getDocumentTypeName(id, rs.getString("Name")), id));
                }
            }

            // Appended after the database types with its fixed id 1001000, so it is always the
            // last entry.
            documentTypeComboBox.getItems().add(new ComboItem("Izvorni tekstovi", 1001000));

            // The selection must be set before loadScopes, which reads the selected index to
            // choose between all scopes and one type's scopes.
            documentTypeComboBox.getSelectionModel().select(0);

            // scopes
            loadScopes();
            scopeComboBox.getSelectionModel().select(0);

            // act types
            actTypeComboBox.getItems().add(new ComboItem("(sve)", 0));
            try {
                rs = db.getActTypes();
                while (rs.next()) {
                    id = rs.getInt("ID");
                    actTypeComboBox.getItems().add(new ComboItem(rs.getString("Title"), id));
                }
            } catch (Exception ex) {
                logger.warn(ex);
            }
            actTypeComboBox.getSelectionModel().select(0);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.disconnect();
        }
    }

    /**
     * Rebuilds the scope list from scratch, starting with (svi) as id 0. Index 0 (the all entry)
     * or -1 (nothing selected) loads every scope; any other entry's id is mapped through
     * DocumentTypeRegistry to a type id for the lookup. Any exception, including one from that
     * mapping, is logged, the list keeps what was added before it, and index 0 is reselected
     * either way.
     */
    protected void loadScopes() {
        Database db = new Database();
        scopeComboBox.getItems().clear();
        scopeComboBox.getItems().add(new ComboItem("(svi)", 0));
        try {
            ResultSet rs;
            if (documentTypeComboBox.getSelectionModel().getSelectedIndex() <= 0) {
                rs = db.selectDocumentScopes();
            } else {
                rs = db.getDocumentScopesByType(DocumentTypeRegistry.getInstance().getType(documentTypeComboBox.getSelectionModel().getSelectedItem().getId()).getTypeId());
            }
            while (rs.next()) {
                scopeComboBox.getItems().add(new ComboItem(rs.getString("Title"), rs.getInt("ID")));
            }
        } catch (Exception e1) {
            logger.warn(e1);
        } finally {
            db.disconnect();
        }
        scopeComboBox.getSelectionModel().select(0);
    }

    /**
     * Converts through java.sql.Date.valueOf, giving midnight of that day in the default time
     * zone; a null argument throws NullPointerException.
     */
    public Date toDate(LocalDate dateToConvert) {
        return java.sql.Date.valueOf(dateToConvert);
    }
}

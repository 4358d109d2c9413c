package unnamed;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.geometry.Side;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.DocumentAboutActPane;
import rs.paragraf.browser.gui.DocumentAboutPane;
import rs.paragraf.browser.gui.DocumentDevelopmentPane;
import rs.paragraf.browser.gui.DocumentTextPane;
import rs.paragraf.browser.gui.List;
import rs.paragraf.browser.gui.ListPane;
import rs.paragraf.browser.gui.ParagrafLex;

import sferyx.administration.editors.HTMLEditor;
import sferyx.administration.editors.HTMLEditorJavaFXWrapper;

/**
 * Implements Refreshable so that bindPanels can register the controller itself as one of the
 * model's panels. refresh then rebuilds tab availability and the optional relation tab from the
 * model's current document.
 */
public class ContentController implements Refreshable {
    protected static final Logger logger = Logger.getLogger(ContentController.class);
    /**
     * The single model instance owned by this controller. bindPanels registers every pane and this
     * controller on it. Most handlers read the current, related or revised document from the model
     * rather than asking the panes.
     */
    private BrowserState browserState = new BrowserState();

    /**
     * These four are only placeholders. initContent overwrites them with the pane instances the
     * FXML placed inside the tabs. Anything registered on these first instances before that point
     * would be left behind on objects that are no longer shown.
     */
    private DocumentTextPane textPane = new DocumentTextPane();
    private DocumentDevelopmentPane developmentPane = new DocumentDevelopmentPane();
    private DocumentAboutPane aboutPane = new DocumentAboutPane();
    private DocumentAboutActPane aboutActPane = new DocumentAboutActPane();

    /**
     * Only onLinkButtonAction14 writes this field, setting it to the model's current document just
     * before the Cyrillic preview window opens. It stays null until that button is first used.
     */
    private Document2 documentForCyrillic = null;

    /**
     * Null until initContent casts the list tab's content into it. Every handler that calls
     * getListPane therefore assumes initialization has already finished.
     */
    public ListPane listPane;

    private boolean initialized = false;
    private boolean pendingLoad = false;
    private boolean pendingReload = false;
    private boolean pendingClose = false;

    public static String lastPath = null;

    public BrowserState getBrowserState() {
        return browserState;
    }

    public ListPane getListPane() {
        return listPane;
    }

    public DocumentAboutActPane getAboutActPane() {
        return aboutActPane;
    }

    public DocumentAboutPane getAboutPane() {
        return aboutPane;
    }

    public DocumentTextPane getTextPane() {
        return textPane;
    }

    public DocumentDevelopmentPane getDevelopmentPane() {
        return developmentPane;
    }

    public TabPane getContentTabs() {
        return contentTabs;
    }

    /**
     * Selection indexes follow the order of contentTabs.getTabs(). The handlers below treat 0 to 3
     * as the text, development, about and about-act tabs, 4 as the list tab, and 5 as the relation
     * tab that exists only while registerRelationTabs has added one.
     */
    public Tab getSelectedTab() {
        return contentTabs.getSelectionModel().getSelectedItem();
    }

    public int getSelectedTabIndex() {
        return contentTabs.getSelectionModel().getSelectedIndex();
    }

    public Pane getCommandPanel() {
        return commandpanel;
    }

    public Button getNextButton() {
        return nextButton5;
    }

    public Button getPreviosButton() {
        return previosButton4;
    }

    /**
     * The root node of this view. bindFindShortcuts installs the find-text key handler on it, so
     * those keys are seen for key events that reach this root.
     */
    @FXML
    private VBox root;

    /**
     * Injected by FXMLLoader. The print branches, the hide/show look menu text and the many
     * disable bindings set up in initContent all reach the menu bar through this reference.
     */
    @FXML
    public MenuBarController menuBarController;
    /**
     * Holds the five tabs declared in FXML, plus a sixth only while registerRelationTabs has
     * appended a relation tab. clearRelationTabs removes index 5 again.
     */
    @FXML
    TabPane contentTabs;

    /**
     * These tab references are compared by identity in the print handler and the tab listener.
     * Their visible titles are moved into Label graphics by initTabTooltips, and the original text
     * is kept in each tab's userData.
     */
    @FXML
    public Tab documenttextpanel;
    @FXML
    public Tab documentdevelopmentpanel;
    @FXML
    public Tab aboutDocument;
    @FXML
    public Tab aboutActDocument;
    @FXML
    public Tab contentlisttab;

    @FXML
    protected Button backButton2;
    @FXML
    private Label homeLabel1;
    @FXML
    private Label backLabel2;
    @FXML
    private Label forwardLabel3;
    @FXML
    private Label previosLabel4;
    @FXML
    private Label nextLabel5;
    @FXML
    private Label printLabel6;
    @FXML
    private Label copyLabel7;
    @FXML
    private Label findTextLabel8;
    @FXML
    private Label convertLabel9;
    @FXML
    private Label searchLabel10;
    @FXML
    private Label mylistsLabel11;
    @FXML
    private Label lastlistsLabel12;
    @FXML
    private Label updatingLabel13;
    @FXML
    private Label linkLabel14;
    @FXML
    private Label siteLabel15;
    @FXML
    private Label documentLabel16;

    @FXML
    private Pane commandpanel;
    @FXML
    protected Button lastUpdatedButton9;
    @FXML
    protected Button copyButton7;

    @FXML
    protected Button documentButton16;
    @FXML
    protected Label documentLabel17;

    @FXML
    protected Button forwardButton3;
    @FXML
    protected Button homeButton1;
    @FXML
    protected Button linkButton14;

    @FXML
    private ToggleGroup radioGrouphistory;
    @FXML
    private ToggleGroup radioGrouplook1;
    @FXML
    private ToggleGroup radioGrouplook2;
    @FXML
    private ToggleGroup radioGrouplook3;

    @FXML
    protected Button mylistsButton11;
    @FXML
    private Pane navigationpanel;
    @FXML
    private Pane hideTogglePane;
    @FXML
    private Pane homePane1;
    @FXML
    private Pane backPane2;
    @FXML
    private Pane forwardPane3;
    @FXML
    private Pane previosPane4;
    @FXML
    private Pane nextPane5;
    @FXML
    private Pane printPane6;
    @FXML
    private Pane copyPane7;
    @FXML
    private Pane calculatorPane8;
    @FXML
    private Pane convertPane9;
    @FXML
    private Pane searchPane10;
    @FXML
    private Pane mylistsPane11;
    @FXML
    private Pane lastlistsPane12;
    @FXML
    private Pane updatingPane13;
    @FXML
    private Pane linkPane14;
    @FXML
    private Pane sitePane15;
    @FXML
    private Pane documentPane16;
    @FXML
    protected Button nextButton5;
    @FXML
    protected Button previosButton4;

    @FXML
    protected Button printButton6;

    @FXML
    protected Button searchButton10;
    @FXML
    protected Button siteButton15;
    @FXML
    protected Button updatingButton13;
    @FXML
    protected Button helpLinkButton;
    @FXML
    private Pane helpLinkPane;

    @FXML
    protected ToggleButton hideToggleButton;
    @FXML
    protected Button findTextButton8;
    @FXML
    protected Button lastlistsButton12;

    /**
     * Starts true and is flipped by toggleCommandPanel. The hide button's style class, its icon
     * and the look menu item's text are then set to match the new value.
     */
    public boolean commandPanelVisible = true;

    @FXML
    private Button sandwichButton;

    /**
     * Replaced each time the find dialog is built. The same instance is also handed to the model
     * through setFindController, so both hold the latest dialog's controller.
     */
    FindTextController findTextController;

    /**
     * Static, so this guard is shared by every instance of the controller. Only the find dialog's
     * close-request handler sets it back to false.
     */
    public static boolean findDialogOpen = false; // open Find Dialog only one time

    /**
     * Kept as a field and reused. Each My Lists click replaces its items with setAll before
     * showing the menu again, so items from the previous click never pile up.
     */
    ContextMenu myListsMenu = new ContextMenu();

    HTMLEditor htmlEditor = null;

    /**
     * Written from the timer thread by startAlarmTimer. The listener added in initContent moves
     * the resulting icon change onto the FX thread.
     */
    private SimpleBooleanProperty updateAlert = new SimpleBooleanProperty();
    /**
     * Takes the values 0, 1 or 2 as set by the layout methods, and initContent sets it to 0. The
     * update-alarm icon code uses image icons for values up to 2 and a style class for higher
     * values.
     */
    private SimpleIntegerProperty commandPanelIconsMode = new SimpleIntegerProperty();

    /**
     * Null until startAlarmTimer creates it. stopAlarmTimer calls cancel on it, so a stop must
     * follow a start.
     */
    Timer updateTimer = null;

    /**
     * These labels stand in for the tab titles. initTabTooltips copies each tab's text into one of
     * them and uses it as the tab's graphic. bindMouseHandlers then listens for mouse presses on
     * these same label objects.
     */
    private Label textTabLabel = new Label();
    private Label developmentTabLabel = new Label();
    private Label aboutTabLabel = new Label();
    private Label aboutActTabLabel = new Label();
    private Label contentListTabLabel = new Label();
    /**
     * Set by a mouse press on one of the tab labels and consumed by the tab-selection listener. As
     * a result, only real clicks trigger handleTabMousePressed, and programmatic select calls do
     * not.
     */
    private boolean pendingMouseAction;
    /**
     * Ids that registerRelationTabs found for the current register document, with 0 meaning none.
     * clearRelationTabs resets both. The tab listener opens one of them when index 5 is selected.
     */
    private int refinedDocumentId;
    private int originalDocumentId;

    // ----------------------------------------------------------------------

    protected void loadButtonImages() {
        // Each button gets two image paths, the _a and _m variants, through DocumentIcons. The
        // help button passes the same image twice, and the logo label gets a single icon.
        // initialize calls this before initContent, so the icons are in place before the icon mode
        // is first set.
        DocumentIcons.applyIcons(hideToggleButton, "conf/fx/images/show_a.png", "conf/fx/images/show_m.png");
        DocumentIcons.applyIcons(homeButton1, "conf/fx/images/home_a.png", "conf/fx/images/home_m.png");
        DocumentIcons.applyIcons(backButton2, "conf/fx/images/back_a.png", "conf/fx/images/back_m.png");
        DocumentIcons.applyIcons(forwardButton3, "conf/fx/images/forward_a.png", "conf/fx/images/forward_m.png");

        DocumentIcons.applyIcons(previosButton4, "conf/fx/images/previos_a.png", "conf/fx/images/previos_m.png");
        DocumentIcons.applyIcons(nextButton5, "conf/fx/images/next_a.png", "conf/fx/images/next_m.png");
        DocumentIcons.applyIcons(printButton6, "conf/fx/images/print_a.png", "conf/fx/images/print_m.png");
        DocumentIcons.applyIcons(copyButton7, "conf/fx/images/copy_a.png", "conf/fx/images/copy_m.png");
        DocumentIcons.applyIcons(findTextButton8, "conf/fx/images/search_a.png", "conf/fx/images/search_m.png");
        DocumentIcons.applyIcons(lastUpdatedButton9, "conf/fx/images/llast_liste_a.png", "conf/fx/images/llast_liste_m.png");

        DocumentIcons.applyIcons(searchButton10, "conf/fx/images/connect_a.png", "conf/fx/images/connect_m.png");
        DocumentIcons.applyIcons(helpLinkButton, "images/questionMark.png", "images/questionMark.png");
        DocumentIcons.applyIcons(mylistsButton11, "conf/fx/images/liste_a.png", "conf/fx/images/liste_m.png");
        DocumentIcons.applyIcons(lastlistsButton12, "conf/fx/images/updating_a.png", "conf/fx/images/updating_m.png");
        DocumentIcons.applyIcons(updatingButton13, "conf/fx/images/calculator_a.png", "conf/fx/images/calculator_m.png");
        DocumentIcons.applyIcons(linkButton14, "conf/fx/images/cir_a.png", "conf/fx/images/cir_m.png");
        DocumentIcons.applyIcons(siteButton15, "conf/fx/images/ten_a.png", "conf/fx/images/ten_m.png");
        DocumentIcons.applyIcons(documentButton16, "conf/fx/images/logo_paragraf_co_a.png", "conf/fx/images/logo_paragraf_co_m.png");
        DocumentIcons.applyLabelIcon(documentLabel17, "conf/fx/images/logo.png");
    }

    // ----------------------------------------------------------------------

    @FXML
    public void onFindTextButtonAction(ActionEvent e) {
        // Guards against a second dialog. The static flag stays true from here until the dialog
        // window's close request, so a repeated click or a key shortcut only prints a console
        // message and returns.
        if (findDialogOpen) {
            System.out.println("Find dijalog je vec otvoren!");
            return;
        }
        findDialogOpen = true;
        try {
            // The FXML path is resolved against the process working directory. A new FXMLLoader is
            // built on every call, so each dialog gets a fresh FindTextController instance.
            FXMLLoader loader = new FXMLLoader(new File("Files/application/conf/fx/fxml/FindText.fxml").toURI().toURL());
            BorderPane root = (BorderPane) loader.load();

            findTextController = loader.getController();

            // Prefers the engine the model currently marks as active. getActiveWebEngine is the
            // fallback, and it returns null on the list tab or the relation tab, so in that case
            // the dialog's controller receives null.
            if (getBrowserState().getWebEngine() != null) {
                findTextController.setEngine(getBrowserState().getWebEngine());
            } else {
                findTextController.setEngine(getActiveWebEngine());
            }
            // Registers the dialog's controller with the model, so code holding the browser state
            // can reach the open search.
            getBrowserState().setFindController(getFindTextController());
            Scene scene = new Scene(root);
            Stage stage = new Stage();
            if (stage.isShowing()) {
                return;
            }

            // The dialog is owned by the main window but not modal (Modality.NONE). The user can
            // keep scrolling and clicking in the document while the search window stays open.
            stage.initOwner(findTextButton8.getScene().getWindow());
            stage.initModality(Modality.NONE);
            stage.setScene(scene);

            stage.initStyle(StageStyle.UTILITY);
            stage.setTitle("Codex Browser - Traženje u tekstu aktivnog dokumenta");
            stage.setResizable(false);

            stage.show();
            // The handler is attached after show(). The close request is the only place in this
            // class that clears the static guard flag.
            stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                public void resetFindDialog() {
                    findDialogOpen = false;
                }

                @Override
                public void handle(WindowEvent event) {
                    resetFindDialog();
                }
            });
        } catch(Exception ex) {
            findDialogOpen = false;
            ex.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------

    @FXML
    void onLastUpdatedListsButtonAction(ActionEvent event) {
        // A new ContextMenu is built on every click and set as the button's context menu,
        // replacing the one from the previous click. The category handlers below close over the
        // lastUpdatedText prefix built for this click.
        final ContextMenu contextMenu = new ContextMenu();

        // Creating MenuItem
        final MenuItem allDocumentsMenuItem = new MenuItem("• Svi dokumenti");
        final MenuItem rulesMenuItem = new MenuItem("• Propisi (prečišćeni i obrađeni)");
        final MenuItem officialAdviceMenuItem = new MenuItem("• Službena mišljenja i objašnjenja Uprave carina");
        final MenuItem lawPracticeMenuItem = new MenuItem("• Sudska praksa i strana sudska praksa");
        final MenuItem officialMenu = new MenuItem("• Službeni glasnik RS (izvorni tekstovi)");
        final MenuItem legalMenuItem = new MenuItem("• Pravne i privredne vesti");
        final MenuItem professionalJournalsMenuItem = new MenuItem("• Stručni časopisi");
        final MenuItem modelMenuItem = new MenuItem("• Modeli");
        final MenuItem patternMenuItem = new MenuItem("• Obrasci");

        final Menu legislativaMenu = new Menu("Legislativa");
        legislativaMenu.getItems().addAll(rulesMenuItem, officialAdviceMenuItem, lawPracticeMenuItem);

        final Menu epressMenu = new Menu("Časopisi");
        epressMenu.getItems().addAll(legalMenuItem, professionalJournalsMenuItem);

        final Menu modelAndPatterns = new Menu("Modeli, ugovori i obrasci");
        modelAndPatterns.getItems().addAll(modelMenuItem, patternMenuItem);

        // The menu shows these flat items in this order. All-documents comes first, followed by
        // the category items whose handlers are wired up below.
        contextMenu.getItems().addAll(allDocumentsMenuItem, officialMenu, rulesMenuItem, officialAdviceMenuItem, lawPracticeMenuItem, modelMenuItem, legalMenuItem, professionalJournalsMenuItem, patternMenuItem);
        lastUpdatedButton9.setContextMenu(contextMenu);
        contextMenu.show(lastUpdatedButton9, Side.BOTTOM, 0, 0);

        // The list heading prefix is read from the application properties under a fixed key. Each
        // category handler appends its own fixed caption to it after starting the load.
        final String lastUpdatedText = ParagrafLex.latinResources.getProperty("contentPanel.mainMenu.lists.updated") + " - ";

        // All-documents passes 0 as the filter to loadDocumentList and, like every other item,
        // then sets the list heading.
        allDocumentsMenuItem.setOnAction(new EventHandler<ActionEvent>() {
            public void openAllDocuments() {
                loadDocumentList(0);
                getListPane().searchResultLabel.setText(lastUpdatedText + "Svi dokumenti");
            }

            @Override
            public void handle(ActionEvent event) {
                openAllDocuments();
            }
        });

        officialMenu.setOnAction(new EventHandler<ActionEvent>() {
            public void openOfficialGazette() {
                try {
                    // Looks up one type in DocumentTypeRegistry and passes its type id on. If the
                    // registry throws SQLException, the exception is printed, nothing is loaded,
                    // and the heading is left as it was.
                    loadDocumentList(DocumentTypeRegistry.getInstance().getDocumentType(1001000).getTypeId());
                    getListPane().searchResultLabel.setText(lastUpdatedText + "Službeni glasnik RS (izvorni tekstovi)");
                } catch(SQLException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handle(ActionEvent event) {
                openOfficialGazette();
            }
        });

        rulesMenuItem.setOnAction(new EventHandler<ActionEvent>() {
            public void openRules() {
                try {
                    // The type ids of several registry entries are added together into one long
                    // value and passed to loadDocumentList as a single filter argument. Any lookup
                    // that throws skips both the load and the heading update.
                    loadDocumentList(DocumentTypeRegistry.getInstance().getDocumentType(5000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(35000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(30000).getTypeId());
                    getListPane().searchResultLabel.setText(lastUpdatedText + "Propisi (prečišćeni i obrađeni)");
                } catch(SQLException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handle(ActionEvent event) {
                openRules();
            }
        });

        officialAdviceMenuItem.setOnAction(new EventHandler<ActionEvent>() {
            public void openOfficialAdvice() {
                try {
                    // Same pattern with two registry lookups added together before loading.
                    loadDocumentList(DocumentTypeRegistry.getInstance().getDocumentType(10000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(12000).getTypeId());
                    getListPane().searchResultLabel.setText(lastUpdatedText + "Službena mišljenja i objašnjenja Uprave carina");
                } catch(SQLException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handle(ActionEvent event) {
                openOfficialAdvice();
            }
        });

        lawPracticeMenuItem.setOnAction(new EventHandler<ActionEvent>() {
            public void openLawPractice() {
                try {
                    // Same pattern with two registry lookups added together before loading.
                    loadDocumentList(DocumentTypeRegistry.getInstance().getDocumentType(15000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(20000).getTypeId());
                    getListPane().searchResultLabel.setText(lastUpdatedText + "Sudska praksa i strana sudska praksa");
                } catch(SQLException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handle(ActionEvent event) {
                openLawPractice();
            }
        });

        modelMenuItem.setOnAction(new EventHandler<ActionEvent>() {
            public void openModels() {
                try {
                    // Same pattern with a single registry lookup before loading.
                    loadDocumentList(DocumentTypeRegistry.getInstance().getDocumentType(25000).getTypeId());
                    getListPane().searchResultLabel.setText(lastUpdatedText + "Modeli");
                } catch(SQLException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handle(ActionEvent event) {
                openModels();
            }
        });

        legalMenuItem.setOnAction(new EventHandler<ActionEvent>() {
            public void openLegalNews() {
                try {
                    // Same pattern with two registry lookups added together before loading.
                    loadDocumentList(DocumentTypeRegistry.getInstance().getDocumentType(37000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(94100).getTypeId());
                    getListPane().searchResultLabel.setText(lastUpdatedText + "Pravne i privredne vesti");
                } catch(SQLException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handle(ActionEvent event) {
                openLegalNews();
            }
        });

        professionalJournalsMenuItem.setOnAction(new EventHandler<ActionEvent>() {
            public void openProfessionalJournals() {
                try {
                    // Twenty registry lookups are added together into one filter value. If any
                    // single lookup throws SQLException, the whole item aborts through the catch
                    // below before loadDocumentList is called.
                    loadDocumentList(DocumentTypeRegistry.getInstance().getDocumentType(94140).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(60000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(75000).getTypeId() +
                            DocumentTypeRegistry.getInstance().getDocumentType(94500).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(51000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(94300).getTypeId() +
                            DocumentTypeRegistry.getInstance().getDocumentType(85000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(94160).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(65000).getTypeId() +
                            DocumentTypeRegistry.getInstance().getDocumentType(80000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(94550).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(52000).getTypeId() +
                            DocumentTypeRegistry.getInstance().getDocumentType(94350).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(86000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(41000).getTypeId() +
                            DocumentTypeRegistry.getInstance().getDocumentType(41500).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(43000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(43500).getTypeId() +
                            DocumentTypeRegistry.getInstance().getDocumentType(70000).getTypeId() + DocumentTypeRegistry.getInstance().getDocumentType(70500).getTypeId());
                    getListPane().searchResultLabel.setText(lastUpdatedText + "Stručni časopisi");
                } catch(SQLException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handle(ActionEvent event) {
                openProfessionalJournals();
            }
        });

        patternMenuItem.setOnAction(new EventHandler<ActionEvent>() {
            public void openPatterns() {
                try {
                    // Same pattern with a single registry lookup before loading.
                    loadDocumentList(DocumentTypeRegistry.getInstance().getDocumentType(95000).getTypeId());
                    getListPane().searchResultLabel.setText(lastUpdatedText + "Obrasci");
                } catch(SQLException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handle(ActionEvent event) {
                openPatterns();
            }
        });
    }

    // ----------------------------------------------------------------------

    public void loadDocumentList(long bindToDocumentType) {
        // The favorites list is loaded off the FX thread inside a Task. The helper method only
        // exists so that call() can delegate to it, and the returned 0 is never read.
        Task<Integer> task = new Task<Integer>() {
            protected Integer loadInBackground() throws Exception {
                FavoritesView favorites = ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getFavorites();
                favorites.loadList(bindToDocumentType);
                return 0;
            }

            @Override
            protected Integer call() throws Exception {
                return loadInBackground();
            }
        };

        // Task state changes are delivered on the FX application thread, so changing the scene
        // cursor here needs no runLater. RUNNING shows the wait cursor, and every other state,
        // including FAILED and CANCELLED, restores the default cursor.
        task.stateProperty().addListener((observable, oldValue, state) -> {
            if (state == Worker.State.SUCCEEDED) {
                commandpanel.getScene().setCursor(Cursor.DEFAULT);
            } else if (state == Worker.State.RUNNING) {
                commandpanel.getScene().setCursor(Cursor.WAIT);
            } else {
                commandpanel.getScene().setCursor(Cursor.DEFAULT);
            }
        });

        // A plain, non-daemon thread is started on every call. Two quick clicks therefore start
        // two loads that run at the same time.
        Thread th = new Thread(task);
        th.start();

        // Dispatched right after the thread starts, not after the task finishes, so the list-tab
        // action can run while loading is still in progress. The chain is the type action, then a
        // target for the list tab, then the favorites context.
        ChainedAction action = new DocumentTypeAction(bindToDocumentType);
        action.append(new ContentListTabTarget(ParagrafLex.controller.contentController.contentlisttab));
        action.append(new ActionContext("favorites"));
        ActionDispatcher.getInstance().dispatch(action);
    }

    // ----------------------------------------------------------------------

    @FXML
    void onDocButtonAction16(ActionEvent event) throws IOException, URISyntaxException {
        // Opens the system default browser through java.awt.Desktop. Any exception propagates to
        // the FXML event machinery because it is declared, not caught.
        Desktop.getDesktop().browse(new URL("http://www.codex.example").toURI());
    }

    // ----------------------------------------------------------------------

    @FXML
    void onBackButtonAction2(ActionEvent event) {
        // Back is fully delegated to ActionDispatcher. Its back-availability property drives this
        // button's disable binding, which is set up in initContent.
        ActionDispatcher.getInstance().back();
    }

    // ----------------------------------------------------------------------

    @FXML
    void onForwardButtonAction3(ActionEvent event) {
        // Forward mirrors back and uses the dispatcher's forward history and forward-availability
        // binding.
        ActionDispatcher.getInstance().forward();
    }

    // ----------------------------------------------------------------------

    @FXML
    void onHomeButtonAction1(ActionEvent event) {
        // Resets to the home state before dispatching: a document with id 10000 becomes current,
        // naming the cover page it shows as initContent's does (Ćirilica converts that page),
        // and then the list, the split text view, the navigation tree and its search are cleared.
        logger.debug(">>> HOME ACTION");

        Document2 home = new Document2(10000);
        home.setPath("/editorial/cover.htm");
        getBrowserState().setCurrentDocument(home);
        getListPane().clearAndShowList();
        getTextPane().clearPrimarySplit();
        ((MainFrame2) ParagrafLex.controller).navigationController.clearTree();
        ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getSearchPane().clearSearch();

        // Selecting tab 0 fires the tab listener. pendingMouseAction is false for this
        // programmatic change, so only the explicit HomeAction below is dispatched.
        contentTabs.getSelectionModel().select(0);

        // This is the same chain initContent dispatches at startup: HomeAction first, then the
        // current document, then the "context" marker. The back/forward history therefore treats a
        // Home click like startup.
        ChainedAction action = new HomeAction();
        action.append(new DocumentAction(getBrowserState().getCurrentDocument()));
        action.append(new ActionContext("context"));
        ActionDispatcher.getInstance().dispatch(action);
    }

    // ----------------------------------------------------------------------

    private void bindPanels() {
        // Must run after initContent has replaced the pane fields with the FXML tab contents,
        // otherwise the placeholders would be registered instead. All four panes and this
        // controller become panels. Only the text pane and the two about panes are also added as
        // listeners and observers, so the development pane and this controller get only the panel
        // registration.
        getBrowserState().addPanel(getTextPane());
        getBrowserState().addPanel(getAboutPane());
        getBrowserState().addPanel(getAboutActPane());
        getBrowserState().addPanel(getDevelopmentPane());
        getBrowserState().addPanel(this);

        getBrowserState().addListener(getTextPane());
        getBrowserState().addListener(getAboutPane());
        getBrowserState().addListener(getAboutActPane());

        getBrowserState().addObserver(getTextPane());
        getBrowserState().addObserver(getAboutPane());
        getBrowserState().addObserver(getAboutActPane());
    }

    // ----------------------------------------------------------------------

    @FXML
    void onLastListsButtonAction12(ActionEvent event) {
        // showUpdateWindow catches everything it throws, so this outer catch covers only failures
        // before that call starts.
        try {
            showUpdateWindow();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------

    public void showUpdateWindow() {
        // Each call loads the Update FXML and opens a new application-modal utility window. Input
        // to the other application windows is blocked until that window is closed.
        try {
            BorderPane root = FXMLLoader.load(new File("Files/application/conf/fx/fxml/Update.fxml").toURI().toURL());

            Scene scene = new Scene(root);
            Stage primaryStage = new Stage();
            primaryStage.initModality(Modality.APPLICATION_MODAL);
            primaryStage.setScene(scene);
            primaryStage.initStyle(StageStyle.UTILITY);
            primaryStage.setTitle("Codex Browser - Ažuriranje");
            primaryStage.setResizable(false);
            primaryStage.show();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------

    @FXML
    void onLinkButtonAction14(ActionEvent event) {
        // Captures the model's current document at click time, stores it in documentForCyrillic,
        // and passes the same reference to the preview window.
        setDocumentForCyrillic(getBrowserState().getCurrentDocument());
        openInCyrillicWindow(getDocumentForCyrillic());
    }

    // ----------------------------------------------------------------------

    @FXML
    void onMyListsButtonAction11(ActionEvent event) {
        // Builds the menu again on every click from the favorites view's current context items, so
        // lists created since the last click appear without a reload.
        logger.debug("onMyListsButtonAction11");

        myListsMenu.getItems().setAll(((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getFavorites().getContextItems());
        final MenuItem newList = new MenuItem("Dodaj novu listu");

        try {
            // The icon is loaded through a file: URL built from the canonical path under the
            // working directory. On IOException the item is still added and works, just without a
            // graphic.
            Image newListImage = new Image("file:" + new File( "./Files/application/images/plus.png").getCanonicalPath());
            newList.setGraphic(new ImageView(newListImage));
        } catch(IOException ex) {
            ex.printStackTrace();
        }

        newList.setOnAction(new EventHandler<ActionEvent>() {
            public void openNewListDialog() {
                ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getFavorites().addNewList();
            }

            @Override
            public void handle(ActionEvent event) {
                openNewListDialog();
            }
        });

        // A separator goes before the add-list item only when more than two items came back. For
        // example, 3 items give 3 + separator + add-list = 5 entries, while 2 items give 3 entries
        // with no separator.
        if (myListsMenu.getItems().size() > 2) {
            myListsMenu.getItems().add(new SeparatorMenuItem());
        }
        myListsMenu.getItems().add(newList);

        // Setting the context menu on the button as well lets a right-click show the same menu.
        // The explicit show call opens it below the button on a normal click.
        mylistsButton11.setContextMenu(myListsMenu);
        myListsMenu.show(mylistsButton11, Side.BOTTOM, 0, 0);
    }

    /**
     * Advances the list with getNextDocument, shows that document, and dispatches it with a target
     * of the tab that was selected when the button was pressed, so the user stays on the same tab.
     */
    @FXML
    void onNextButtonAction5(ActionEvent event) {
        logger.debug("NEXT ACTION");

        List list = getListPane().getDocumentList();
        int selectedtabIndex = getSelectedTabIndex();

        Document2 document = list.getNextDocument();

        // Re-selecting the index that is already selected does not change the selection property,
        // so the tab listener does not fire and no extra dispatch happens.
        contentTabs.getSelectionModel().select(selectedtabIndex);
        // Cleared before the document is shown, as openDocument also does. openRelatedDocument and
        // the connect button set it to true instead.
        getBrowserState().setLoadPending(false);

        showDocument(document);

        // Chain order is the document first, then a target for the currently selected tab.
        ChainedAction action = new DocumentAction(document);
        action.append(new ContentListTabTarget(getSelectedTab()));
        ActionDispatcher.getInstance().dispatch(action);
    }

    /**
     * Mirror of the next handler using getPreviousDocument. The two handlers differ only in
     * direction and log text.
     */
    @FXML
    void onPreviosButtonAction4(ActionEvent event) {
        logger.debug("PREVIOUS ACTION");

        List list = getListPane().getDocumentList();
        int selectedtabIndex = getSelectedTabIndex();

        Document2 document = list.getPreviousDocument();
        contentTabs.getSelectionModel().select(selectedtabIndex);
        getBrowserState().setLoadPending(false);

        showDocument(document);

        ChainedAction action = new DocumentAction(document);
        action.append(new ContentListTabTarget(getSelectedTab()));
        ActionDispatcher.getInstance().dispatch(action);
    }

    /**
     * Shared by the next and previous handlers. It pushes the document onto navigation history; if
     * that push left a single entry, it clears the tree-visible flag and calls showTree, otherwise
     * it marks the tree visible. The tree list is then asked to show the document with 0 as the
     * second argument, the same value openDocument passes, while openRelatedDocument passes 1.
     */
    private void showDocument(Document2 document) {
        ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getHistory().push(document);
        if (((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getHistory().isSingle()) {
            ((MainFrame2) ParagrafLex.controller).navigationController.setTreeVisible(false);
            ((MainFrame2) ParagrafLex.controller).navigationController.showTree();
        } else {
            ((MainFrame2) ParagrafLex.controller).navigationController.setTreeVisible(true);
        }
        try {
            // Errors from the tree list are printed and swallowed, so the caller's dispatch still
            // runs even when the tree could not show the document.
            ParagrafLex.controller.contentController.getListPane().getTreeList().showDocument(document, 0);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new help window on each click. The WebView is set to grow in both directions inside
     * a GridPane placed in a 1300 x 800 scene, so it fills the window when the window is resized.
     */
    @FXML
    void onHelpLinkButtonAction(ActionEvent event) {
        WebView browser = new WebView();
        GridPane root = new GridPane();
        Scene helpScene = new Scene(root, 1300 , 800);
        Stage helpStage = new Stage();

        GridPane.setHgrow(browser, Priority.ALWAYS);
        GridPane.setVgrow(browser, Priority.ALWAYS);

        helpStage.setTitle("Codex Browser - Pomoć");

        try {
            helpStage.getIcons().add(new Image("file:" + new File( "./Files/application/images/paragraf.png").getCanonicalPath()));
        } catch(IOException ex) {
            ex.printStackTrace();
        }
        try {
              WebEngine webEngine = browser.getEngine();
              // Canonical path of a file under the working directory's Files/editorial folder,
              // prefixed with file: so the WebEngine can load it as a local URL.
              webEngine.load("file:" + new File( "./Files/editorial/tooltip/povezani.html").getCanonicalPath());
        } catch(IOException ex) {
            ex.printStackTrace();
        }

        ((GridPane) helpScene.getRoot()).getChildren().add(browser);

        helpStage.setScene(helpScene);

        helpStage.show();
    }

    /**
     * Branches on the selected tab. Index 4 delegates to the menu bar's list print action, the
     * text tab uses FxmlLauncher.printDocument, the development tab uses another menu print
     * action, and the two about tabs print through their own print FXML layout.
     */
    @FXML
    void onPrintButtonAction6(ActionEvent event) {
        int selectedTabIndex = getContentTabs().getSelectionModel().getSelectedIndex();

        // Index 4 is checked before the identity checks below, and the handler returns right after
        // printing there.
        if (selectedTabIndex == 4) {
            menuBarController.onPrintMenuItemAction7(null);
            return;
        }
        if (getSelectedTab().equals(documenttextpanel)) {
            FxmlLauncher.printDocument();
        } else if (getSelectedTab().equals(documentdevelopmentpanel)) {
            menuBarController.onPrintMenuItemAction4(null);
        } else if (getSelectedTab().equals(aboutDocument)) {
            // The boolean tells printFxml whether the model's active engine is this pane's
            // related-document engine. The call needs getWebEngine to return non-null while an
            // about tab is selected.
            if (getBrowserState().getWebEngine().equals(getAboutPane().getRelatedDocView().getWebEngine())) {
                FxmlLauncher.printFxml("Files/application/conf/fx/fxml/PrintAbout.fxml", true);
            } else {
                FxmlLauncher.printFxml("Files/application/conf/fx/fxml/PrintAbout.fxml", false);
            }
        } else if (getSelectedTab().equals(aboutActDocument)) {
            if (getBrowserState().getWebEngine().equals(getAboutActPane().getRelatedDocView().getWebEngine())) {
                FxmlLauncher.printFxml("Files/application/conf/fx/fxml/PrintAboutAct.fxml", true);
            } else {
                FxmlLauncher.printFxml("Files/application/conf/fx/fxml/PrintAboutAct.fxml", false);
            }
        }
    }

    // ----------------------------------------------------------------------

    @FXML
    void onCopyButtonAction7(ActionEvent event) {
        // Index 4 copies list rows instead of page content: only the selected rows if the list
        // reports a selection, otherwise the whole list. Every other tab copies from the model's
        // active web engine.
        int tabIndex = getContentTabs().getSelectionModel().getSelectedIndex();
        if (tabIndex == 4) {
            if (getListPane().getDocumentList().hasSelectionProperty().get()) {
                ClipboardCopier.copySelectedList();
            } else {
                ClipboardCopier.copyEntireList();
            }
            return;
        }

        WebEngine webengine = getBrowserState().getWebEngine();
        // Runs ClipboardCopier's selection script inside the page. The result is cast to String,
        // and null or empty means nothing is selected, so the whole page is copied instead.
        String selected = (String) webengine.executeScript(ClipboardCopier.getSelectionHtmlScript());
        logger.debug("selected text = " + selected);

        if (selected == null || selected.isEmpty()) {
            // if no selection, copy the whole page
            ClipboardCopier.copyWholePage(webengine);
        }
        else {
            // otherwise, copy the selected fragment
            ClipboardCopier.copySelectionHtml(webengine);
        }
    }

    // ----------------------------------------------------------------------

    @FXML
    void onEditDocumentAction17(ActionEvent event) {
        // Takes the address currently loaded in the primary document view and opens it in an
        // embedded HTML editor. The primary stage's scene is then replaced with a 900 x 800 editor
        // scene.
        String url = getTextPane().getPrimaryDocView().getWebEngine().getLocation();
        logger.debug("start editing document: " + url);

        BorderPane pane = new BorderPane();

        HTMLEditorJavaFXWrapper wrapper = new HTMLEditorJavaFXWrapper();
        wrapper.setPreferredSize(900, 800);

        HTMLEditor htmlEditor = wrapper.getHTMLEditorInstance();

        // Cuts the URL at the first occurrence of the marker, dropping the marker and everything
        // after it. For example, doc.htm?_openInSameWindow&x becomes doc.htm.
        if (url.contains("?_openInSameWindow")) {
            url = url.substring(0, url.indexOf("?_openInSameWindow"));
        }
        htmlEditor.openLocation(url);

        pane.setCenter(wrapper);

        // The primary stage is reused, so after this call that stage shows the editor scene in
        // place of the browser scene.
        Stage stage = ParagrafLex.getPrimaryStage();
        stage.setTitle("Codex Browser štampa");
        stage.setScene(new Scene(pane, 900, 800));
        stage.show();
    }

    // ----------------------------------------------------------------------

    @FXML
    void onSearchButtonAction10(ActionEvent event) {
        // The cast assumes the list's items are DocumentRef. With no selection nothing happens,
        // which matches the disable binding that keeps this button off unless the list tab has a
        // selection.
        DocumentRef selectedItem = (DocumentRef) getListPane().getDocumentList().getSelectionModel().getSelectedItem();
        if (selectedItem != null) {
            // Builds a full document object from the selected row's id and type through
            // DocumentFactory.
            Document2 bean = DocumentFactory.create(selectedItem.getID(), selectedItem.getType());

            // Sets the related document, marks a load as pending, then selects the text tab. This
            // method does not load the document itself.
            ParagrafLex.controller.contentController.getBrowserState().setRelatedDocument(bean);
            ParagrafLex.controller.contentController.getBrowserState().setLoadPending(true);
            ParagrafLex.controller.contentController.getContentTabs().getSelectionModel().select(0);
        }
    }

    // ----------------------------------------------------------------------

    @FXML
    void onSiteButtonAction15(ActionEvent event) throws IOException, URISyntaxException {
        Desktop.getDesktop().browse(new URI("http://www.tenders.example/portal/"));
    }

    // ----------------------------------------------------------------------

    @FXML
    void onUpdatingButtonAction13(ActionEvent event) {
        // Builds a two-item calculator menu on every click. Each item starts a separate Java
        // process through cmd, with paths relative to the working directory, so launching depends
        // on a Windows shell being available.
        final ContextMenu contextMenu = new ContextMenu();
        // Creating MenuItem
        final MenuItem taxesCalculatorMenuItem = new MenuItem("Kalkulator sudskih taksi");
        final MenuItem interestCalculatorMenuItem = new MenuItem("Kamatni kalkulator");

        // Both icons and both handlers sit in one try block. An IOException while resolving the
        // first image path skips both handlers; one from the second path skips the interest
        // handler and its graphic. Both items are still added to the menu below.
        try {
            Image imagetaxes = new Image("file:" + new File("./Files/application/images/calculator_tax.png").getCanonicalPath());
            ImageView imgtaxes = new ImageView(imagetaxes);
            taxesCalculatorMenuItem.setGraphic(imgtaxes);
            taxesCalculatorMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                public void launchTaxesCalculator() {
                    try {
                        // exec returns as soon as the process starts. The process is neither
                        // waited on nor read from, and only a failure to start it is printed.
                        Runtime.getRuntime().exec("cmd /C \"CD Files\\application\\taxes\\ && ..\\..\\..\\jreFX\\bin\\java -jar ParagrafLexTaxes.jar\"");
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void handle(ActionEvent event) {
                    launchTaxesCalculator();
                }
            });

            Image imageinterest = new Image("file:" + new File("./Files/application/images/calculator_interest.png").getCanonicalPath());
            ImageView imginterest = new ImageView(imageinterest);
            interestCalculatorMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                public void launchInterestCalculator() {
                    try {
                        Runtime.getRuntime().exec("cmd /C \"CD Files\\application\\interest\\ && ..\\..\\..\\jreFX\\bin\\java -jar ParagrafLexInterest.jar\"");
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void handle(ActionEvent event) {
                    launchInterestCalculator();
                }
            });
            interestCalculatorMenuItem.setGraphic(imginterest);
        } catch(IOException ex) {
            ex.printStackTrace();
        }
        contextMenu.getItems().addAll(taxesCalculatorMenuItem, interestCalculatorMenuItem);
        contextMenu.show(updatingButton13, Side.BOTTOM, 0, 0);
    }

    /**
     * Maps tab indexes 0 to 3 to the main web engine of that tab's pane. Index 4, index 5, or no
     * selection (-1) return null, and callers must allow for that.
     */
    @Deprecated
    public WebEngine getActiveWebEngine() {
        WebEngine webengine = null;
        int selectedTabIndex = getContentTabs().getSelectionModel().getSelectedIndex();
        if (selectedTabIndex == 0) {
            webengine = getTextPane().getPrimaryDocView().getWebEngine();
        } else if (selectedTabIndex == 1) {
            webengine = getDevelopmentPane().getRevisedView().getWebEngine();
        } else if (selectedTabIndex == 2) {
            webengine = getAboutPane().getMainDocView().getWebEngine();
        } else if (selectedTabIndex == 3) {
            webengine = getAboutActPane().getMainDocView().getWebEngine();
        }
        return webengine;
    }

    // events
    @FXML
    void onToggleButtonAction(ActionEvent event) {
        // Toggles the application-level command panel first, then this controller's flag, icon and
        // menu text, so both stay in step after one click.
        ParagrafLex.controller.toggleCommandPanel();
        toggleCommandPanel();
    }

    @FXML
    protected void initialize() {

        loadButtonImages();

        initContent();

        // Every tooltip gets a 12-point font because each Tooltip is created and sized separately.
        Tooltip tooltip = new Tooltip("Skrivanje osnovnih tabova");
        tooltip.setFont(new Font(12));
        hideToggleButton.setTooltip(tooltip);
        Tooltip tooltiphome = new Tooltip("Početna strana");
        tooltiphome.setFont(new Font(12));
        homeButton1.setTooltip(tooltiphome);
        Tooltip tooltipback = new Tooltip("Prelazak na prethodni prikaz");
        tooltipback.setFont(new Font(12));
        backButton2.setTooltip(tooltipback);
        Tooltip tooltipforward = new Tooltip("Prelazak na naredni prikaz");
        tooltipforward.setFont(new Font(12));
        forwardButton3.setTooltip(tooltipforward);
        Tooltip tooltipprevios = new Tooltip("Pregledanje prethodnog dokumenta u listi (Alt + Up)");
        tooltipprevios.setFont(new Font(12));
        previosButton4.setTooltip(tooltipprevios);
        Tooltip tooltipnext = new Tooltip("Pregledanje narednog dokumenta u listi (Alt + Down)");
        tooltipnext.setFont(new Font(12));
        nextButton5.setTooltip(tooltipnext);
        Tooltip tooltipprint = new Tooltip("Štampanje");
        tooltipprint.setFont(new Font(12));
        printButton6.setTooltip(tooltipprint);
        Tooltip tooltipcopy = new Tooltip("Kopiranje");
        tooltipcopy.setFont(new Font(12));
        copyButton7.setTooltip(tooltipcopy);
        Tooltip tooltipcalculator = new Tooltip("Traženje u tekstu prikazanog dokumenta (Ctrl + T)");
        tooltipcalculator.setFont(new Font(12));
        findTextButton8.setTooltip(tooltipcalculator);
        Tooltip tooltipconvert = new Tooltip("Lista poslednje ažuriranih dokumenata");
        tooltipconvert.setFont(new Font(12));
        lastUpdatedButton9.setTooltip(tooltipconvert);
        Tooltip tooltipsearch = new Tooltip("Prikazati kao povezani dokument");
        tooltipsearch.setFont(new Font(12));
        searchButton10.setTooltip(tooltipsearch);
        Tooltip tooltipmylists = new Tooltip("Dodavanje dokumenta u moje liste");
        tooltipmylists.setFont(new Font(12));
        mylistsButton11.setTooltip(tooltipmylists);
        Tooltip tooltiplastlists = new Tooltip("Preuzimanje izmena i dopuna zbirke dokumenta");
        tooltiplastlists.setFont(new Font(12));
        lastlistsButton12.setTooltip(tooltiplastlists);
        Tooltip tooltipupdating = new Tooltip("Kalkulatori");
        tooltipupdating.setFont(new Font(12));
        updatingButton13.setTooltip(tooltipupdating);
        Tooltip tooltiplink = new Tooltip("Konverzija u ćirilicu");
        tooltiplink.setFont(new Font(12));
        linkButton14.setTooltip(tooltiplink);
        Tooltip tooltipsite = new Tooltip("Javne nabavke");
        tooltipsite.setFont(new Font(12));
        siteButton15.setTooltip(tooltipsite);
        Tooltip tooltipdocument = new Tooltip("Codex sajt");
        tooltipdocument.setFont(new Font(12));
        documentButton16.setTooltip(tooltipdocument);
    }

    // ----------------------------------------------------------------------

    public void toggleCommandPanel() {
        // Flips the flag first, then styles the button for the new state. The visible state clears
        // every style class and restores the base class, while the hidden state removes only the
        // base class and adds the pressed one.
        this.commandPanelVisible = !this.commandPanelVisible;

        if(this.commandPanelVisible) {
            hideToggleButton.getStyleClass().clear();
            hideToggleButton.getStyleClass().add("hideToggleButton");
            DocumentIcons.applyIcons(hideToggleButton, "conf/fx/images/show_a.png", "conf/fx/images/show_m.png");
            // The look menu item's text is switched together with the icon so the menu entry and
            // the button always show the same state.
            menuBarController.lookMenuItem.setText("Skrivanje osnovnih tabova");
        } else {
            hideToggleButton.getStyleClass().remove("hideToggleButton");
            hideToggleButton.getStyleClass().add("hideToggleButton_pressed");
            DocumentIcons.applyIcons(hideToggleButton, "conf/fx/images/hide_a.png", "conf/fx/images/hide_m.png");
            menuBarController.lookMenuItem.setText("Prikazivanje osnovnih tabova");
        }
    }

    public void initContent() {
        logger.debug("Initializing content controller");

        // Tab labels are installed before bindMouseHandlers runs, because the mouse handlers are
        // attached to those label objects.
        initTabTooltips();

        getCommandPanel().setMinWidth(200);

        bindMouseHandlers();

        // The home page is built by hand with id 10000, type 2 and a fixed editorial path. It is
        // shown in the primary view before the model is bound.
        Document2 homePage = new Document2();
        homePage.setId(10000);
        homePage.setType(2);
        homePage.setPath("/editorial/cover.htm");

        try {
            // These casts assume the FXML puts exactly these pane types inside the tabs. A
            // mismatch throws ClassCastException, which the catch at the end only logs, so the
            // remaining setup steps are then never run.
            textPane = (DocumentTextPane) documenttextpanel.getContent();
            textPane.getPrimaryDocView().showDocument(homePage);

            aboutPane = (DocumentAboutPane) aboutDocument.getContent();

            aboutActPane = (DocumentAboutActPane) aboutActDocument.getContent();

            listPane = (ListPane) contentlisttab.getContent();
            developmentPane = (DocumentDevelopmentPane) documentdevelopmentpanel.getContent();

            // Runs only after all five pane fields have been reassigned, so the model receives the
            // panes that are actually displayed.
            bindPanels();

            // finish initializing later on the FX application thread
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    // The model's current document is taken from what the primary view holds after
                    // showDocument, not from homePage directly.
                    getBrowserState().setCurrentDocument(textPane.getPrimaryDocView().getCurrentDocument());

                    ChainedAction initialAction = new HomeAction();
                    initialAction.append(new DocumentAction(getBrowserState().getCurrentDocument()));
                    initialAction.append(new ActionContext("context"));

                    ActionDispatcher.getInstance().dispatch(initialAction);

                    // Latin edit is disabled only when neither view is editable. For example, with
                    // the primary view editable and the secondary not: not(true) and not(false) =
                    // false and true = false, so the item stays enabled.
                    menuBarController.editLatinMenuItem.disableProperty().bind(
                            getTextPane().getPrimaryDocView().getEditModelLatinProperty()
                                    .not()
                                    .and(getTextPane().getSecondaryDocView().getEditModelLatinProperty()
                                            .not())
                    );
                    // Same rule for Cyrillic: the item is disabled only when neither the primary
                    // nor the secondary view reports cyrillic.
                    menuBarController.editCyrilicMenuItem.disableProperty().bind(
                            getTextPane().getPrimaryDocView().getEditModelCyrillicProperty().not()
                                    .and(getTextPane().getSecondaryDocView().getEditModelCyrillicProperty().not())
                    );

                    // Follows enabledDocument, which the tab listener sets from the list's active
                    // state on the list tab, or from isOfficialAdvice on every other tab.
                    menuBarController.listsMenuItem3.disableProperty().bind(
                        getEnabledDocumentProperty().not()
                    );
                    // Item 4 needs at least one row in the document list, whatever tab is showing.
                    menuBarController.listsMenuItem4.disableProperty().bind(
                            getListPane().getDocumentList().hasItemsProperty().not()
                    );
                    // Items 6 to 8 share one rule: each is disabled when no favorite is selected,
                    // or when the navigation tree is not ready yet.
                    menuBarController.listsMenuItem6.disableProperty().bind(
                            ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getFavorites().selectedProperty().not()
                                    .or(((MainFrame2) ParagrafLex.controller).navigationController.isTreeReady().not())
                    );
                    menuBarController.listsMenuItem7.disableProperty().bind(
                            ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getFavorites().selectedProperty().not()
                                    .or(((MainFrame2) ParagrafLex.controller).navigationController.isTreeReady().not())
                    );
                    menuBarController.listsMenuItem8.disableProperty().bind(
                            ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getFavorites().selectedProperty().not()
                                    .or(((MainFrame2) ParagrafLex.controller).navigationController.isTreeReady().not())
                    );
                    // Menus are refreshed and their actions bound only after all the disable
                    // bindings are in place.
                    menuBarController.refreshMenus();
                    menuBarController.bindMenuActions();

                    // Back and forward enablement comes entirely from the dispatcher's
                    // history-availability properties, so these buttons are never set directly.
                    backButton2.disableProperty().bind(
                            ActionDispatcher.getInstance().backAvailableProperty().not()
                    );
                    forwardButton3.disableProperty().bind(
                            ActionDispatcher.getInstance().forwardAvailableProperty().not()
                    );

                    // Find is disabled only on the list tab (index 4). It stays enabled on the
                    // relation tab, where getActiveWebEngine can return null.
                    findTextButton8.disableProperty().bind(contentTabs.getSelectionModel().selectedIndexProperty().isEqualTo(4));

                    // Enabled only on the list tab with a selected row. Index 2 gives true or
                    // (false and …) = true, so the button is disabled; index 4 with a selection
                    // gives false or (true and false) = false, so it is enabled.
                    searchButton10.disableProperty().bind(
                            contentTabs.getSelectionModel().selectedIndexProperty().isNotEqualTo(4)
                            .or(contentTabs.getSelectionModel().selectedIndexProperty().isEqualTo(4).and(getListPane().getDocumentList().hasSelectionProperty().not()))
                    );

                    // My Lists follows the list selection alone, regardless of which tab is
                    // showing.
                    mylistsButton11.disableProperty().bind(
                            getListPane().getDocumentList().hasSelectionProperty().not()
                    );

                    // Pane actions are bound last, after the menus and buttons have their
                    // bindings.
                    initDocumentPanels();
                }
            });

            // Runs right away, before the deferred block, so the icon mode is already 0 by the
            // time the update icon first changes.
            setIconsMode(0);

            // The single-argument lambda is an InvalidationListener. With a BooleanPropertyBase it
            // fires on the first change after the value was last read, and updateUpdateIcon reads
            // it again through isUpdateAlert, which re-arms it. runLater is needed because
            // setUpdateAlert is called from the timer thread.
            getUpdateAlertProperty().addListener(t -> {
                logger.debug("updateAlertProperty changed");
                Platform.runLater(() -> updateUpdateIcon());
            });

            // The find-text key handler is installed on the FXML root VBox.
            bindFindShortcuts(root);
        } catch(Exception ex) {
            logger.warn(ex);
            ex.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------

    private void initDocumentPanels() {
        // Binds each pane's own actions and puts the development pane on its original view. It
        // runs at the very end of the deferred block in initContent, after the model is set and
        // all bindings exist.
        System.out.println("INIT DOCUMENT PANELS");
        textPane.bindActions();
        aboutPane.bindActions();
        aboutActPane.bindActions();
        developmentPane.selectOriginal();
        // The text tab is the one showing, so its primary view is the active one again.
        textPane.activatePrimaryDoc();
    }

    // ----------------------------------------------------------------------

    public void startAlarmTimer() {
        // Passing true makes the Timer's thread a daemon, so it does not keep the JVM running
        // after the application exits.
        updateTimer = new Timer(true);

        // Scheduled at a fixed rate with a delay of 0: the first check runs right away, then every
        // 900000 ms (15 × 60 × 1000). A Timer whose task throws stops running, so catching inside
        // run is what keeps later checks scheduled.
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                logger.debug("Check new packet alarm");

                try {
                    // Runs on the timer thread, so only the boolean property is touched here. The
                    // icon change is posted to the FX thread by the listener added in initContent.
                    setUpdateAlert(new AlarmChecker().checkAlarm());
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 0, 900000L); // every 15 minutes
    }

    // ----------------------------------------------------------------------

    public void stopAlarmTimer() {
        // Cancels the timer and its scheduled check. A cancelled Timer cannot be scheduled again,
        // which is why startAlarmTimer always creates a new one.
        updateTimer.cancel();
    }

    // ----------------------------------------------------------------------

    public void updateUpdateIcon() {
        // Chooses between the alarm icon and the default icon from the property's current value.
        logger.debug("setUpdateIcon - " + isUpdateAlert());
        if (isUpdateAlert()) {
            showUpdateAlarmIcon();
        } else {
            showDefaultUpdateIcon();
        }
    }

    // ----------------------------------------------------------------------

    protected void showUpdateAlarmIcon() {
        // Modes up to 2 use image icons. The alarm image is applied, and its ImageView is cropped
        // to a 35 × 39 viewport starting 8 pixels from the left. Higher modes switch the button to
        // an alarm style class instead.
        if (getIconsMode() <= 2) {
            ImageView imgView = DocumentIcons.applyIcons(lastlistsButton12, "conf/fx/images/updating_z.png", "conf/fx/images/updating_m.png");
            Rectangle2D viewportRect = new Rectangle2D(8, 0, 35, 39);
            imgView.setViewport(viewportRect);
        } else {
            lastlistsButton12.getStyleClass().clear();
            lastlistsButton12.getStyleClass().add("lastlistsButton12_small_alarm");
        }
    }

    // ----------------------------------------------------------------------

    protected void showDefaultUpdateIcon() {
        // Only image modes restore the default icon here. In higher modes the alarm style class
        // stays until some other method replaces the button's style classes.
        if (getIconsMode() <= 2) {
            DocumentIcons.applyIcons(lastlistsButton12, "conf/fx/images/updating_a.png", "conf/fx/images/updating_m.png");
        }
    }

    // ----------------------------------------------------------------------

    private void initTabTooltips() {
        // The text tab gets a plain label. The other four tabs also get a help button that opens a
        // local HTML page.
        addTabLabel(documenttextpanel, textTabLabel);
        addHelpTab(documentdevelopmentpanel, "./Files/editorial/tooltip/t_nastanak.html", developmentTabLabel);
        addHelpTab(aboutDocument, "./Files/editorial/tooltip/t_o_dokumentu.html", aboutTabLabel);
        addHelpTab(aboutActDocument, "./Files/editorial/tooltip/t_o_propisu.html", aboutActTabLabel);
        addHelpTab(contentlisttab, "./Files/editorial/tooltip/t_lista.html", contentListTabLabel);
    }

    // ----------------------------------------------------------------------

    private void bindMouseHandlers() {
        // Fires on every selection change, whether from a click or from a select call. It adjusts
        // panes and buttons for the new tab, and it dispatches an action only when a label press
        // is pending.
        contentTabs.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldTab, newTab) -> {
                    // The Cyrillic button is disabled first and re-enabled only for the text tab.
                    linkButton14.setDisable(true);

                    // Each content tab switches its pane to the view that tab shows first: revised
                    // for development, primary for text, main for the two about tabs.
                    if (newTab.equals(documentdevelopmentpanel)) {
                        developmentPane.selectRevised();
                    } else if (newTab.equals(documenttextpanel)) {
                        textPane.activatePrimaryDoc();
                        linkButton14.setDisable(false);
                    } else if (newTab.equals(aboutDocument)) {
                        aboutPane.selectMainDocument();
                    } else if (newTab.equals(aboutActDocument)) {
                        aboutActPane.selectMainDocument();
                    }
                    // enabledDocument drives listsMenuItem3. On the list tab it follows
                    // isActiveList; on every other tab it is false for the ids isOfficialAdvice
                    // accepts.
                    if (newTab.equals(contentlisttab)) {
                        setEnabledDocument(getListPane().getDocumentList().isActiveList());
                    } else {
                        setEnabledDocument(!isOfficialAdvice(getBrowserState().getCurrentDocument().getId()));
                    }

                    // Index 5 exists only while a relation tab is present.
                    int selectedTabIndex = contentTabs.getSelectionModel().getSelectedIndex();
                    if (selectedTabIndex == 5) {
                        Document2 document = null;
                        // Both ids are checked, original first, so when both are non-zero the
                        // original document is the one opened.
                        if (originalDocumentId != 0) {
                            document = DocumentFactory.createById(originalDocumentId);
                        } else if (refinedDocumentId != 0) {
                            document = DocumentFactory.createById(refinedDocumentId);
                        }
                        if (document != null) {
                            openDocument(document);
                        }
                    } else {
                        // Every other tab just makes sure its content node is visible.
                        newTab.getContent().setVisible(true);
                    }
                    // The navigation detail pane is hidden for the text tab and the relation tab
                    // and shown for all others.
                    if (selectedTabIndex == 0 || selectedTabIndex == 5) {
                        ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getDetailPane().hide();
                    } else {
                        ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getDetailPane().show();
                    }

                    // if pending, fire search action
                    if (pendingMouseAction) {
                        // handleTabMousePressed runs before the flag is cleared, so a programmatic
                        // select made later does not dispatch again.
                        handleTabMousePressed();
                        pendingMouseAction = false;
                    }
                }
        );

        // Only records that a press happened. The selection listener does the real work once the
        // tab actually changes.
        EventHandler<MouseEvent> mouseEventHandler = new EventHandler<MouseEvent>() {
            public void handleMousePressed() {
                pendingMouseAction = true;
            }

            @Override
            public void handle(MouseEvent event) {
                handleMousePressed();
            }
        };

        // The text label uses a bubbling handler while the other labels use capture-phase filters,
        // which see the press before any child node can consume it.
        textTabLabel.addEventHandler(MouseEvent.MOUSE_PRESSED, mouseEventHandler);
        developmentTabLabel.addEventFilter(MouseEvent.MOUSE_PRESSED, mouseEventHandler);
        aboutTabLabel.addEventFilter(MouseEvent.MOUSE_PRESSED, mouseEventHandler);
        aboutActTabLabel.addEventFilter(MouseEvent.MOUSE_PRESSED, mouseEventHandler);
        contentListTabLabel.addEventFilter(MouseEvent.MOUSE_PRESSED, mouseEventHandler);
    }

    // ----------------------------------------------------------------------

    private void handleTabMousePressed() {
        // Builds a chain that starts with the selected tab as the target, followed by the current
        // document. The related document is added after that when the model says one is active and
        // its id is non-zero.
        Tab selectedTab = contentTabs.getSelectionModel().getSelectedItem();

        Document2 document = getBrowserState().getCurrentDocument();
        Document2 relatedDocument = getBrowserState().getRelatedDocument();

        // Skipped for the relation tab (index 5), because the tab listener opens that document
        // directly.
        if ((selectedTab != null) && (contentTabs.getSelectionModel().getSelectedIndex() != 5)) {
            logger.debug("Content tab, MousePressed Action :: " + selectedTab.getText() + " -- currentShowingDoc: " + document.getTitle());
            ChainedAction action = new ContentListTabTarget(selectedTab);

            action.append(new DocumentAction(document));
            // append is called on getNext(), the element just appended after the head, so the
            // related-document action attaches to that element rather than to the head.
            if ((relatedDocument != null) && (relatedDocument.getId() != 0) && getBrowserState().isRelatedActive()) {
                action.getNext().append(new RelatedDocumentAction(relatedDocument));
            }
            ActionDispatcher.getInstance().dispatch(action);
        }
    }

    // ----------------------------------------------------------------------

    public void startPolling() {
        // Polling has one entry point, and it only starts the alarm timer.
        startAlarmTimer();
    }

    // ----------------------------------------------------------------------

    public Document2 getCurrentDocument() {
        // Reads the document held by the text pane, not the model's current document.
        return textPane.getDocument();
    }

    // ----------------------------------------------------------------------

    public String generateInfoPage() {
        String url = ScriptUtil.infoFile;

        // One Database instance serves every query here, and the finally block disconnects it
        // whether or not rendering succeeded.
        Database db = new Database();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            Date packageDate = AppState.serverState.getPackageDate();

            // The configured Date parameter is shown as the last update. When it is null or empty,
            // the package date is formatted with the same dd/MM/yyyy pattern instead.
            String lastUpdate = ConfigStore.getInstance().getParameter("Date");
            if ((lastUpdate == null) || (lastUpdate.isEmpty())) {
                lastUpdate = sdf.format(packageDate);
            }

            Integer actCounter = db.countActs();
            Integer validActCounter = db.countActiveActVersions();

            // Builds a map from type code to count out of two-column rows. A row whose values
            // cannot be read is logged and skipped rather than aborting the whole page.
            ResultSet rsDocNumber = db.getDocumentCountsByType();
            Map<Integer, Integer> docNumberMap = new HashMap<Integer, Integer>();
            while (rsDocNumber.next()) {
                try {
                    docNumberMap.put(new Integer(rsDocNumber.getInt(1)), new Integer(rsDocNumber.getInt(2)));
                } catch (Exception e) {
                    logger.debug("Doc number Map Exception");
                }
            }
            // A type missing from the map counts 0, so the grand total further down can add it.
            Integer versionActCounter = docNumberMap.getOrDefault(5000, 0);
            Integer officialAdviceCounter = docNumberMap.getOrDefault(10000, 0);
            // Guarded counts fall back to 0, so sums such as comments plus questions stay numeric.
            Integer customsOfficialAdviceCounter = (docNumberMap.get(new Integer(12000)) == null) ? 0 : docNumberMap.get(new Integer(12000));
            Integer lawPracticeCounter = docNumberMap.getOrDefault(15000, 0);
            Integer internationalLawPracticeCounter = docNumberMap.getOrDefault(20000, 0);
            Integer modelCounter = docNumberMap.getOrDefault(25000, 0);
            Integer europLawCounter = docNumberMap.getOrDefault(30000, 0);
            Integer tariffCounter = docNumberMap.getOrDefault(35000, 0);
            Integer newsCounter = docNumberMap.getOrDefault(94100, 0);
            Integer commentCounter = docNumberMap.getOrDefault(94140, 0);
            Integer questionAnswerCounter = docNumberMap.getOrDefault(94160, 0);

            Integer commentConstitutionCourtInformerCounter = (docNumberMap.get(new Integer(51000)) == null) ? 0 : docNumberMap.get(new Integer(51000));
            Integer questionAnswerConstitutionCourtInformerCounter = (docNumberMap.get(new Integer(52000)) == null) ? 0 : docNumberMap.get(new Integer(52000));

            Integer newsInfoCounter = (docNumberMap.get(new Integer(37000)) == null) ? 0 : docNumberMap.get(new Integer(37000));

            Integer commentLawyerInJudiciaryCounter = (docNumberMap.get(new Integer(41000)) == null) ? 0 : docNumberMap.get(new Integer(41000));
            Integer questionAnswerLawyerInJudiciaryCounter = (docNumberMap.get(new Integer(41500)) == null) ? 0 : docNumberMap.get(new Integer(41500));

            Integer commentLawyerInEconomyCounter = (docNumberMap.get(new Integer(43000)) == null) ? 0 : docNumberMap.get(new Integer(43000));
            Integer questionAnswerLawyerInEconomyCounter = (docNumberMap.get(new Integer(43500)) == null) ? 0 : docNumberMap.get(new Integer(43500));

            Integer commentLawyerInPublicSectorCounter = (docNumberMap.get(new Integer(70000)) == null) ? 0 : docNumberMap.get(new Integer(70000));
            Integer questionAnswerLawyerInPublicSectorCounter = (docNumberMap.get(new Integer(70500)) == null) ? 0 : docNumberMap.get(new Integer(70500));

            Integer commentLegalInstructorCounter = (docNumberMap.get(new Integer(94500)) == null) ? 0 : docNumberMap.get(new Integer(94500));
            Integer questionAnswerLegalInstructorCounter = (docNumberMap.get(new Integer(94550)) == null) ? 0 : docNumberMap.get(new Integer(94550));

            Integer commentBudgetCounter = (docNumberMap.get(new Integer(60000)) == null) ? 0 : docNumberMap.get(new Integer(60000));
            Integer questionAnswerBudgetCounter = (docNumberMap.get(new Integer(65000)) == null) ? 0 : docNumberMap.get(new Integer(65000));

            Integer commentTaxesCounter = (docNumberMap.get(new Integer(75000)) == null) ? 0 : docNumberMap.get(new Integer(75000));
            Integer questionAnswerTaxesCounter = (docNumberMap.get(new Integer(80000)) == null) ? 0 : docNumberMap.get(new Integer(80000));

            Integer commentCustomsInstructorCounter = (docNumberMap.get(new Integer(85000)) == null) ? 0 : docNumberMap.get(new Integer(85000));
            Integer questionAnswerCustomsInstructorCounter = (docNumberMap.get(new Integer(86000)) == null) ? 0 : docNumberMap.get(new Integer(86000));

            Integer commentFinancialInstructorCounter = (docNumberMap.get(new Integer(94300)) == null) ? 0 : docNumberMap.get(new Integer(94300));
            Integer questionAnswerFinancialInstructorCounter = (docNumberMap.get(new Integer(94350)) == null) ? 0 : docNumberMap.get(new Integer(94350));

            Integer commentInspectorCounter = (docNumberMap.get(new Integer(92500)) == null) ? 0 : docNumberMap.get(new Integer(92500));
            Integer questionAnswerInspectorCounter = (docNumberMap.get(new Integer(93000)) == null) ? 0 : docNumberMap.get(new Integer(93000));

            // Register counts come from a separate query, called with the same type code and two
            // different second arguments. Their sum fills the register row, and both also go into
            // the grand total.
            Integer registerCounterRep = db.countAuxDocuments(1001000, 2);
            Integer registerCounterMun = db.countAuxDocuments(1001000, 44);

            Integer patternCounter = (docNumberMap.get(new Integer(95000)) == null) ? 0 : docNumberMap.get(new Integer(95000));

            // Three relation counters feed the relation total: act-part relations, other relations
            // and hierarchy relations.
            Integer relationActPartCounter = db.countNonZeroDestinationActParts();
            Integer relationOthersCounter = db.countRelationActParts();

            Integer relationHierachy = db.countRelationHierarchy();

            // The page head has a UTF-8 meta tag matching the writer's encoding, a script loaded
            // from ApplicationPaths' base URL, and a table font-size rule.
            String text = "<HTML><HEAD>"
                    + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                    + "<script language=JavaScript src='" + AppPaths.getBaseUrl() + "/Old/paragraf.js'></script>"
                    + "<style type=\"text/css\">"
                    + "<!--"
                    + "table { font-size: 100%; }"
                    + "-->"
                    + "</style>"
                    + "</HEAD>"
                    + "<BODY style=\"font-family : arial, helvetica; font-size:10pt\">";

            // The header shows today's date in sdf's day/month/year form, followed by the count
            // table. Journal rows show comments plus questions, e.g. 12 + 5 = 17, with the two
            // parts indented below. The historical-relations row is versions minus acts, e.g. 1200
            // - 1000 = 200.
            text += "<TABLE bgcolor='#6495ED' width='100%' border='0'>"
                    + "<TR><TD align='center'>"
                    + "<H2>INFORMACIJE O ZBIRCI DOKUMENATA CODEX BROWSER</H2>"
                    + "</TD></TR>"
                    + "<TR><TD align='center'>"
                    + "<H2>" + sdf.format(new Date()) + "</H2>"
                    + "</TD></TR>"
                    + "</TABLE>"

                    + "<BR>"

                    + "<TABLE cellspacing=\"2\" width='10%' border='0' >"
                    + "  <TR>"
                    + "    <TD nowrap><P >Broj propisa: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + ((actCounter == null) ? 0 : actCounter.intValue()) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"


                    + "  <TR>"
                    + "   <TD nowrap><P >Broj važećih propisa: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" +
                    ((validActCounter == null) ? 0 : validActCounter.intValue()) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp;</P></TD>"
                    + "    <TD nowrap><P ><B>&nbsp;</B></P></TD>"
                    + "    <TD nowrap><P ><B>&nbsp;</B></P></TD>"
                    + "  </TR>" // separator

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj verzija propisa: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + versionActCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj službenih mišljenja: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + officialAdviceCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj objašnjenja Uprave carina: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + customsOfficialAdviceCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj sudskih praksi: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + lawPracticeCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj stranih sudskih praksi: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + internationalLawPracticeCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj modela: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + modelCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata Evropskog zakonodavstva i drugih stranih prava: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + europLawCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata carinske tarife: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + tariffCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Codex vesti: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + newsInfoCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj vesti - Codex vesti: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + newsInfoCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Pravnik u pravosuđu: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (commentLawyerInJudiciaryCounter + questionAnswerLawyerInJudiciaryCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - Pravnik u pravosuđu: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + commentLawyerInJudiciaryCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - Pravnik u pravosuđu: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + questionAnswerLawyerInJudiciaryCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Pravnik u privredi: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (commentLawyerInEconomyCounter + questionAnswerLawyerInEconomyCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - Pravnik u privredi: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + commentLawyerInEconomyCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - Pravnik u privredi: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + questionAnswerLawyerInEconomyCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Pravnik u javnom sektoru: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (commentLawyerInPublicSectorCounter + questionAnswerLawyerInPublicSectorCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - Pravnik u javnom sektoru: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + commentLawyerInPublicSectorCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - Pravnik u javnom sektoru: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + questionAnswerLawyerInPublicSectorCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Pravni instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (commentLegalInstructorCounter + questionAnswerLegalInstructorCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - Pravni instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + commentLegalInstructorCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - Pravni instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + questionAnswerLegalInstructorCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa e-Press: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + ((newsCounter == null ? 0 : newsCounter.intValue()) + (commentCounter == null ? 0 : commentCounter.intValue()) + (questionAnswerCounter == null ? 0 : questionAnswerCounter.intValue())) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj vesti - e-Press: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + ((newsCounter == null) ? 0 : newsCounter.intValue()) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - e-Press: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + ((commentCounter == null) ? 0 : commentCounter.intValue()) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - e-Press: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + ((questionAnswerCounter == null) ? 0 : questionAnswerCounter.intValue()) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Ustavno-sudski instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (commentConstitutionCourtInformerCounter + questionAnswerConstitutionCourtInformerCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - Ustavno-sudski instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + commentConstitutionCourtInformerCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - Ustavno-sudski instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + questionAnswerConstitutionCourtInformerCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Budžetski instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (commentBudgetCounter + questionAnswerBudgetCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - Budžetski instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + commentBudgetCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - Budžetski instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + questionAnswerBudgetCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Poresko-računovodstveni instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (commentTaxesCounter + questionAnswerTaxesCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - Poresko-računovodstveni instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + commentTaxesCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - Poresko-računovodstveni instruktor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + questionAnswerTaxesCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Specijalis za carine: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (commentCustomsInstructorCounter + questionAnswerCustomsInstructorCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - Specijalis za carine: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + commentCustomsInstructorCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - Specijalis za carine: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + questionAnswerCustomsInstructorCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Instruktor za finansijsko tržište: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (commentFinancialInstructorCounter + questionAnswerFinancialInstructorCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - Instruktor za finansijsko tržište: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + commentFinancialInstructorCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - Instruktor za finansijsko tržište: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + questionAnswerFinancialInstructorCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata časopisa Inspektor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (commentInspectorCounter + questionAnswerInspectorCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj stručnih komentara - Inspektor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + commentInspectorCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj pitanja i odgovora - Inspektor: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + questionAnswerInspectorCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata Obrasci: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + patternCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P > Broj dokumenata iz registra: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (registerCounterRep + registerCounterMun) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P > &nbsp&nbsp&nbsp Nivoa Republike Srbije: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + registerCounterRep + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P > &nbsp&nbsp&nbsp Opštinskog nivoa: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + registerCounterMun + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"



                    + "  <TR>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "    <TD nowrap><HR noshade></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Ukupan broj dokumenata: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (versionActCounter.intValue() + officialAdviceCounter.intValue() + customsOfficialAdviceCounter.intValue() + lawPracticeCounter.intValue() +
                    internationalLawPracticeCounter.intValue() + modelCounter.intValue() + europLawCounter.intValue() + tariffCounter.intValue() + ((newsCounter == null ? 0 : newsCounter.intValue()) + (commentCounter == null ? 0 : commentCounter.intValue()) +
                    (questionAnswerCounter == null ? 0 : questionAnswerCounter.intValue())) + commentConstitutionCourtInformerCounter + questionAnswerConstitutionCourtInformerCounter + commentBudgetCounter + questionAnswerBudgetCounter + commentTaxesCounter +
                    questionAnswerTaxesCounter + commentLegalInstructorCounter + questionAnswerLegalInstructorCounter + commentCustomsInstructorCounter + questionAnswerCustomsInstructorCounter + commentFinancialInstructorCounter + questionAnswerFinancialInstructorCounter + patternCounter + registerCounterRep + registerCounterMun +
                    newsInfoCounter + commentLawyerInJudiciaryCounter + questionAnswerLawyerInJudiciaryCounter + commentLawyerInEconomyCounter + questionAnswerLawyerInEconomyCounter + commentLawyerInPublicSectorCounter + questionAnswerLawyerInPublicSectorCounter + commentInspectorCounter + questionAnswerInspectorCounter) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR><TD colspan=\"3\"><HR noshade></TD></TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Ukupan broj relacija između dokumenata: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (relationActPartCounter.intValue() + relationOthersCounter.intValue() + relationHierachy.intValue()) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj hijerarhijskih relacija: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + relationHierachy + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj istorijskih relacija: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + (versionActCounter.intValue() - actCounter.intValue()) + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj ostalih relacija: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + relationOthersCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp&nbsp&nbsp&nbsp Broj relacija prema članovima: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + relationActPartCounter + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR><TD colspan=\"3\"><HR noshade></TD></TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj komentara urednika: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + db.countDocumentsWithComment() + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj komentara korisnika: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + db.countUserComments() + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj lista u stablu Moje liste: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + db.countMyListsForCurrentUser() + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj redakcijskih lista u stablu Moje liste: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + db.countGlobalLists() + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Broj dokumenata u stablu Moje liste: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + db.countDocumentListsForUser() + "</B></P></TD>"
                    + "    <TD nowrap>&nbsp;</TD>"
                    + "  </TR>"

                    + "  <TR><TD colspan=\"3\"><HR noshade></TD></TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >Poslednja verzija podataka: </P></TD>"
                    + "    <TD nowrap><P align='right'><B>formirana: </B></P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + sdf.format(packageDate) + "</B></P></TD>"
                    + "  </TR>"

                    + "  <TR>"
                    + "    <TD nowrap><P >&nbsp;</P></TD>"
                    + "    <TD nowrap><P align='right'><B>ažurirana: </B></P></TD>"
                    + "    <TD nowrap><P align='right'><B>" + lastUpdate + "</B></P></TD>"
                    + "  </TR>";

            text += "</TABLE>";

            // The second table lists the latest publication per type by name, number and date,
            // with nulls turned into empty strings. Values are inserted into the HTML exactly as
            // they come from the database.
            text += "<HR noshade>"
                    + "<table border='0'>"
                    + "  <TR>"
                    + "    <TD nowrap><P ><B> Zaključno sa glasilima i biltenima: </B></P></TD>"
                    + "    <TD nowrap><P ><B>&nbsp; </B></P></TD>"
                    + "    <TD nowrap><P align='right'><B>Broj: </B></P></TD>"
                    + "    <TD nowrap><P align='right'><B>&nbsp;&nbsp;&nbsp;&nbsp;Objavljen: </B></P></TD>"
                    + "</TR>";

            // One table row per result row. Columns are read by name: Name, Number and Date.
            ResultSet rs = db.getLatestPublisherPerType();
            while (rs.next()) {
                String name, number, datePrint;

                if (rs.getString("Name") != null) {
                    name = rs.getString("Name");
                } else {
                    name = "";
                }

                if (rs.getString("Number") != null) {
                    number = rs.getString("Number");
                } else {
                    number = "";
                }

                // The java.sql.Date is wrapped in a java.util.Date so the same dd/MM/yyyy
                // formatter can format it.
                if (rs.getDate("Date") != null) {
                    datePrint = sdf.format(new Date(rs.getDate("Date").getTime()));
                } else {
                    datePrint = "";
                }

                text += "  <TR>"
                        + "<TD nowrap>&nbsp</TD>";
                text += "    <TD nowrap >" + name + "</TD>";
                text += "    <TD nowrap align='right'>" + number + "</TD>";
                text += "    <TD nowrap align='right'>" + datePrint + "</TD>";
                text += "  </TR>";
            }

            text += "</table>";

            text += "</BODY></HTML>";

            logger.debug("INFO :: " + text);

            try {
                // Written with an explicit UTF-8 encoding to match the page's meta tag. close runs
                // only on the success path of this block.
                BufferedWriter file = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ScriptUtil.infoFile), "utf-8"));
                file.write(text);
                file.close();

                if (!(url.startsWith("file"))) {
                    url = "file:///" + url;
                }
                logger.debug("created info.htm on loaction: " + url);
            } catch(UnsupportedEncodingException ex) {
                ex.printStackTrace();
            } catch(FileNotFoundException ex) {
                ex.printStackTrace();
            } catch(IOException ex) {
                ex.printStackTrace();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            // Disconnects on every path, including after an exception while counting or rendering.
            db.disconnect();
        }

        return url;
    }

    // ----------------------------------------------------------------------

    public static boolean isOfficialAdvice(int ID) {
        // True only for the four ids 10000 to 10003. For example, 10002 gives true and 10004 gives
        // false. Callers pass the document's id, not its type.
        if ((ID == 10000 || ID == 10001 || ID == 10002 || ID == 10003)) {
            return true;
        }

        return false;
    }

    // ----------------------------------------------------------------------

    @Override
    public void refresh() {
        // Tab availability is updated first, then the relation tab, both from the model's current
        // document.
        updateTabAvailability();
        updateRelationTabs();
    }

    // ----------------------------------------------------------------------

    private void updateTabAvailability() {
        // The selected index is captured before any select call below changes it. Tab 2 is
        // re-enabled up front because only the official-advice branch disables it.
        int selectedTab = getContentTabs().getSelectionModel().getSelectedIndex();
        getContentTabs().getTabs().get(2).disableProperty().set(false);
        Document2 currentBean = getBrowserState().getCurrentDocument();
        // For official advice only the text tab stays usable: selection moves to 0, tabs 1 to 3
        // are disabled, and the remaining checks are skipped.
        if (isOfficialAdvice(currentBean.getId())) {
            getContentTabs().getSelectionModel().select(0);
            getContentTabs().getTabs().get(1).disableProperty().set(true);
            getContentTabs().getTabs().get(2).disableProperty().set(true);
            getContentTabs().getTabs().get(3).disableProperty().set(true);
            return;
        }
        // Tab 3 is enabled only for documents of type 5000 and disabled for every other type.
        if (currentBean.getType() != 5000) {
            getContentTabs().getTabs().get(3).disableProperty().set(true);
            if (selectedTab == 3) {
                getContentTabs().getSelectionModel().select(0);
            }
        } else {
            getContentTabs().getTabs().get(3).disableProperty().set(false);
        }
        // Development tab 1 follows the development pane's split visibility. If it becomes
        // disabled while selected, the selection falls back to the text tab.
        if (getDevelopmentPane().hasChanges()) {
            getContentTabs().getTabs().get(1).disableProperty().set(false);
        } else {
            getContentTabs().getTabs().get(1).disableProperty().set(true);
            if (selectedTab == 1) {
                getContentTabs().getSelectionModel().select(0);
            }
        }
    }

    // ----------------------------------------------------------------------

    private void updateRelationTabs() {
        // Any previous relation tab and both stored ids are always cleared before deciding whether
        // a new tab is needed.
        Document2 document = getBrowserState().getCurrentDocument();
        clearRelationTabs();
        // Relation tabs apply only to documents of type 1001000 that are also RegisterDocument
        // instances. Any other document ends with no relation tab.
        if (document.getType() == 1001000) {
            if (document instanceof RegisterDocument) {
                registerRelationTabs((RegisterDocument) document);
            }
        }
    }

    // ----------------------------------------------------------------------

    private void addHelpTab(Tab tabObject, String reletivePathToHtmlPage, Label label) {
        // Wraps the tab title in a label plus a round help button. The icon path is resolved
        // against the working directory, and on IOException the tab keeps its original text and
        // gets no graphic.
        try {
            Image imageb = new Image("file:" + new File( "./Files/application/images/questionMark.png").getCanonicalPath());
            ImageView img = new ImageView(imageb);

            // The button shows only its graphic, so the 15-pixel limits below apply to the icon
            // alone.
            Button button = new Button();
            button.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            button.setGraphic(img);
            // Inline CSS fixes the button at 15 × 15 pixels and makes its corners fully rounded.
            button.setStyle("-fx-background-radius: 5em; -fx-min-width: 15px; -fx-min-height: 15px; -fx-max-width: 15px; -fx-max-height: 15px;");
            // Each press builds a fresh help window, sized from its content's preferred size, that
            // loads the page passed in for this tab. The page path is resolved only when the
            // button is pressed.
            button.setOnAction(new EventHandler<ActionEvent>() {
                public void openHelp() {
                    WebView browser = new WebView();
                    GridPane root = new GridPane();
                    Scene helpScene = new Scene(root);
                    Stage helpStage = new Stage();

                    GridPane.setHgrow(browser, Priority.ALWAYS);
                    GridPane.setVgrow(browser, Priority.ALWAYS);

                    helpStage.setTitle("Codex Browser - Pomoć");

                    try {
                        helpStage.getIcons().add(new Image("file:" + new File( "./Files/application/images/paragraf.png").getCanonicalPath()));
                    } catch(IOException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        WebEngine webEngine = browser.getEngine();
                        webEngine.load("file:" + new File( reletivePathToHtmlPage).getCanonicalPath());
                    } catch(IOException ex) {
                        ex.printStackTrace();
                    }

                    ((GridPane) helpScene.getRoot()).getChildren().add(browser);

                    helpStage.setScene(helpScene);

                    helpStage.show();
                }

                @Override
                public void handle(ActionEvent event) {
                    openHelp();
                }
            });

            // Copies the title into the label before the tab's text is cleared below.
            label.setText(tabObject.getText());

            HBox helpHBox = new HBox();
            HBox.setHgrow(label, Priority.ALWAYS);
            helpHBox.getChildren().addAll(label, button);

            tabObject.setGraphic(helpHBox);
            // The original title is kept in userData, because the text is then set to empty and
            // the title survives only in the label graphic.
            tabObject.setUserData(tabObject.getText());
            tabObject.setText("");
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------

    private void addTabLabel(Tab tabObject, Label label) {
        // Moves the title into the label the same way addHelpTab does, but without a help button.
        // It is used for the text tab.
        label.setText(tabObject.getText());

        HBox helpHBox = new HBox();
        HBox.setHgrow(label, Priority.ALWAYS);
        helpHBox.getChildren().addAll(label);

        tabObject.setGraphic(helpHBox);
        tabObject.setUserData(tabObject.getText());
        tabObject.setText("");
    }

    // ----------------------------------------------------------------------

    public final SimpleBooleanProperty getUpdateAlertProperty() {
        // Standard JavaFX property accessors. The getter and setter go through the property, so
        // listeners see every set.
        return this.updateAlert;
    }

    public final boolean isUpdateAlert() {
        return this.getUpdateAlertProperty().get();
    }

    public final void setUpdateAlert(boolean updateAlert) {
        this.getUpdateAlertProperty().set(updateAlert);
    }

    // ----------------------------------------------------------------------

    public final SimpleIntegerProperty getIconsModeProperty() {
        // Icon-mode accessors follow the same pattern. showUpdateAlarmIcon and
        // showDefaultUpdateIcon read this value.
        return this.commandPanelIconsMode;
    }

    public final int getIconsMode() {
        return this.getIconsModeProperty().get();
    }

    public final void setIconsMode(int commandPanelIconsMode) {
        this.getIconsModeProperty().set(commandPanelIconsMode);
    }

    // ----------------------------------------------------------------------

    @Deprecated
    void applyFullLayout() {
        // Full layout sets mode 0, gives every button its base style class, and gives every
        // caption label its text. Clearing each class list first also drops the alarm style class
        // if it was set.
        setIconsMode(0);
        hideToggleButton.getStyleClass().clear();
        hideToggleButton.getStyleClass().add("hideToggleButton");
        homeButton1.getStyleClass().clear();
        homeButton1.getStyleClass().add("homeButton1");
        homeLabel1.setText("Početna");
        backButton2.getStyleClass().clear();
        backButton2.getStyleClass().add("backButton2");
        backLabel2.setText("Naz.");
        forwardButton3.getStyleClass().clear();
        forwardButton3.getStyleClass().add("forwardButton3");
        forwardLabel3.setText("Napr.");
        previosButton4.getStyleClass().clear();
        previosButton4.getStyleClass().add("previosButton4");
        previosLabel4.setText("Pret.");
        nextButton5.getStyleClass().clear();
        nextButton5.getStyleClass().add("nextButton5");
        nextLabel5.setText("Nar.");
        printButton6.getStyleClass().clear();
        printButton6.getStyleClass().add("printButton6");
        printLabel6.setText("Štampa");
        copyButton7.getStyleClass().clear();
        copyButton7.getStyleClass().add("copyButton7");
        copyLabel7.setText("Kopiranje");
        findTextButton8.getStyleClass().clear();
        findTextButton8.getStyleClass().add("searchButton8");
        findTextLabel8.setText("Text-nađi");
        lastUpdatedButton9.getStyleClass().clear();
        lastUpdatedButton9.getStyleClass().add("lastUpdatedButton9");
        convertLabel9.setText("Poslednje ažurirani");
        searchButton10.getStyleClass().clear();
        searchButton10.getStyleClass().add("searchButton10");
        searchButton10.setDisable(searchButton10.isDisabled());
        searchLabel10.setText("Poveži");
        mylistsButton11.getStyleClass().clear();
        mylistsButton11.getStyleClass().add("mylistsButton11");
        mylistsLabel11.setText("Moje liste");
        lastlistsButton12.getStyleClass().clear();
        lastlistsButton12.getStyleClass().add("lastlistsButton12");
        lastlistsLabel12.setText("Ažuriranje");
        updatingButton13.getStyleClass().clear();
        updatingButton13.getStyleClass().add("updatingButton13");
        updatingLabel13.setText("Kalkulatori");
        linkButton14.getStyleClass().clear();
        linkButton14.getStyleClass().add("linkButton14");
        linkLabel14.setText("Ćirilica");
        siteButton15.getStyleClass().clear();
        siteButton15.getStyleClass().add("siteButton15");
        siteLabel15.setText("Tenderi");
        documentButton16.getStyleClass().clear();
        documentButton16.getStyleClass().add("documentButton16");
        documentLabel16.setText("Codex.example");
    }

    // ----------------------------------------------------------------------

    @Deprecated
    public void applyIconLayout() {
        // Icon layout sets mode 1 and applies the same base classes as the full layout, but sets
        // every caption label to null so only the icons remain.
        setIconsMode(1);
        hideToggleButton.getStyleClass().clear();
        hideToggleButton.getStyleClass().add("hideToggleButton");
        homeButton1.getStyleClass().clear();
        homeButton1.getStyleClass().add("homeButton1");
        homeLabel1.setText(null);
        backButton2.getStyleClass().clear();
        backButton2.getStyleClass().add("backButton2");
        backLabel2.setText(null);
        forwardButton3.getStyleClass().clear();
        forwardButton3.getStyleClass().add("forwardButton3");
        forwardLabel3.setText(null);
        previosButton4.getStyleClass().clear();
        previosButton4.getStyleClass().add("previosButton4");
        previosLabel4.setText(null);
        nextButton5.getStyleClass().clear();
        nextButton5.getStyleClass().add("nextButton5");
        nextLabel5.setText(null);
        printButton6.getStyleClass().clear();
        printButton6.getStyleClass().add("printButton6");
        printLabel6.setText(null);
        copyButton7.getStyleClass().clear();
        copyButton7.getStyleClass().add("copyButton7");
        copyLabel7.setText(null);
        findTextButton8.getStyleClass().clear();
        findTextButton8.getStyleClass().add("searchButton8");
        findTextLabel8.setText(null);
        lastUpdatedButton9.getStyleClass().clear();
        lastUpdatedButton9.getStyleClass().add("lastUpdatedButton9");
        convertLabel9.setText(null);
        searchButton10.getStyleClass().clear();
        searchButton10.getStyleClass().add("searchButton10");
        searchLabel10.setText(null);
        mylistsButton11.getStyleClass().clear();
        mylistsButton11.getStyleClass().add("mylistsButton11");
        mylistsLabel11.setText(null);
        lastlistsButton12.getStyleClass().clear();
        lastlistsButton12.getStyleClass().add("lastlistsButton12");
        lastlistsLabel12.setText(null);
        updatingButton13.getStyleClass().clear();
        updatingButton13.getStyleClass().add("updatingButton13");
        updatingLabel13.setText(null);
        linkButton14.getStyleClass().clear();
        linkButton14.getStyleClass().add("linkButton14");
        linkLabel14.setText(null);
        siteButton15.getStyleClass().clear();
        siteButton15.getStyleClass().add("siteButton15");
        siteLabel15.setText(null);
        documentButton16.getStyleClass().clear();
        documentButton16.getStyleClass().add("documentButton16");
        documentLabel16.setText(null);
    }

    // ----------------------------------------------------------------------

    @Deprecated
    public void applySmallLayout() {
        // Small layout sets mode 2, switches every button to its _small style class, and removes
        // the captions. Mode 2 still counts as an image mode for the update icon.
        setIconsMode(2);
        hideToggleButton.getStyleClass().clear();
        hideToggleButton.getStyleClass().add("hideToggleButton_small");
        homeButton1.getStyleClass().clear();
        homeButton1.getStyleClass().add("homeButton1_small");
        homeLabel1.setText(null);
        backButton2.getStyleClass().clear();
        backButton2.getStyleClass().add("backButton2_small");
        backLabel2.setText(null);
        forwardButton3.getStyleClass().clear();
        forwardButton3.getStyleClass().add("forwardButton3_small");
        forwardLabel3.setText(null);
        previosButton4.getStyleClass().clear();
        previosButton4.getStyleClass().add("previosButton4_small");
        previosLabel4.setText(null);
        nextButton5.getStyleClass().clear();
        nextButton5.getStyleClass().add("nextButton5_small");
        nextLabel5.setText(null);
        printButton6.getStyleClass().clear();
        printButton6.getStyleClass().add("printButton6_small");
        printLabel6.setText(null);
        copyButton7.getStyleClass().clear();
        copyButton7.getStyleClass().add("copyButton7_small");
        copyLabel7.setText(null);
        findTextButton8.getStyleClass().clear();
        findTextButton8.getStyleClass().add("searchButton8_small");
        findTextLabel8.setText(null);
        lastUpdatedButton9.getStyleClass().clear();
        lastUpdatedButton9.getStyleClass().add("lastUpdatedButton9_small");
        convertLabel9.setText(null);
        searchButton10.getStyleClass().clear();
        searchButton10.getStyleClass().add("searchButton10_small");
        searchLabel10.setText(null);
        mylistsButton11.getStyleClass().clear();
        mylistsButton11.getStyleClass().add("mylistsButton11_small");
        mylistsLabel11.setText(null);
        lastlistsButton12.getStyleClass().clear();
        lastlistsButton12.getStyleClass().add("lastlistsButton12_small");
        lastlistsLabel12.setText(null);
        updatingButton13.getStyleClass().clear();
        updatingButton13.getStyleClass().add("updatingButton13_small");
        updatingLabel13.setText(null);
        linkButton14.getStyleClass().clear();
        linkButton14.getStyleClass().add("linkButton14_small");
        linkLabel14.setText(null);
        siteButton15.getStyleClass().clear();
        siteButton15.getStyleClass().add("siteButton15_small");
        siteLabel15.setText(null);
        documentButton16.getStyleClass().clear();
        documentButton16.getStyleClass().add("documentButton16_small");
        documentLabel16.setText(null);
    }

    // ----------------------------------------------------------------------

    public void reloadPanes() {
        // Reloads all eleven web views across the four panes: the text pane's documents and notes,
        // the main and related views of both about panes, and the development pane's three
        // versions.
        textPane.getPrimaryDocView().getWebEngine().reload();
        textPane.getPrimaryNotesView().getWebEngine().reload();
        textPane.getSecondaryDocView().getWebEngine().reload();
        textPane.getSecondaryNotesView().getWebEngine().reload();
        aboutPane.getMainDocView().getWebEngine().reload();
        aboutPane.getRelatedDocView().getWebEngine().reload();
        aboutActPane.getMainDocView().getWebEngine().reload();
        aboutActPane.getRelatedDocView().getWebEngine().reload();
        developmentPane.getRevisedView().getWebEngine().reload();
        developmentPane.getOriginalView().getWebEngine().reload();
        developmentPane.getPreviousVersionView().getWebEngine().reload();
    }

    // ----------------------------------------------------------------------

    private void registerRelationTabs(RegisterDocument document) {
        // Looks up refined and original ids for a register document, stores them for the tab
        // listener, and appends at most one relation tab.
        logger.debug("Register relations: " + document.getTitle());
        boolean originalExists, refinedExists;
        // Uses its own Database connection, and the finally block disconnects it on every path.
        Database db = new Database();
        try {
            ResultSet rs;
            rs = db.selectRefinedDocuments(document.getId());
            // Only the first row of each query is used. Its DocumentID becomes the stored id.
            refinedExists = rs.next();
            if (refinedExists) {
                refinedDocumentId = rs.getInt("DocumentID");
            } else {
                refinedDocumentId = 0;
            }
            rs = db.selectOriginalDocuments(document.getId());
            originalExists = rs.next();
            if (originalExists) {
                originalDocumentId = rs.getInt("DocumentID");
                // An original relation clears refinedExists, so the original tab is chosen and at
                // most one tab is appended, keeping it at index 5 where clearRelationTabs expects
                // it. refinedDocumentId itself keeps its value.
                refinedExists = false;
            } else {
                originalDocumentId = 0;
            }
            // With no relations nothing is added, and both stored ids are 0.
            if (!refinedExists && !originalExists) {
                db.disconnect();
                return;
            }
            Tab originalTab = new Tab();
            Label originalLabel = new Label("Otvori relacije");
            HBox origHBox = new HBox(5);
            // The DocumentIcons icon nodes are placed into a new HBox. A JavaFX node can have
            // only one parent, so each call moves the icon out of whatever container held it
            // before.
            origHBox.getChildren().addAll(DocumentIcons.originalIcon, originalLabel);
            originalTab.setGraphic(origHBox);

            Tab rulesTab = new Tab();
            Label rulesLabel = new Label("Otvori prečišćen tekst");
            HBox rulesHBox = new HBox(5);
            rulesHBox.getChildren().addAll(DocumentIcons.rulesIcon, rulesLabel);
            rulesTab.setGraphic(rulesHBox);

            // At most one of these two adds runs, because of the refinedExists reset above.
            if (refinedExists) {
                contentTabs.getTabs().add(rulesTab);
            }
            if (originalExists) {
                contentTabs.getTabs().add(originalTab);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            db.disconnect();
        }
    }

    // ----------------------------------------------------------------------

    private void clearRelationTabs() {
        // Removes only the tab at index 5, and only when at least six tabs exist. With five FXML
        // tabs and at most one relation tab, this empties the relation slot.
        if (contentTabs.getTabs().size() >= 6) {
            contentTabs.getTabs().remove(5);
        }
        // The ids are reset so that selecting index 5 later finds nothing to open until
        // registerRelationTabs runs again.
        originalDocumentId = 0;
        refinedDocumentId = 0;
    }

    // ----------------------------------------------------------------------

    public void openDocument(Document2 document) {
        // Main path for opening a document: make it current with no pending load, record it in
        // history, reveal it in the tree list, switch to the text tab, then dispatch.
        getBrowserState().setCurrentDocument(document);
        getBrowserState().setLoadPending(false);

        ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getHistory().push(document);
        // Same tree-visibility rule as showDocument: a single history entry hides the tree flag
        // and calls showTree, and any longer history marks the tree visible.
        if (((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getHistory().isSingle()) {
            ((MainFrame2) ParagrafLex.controller).navigationController.setTreeVisible(false);
            ((MainFrame2) ParagrafLex.controller).navigationController.showTree();
        } else {
            ((MainFrame2) ParagrafLex.controller).navigationController.setTreeVisible(true);
        }
        try {
            getListPane().getTreeList().showDocument(document, 0);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // Selecting tab 0 runs the tab listener. pendingMouseAction is normally false here, so
        // there is no second dispatch.
        getContentTabs().getSelectionModel().select(0);


        ChainedAction action = new DocumentAction(document);
        action.append(new ContentListTabTarget(getContentTabs().getTabs().get(0)));
        // The relations context is appended to the element after the head, giving DocumentAction,
        // then the text-tab target, then the relations context.
        action.getNext().append(new ActionContext("relations"));
        ActionDispatcher.getInstance().dispatch(action);
    }

    /**
     * Opens a separate preview stage for the given document. The document must not be null,
     * because its path is logged before the stage is built.
     */
    public void openInCyrillicWindow(Document2 document) {
        logger.debug("open document In New Window in CYRILIC, path: " + document.getPath());

        CyrillicPreviewStage stage = new CyrillicPreviewStage(document);
        stage.show();
    }

    /**
     * Prepares the view for a chosen document without loading it. It clears the pending load and
     * the navigation tree, sets the primary view's title, sets the list page size to 20, clears
     * the split view, and collapses the tree.
     */
    public void showSelectedDocument() {
        getBrowserState().setLoadPending(false);
        ((MainFrame2) ParagrafLex.controller).navigationController.clearTree();
        ((MainFrame2) ParagrafLex.controller).navigationController.setTreeVisible(true);

        getTextPane().getPrimaryDocView().setTitle("Izabrani dokument", "Izabrani dokument");

        getListPane().getDocumentList().setPageSize(20);
        ParagrafLex.controller.contentController.getTextPane().clearPrimarySplit();
        ((MainFrame2) ParagrafLex.controller).navigationController.onColapseTreeButtonAction(null);
    }

    /**
     * Shows the model's revised document in the development pane.
     */
    public void updateDevelopmentPane() {
        Document2 doc = getBrowserState().getRevisedDocument();
        developmentPane.showDocument(doc);
    }

    /**
     * Type 2000 never has a related act. Otherwise the document's flags must share at least one
     * bit with the default filter mask, and some direct child must have type 107000. For example,
     * flags 0b0110 with mask 0b0010 give 2, so the children are checked.
     */
    public boolean hasRelatedAct(Document2 document) {
        if (document.getType() == 2000) {
            return false;
        }
        if ((document.getTypeInfo().getFlags() & DocumentFlags.getInstance().mask) <= 0) {
            return false;
        }
        for (Document2 doc : document.getChildren()) {
            if (doc.getType() == 107000) {
                return true;
            }
        }
        return false;
    }

    /**
     * setOnKeyPressed replaces any key handler already on the node. Both key combinations call the
     * same find handler, so its static guard also stops repeated key presses from opening more
     * windows.
     */
    private void bindFindShortcuts(Node node) {
        KeyCombination keyCombinationCtrlF = new KeyCodeCombination(KeyCode.F, KeyCombination.CONTROL_ANY);
        KeyCombination keyCombinationCtrlT = new KeyCodeCombination(KeyCode.T, KeyCombination.CONTROL_ANY);
        node.setOnKeyPressed(new EventHandler<KeyEvent>() {
            public void handleKey(KeyEvent event) {
                if (keyCombinationCtrlT.match(event) || keyCombinationCtrlF.match(event)) {
                    onFindTextButtonAction(null);
                }
            }

            @Override
            public void handle(KeyEvent event) {
                handleKey(event);
            }
        });
    }

    public final Document2 getDocumentForCyrillic() {
        return this.documentForCyrillic;
    }

    public final void setDocumentForCyrillic(Document2 bean) {
        this.documentForCyrillic = bean;
    }

    /**
     * Null until the find dialog has been opened at least once.
     */
    public FindTextController getFindTextController() {
        return findTextController;
    }

    /**
     * Unlike openDocument, this sets the document as related, marks a load as pending, passes 1 to
     * the tree list, and dispatches nothing itself. Selecting tab 0 is the last step.
     */
    public void openRelatedDocument(Document2 document) {
        logger.debug("open related document: " + document);

        getBrowserState().setRelatedDocument(document);
        getBrowserState().setLoadPending(true);

        try {
            // Tree-list errors are printed and swallowed, so the tab switch below still happens.
            getListPane().getTreeList().showDocument(document, 1);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        getContentTabs().getSelectionModel().select(0);
    }

    /**
     * Backs listsMenuItem3's disable binding and is written only by the tab listener.
     */
    private SimpleBooleanProperty enabledDocument = new SimpleBooleanProperty();

    public final SimpleBooleanProperty getEnabledDocumentProperty() {
        return this.enabledDocument;
    }

    public final void setEnabledDocument(boolean enabledDocumet) {
        this.getEnabledDocumentProperty().set(enabledDocumet);
    }

    // ----------------------------------------------------------------------

    /**
     * The same tab pane as getContentTabs, under the name the list and tree panes use.
     */
    public TabPane getTabPane() {
        return contentTabs;
    }

    /**
     * The root node of the content side.
     */
    public Node getContentPane() {
        return root;
    }

    /**
     * Where the headings pane of a document stands: 0 above the navigation views, else below.
     */
    public int getSubtitleMode() {
        return subtitleMode;
    }

    private int subtitleMode = 0;

    /**
     * Loads the "last updated" list of the given document types again, as loadDocumentList does,
     * without dispatching (back and forward replay it).
     */
    public void selectDocumentType(Long bindToDocumentType) {
        Thread th = new Thread(() -> ((MainFrame2) ParagrafLex.controller).navigationController.navigationTree.getFavorites().loadList(bindToDocumentType));
        th.setDaemon(true);
        th.start();
    }

    /**
     * The application text size ("1" largest to "3" smallest) as ParagrafLex.applyTextSize hands it
     * over; the document views of the text tab follow it through their font scale.
     */
    public class TextSettings {

        public TextSettings getTextSizeSettings() {
            return this;
        }

        public void setTextSize(String textSize) {
            double scale = "1".equals(textSize) ? 1.2 : "3".equals(textSize) ? 0.9 : 1.0;
            textPane.getPrimaryDocView().getWebView().setFontScale(scale);
            textPane.getSecondaryDocView().getWebView().setFontScale(scale);
        }
    }

    private final TextSettings textSettings = new TextSettings();

    public TextSettings getTextSettings() {
        return textSettings;
    }
}

/*
 * Backs a launcher window whose buttons start external programs, open web pages in the system
 * browser, or open the main document window. Each launch handler that succeeds may close the
 * launcher, and when a launch throws it disables a button rather than retrying. The main-window
 * path can first run an update check on a worker thread, then wraps the root already held by the
 * shared main loader in a maximized stage, wires keyboard shortcuts to the shared main controller
 * and registers the stage in MainWindowHolder. initialize runs after FXML injection and gives every
 * button a normal and a hover icon.
 */
package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class WelcomeController {
	
	/**
	 * Shared class logger; only the Ctrl key filter in the main window writes to it.
	 */
	static final Logger logger = Logger.getLogger(WelcomeController.class);

    @FXML
    private ResourceBundle resources;
    @FXML
    private URL location;
    @FXML
    private Button alarmButton7;
    @FXML
    private Button applicationButton1;
    @FXML
    private Button interestButton4;
    @FXML
    private VBox paneWelcom;
    @FXML
    private Button siteButton8;
    @FXML
    private Button taxButton5;
    @FXML
    private Button tenButton6;
    @FXML
    private Button tutorialButton3;
    @FXML
    private Button videoButton2;
    /**
     * Declared as a table despite its name; initialize asserts that it is injected, and nothing
     * else here reads it.
     */
    @FXML
    private TableView<?> testButton;

    /**
     * Starts an executable by bare file name, so it is resolved against the working directory and
     * search path of this process.
     */
    @FXML
    void onAlarmButtonAction7(ActionEvent event) {
    	Runtime r;
    	try {
			r = Runtime.getRuntime();
			// Runtime.exec returns once the process has started without waiting for it, so the
			// window is closed while the started program keeps running.
			r.exec("LegalReaderAlarm.exe");
			((Stage) alarmButton7.getScene().getWindow()).close();
		} catch (Exception e) {
			e.printStackTrace();
			alarmButton7.setDisable(true);
		}
    }

    /**
     * Runs the optional update check and then builds the main window. The check runs only when the
     * UpdatingOnStart parameter is exactly "yes". The launcher window closes only after the check
     * loop ends, and the incoming event is kept for the F1 help shortcut below.
     */
    @FXML
    void onApplicationButtonAction1(ActionEvent event) throws IOException {
        // Update check on start, repeated until a connection is made
        if (ConfigStore.getInstance().getParameter("UpdatingOnStart") != null
                && ConfigStore.getInstance().getParameter("UpdatingOnStart").equals("yes")) {
          // The check runs on a worker thread so the launcher stays responsive; the main window
          // opens on the JavaFX thread once it ends.
          applicationButton1.setDisable(true);
          Thread updateCheck = new Thread(() -> {
            boolean connected = false;
            // The loop ends only when connect() returns true. A false result, or any caught
            // exception other than a rejection, starts another attempt with a fresh server and
            // client.
            do {
                ProxyConfig server = new ProxyConfig();
                try {
                    server.setHostname(ConfigStore.getInstance().getParameter("FTPServer"));
                    // Long.parseLong throws NumberFormatException when FTPPort is null or not
                    // numeric. The catch only prints it, so that attempt goes on without
                    // setConnectionType having run.
                    server.setPort(Long.parseLong(ConfigStore.getInstance().getParameter("FTPPort")));
                    server.setAuthorizationType(0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                FileClient nClient = new FileClient(server);
                try {
                    if (nClient.connect()) {
                        // connected is set before startUpdate, so the loop still ends if
                        // startUpdate throws.
                        connected = true;
                        nClient.isReady();
                    }
                } catch (FtpLoginException e) {
                    // A rejected update ends the whole JVM with status 0 once the warning dialog
                    // is dismissed.
                    JOptionPane.showMessageDialog(null, ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6"),
                            ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.title"), JOptionPane.WARNING_MESSAGE);
                    System.exit(0);
                } catch (FtpException e) {
                    // Blocks until the authorization dialog is closed; the loop then makes another
                    // connection attempt.
                    showNetworkAuthorizationAndWait();
                } catch (TransferException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (!connected);
            Platform.runLater(() -> {
              try {
                openMainWindow(event);
              } catch (IOException e) {
                e.printStackTrace();
              }
            });
          });
          updateCheck.setDaemon(true);
          updateCheck.start();
          return;
        }
        openMainWindow(event);
    }

    private void openMainWindow(ActionEvent event) throws IOException {
        ((Stage) applicationButton1.getScene().getWindow()).close();

        // Relies on the main loader having already loaded its FXML and on its root being a
        // SplitPane; otherwise the cast fails or the Scene constructor rejects a null root before
        // any window appears.
        Scene scene = new Scene((SplitPane) ParagrafLex.themeLoader.getRoot());
        Stage stage = new Stage();
        stage.setScene(scene);
        // The width and height serve as the restored size once the user leaves the maximized
        // state, and the minimums stop the window shrinking below 470 by 370.
        stage.setWidth(1000.0);
        stage.setHeight(600.0);
        stage.setMinWidth(470.0);
        stage.setMinHeight(370.0);
        stage.setMaximized(true);
        stage.setTitle("Legal Reader");
    	
		// Postavljanje ikonice primarnog prozora
        Image imageIcon = new Image("file:"+(new File("./Files/application/images/legalreader.png").getCanonicalPath()));
        stage.getIcons().add(imageIcon);
        
        try
        {
          // The packet number is stored before the date is parsed. A bad Date value therefore
          // leaves the new packet number in serverState while the title stays as set above.
          AppSupport.serverState.setPacketNumber(Integer.parseInt(ConfigStore.getInstance().getParameter("PacketNumber")));
          AppSupport.serverState.setDate(AppSupport.dateFormat.parse(ConfigStore.getInstance().getParameter("Date")));
          stage.setTitle(AppSupport.applicationTitle
            + " - ažuriran paketom " + AppSupport.serverState.getPackageName()
            + " od " + new SimpleDateFormat("dd/MM/yyyy").format(AppSupport.serverState.getDate()));
        } catch (NumberFormatException e) {
          e.printStackTrace();
        } catch (ParseException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          // No Date yet: the start-up task has not stored it.
          e.printStackTrace();
        }
        stage.show();
        
        ParagrafLex.controller.getSplitPane().getStyleClass().addAll("hidden-xs");
        ParagrafLex.controller.contentController.getContentPane().getStyleClass().add("hidden-xs");
        ParagrafLex.controller.content.getStyleClass().addAll("hidden-xs");

        // Binding the preferred size to the scene keeps the split pane filling the window as it is
        // resized or maximized.
        ParagrafLex.controller.getSplitPane().prefWidthProperty().bind(scene.widthProperty());
        ParagrafLex.controller.getSplitPane().prefHeightProperty().bind(scene.heightProperty());

        // postavljanje otvaranja SplitPane delova u srazmere
        ObservableList<SplitPane.Divider> dividers = ParagrafLex.controller.getSplitPane().getDividers();
        for (int i=0; i<dividers.size(); i++) {
          // Divider i is placed at (i+1)/4.6, so three dividers land at about 0.217, 0.435 and
          // 0.652 of the pane.
          dividers.get(i).setPosition((i+1.0)/(4.6));
        }
        
        KeyCombination keyCombinationCtrlF = new KeyCodeCombination(KeyCode.F, KeyCombination.CONTROL_DOWN);
        KeyCombination keyCombinationCtrlT = new KeyCodeCombination(KeyCode.T, KeyCombination.CONTROL_DOWN);
        KeyCombination keyCombinationCtrlP = new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN);

        // A scene event filter runs before the focused control sees the key. None of these
        // branches consumes the event, so the key press also reaches the focused control.
        stage.getScene().addEventFilter(KeyEvent.KEY_PRESSED, evt -> {
          if(evt.getCode()==KeyCode.F1) {
            // Passes the launcher's ActionEvent captured by the outer method, not the key event.
            ParagrafLex.controller.contentController.menuBarController.onHelpMenuItemAction1(event);
            return;
          }
          // Ctrl+T and Ctrl+F both open the same find action.
          if(keyCombinationCtrlT.match(evt) || keyCombinationCtrlF.match(evt)) {
            logger.debug("ctrl+F or ctrl+T is pressed");
            ParagrafLex.controller.contentController.onFindTextButtonAction(null);
            return;
          }
          if (keyCombinationCtrlP.match(evt)) {
            logger.debug("ctrl+P is pressed");
            ParagrafLex.controller.contentController.onPrintButtonAction6(null);
            return;
          }       
        });

        // A second filter on the same scene handles Alt+Up and Alt+Down as previous and next. Each
        // step runs only while its button is enabled, so navigation cannot pass the ends that the
        // content controller has disabled.
        scene.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
          // ALT_ANY makes the combination ignore whether Alt is held; the isAltDown check below is
          // what requires Alt.
          final KeyCombination altUpCombination = new KeyCodeCombination(KeyCode.UP,
              KeyCombination.ALT_ANY);
          final KeyCombination altDownCombination = new KeyCodeCombination(KeyCode.DOWN,
              KeyCombination.ALT_ANY);
          public void handleAltArrows(KeyEvent event) {
            if (event.isAltDown()) {
              if (altUpCombination.match(event)) {
                if (!ParagrafLex.controller.contentController.getPreviosButton().isDisabled()) {
                  ParagrafLex.controller.contentController.onPreviosButtonAction4(null);
                }
              }
              else if (altDownCombination.match(event)) {
                if(!ParagrafLex.controller.contentController.getNextButton().isDisabled()) { 
                  ParagrafLex.controller.contentController.onNextButtonAction5(null);
                }
              }
              // Every key press made with Alt held is consumed, arrow or not, so no Alt key
              // reaches the controls beneath.
              event.consume();
            }
          }
          @Override
          public void handle(KeyEvent event) {
            handleAltArrows(event);
          }         
        });
        
        // The shared close handler is attached to the stage, and the text size is applied last, to
        // the finished scene.
        MainWindowHolder.mainStage=stage;
        stage.setOnCloseRequest(MainWindowHolder.closeRequestHandler);
        ParagrafLex.applyTextSize(scene);
        
    }
    
    /**
     * Loads the authorization form from a path relative to the working directory and shows it in a
     * fixed-size utility stage. showAndWait blocks the caller until that stage is closed. Load
     * errors are only printed, so the caller's loop simply tries again.
     */
    private void showNetworkAuthorizationAndWait() {
        CountDownLatch closed = new CountDownLatch(1);
        Platform.runLater(() -> {
            showNetworkAuthorization();
            closed.countDown();
        });
        try {
            closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void showNetworkAuthorization() {
		try {
			final BorderPane root = 
			(BorderPane) FXMLLoader.load(
			((new File("./Files/application/conf/fx/fxml/NetworkAuthorization.fxml")).toURI()).toURL());

			final Scene scene = new Scene(root);
			Stage stage = new Stage();
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.setScene(scene);
			stage.initStyle(StageStyle.UTILITY);
			stage.setTitle("Legal Reader");
			stage.setResizable(false);
			stage.showAndWait();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		catch (IOException e) {
		  e.printStackTrace();
		}
    }
    
    

    @FXML
    void onInterestButtonAction4(ActionEvent event) {
    	Runtime r;
    	try {
			r = Runtime.getRuntime();
			// Through cmd /C the shell first changes into the interest folder, so the jar runs
			// with that folder as its working directory. It then starts the jar with the java
			// runtime found three levels up from that folder.
			r.exec("cmd /C \"CD Files\\application\\interest\\ && ..\\..\\..\\jreFX\\bin\\java -jar LegalReaderInterest.jar\"");
			((Stage) interestButton4.getScene().getWindow()).close();
		} catch (Exception e) {
			e.printStackTrace();
			interestButton4.setDisable(true);
		}
    }

    @FXML
    void onSiteButtonAction8(ActionEvent event) {
		try {
			// getDesktop and browse throw where desktop browsing is unsupported or fails, and the
			// catch disables the button without printing. Unlike the tutorial and video buttons, a
			// success here leaves the launcher open.
			Desktop desktop = Desktop.getDesktop();
			desktop.browse(new URI("http://www.legalreader.example"));
		} catch (Exception e) {
			siteButton8.setDisable(true);
		}
    }

    @FXML
    void onTaxButtonAction5(ActionEvent event) {
    	Runtime r;
    	try {
			r = Runtime.getRuntime();
			// Same launch pattern as the interest button, run from the taxes folder.
			r.exec("cmd /C \"CD Files\\application\\taxes\\ && ..\\..\\..\\jreFX\\bin\\java -jar LegalReaderTaxes.jar\"");
			((Stage) taxButton5.getScene().getWindow()).close();
		} catch (Exception e) {
			e.printStackTrace();
			taxButton5.setDisable(true);
		}
    }

    @FXML
    void onTenButtonAction6(ActionEvent event) {
		try {
			Desktop desktop = Desktop.getDesktop();
			// A success leaves the launcher open; any failure disables only this button.
			desktop.browse(new URI("http://www.procurement.example/tenders/"));
		} catch (Exception e) {
			tenButton6.setDisable(true);
		}
    }


    @FXML
    void onTutorialButtonAction3(ActionEvent event) {
		try {
			Desktop desktop = Desktop.getDesktop();
			desktop.browse(new URI("http://www.legalreader.example/kk/online_tutorial.html"));
			// The launcher closes only after browse returns without throwing.
			Stage stage = (Stage) tutorialButton3.getScene().getWindow();
			stage.close();
		} catch (Exception e) {
			tutorialButton3.setDisable(true);
		}
    }

    @FXML
    void onVideoButtonAction2(ActionEvent event) {
		try {
			Desktop desktop = Desktop.getDesktop();
			// Same as the tutorial handler: the window is closed only when the browser launch
			// succeeds.
			desktop.browse(new URI("http://www.legalreader.example/kk/video-uputstvo.html"));
			Stage stage = (Stage) videoButton2.getScene().getWindow();
			stage.close();
		} catch (Exception e) {
			videoButton2.setDisable(true);
		}
    }

    @FXML
    void initialize() {
        // These checks run only when assertions are enabled; otherwise a missing fx:id surfaces
        // later as a NullPointerException.
        assert alarmButton7 != null : "fx:id=\"alarmButton7\" was not injected: check your FXML file 'Welcome.fxml'.";
        assert applicationButton1 != null : "fx:id=\"applicationButton1\" was not injected: check your FXML file 'Welcome.fxml'.";
        assert interestButton4 != null : "fx:id=\"interestButton4\" was not injected: check your FXML file 'Welcome.fxml'.";
        assert paneWelcom != null : "fx:id=\"paneWelcom\" was not injected: check your FXML file 'Welcome.fxml'.";
        assert siteButton8 != null : "fx:id=\"siteButton8\" was not injected: check your FXML file 'Welcome.fxml'.";
        assert taxButton5 != null : "fx:id=\"taxButton5\" was not injected: check your FXML file 'Welcome.fxml'.";
        assert tenButton6 != null : "fx:id=\"tenButton6\" was not injected: check your FXML file 'Welcome.fxml'.";
        assert tutorialButton3 != null : "fx:id=\"tutorialButton3\" was not injected: check your FXML file 'Welcome.fxml'.";
        assert videoButton2 != null : "fx:id=\"videoButton2\" was not injected: check your FXML file 'Welcome.fxml'.";
        assert testButton != null : "fx:id=\"testButton\" was not injected: check your FXML file 'Welcome.fxml'.";
        
        // Each call passes a normal image path and a hover image path for one button.
        DocumentIcons.setButtonIcons(applicationButton1, "images/shortcut/application_normal.png", "images/shortcut/application_over.png");
        DocumentIcons.setButtonIcons(videoButton2, "images/shortcut/video_normal.png", "images/shortcut/video_over.png");
        DocumentIcons.setButtonIcons(tutorialButton3, "images/shortcut/tutorial_normal.png", "images/shortcut/tutorial_over.png");
        DocumentIcons.setButtonIcons(interestButton4, "images/shortcut/interest_normal.png", "images/shortcut/interest_over.png");
        DocumentIcons.setButtonIcons(taxButton5, "images/shortcut/tax_normal.png", "images/shortcut/tax_over.png");
        DocumentIcons.setButtonIcons(tenButton6, "images/shortcut/ten_normal.png", "images/shortcut/ten_over.png");
        DocumentIcons.setButtonIcons(alarmButton7, "images/shortcut/alarm_normal.png", "images/shortcut/alarm_over.png");
        DocumentIcons.setButtonIcons(siteButton8, "images/shortcut/site_normal.png", "images/shortcut/site_over.png");
    }
}

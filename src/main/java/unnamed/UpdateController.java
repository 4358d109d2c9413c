/*
 * Drives a JavaFX update dialog where the user chooses between updating over the network and
 * updating from a disc root that holds an info.dat file. The network path runs runUpdate on a
 * background Task. That method downloads files, may exit the application, and checks the alarm. In
 * standalone mode it then measures the pending packages on the server and chains a database backup
 * window and a package progress window. Every window or alert opened from the worker thread is
 * posted with Platform.runLater, and the worker and FX sides share only the packageSizes field and
 * ConfigStore.readyLatch. The dialog closes itself and refreshes the main controller once the
 * command processor reports that processing has finished.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class UpdateController {

	private static final Logger logger = Logger.getLogger(UpdateController.class);

	@FXML	// ResourceBundle that was given to the FXMLLoader
	private ResourceBundle resources;

	@FXML	// URL location of the FXML file that was given to the FXMLLoader
	private URL location;

	@FXML	// fx:id="againButton"
	private Button againButton;

	@FXML	// fx:id="testArea"
	private TextArea testArea;

	@FXML	// fx:id="scrollPane"
	private ScrollPane scrollPane;

	@FXML	// fx:id="radioButton1"
	private RadioButton radioButton1;

	@FXML	// fx:id="paneLeft"
	private AnchorPane paneLeft;

	@FXML	// fx:id="radioButton2"
	private RadioButton radioButton2;

	@FXML	// fx:id="quitButton"
	private Button quitButton;

	@FXML	// fx:id="okButton"
	private Button okButton;

	@FXML	// fx:id="separator"
	private Separator separator;

	@FXML	// fx:id="panelFlowButtons"
	private HBox panelFlowButtons;

	@FXML	// fx:id="textArea1"
	private TextArea textArea1;

	@FXML	// fx:id="textArea2"
	private TextArea textArea2;

	@FXML	// fx:id="comboBox"
	private ComboBox<String> comboBox;

	@FXML	// fx:id="tabbedPane"
	private TabPane tabbedPane;

	@FXML	// fx:id="group"
	private ToggleGroup group;

	/**
	 * runUpdate fills this on the worker thread as [last available packet number, total size, size
	 * of each package in order], and the backup listener later hands it to the package progress
	 * window.
	 */
	List<Integer> packageSizes = new ArrayList<Integer>();

	// Held by this controller, so the global command processor keeps only a weak reference to it.
	private final ChangeListener<Boolean> processFinishedListener = (observable, oldValue, newValue) -> onProcessFinished(newValue);

	/**
	 * Enables Ok unconditionally, because the online option needs no disc entry; the comboBox
	 * focus listener handles the disc case.
	 */
	@FXML
	void onRadioButton1Action(ActionEvent event) {
		okButton.setDisable(false);
	}

	/**
	 * Rescans the disc roots every time the disc option is picked, so a disc inserted after the
	 * dialog opened also appears in the list.
	 */
	@FXML
	void onRadioButton2Action(ActionEvent event) {
		fillDiskList();
	}

	@FXML
	void onComboBoxAction(ActionEvent event) {

	}

	/**
	 * Only radioButton1 selects the online update; any other state, including neither button being
	 * selected, goes to the disc update, which expects a selected combo item.
	 */
	@FXML
	void onOkButtonAction(ActionEvent event) {
		if (radioButton1.isSelected()) {
			startUpdate();
		} else {
			startCdUpdate();
		}
	}

	@FXML
	void onAgainButtonAction(ActionEvent event) {
	}

	/**
	 * Integer.parseInt runs before closing, so a missing or non-numeric PacketNumber throws here
	 * and the window stays open.
	 */
	@FXML
	void onQuitButtonAction(ActionEvent event) {
		logger.debug("COMMON_PacketNumber = " + Integer.parseInt(ConfigStore.getInstance().getParameter("PacketNumber")));
		closeWindow();
	}

	/**
	 * Reaches the stage through quitButton's scene, so it works only while the dialog is shown;
	 * onProcessFinished also closes the dialog through this method.
	 */
	private void closeWindow(){
		Stage stage = (Stage) quitButton.getScene().getWindow();
		stage.close();
	}

	/**
	 * The injection checks run only when assertions are enabled. The text binding below makes
	 * testArea mirror MessageLog, and calling setText on a bound property would throw. The method
	 * then fills the disc list and starts watching the command processor.
	 */
	@FXML // This method is called by the FXMLLoader when initialization is complete
	void initialize() {
		assert againButton != null : "fx:id=\"againButton\" was not injected: check your FXML file 'Update.fxml'.";
		assert testArea != null : "fx:id=\"testArea\" was not injected: check your FXML file 'Update.fxml'.";
		assert scrollPane != null : "fx:id=\"scrollPane\" was not injected: check your FXML file 'Update.fxml'.";
		assert radioButton1 != null : "fx:id=\"radioButton1\" was not injected: check your FXML file 'Update.fxml'.";
		assert paneLeft != null : "fx:id=\"paneLeft\" was not injected: check your FXML file 'Update.fxml'.";
		assert radioButton2 != null : "fx:id=\"radioButton2\" was not injected: check your FXML file 'Update.fxml'.";
		assert quitButton != null : "fx:id=\"quitButton\" was not injected: check your FXML file 'Update.fxml'.";
		assert okButton != null : "fx:id=\"okButton\" was not injected: check your FXML file 'Update.fxml'.";
		assert separator != null : "fx:id=\"separator\" was not injected: check your FXML file 'Update.fxml'.";
		assert panelFlowButtons != null : "fx:id=\"panelFlowButtons\" was not injected: check your FXML file 'Update.fxml'.";
		assert textArea1 != null : "fx:id=\"textArea1\" was not injected: check your FXML file 'Update.fxml'.";
		assert textArea2 != null : "fx:id=\"textArea2\" was not injected: check your FXML file 'Update.fxml'.";
		assert comboBox != null : "fx:id=\"comboBox\" was not injected: check your FXML file 'Update.fxml'.";
		assert tabbedPane != null : "fx:id=\"tabbedPane\" was not injected: check your FXML file 'Update.fxml'.";
		assert group != null : "fx:id=\"group\" was not injected: check your FXML file 'Update.fxml'.";

		// bind text of TextArea with the message property of MessageLog
		testArea.textProperty().bind(MessageLog.messageProperty());

		// When the combo box gains focus, this switches to the disc option and enables Ok only if
		// an entry is selected; losing focus changes nothing.
		comboBox.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void onFocusChanged(Boolean newPropertyValue) {
				if (newPropertyValue) {
					radioButton2.selectedProperty().set(true);
					if (comboBox.getSelectionModel().getSelectedItem() == null) {
						//comboBox object does not have selected item!
						okButton.setDisable(true);//disable Ok button
					} else {
						//comboBox object has a selected item
						okButton.setDisable(false);//enable Ok button
					}
				}
			}

			// newValue is the focused flag, passed on as it is.
			@Override
			public void changed(final ObservableValue<? extends Boolean> observableValue, final Boolean oldValue, final Boolean newValue) {
				onFocusChanged(newValue);
			}
		});
		// The initial scan preselects the last disc root that has info.dat, so Ok can proceed at
		// once if the user picks the disc option.
		fillDiskList();
		// The command processor may change this property from any thread, so onProcessFinished
		// posts its UI work with Platform.runLater.
		AppState.getCommandProcessor().processFinishedProperty()
				.addListener(new WeakChangeListener<Boolean>(processFinishedListener));
	}

	/**
	 * Lists every CD root that contains info.dat and appends a fixed suffix that startCdUpdate
	 * later strips by length. The root is joined directly to the file name, so each root string
	 * must end with a separator. Each match is selected as it is added, so the last match stays
	 * selected; with no match the list is empty and nothing is selected.
	 */
	private void fillDiskList(){
		String[] diskLabel = AppPaths.getCdRoots();
		comboBox.getItems().clear();
		for (int i = 0; i < diskLabel.length; i++) {			
			if (new File(diskLabel[i] + "info.dat").exists()) {
				String item =diskLabel[i] + " Acme LawBase Update";
				comboBox.getItems().add(item);
				comboBox.getSelectionModel().select(item);
			}
		}
	}

	/**
	 * Runs runUpdate off the FX thread on a plain new Thread. The state listener is attached
	 * before start so the RUNNING transition is seen, and call returns 0 whatever runUpdate did.
	 */
	public void startUpdate() {

		final Task<Integer> task = new Task<Integer>() {

			@Override
			protected Integer call() throws Exception {
				runUpdate();
				return 0;
			}
		};
		// Task state changes are delivered on the JavaFX application thread, so
		// onUpdateStateChanged may touch the scene directly.
		task.stateProperty().addListener((observable, oldValue, newValue) -> onUpdateStateChanged(newValue));
		Thread th = new Thread(task);
		th.start();
	}

	/**
	 * Shows the wait cursor while the task runs, then restores the default cursor on success and
	 * reinitialises the database. runUpdate catches every Throwable and returns normally from its
	 * early exits, so SUCCEEDED follows every run except one ended by System.exit. Other states
	 * change nothing.
	 */
	private void onUpdateStateChanged(Worker.State state) {
		if (state == Worker.State.SUCCEEDED) {
			logger.debug("state SUCCEEDED of Update detected");
			scrollPane.getScene().setCursor(Cursor.DEFAULT);

			AppSupport.initDatabase();
		}
		else if (state == Worker.State.RUNNING ) {
			logger.debug("start RUNNING of Update detected"); 
			scrollPane.getScene().setCursor(Cursor.WAIT);
		}					
	}


	/**
	 * Downloads the update files. If the download result is above 100 the user is
	 * warned and the application exits.
	 * Afterwards the alarm is checked; in standalone mode the sizes of the
	 * missing packages are collected from the server, the database backup
	 * dialog is shown and the method waits until it is done.
	 */
	public void runUpdate() {
		logger.debug("Start update!");
		logger.debug("COMMON_PacketNumber from file = "+ Integer.parseInt(ConfigStore.getInstance().getParameter("PacketNumber")));
		logger.debug("latestPackageNumber = " + AppSupport.serverState.getLatestPacketNumber());

		JarUpdater updater;

		int retFiles;
		try {
			updater = new JarUpdater();
			// downloadFiles writes its progress into testArea and returns an int. A result above
			// 100 takes the exit path, 1 to 100 only logs, and 0 or less logs that nothing was
			// downloaded.
			retFiles = updater.downloadFiles(testArea);
			if (retFiles > 0) {
				logger.debug("Files downloaded: ");
				if(retFiles>100){ 
					logger.debug("####usao u 100");
					ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warningNewJARorConfig.plain");
					// The alert is queued on the FX thread, and this worker waits until it is
					// dismissed before continuing to the shutdown and exit below.
					final java.util.concurrent.CountDownLatch alertLatch = new java.util.concurrent.CountDownLatch(1);
					Platform.runLater(() -> { try {
						Alert alert = new Alert(AlertType.INFORMATION);
						alert.setTitle("Acme LawBase");
						alert.setHeaderText("Upozorenje");
						Label label = new Label(ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warningNewJARorConfig.plain"));
						String labelStyle = "-fx-font-size: 10pt;";
						// ApplicationTextSize values 1, 2 and 3 map to 15pt, 10pt and 5pt, while a
						// missing setting or any other number keeps 10pt.
						if(ConfigStore.getInstance().getParameter("ApplicationTextSize") != null){
							int fontSize = Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize"));
							if (fontSize == 1) {
								labelStyle = "-fx-font-size: 15pt;";
							}else if(fontSize == 2) {
								labelStyle = "-fx-font-size: 10pt;";
							}else if(fontSize == 3) {
								labelStyle = "-fx-font-size: 5pt;";
							}
						}
						label.setStyle(labelStyle);
						alert.getDialogPane().setContent(label);
						// This is the only button, and its CANCEL_CLOSE data lets the window close
						// button dismiss the alert the same way as pressing it.
						ButtonType buttonTypeOK = new ButtonType("U redu", ButtonData.CANCEL_CLOSE);
						alert.getButtonTypes().setAll(buttonTypeOK);
						alert.showAndWait();
					} finally { alertLatch.countDown(); } });
					alertLatch.await();

					logger.debug("####posle run later");
					// In standalone mode the embedded database is checkpointed and shut down
					// before the process exits; any failure is printed and the exit still happens.
					if (ConfigStore.mode == ConfigStore.RunMode.STANDALONE) {
						try {
							Database db = new Database();
							db.execute2("CHECKPOINT");
							db.execute2("SHUTDOWN");
							db.disconnect();
						} catch (Throwable err) {
							err.printStackTrace();
						}
					}
					System.exit(0);
				}
			} else {
				logger.debug("Nothing for download !!!");
			}
			
			// If the alarm check fails, the text size picks the warning1 variant (1 large, 2
			// medium, 3 plain key, unset medium; any other value leaves the message empty), and
			// the method returns before the backup step.
			if(!new AlarmChecker().checkAlarm()){
				String warningMessage4 = "";
				if(ConfigStore.getInstance().getParameter("ApplicationTextSize") != null){
					if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 1){
						warningMessage4 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning1.large");
					}else  if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 2){
						warningMessage4 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning1.medium");
					}else if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 3){
						warningMessage4 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning1");
					}
				}else{
					warningMessage4 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning1.medium");
				}
				showNoUpdateAlert(warningMessage4, ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.title"));
				return;
			}

			// Continues only when ConfigStore is both enabled and ready, and prints a notice only
			// in the not-ready case.
			if (!ConfigStore.enabled || !ConfigStore.ready) {
				if(!ConfigStore.ready) {
					System.out.println("Database not valid, delete data files and exit !!!");
				}
				return;
			}
			// Package measuring, the backup window and the progress window all run in standalone
			// mode only.
			if (ConfigStore.mode != ConfigStore.RunMode.STANDALONE) return;

			try {
				logger.debug("Wait for backup...");
				//get server state
				int packetNumber = AppSupport.serverState.getLatestPacketNumber();				

				// If FTPPort fails to parse as a long, or any step below fails, the inner catch
				// prints the error, shows it in an alert and returns.
				String serverHost = ConfigStore.getInstance().getParameter("FTPServer");
				Long serverPort = Long.parseLong(ConfigStore.getInstance().getParameter("FTPPort"));
				String serverUser = ConfigStore.getInstance().getParameter("Username");
				String serverPassword = ConfigStore.getInstance().getParameter("Password");
				ProxyConfig server = new ProxyConfig(serverHost, serverPort, serverUser, serverPassword, 0);

				ConfigStore.getInstance().getParameter("UserFolder");				
				FileClient ftp;
				// The proxy is used only when FTPProxyUse is exactly "yes" and all four proxy
				// settings exist, with a non-blank host and port; otherwise the client connects
				// directly, also when FTPProxyUse is missing.
				if (("yes".equals(ConfigStore.getInstance().getParameter("FTPProxyUse"))) && 
						(ConfigStore.getInstance().getParameter("FTPProxyHost")!= null) && 
						(ConfigStore.getInstance().getParameter("FTPProxyPort")!= null) && 
						(ConfigStore.getInstance().getParameter("FTPProxyUsername")!= null) && 
						(ConfigStore.getInstance().getParameter("FTPProxyPassword")!= null) && 
						(! ConfigStore.getInstance().getParameter("FTPProxyHost").trim().equals("")) &&
						(! ConfigStore.getInstance().getParameter("FTPProxyPort").trim().equals(""))
						) {//ima proxy
					String proxyHost  = ConfigStore.getInstance().getParameter("FTPProxyHost");
					Long   proxyPort = Long.parseLong(ConfigStore.getInstance().getParameter("FTPProxyPort"));
					String proxyUser = ConfigStore.getInstance().getParameter("FTPProxyUsername");
					String proxyPassword = ConfigStore.getInstance().getParameter("FTPProxyPassword");
					ProxyConfig proxy = ProxyConfig.createProxyConfig();
					ftp = new FileClient(proxy, server);
				} else {
					ftp = new FileClient(server);
				}
				ftp.connect();
				logger.debug("Proxy client konektovan");
				
				// i starts at the latest packet number and is increased before each size query,
				// and after every package found the client is checked and reconnected. The loop
				// stops at the first number whose size is not positive, so i ends one past the
				// last available package. Example: latest 40, with sizes 41 -> 100, 42 -> 50, 43
				// -> 0, collects 100 and 50, sums to 150 and leaves i at 43.
				Integer i = packetNumber;
				int sum = 0;
				long s = 0;
				// collect the sizes of all packages after the current one until the server has no more
				for (; (s = ftp.getFileSize((++i) + ".pkg")) > 0; 
						ftp.isReady(), 
						ftp.connect() 
						) {
					// Sizes are narrowed to int as they are stored and summed.
					packageSizes.add((int)s);
					sum += (int)s;
				}
				// Inserting the sum and then i-1 at index 0 puts both in front of the sizes. The
				// example above gives [42, 150, 100, 50], and with nothing pending the list is
				// [packetNumber, 0].
				packageSizes.add(0, sum);
				packageSizes.add(0, i-1);
				// showBackupDialog only posts work to the FX thread and returns at once, so this
				// worker blocks on readyLatch until the latch is released. An interrupted wait is
				// caught below like any other error.
				ConfigStore.readyLatch = new java.util.concurrent.CountDownLatch(1);
				showBackupDialog();
				ConfigStore.readyLatch.await();
			} catch (Exception ex) {
				ex.printStackTrace();
				showErrorAlert(ParagrafLex.latinResources.getProperty("Upozorenje"), "", ex.getMessage());
				return;
			}
			logger.debug("backup finished");

		} 
		catch(FtpResponseException  ex) {
			// For a proxy response error, the warning8 text goes to the log area and an alert
			// shows the exception's own message.
			MessageLog.append("\n\n\nGreška!\n" + ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning8"));
			showErrorAlert(ParagrafLex.latinResources.getProperty("Upozorenje"), "", ex.getMessage());
			logger.debug("Wrong proxy authorization");
			ex.printStackTrace();
		}
		catch(FtpLoginException ex) {
			// For a refused login, deactivate returns a status that selects the message. A
			// negative status shows warning6. Otherwise the bits are tested in the order 1, 2, 4,
			// and only the first set bit counts: status 3 takes the bit-1 branch and status 6 the
			// bit-2 branch. Zero shows warning6 again, and a positive status with none of the
			// three bits set shows nothing.
			logger.debug("NO Rights for download");
			int status = 0;	
			if ((status = new LicenceRegistration(ConfigStore.getInstance().getParameter("Username"), 
					ConfigStore.getInstance().getParameter("Password")).deactivate()) < 0) {
				// This uses the same text-size lookup as the alarm case, but an unset size uses
				// the plain warning6 key instead of the medium one.
				String warningMessage = "";
				if(ConfigStore.getInstance().getParameter("ApplicationTextSize") != null){
					if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 1){
						warningMessage = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.large");
					}else  if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 2){
						warningMessage = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.medium");
					}else if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 3){
						warningMessage = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6");
					}
				}else{
					warningMessage = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6");
				}
				showNoUpdateAlert(warningMessage, ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.title"));
				// If the plain key is absent from the resources, a built-in message is appended to
				// the log area instead.
				if(ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.plain") != null){
					MessageLog.append("\n\n\nGreška!\n" + ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.plain"));
				}else{
					MessageLog.append("\n\n\nGreška!\n" + "Vaša licenca više nije važeca. \n "+
							"Molimo vas obratite se našoj službi za produženje licence!");
				}
				logger.warn(ex.getMessage());			
			} else {
				// Bit 1 blanks Username, ControlCode and Password in ConfigStore and deletes the
				// user file before warning; a failed delete is only logged.
				if ((status & 1) > 0) { //prvi uslov za brisanje lozinke i sifre
					logger.debug("Pre brisanja licence");
					ConfigStore.getInstance().setParameter("Username", "");
					ConfigStore.getInstance().setParameter("ControlCode", "");
					ConfigStore.getInstance().setParameter("Password", "");
					if (ConfigStore.deleteUserFile()) {
						logger.debug("Licenca uspesno obrisana!!");
					} else {
						logger.debug("Licenca nije obrisana!!");
					}

					String warningMessage3 = "";
					if(ConfigStore.getInstance().getParameter("ApplicationTextSize") != null){
						if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 1){
							warningMessage3 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.large");
						}else  if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 2){
							warningMessage3 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.medium");
						}else if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 3){
							warningMessage3 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6");
						}
					}else{
						warningMessage3 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6");
					}
					showNoUpdateAlert(warningMessage3, ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.title"));
					if(ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.plain") != null){
						MessageLog.append("\n\n\nGreška!\n" + ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.plain"));
					}else{
						MessageLog.append("\n\n\nGreška!\n" + "Vaša licenca više nije važeca. \n "+
								"Molimo vas obratite se našoj službi za produženje licence!");
					}
					logger.warn(ex.getMessage());
				} else if ((status & 2) > 0) { // drugi uslov za istek plative pretplate
					String warningMessage2 = "";
					if(ConfigStore.getInstance().getParameter("ApplicationTextSize") != null){
						if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 1){
							warningMessage2 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6b.large");
						}else if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 2){
							warningMessage2 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6b.medium");
						}else if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 3){
							warningMessage2 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6b");
						}
					}else{
						warningMessage2 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6b");
					}
					showNoUpdateAlert(warningMessage2, ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.title"));
					if(ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6b.plain") != null){
						MessageLog.append("\n\n\nGreška!\n" + ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6b.plain"));
					}else{
						MessageLog.append("\n\n\nGreška!\n" + "Vaša licenca više nije važeca. \n "+
								"Ukoliko je pretplatni period istekao obratite se našoj službi za produženje licence!");
					}
					logger.warn(ex.getMessage());
				} else if ((status & 4) > 0) {

					// Bit 4 uses the warning6a keys, and its fallback text differs from the
					// licence messages above.
					String warningMessage4 = "";
					if(ConfigStore.getInstance().getParameter("ApplicationTextSize") != null){
						if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 1){
							warningMessage4 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6a.large");
						}else if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 2){
							warningMessage4 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6a.medium");
						}else if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 3){
							warningMessage4 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6a");
						}
					}else{
						warningMessage4 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6a");
					}
					showNoUpdateAlert(warningMessage4, ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.title"));
					if(ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6a.plain") != null){
						MessageLog.append("\n\n\nGreška!\n" + ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6a.plain"));
					}else{
						MessageLog.append("\n\n\nGreška!\n" + "Instalacija još uvek nema pravo na ažuriranje. \n "+
								"Pokušajte ponovo malo kasnije. \n Ako se poruka i dalje bude pojavljivala obratite se službi za Tehničku \n podršku.\n");
					}
					logger.warn(ex.getMessage());
				} else if (status == 0)  {
					String warningMessage = "";
					if(ConfigStore.getInstance().getParameter("ApplicationTextSize") != null){
						if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 1){
							warningMessage = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.large");
						}else  if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 2){
							warningMessage = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.medium");
						}else if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 3){
							warningMessage = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6");
						}
					}else{
						warningMessage = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6");
					}

					showNoUpdateAlert(warningMessage, ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.title"));
					if(ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.plain") != null){
						MessageLog.append("\n\n\nGreška!\n" + ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning6.plain"));
					}else{
						MessageLog.append("\n\n\nGreška!\n" + "Vaša licenca više nije važeca. \n "+
								"Molimo vas obratite se našoj službi za produženje licence!");
					}
					logger.warn(ex.getMessage());
				}
			}
		}
		catch(FtpException ex) {
			// FTP failures not caught above show the warning3 message, and an unset text size uses
			// the plain key.
			System.out.println("NO NET");
			String warningMessage6 = "";
			if(ConfigStore.getInstance().getParameter("ApplicationTextSize") != null){
				if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 1){
					warningMessage6 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning3.large");
				}else if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 2){
					warningMessage6 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning3.medium");
				}else if(Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 3){
					warningMessage6 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning3");
				}
			} else{
				warningMessage6 = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning3");

			}
			showNoUpdateAlert(warningMessage6, ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.title"));
			if(ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning3.plain") != null){
				MessageLog.append("\n\n\nGreška!\n" + ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.warning3.plain"));
			}else{
				MessageLog.append("\n\n\nGreška!\n" + "Ne postoji veza sa Acme LawBase serverom. Proverite Internet podešavanja!");
			}
			ex.printStackTrace();
		} catch (TransferException e) {
			e.printStackTrace();
		} catch (ArchiveException e) {
			e.printStackTrace();
		} catch (FtpSizeException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts the disc update on its own thread for the selected root, with the display suffix
	 * removed.
	 */
	private void startCdUpdate(){
		System.out.println("start update via CD");
		if (comboBox.getSelectionModel().getSelectedItem() == null) {
			return; // no disc with info.dat was found
		}
		// strip the 20 characters of the " ... Update" suffix added in fillDiskList
		String selectedRoot=((String)(comboBox.getSelectionModel().getSelectedItem())).substring (0,((String)(comboBox.getSelectionModel().getSelectedItem())).length()-20);
		logger.debug("Disk label :: " + selectedRoot);
		// The length-based strip ties this code to the suffix text in fillDiskList, so both must
		// change together.
		CdUpdaterTask updaterTask = new CdUpdaterTask (selectedRoot);
		new Thread(updaterTask).start();

	}

	/**
	 * Called from the worker thread. All window work is posted to the FX thread, so this returns
	 * at once and runUpdate waits on readyLatch instead.
	 */
	private void showBackupDialog() {
		logger.debug("DB backup starting...");
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					// The path is relative, so it resolves against the process working directory.
					FXMLLoader progressBarFxml = new FXMLLoader(new File("Files/application/conf/fx/fxml/UpdateBackupDatabasePane.fxml")
							.toURI().toURL());
					BorderPane progressBarPane = progressBarFxml.load();					
					Scene progressScene = new Scene(progressBarPane);
					Stage backupStage = new Stage();
					backupStage.setScene(progressScene);
					// The stage is application-modal, so other windows of the application take no
					// input while the backup runs.
					backupStage.initModality(Modality.APPLICATION_MODAL);					
					backupStage.initStyle(StageStyle.UTILITY);
					backupStage.setTitle("AcmeLawBase");
					backupStage.setResizable(false);
					backupStage.show();
					// The controller exists only after load(), so init and the listener must come
					// after it.
					final BackupController  backupControler = progressBarFxml.getController();
					backupControler.init();
					// This fires on every change of completedProperty, whatever the new value, and
					// opens the package window with the sizes collected earlier. runLater moves
					// that work onto the FX thread if the property changes on another thread.
					backupControler.completedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
						final List<Integer> calcList2 = packageSizes; 
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								showProgressBar(calcList2);
							}
						});
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}				
		});
	}

	/**
	 * Loads the package window and starts the controller's update with [last packet, total,
	 * sizes...]. Load or start errors are printed, and then no window appears.
	 */
	private void showProgressBar(List<Integer> calcList) {

		logger.debug("showProgressBar");
		try {
			FXMLLoader progressBarFxml = new FXMLLoader(new File("Files/application/conf/fx/fxml/UpdatePackages.fxml")
					.toURI().toURL());
			BorderPane progressBarPane = progressBarFxml.load();
			Scene progressScene = new Scene(progressBarPane);
			Stage primaryStage = new Stage();
			primaryStage.setScene(progressScene);
			primaryStage.initModality(Modality.APPLICATION_MODAL);

			primaryStage.initStyle(StageStyle.UTILITY);

			primaryStage.setTitle("Preuzimanje Paketa sa Interneta");
			primaryStage.setResizable(false);
			UpdateProgressController progressBarController = progressBarFxml.getController();			

			// startUpdate runs before show, so the controller has the list before the stage is
			// visible.
			progressBarController.startUpdate(calcList);

			primaryStage.show();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Logs the message with anything between angle brackets removed ("<b>No</b> net" becomes "No
	 * net"), then posts a warning with the given title to the FX thread. The message must not be
	 * null, because replaceAll is called on it.
	 */
	private void showNoUpdateAlert(String message, String title) {
		logger.debug("warning message: " + message.replaceAll("\\<.*?>",""));
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				Alert alert = new Alert(AlertType.WARNING);
				alert.initStyle(StageStyle.UTILITY);
				alert.setTitle(title);
				alert.setHeaderText("");
				alert.setContentText(message.replaceAll("\\<.*?>",""));
				alert.showAndWait();
			}
		});
	}

	private void showErrorAlert(String header, String title, String message) {
		// The same tag stripping applies to the log line, so the message must not be null here
		// either.
		logger.debug(String.valueOf(message).replaceAll("\\<.*?>",""));
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				Alert alert = new Alert(AlertType.WARNING);
				alert.initStyle(StageStyle.UTILITY);
				alert.setTitle(title);
				alert.setHeaderText(header);
				alert.setContentText(message);
				alert.showAndWait();
			}
		});
	}		

	/**
	 * Acts only on a true value: on the FX thread it first closes this dialog, then refreshes the
	 * main controller. The return value is always null, and the listener discards it.
	 */
	private Object onProcessFinished(Boolean processFinished) {
        logger.debug("processFinishedProperty of ComandProcessor changed state = " + processFinished);
        if (processFinished) {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                	closeWindow();
                    ParagrafLex.controller.refresh();
                }
            });
        }
        return null;
    }



}

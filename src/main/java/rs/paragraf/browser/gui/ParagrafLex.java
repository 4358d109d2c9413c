/*
 * Starts the main application. init runs before any window exists: it refuses a second running
 * instance through an exclusive file lock, fixes the locale and time zone, and loads the text
 * resources. It then fills in missing configuration defaults and loads the main FXML for the
 * configured theme into the static controller. start shows the welcome window while a background
 * task reads package information from the database, saves it to the configuration and refreshes
 * the controller. stop releases the lock taken in init, and applyTextSize swaps the global
 * font-size stylesheet on a scene.
 */
package rs.paragraf.browser.gui;

import java.awt.SplashScreen;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.SplitPane;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

import unnamed.AppSupport;
import unnamed.ConfigStore;
import unnamed.Database;
import unnamed.TreeLogger;
import unnamed.MainFrame2;
import unnamed.DateFormatUtil;
import unnamed.Dialogs;
import unnamed.WinEightMainFrame;
import unnamed.MainFrame3;

public class ParagrafLex extends Application {
	
	private static final Logger logger = Logger.getLogger(TreeLogger.class);
	public static FXMLLoader themeLoader;
	/**
	 * Shared with other classes; DocumentTextPane, for example, reaches the document manager
	 * through it. It stays null if the theme setting matches neither known theme.
	 */
	public static MainFrame2 controller;
	public static Properties classicResources = new Properties();
	public static Properties latinResources = new Properties();
	private Parent rootNode;
	
	private static FileLock instanceLock = null;
	private static FileChannel lockChannel = null;

	@Override
	public void init() throws Exception {
		super.init();
		
		// The lock is checked before anything else is loaded, so a second instance exits without
		// touching resources or configuration.
		if (!acquireLock()) {
			Dialogs.showMessage("Aplikacija je već pokrenuta");
			Platform.exit();
			System.exit(0);
		}
		logger.debug("APPLICATION init");
		Locale.setDefault(Locale.US);
		// The machine's original time zone ID is kept before the default is overwritten below.
		AppSupport.newVersion = TimeZone.getDefault().getID();
		
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+1:00"));
		try {
			File configFile = new File("conf/config.properties");
			AppSupport.initialize();
			try (FileInputStream latinIn = new FileInputStream(new File("Files/application/conf/resource_sr_lat.properties"))) {
				latinResources.load(latinIn);
			}
			try (FileInputStream classicIn = new FileInputStream(new File("Files/application/conf/resource_classic.properties"))) {
				classicResources.load(classicIn);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		MainFrame2.initialize();
		
		MainFrame3.loadResources();
		
		// Each default is written only when its key is absent, so values already saved in the
		// configuration are kept.
		if (ConfigStore.getInstance().getParameter("Dispose") == null) {
			ConfigStore.getInstance().setParameter("Dispose","no");
		}
		if (ConfigStore.getInstance().getParameter("CopyPasteWarning") == null) {
			ConfigStore.getInstance().setParameter("CopyPasteWarning","yes");
		}
		if (ConfigStore.getInstance().getParameter("FTPProxyUse") == null) {
			ConfigStore.getInstance().setParameter("FTPProxyUse","no");
		}
		if (ConfigStore.getInstance().getParameter("FTPProxyPort") == null) {
			ConfigStore.getInstance().setParameter("FTPProxyPort","8080");
		}
		if (ConfigStore.getInstance().getParameter("FTPProxyUsername") == null) {
			ConfigStore.getInstance().setParameter("FTPProxyUsername","");
		}
		if (ConfigStore.getInstance().getParameter("FTPProxyPassword") == null) {
			ConfigStore.getInstance().setParameter("FTPProxyPassword","");
		}
		if (ConfigStore.getInstance().getParameter("ProxyAuthorizationType") == null) {
			ConfigStore.getInstance().setParameter("ProxyAuthorizationType","");
		}
		if (ConfigStore.getInstance().getParameter("SERVERSeconds") == null) {
			ConfigStore.getInstance().setParameter("SERVERSeconds","60");
		}
		if (ConfigStore.getInstance().getParameter("ParentDocuments") == null) {
			ConfigStore.getInstance().setParameter("ParentDocuments","100");
		}
		if (ConfigStore.getInstance().getParameter("ChildDocuments") == null) {
			ConfigStore.getInstance().setParameter("ChildDocuments","10");
		}
		if (ConfigStore.getInstance().getParameter("FullBack") == null) {
			ConfigStore.getInstance().setParameter("FullBack","1");
		}
		if (ConfigStore.getInstance().getParameter("FullBackSteps") == null) {
			ConfigStore.getInstance().setParameter("FullBackSteps","50");
		}
		if (ConfigStore.getInstance().getParameter("TextSize") == null) { //Varijabla za text velicinu
			ConfigStore.getInstance().setParameter("TextSize","2");
		}
		if (ConfigStore.getInstance().getParameter("ApplicationTextSize") == null) { //Varijabla za text velicinu
			ConfigStore.getInstance().setParameter("ApplicationTextSize","2");
		}
		if (ConfigStore.getInstance().getParameter("ButtonsSize") == null) { //text velicina za kontrole
			ConfigStore.getInstance().setParameter("ButtonsSize","2");
		}
		if (ConfigStore.getInstance().getParameter("UserFolder") == null) { //Varijabla koja oznacava user folder
			ConfigStore.getInstance().setParameter("UserFolder","release");
		}
		if (ConfigStore.getInstance().getParameter("SuperMask") == null) { //Varijabla koja oznacava SUPER korisnicke flagove
			ConfigStore.getInstance().setParameter("SuperMask","17179869183");
		}
		System.out.println("reading theme from configuration: "+ConfigStore.getInstance().getParameter("UserTheme"));
		if (ConfigStore.getInstance().getParameter("UserTheme") == null) {
			ConfigStore.getInstance().setParameter("UserTheme","standard");
		}
		
		String themeConfig = ConfigStore.getInstance().getParameter("UserTheme");
		// Only "standard" and "winEight" are recognized; any other value leaves rootNode and
		// controller null.
		if ("standard".equals(themeConfig)) {
			System.out.println("Standard theme is loading...");
			themeLoader = new FXMLLoader(new File("Files/application/conf/fx/fxml/ParagrafLex.fxml").toURI().toURL());
			this.rootNode = themeLoader.<SplitPane> load();
			controller = themeLoader.<MainFrame2> getController();
		}
		else if ("winEight".equals(themeConfig)) {
			System.out.println("Win8 theme is loading...");
			themeLoader = new FXMLLoader(new File("Files/application/conf/fx/wineight/fxml/ParagrafLex.fxml").toURI().toURL());
			this.rootNode = themeLoader.<SplitPane> load();
			controller = themeLoader.<WinEightMainFrame> getController();
		}
	}

	@Override
	public void stop() throws Exception {
		try {
			// Releases the lock acquired in init so that a later launch can obtain it.
			if (instanceLock != null) {
				instanceLock.release();
			}
			if (lockChannel != null) {
				lockChannel.close();
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private boolean acquireLock() {
		try {
			File dir = new File(ConfigStore.dataDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			logger.debug("dir: "+dir.getPath());

			// An exclusive lock on this file in the data directory is held for the life of the
			// process.
			File file = new File(dir.getPath()+"/lock_browserFX");
			lockChannel = new RandomAccessFile(file, "rw").getChannel();
			try {
				// tryLock returns null without waiting when another process holds the lock, and
				// that case is reported as an instance already running.
				instanceLock = lockChannel.tryLock();
				if (instanceLock != null) {
					return true;
				}
				logger.debug("*******Aplikacija je vec pokrenuta**********");
				return false;
			} catch (OverlappingFileLockException ex) {
				// An overlapping lock means this JVM already holds it, so startup is allowed.
				logger.debug("*******File is already locked in this thread or virtual machine.");
				return true;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try {
				if (instanceLock != null) {
					instanceLock.release();
				}
				lockChannel.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} catch(FileNotFoundException ex) {
			ex.printStackTrace();
		}
		// Startup also continues when the lock file could not be opened.
		return true;
	}

	@Override
	public void start(Stage primaryStage) {
		logger.debug("Starting application stage");
		showWelcome(primaryStage);
	}

	private void showWelcome(Stage primaryStage) {
		// Stored for getPrimaryStage, which returns null until start has run.
		ParagrafLex.primaryStage = primaryStage;
		// Host services are made available to other code through the stage's property map.
		primaryStage.getProperties().put("hostServices", this.getHostServices());
		try {
			FXMLLoader fxloaderWelcome = new FXMLLoader(new File("Files/application/conf/fx/fxml/Welcome.fxml").toURI().toURL());
			BorderPane rootNodeW = fxloaderWelcome.<BorderPane> load();
			Scene scene = new Scene(rootNodeW);
			primaryStage.setScene(scene);
			primaryStage.setTitle("Paragraf Lex Dobro došli");
			Image imageIcon = new Image("file:" + new File("./Files/application/images/paragraf.png").getCanonicalPath());
			primaryStage.getIcons().add(imageIcon);
			primaryStage.resizableProperty().setValue(Boolean.FALSE);
			primaryStage.show();
			// The database work runs off the JavaFX thread so the welcome window stays responsive
			// while it loads.
			Task<Void> startupTasks = new Task<Void>() {

				@Override
				protected Void call() throws Exception {
					if (SplashScreen.getSplashScreen() != null) {
						SplashScreen.getSplashScreen().close();
					}
					Database db = new Database();
					try {
						AppSupport.serverState.setMaxPackageVersion(db.getMaxPackageVersion());
						// The package date is looked up for the packet number the server state already
						// holds.
						AppSupport.serverState.setPackageDate(db.getPackageDate(AppSupport.serverState.getPacketNumber()));
					} finally {
						db.disconnect();
					}

					// The packet number and date are written back to the configuration and saved,
					// so they are available at the next start.
					ConfigStore.getInstance().setParameter("PacketNumber",String.valueOf(AppSupport.serverState.getPacketNumber()));
					ConfigStore.getInstance().setParameter("Date",DateFormatUtil.format(AppSupport.serverState.getPackageDate(),"dd/MM/yyyy"));
					ConfigStore.getInstance().saveConfig();
						
					// The controller can be null when init loaded no known theme.
					if (ParagrafLex.controller != null) {
						ParagrafLex.controller.refreshContent();
					}
					return null;
				}
			};
			startupTasks.setOnFailed(event -> logger.error("Startup task failed", startupTasks.getException()));
			Thread backgroundThread = new Thread(startupTasks);
			backgroundThread.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void main(String[] args) {
		launch(args);
	}
	
	private static Stage primaryStage = null;
	public static Stage getPrimaryStage() {
		return primaryStage;
	}

	public static void applyTextSize(Scene scene) {
		// The values "1", "2" and "3" select the matching stylesheet; init makes "2" the default
		// for this setting.
		String globalTextSize = ConfigStore.getInstance().getParameter("ApplicationTextSize");
		controller.contentController.getTextSettings().getTextSizeSettings().setTextSize(globalTextSize);
		try {
			// Clearing removes every stylesheet on the scene, so only the chosen size sheet
			// remains; an unrecognized value leaves the scene with none.
			scene.getStylesheets().clear();
			if ("1".equals(globalTextSize)) {
				scene.getStylesheets().add(new File("./Files/application/conf/fx/css/globalFontSize1.css").toURI().toURL().toString()); 
			}
			else if ("2".equals(globalTextSize)) {
				scene.getStylesheets().add(new File("./Files/application/conf/fx/css/globalFontSize2.css").toURI().toURL().toString());
			}
			else if ("3".equals(globalTextSize)) {
				scene.getStylesheets().add(new File("./Files/application/conf/fx/css/globalFontSize3.css").toURI().toURL().toString());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}

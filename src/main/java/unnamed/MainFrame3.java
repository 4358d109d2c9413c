/*
 * Starts and runs the application's single main window. main sets global defaults, takes an
 * exclusive file lock so only one copy runs, migrates the database, sets Swing look-and-feel
 * values and loads the resource files, then calls getInstance. getInstance builds the frame, which
 * fills missing ConfigStore defaults and lays out the navigation and content panels in a split
 * pane. It then runs initManager, which starts the database updater, waits on the optional welcome
 * dialog, retries the file-server connection until it succeeds, shows the first-load dialog once
 * and reveals the frame. Closing goes through windowCloseListener to exitApplication, which
 * releases the shared static lock fields and exits.
 */
package unnamed;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class MainFrame3 extends JFrame {
	private static final Logger log = Logger.getLogger(MainFrame3.class);
	// database manager
	public static DatabaseUpdater databaseManager = new DatabaseUpdater();
	/**
	 * Filled by loadResources from a file chosen by ApplicationTextSize, and read by the
	 * constructor and main, so loadResources must run before getInstance.
	 */
	public static Properties appResources = new Properties();
	/**
	 * User-visible strings, always loaded from the same file whatever the text size.
	 */
	public static Properties displayResources = new Properties();
	/**
	 * Built in the constructor and waited on in initManager, and only when showWelcome is true.
	 */
	private ShortcutFrame startupDialog = new ShortcutFrame();
	/**
	 * Cleared by main when the first argument equals "nowelcomescreen" in any letter case; it must
	 * be set before getInstance, since the constructor and initManager both read it.
	 */
	public static boolean showWelcome = true;
	/**
	 * Fields initialise in declaration order, so both panels exist before splitPane below is built
	 * from them.
	 */
	public NavigationPanel navigationPanel = new NavigationPanel(this);
	public ContentPanel contentPanel = new ContentPanel(this);
	/**
	 * Null when the JVM started without a splash image, which is why initManager checks it before
	 * closing.
	 */
	public static final SplashScreen splashScreen = SplashScreen
			.getSplashScreen();

	/**
	 * Tracks whether navigationPanel currently sits in splitPane; only toggleNavigation flips it.
	 */
	public boolean navigationVisible = true;
	public JSplitPane splitPane = new JSplitPane(
			JSplitPane.HORIZONTAL_SPLIT, true, navigationPanel, contentPanel);

	/**
	 * Assigned before initManager runs, so the getInstance calls made from initialize return this
	 * frame rather than building another.
	 */
	public static MainFrame3 instance = null;

	/**
	 * Initialised on every start but shown only while the FirstLoad key is absent.
	 */
	public ImportUserDataDialog firstLoadDialog = new ImportUserDataDialog(navigationPanel);

	/**
	 * Shown again after each failed connection attempt in initManager.
	 */
	public ServerConfigDialog connectionErrorDialog = new ServerConfigDialog();
	
	public SessionState sessionState = null;
	public SecondaryWindow backupHandler = null;
	
	/**
	 * Use this method to get instance of MainFrame<br>
	 * Using 'new' to create new instance of this class is not allowed !
	 * 
	 * @return only instance of this class
	 */

	public static MainFrame3 getInstance() {
		// The first call constructs and fully initialises the frame; later calls return the stored
		// frame unchanged.
		if (instance == null) {
			instance = new MainFrame3();
			// initialisation of the MainFrame
			instance.initManager();
			return instance;
		}
		return instance;
	}

	/**
	 * Each missing ConfigStore key gets a default before anything reads it; existing values are
	 * never overwritten, so stored user settings survive. Later code relies on this, for example
	 * exitApplication calls equals on Dispose without a null check.
	 */
	private MainFrame3() {
		/* default values for parameters in configStore */
		if (ConfigStore.getInstance().getParameter("Dispose") == null) {
			ConfigStore.getInstance().setParameter("Dispose", "no");
		}

		if (ConfigStore.getInstance().getParameter("CopyPasteWarning") == null) {
			ConfigStore.getInstance().setParameter("CopyPasteWarning", "yes");
		}

		if (ConfigStore.getInstance().getParameter("FTPProxyUse") == null) {
			ConfigStore.getInstance().setParameter("FTPProxyUse", "no");
		}

		if (ConfigStore.getInstance().getParameter("FTPProxyPort") == null) {
			ConfigStore.getInstance().setParameter("FTPProxyPort", "8080");
		}

		if (ConfigStore.getInstance().getParameter("FTPProxyUsername") == null) {
			ConfigStore.getInstance().setParameter("FTPProxyUsername", "");
		}

		if (ConfigStore.getInstance().getParameter("FTPProxyPassword") == null) {
			ConfigStore.getInstance().setParameter("FTPProxyPassword", "");
		}

		if (ConfigStore.getInstance().getParameter("ProxyAuthorizationType") == null) {
			ConfigStore.getInstance().setParameter("ProxyAuthorizationType",
					"");
		}

		if (ConfigStore.getInstance().getParameter("SERVERSeconds") == null) {
			ConfigStore.getInstance().setParameter("SERVERSeconds", "60");
		}
		if (ConfigStore.getInstance().getParameter("ParentDocuments") == null) {
			ConfigStore.getInstance().setParameter("ParentDocuments", "100");
		}

		if (ConfigStore.getInstance().getParameter("ChildDocuments") == null) {
			ConfigStore.getInstance().setParameter("ChildDocuments", "10");
		}

		if (ConfigStore.getInstance().getParameter("FullBack") == null) {
			ConfigStore.getInstance().setParameter("FullBack", "1");
		}

		if (ConfigStore.getInstance().getParameter("FullBackSteps") == null) {
			ConfigStore.getInstance().setParameter("FullBackSteps", "50");
		}

		if (ConfigStore.getInstance().getParameter("TextSize") == null) {
			ConfigStore.getInstance().setParameter("TextSize", "2");
		}
		if (ConfigStore.getInstance().getParameter(
				"ApplicationTextSize") == null) {
			ConfigStore.getInstance().setParameter("ApplicationTextSize", "3");
		}

		if (ConfigStore.getInstance().getParameter("ButtonsSize") == null) {
			ConfigStore.getInstance().setParameter("ButtonsSize", "2");
		}
		if (ConfigStore.getInstance().getParameter("UserFolder") == null) {
			ConfigStore.getInstance().setParameter("UserFolder", "release");
		}
		if (ConfigStore.getInstance().getParameter("SuperMask") == null) {
			ConfigStore.getInstance().setParameter("SuperMask", "17179869183");
		}
		if (ConfigStore.getInstance().getParameter("Username") == null) {
			ConfigStore.getInstance().setParameter("Username", "");
		}
		if (ConfigStore.getInstance().getParameter("Password") == null) {
			ConfigStore.getInstance().setParameter("Password", "");
		}
		if (ConfigStore.getInstance().getParameter("UpdatingOnStart") == null) {
			ConfigStore.getInstance().setParameter("UpdatingOnStart", "yes");
		}

		// Closing the window then does nothing by itself; only windowCloseListener, added at the
		// end of initManager, reacts, and exitApplication may refuse to close.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Default divider position is 285 pixels; a non-numeric resource value makes parseInt
		// throw and aborts construction.
		if (appResources.getProperty("mainFrame.navigationPanel.width") == null) {
			splitPane.setDividerLocation(285);
		} else {
			splitPane.setDividerLocation(Integer.parseInt(appResources
					.getProperty("mainFrame.navigationPanel.width")));
		}
		// hidden zero-sized panel holding the shared editor
		JPanel invisibleEditorPane = new JPanel();
		// Keeps the shared editor inside the frame's component tree without it taking any visible
		// space.
		invisibleEditorPane.add(EditorHolder.editor);
		invisibleEditorPane.setPreferredSize(new Dimension(0,0));
		invisibleEditorPane.setVisible(false);
		getContentPane().add(invisibleEditorPane);
		
		// Both panels go to the default BorderLayout centre, and the later add, splitPane, is the
		// one laid out.
		getContentPane().add(splitPane);
		if (showWelcome) {
			startupDialog.buildContent();
			startupDialog.setLocationRelativeTo(null);
			// The dialog is shown here only if its selection already equals OK_OPTION after
			// buildContent.
			if (startupDialog.getSelection() == JOptionPane.OK_OPTION)
				startupDialog.setVisible(true);
		}
	}

	@SuppressWarnings("deprecation")
	private void initManager() {
		// Sets the title from stored values before the updater starts.
		initialize();
		System.out.println("Before initManager ... ");
		databaseManager.start();

		if (showWelcome) {
			// Blocks until the user chooses. Cancel shuts down the embedded database in STANDALONE
			// mode, CHECKPOINT before SHUTDOWN, then releases the instance lock and exits before
			// any connection is tried.
			startupDialog.waitForSelection();
			if (startupDialog.getSelection() == JOptionPane.CANCEL_OPTION) {
				log.debug("Shutdown process...");
				if(ConfigStore.mode == ConfigStore.RunMode.STANDALONE)
				{
					Database db = new Database();
					try {
						db.execute2("CHECKPOINT");
						db.execute2("SHUTDOWN");
					} catch (Exception ex) {
						log.warn(ex);
					} finally {
						db.disconnect();
					}
				}
				try {
					appLock.release();
					lockChannel.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				System.exit(0);
			}
		}
		// Each pass reads FTPServer and FTPPort again, so values changed in connectionErrorDialog
		// are used on the next try. A login failure exits after a warning. connect returning false
		// or any other exception starts another pass at once.
		boolean connected = false;
		do {
			try {
			ProxyConfig server = new ProxyConfig();
			server.setHostname(ConfigStore.getInstance().getParameter(
					"FTPServer"));
			server.setPort(Long.parseLong(ConfigStore.getInstance()
					.getParameter("FTPPort")));
			server.setAuthorizationType(0);
			FileClient nClient = new FileClient(server);
				if (nClient.connect()) {
					connected = true;
					nClient.isReady();
				}
			} catch (FtpLoginException y) {
				log.debug("No available licenses !");
				JOptionPane
						.showMessageDialog(
								null,
								displayResources
										.getProperty("mainMenu.updatingDialog.warning6"),
								displayResources
										.getProperty("mainMenu.updatingDialog.title"),
								JOptionPane.WARNING_MESSAGE);
				System.exit(0);
			} catch (FtpException | NumberFormatException s) {
				log.debug("Nije uspelo konektovanje...");
				connectionErrorDialog.initialize();
				connectionErrorDialog.pack();
				connectionErrorDialog.setLocationRelativeTo(null);
				connectionErrorDialog.setVisible(true);
			} catch (TransferException t) {
				log.debug("Disconnect exception...");
			} catch (Exception e) {
				log.debug("some exception...");
				e.printStackTrace();
			}
		} while (connected == false);

		// The splash is closed first so it cannot cover the first-load dialog; FirstLoad is then
		// saved as false, so later starts skip that dialog.
		this.firstLoadDialog.initialize();
		this.firstLoadDialog.pack();
		this.firstLoadDialog.setLocationRelativeTo(null);
		if(ConfigStore.getInstance().getParameter("FirstLoad")==null){
			if (splashScreen != null && splashScreen.isVisible())
				splashScreen.close();
			this.firstLoadDialog.setVisible(true);
		}
		showMainWindow();
		ConfigStore.getInstance().setParameter("FirstLoad", "false");
		ConfigStore.getInstance().saveConfig();
		// Added only after startup finishes, so closing the window earlier has no effect.
		addWindowListener(windowCloseListener);
		// focus search with ctrl-T
		splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("control T"), "search");
		// The action key "search" ties the ctrl-T binding to this action; the binding fires while
		// focus is anywhere inside splitPane.
		splitPane.getActionMap().put("search",
				new SearchAction(contentPanel));
	}
	/**
	 * Set in main and held for the process lifetime; every exit path releases it and closes
	 * lockChannel.
	 */
	static FileLock appLock = null;
	static FileChannel lockChannel = null;
	/**
	 * Returns with the window still open while a command is running or before the database update
	 * is done. With Dispose "no", the default, it only shows CloseDialog. Otherwise it prunes GUI
	 * history and shuts down the standalone database, then releases the lock and stops
	 * DatabaseServer. The finally block closes the connection and the progress message and
	 * disposes the frame before exit.
	 */
	public void exitApplication() {
		if (CommandProcessor.idle == false) {
			ProgressFrame
					.showMessage("<html>"
							+ displayResources
									.getProperty("mainMenu.updatingDialog.warning4")
							+ "</html>");
			return;
		}

		if(databaseManager.updateDone == false){
			System.out.println("Database not initialized yet and cannot close it, return");
			return; // database is not initialized yet
		}
		
		if (ConfigStore.getInstance().getParameter("Dispose").equals("no")) {
			CloseDialog cd = new CloseDialog();
			cd.initialize();
			cd.pack();
			cd.setLocationRelativeTo(null);
			cd.setVisible(true);

			contentPanel.repaint();

		} else {
			ProgressFrame.showMessage(displayResources
							.getProperty("databaseClose.message"));
			Database db = new Database();
			try {
				db.deleteGuiHistory(7);
				if(ConfigStore.mode == ConfigStore.RunMode.STANDALONE)
				{
					db.execute2("CHECKPOINT");
					db.execute2("SHUTDOWN");
				}
				try{
					appLock.release();
					lockChannel.close();
				}catch(IOException ex){
					ex.printStackTrace();
				}
				DatabaseServer.shutdown();
			} catch (Exception ex) {
				log.warn(ex);
			} finally {
				db.disconnect();
				ProgressFrame.hideMessage();
				this.dispose();
			}
			System.exit(0);
		}
	}

	@SuppressWarnings("serial")
	final class SearchAction extends AbstractAction {

		private ContentPanel contentPanel;

		SearchAction(final ContentPanel cp) {
			this.contentPanel = cp;

		}

		public void actionPerformed(ActionEvent actionEvent) {
			if (this.contentPanel.tabbedPane.getSelectedIndex() != 4) {
				this.contentPanel.searchPanel.focusSearch();
			}
		}

	}

	/**
	 * When CopyFlag is "true" and CopyFilePath is set, that path is cleaned before
	 * exitApplication. Any Throwable forces an exit, so a failing shutdown cannot leave the window
	 * unclosable.
	 */
	WindowListener windowCloseListener = new WindowAdapter() {
		@SuppressWarnings("deprecation")
		public void windowClosing(WindowEvent we) {
			try {
				if (ConfigStore.getInstance().getParameter(
						"CopyFilePath") != null
						&& ConfigStore.getInstance().getParameter("CopyFlag") != null
						&& ConfigStore.getInstance().getParameter("CopyFlag")
								.equals("true"))
					BackupService.cleanup(new File(ConfigStore.getInstance()
							.getParameter("CopyFilePath")));
				MainFrame3.getInstance().exitApplication();
			} catch (Throwable ex) {
				ex.printStackTrace();
				System.exit(0);
			}
		}

		// Shortens the title while minimised, but only when no command is running.
		@Override
		public void windowIconified(WindowEvent e) {
			if (CommandProcessor.idle)
				MainFrame3.getInstance().setTitle(AppSupport.applicationTitle);
		}

		// Rebuilds the full title on restore, for example packet 12 gives the base title, then " -
		// ažuriran paketom 12 od ", then the date as dd/MM/yyyy.
		@Override
		public void windowDeiconified(WindowEvent e) {
			if (CommandProcessor.idle)
				MainFrame3
						.getInstance()
						.setTitle(
								AppSupport.applicationTitle
										+ " - ažuriran paketom "
										+ AppSupport.serverState
												.getPacketNumber()
										+ " od "
										+ new SimpleDateFormat("dd/MM/yyyy")
												.format(AppSupport.serverState
														.getDate()));
		}

	};

	@SuppressWarnings("deprecation")
	public void showMainWindow() {
		// Runs on the event thread. The 550x400 size is what the frame returns to when
		// un-maximised, and maximising follows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// the window shows only once the licence check has passed, so the program can
				// update: the toolbar's button as the menu's Ažuriranje → Ažuriraj
				contentPanel.commandPanel.setUpdatingEnabled(true);
				MainFrame3.this
						.setLocationRelativeTo(null);
				MainFrame3.this.setSize(550, 400);
				MainFrame3.this.setExtendedState(MAXIMIZED_BOTH);
				MainFrame3.this.setVisible(true);
			}
		});
	}

	/**
	 * A missing or unparsable PacketNumber or Date only drops the title suffix. A failure in the
	 * later steps skips the rest, so a missing icon also skips the panel setup. Tooltips appear
	 * after 200 ms.
	 */
	public void initialize() {
		log.debug("Initializing");
		try {
			try {
				AppSupport.serverState.setPacketNumber(Integer
						.parseInt(ConfigStore.getInstance().getParameter(
								"PacketNumber")));
				AppSupport.serverState.setDate(AppSupport.dateFormat
						.parse(ConfigStore.getInstance().getParameter("Date")));
				getInstance().setTitle(
						AppSupport.applicationTitle
								+ " - ažuriran paketom "
								+ AppSupport.serverState.getPacketNumber()
								+ " od "
								+ new SimpleDateFormat("dd/MM/yyyy")
										.format(AppSupport.serverState
												.getDate()));
			} catch (Exception ex) {
				getInstance().setTitle(AppSupport.applicationTitle);
			}
			setIconImage(IconLoader.loadIcon(
					appResources.getProperty("mainFrame.icon")).getImage());
			contentPanel.refresh();
			navigationPanel.initialize();
			ToolTipManager.sharedInstance().setInitialDelay(200);
		} catch (Exception ex) {
			log.warn(ex);
		}
	}

	/**
	 * Resets the content panel, then refreshes the navigation panel.
	 */
	public void refreshPanels() {
		log.debug("Initializing");
		contentPanel.reset();
		navigationPanel.refreshPanels();
	}

	/**
	 * width applies only when the panel is shown again; "left" puts it back in the split pane's
	 * left slot.
	 */
	public void toggleNavigation(int width) {
		if (navigationVisible) {
			splitPane.remove(navigationPanel);
		} else {
			splitPane.add(navigationPanel, "left");
			splitPane.setDividerLocation(width);
		}
		navigationVisible = !navigationVisible;
	}

	

	/**
	 * The order matters: locale and time zone, native interface, instance lock, migration,
	 * look-and-feel values and resources, all before getInstance builds any frame.
	 */
	public static void main(String[] args) {
		if (args.length > 0)
			if (args[0].equalsIgnoreCase("nowelcomescreen"))
				showWelcome = false;

		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
		Locale.setDefault(Locale.US);
		// Stores the original zone ID before the next line replaces the JVM default with GMT+1.
		AppSupport.newVersion = TimeZone.getDefault().getID();
		
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+1:00"));
		
		// Opened before any UI is built; a failure in AppSupport.initialize below is only printed
		// and startup goes on.
		NativeInterface.open();
		try {
			File configFile = new File("conf/config.properties");
			AppSupport.initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		/* Lock the application */
		try {
			// tryLock returns null when another process holds lock_browser in the data directory,
			// which shows a message and exits. An overlapping lock is only logged, and startup
			// continues.
			File dir;
			dir = new File(ConfigStore.dataDir);
			if (!dir.exists())
				dir.mkdir();
			log.debug("dir: " + dir.getPath());
			File file = new File(dir.getPath() + "/" + "lock_browser");
			lockChannel = new RandomAccessFile(file, "rw").getChannel();
			try{
				appLock = lockChannel.tryLock();
				if(appLock == null){
					//Application is already started
					log.debug("*******Aplikacija je vec pokrenuta**********");
					JOptionPane.showOptionDialog(null, "Aplikacija je već pokrenuta", "Informacija", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, 
							null,null);
					System.exit(0);
				}
			}catch (OverlappingFileLockException e) {
				log.debug("*******File is already locked in this thread or virtual machine.");
			}catch (IOException ex) {
				ex.printStackTrace();
				try{
					if (appLock != null) appLock.release();
					lockChannel.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		
		log.debug("----- Application started  ----  MainFrame.main()");
		// Migrates using the stored application version before any window touches the database.
		DatabaseUpdater.migrateDatabase(ConfigStore.getInstance().getParameter("AplicationVersion"));
		log.debug(ToolTipLookAndFeel.class.getName());
		File dir = new File(AppSupport.workDirectory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(AppSupport.logDirectory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Set before any frame or dialog exists, since only windows created afterwards take these
		// decorations.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		Toolkit.getDefaultToolkit().setDynamicLayout(true);
		System.setProperty("sun.awt.noerasebackground", "true");
		// tree icons
		UIManager.put("Tree.expandedIcon", new WindowsTreeUI.ExpandedIcon());
		UIManager.put("Tree.collapsedIcon", new WindowsTreeUI.CollapsedIcon());
		((ToolTipLookAndFeel) ToolTipLookAndFeel.getInstance())
				.setScreenWidth(Toolkit.getDefaultToolkit().getScreenSize().width);
		// UIManager.put values take precedence over look-and-feel defaults, so they still hold
		// after setLookAndFeel below.
		UIManager.put("ToolTip.background", new Color(217, 231, 255));
		UIManager.put("ToolTip.foreground", Color.black);
		UIManager.put("ToolTipUI", ToolTipLookAndFeel.class.getName());
		UIManager.put("TabbedPane.tabInsets",new Insets(1, 2, 5, 2));
		UIManager.put("TabbedPane.selected", new Color(180, 180, 200));

		// Must come before the menu-font lookups below and before getInstance, which both read
		// appResources.
		loadResources();
		AppSupport
				.setApplicationTitle(displayResources.getProperty("mainFrame.title"));
		try {
			UIManager
					.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
		} catch (Exception e) {
			log.warn(e);
		}

		// Menu Bar Font Properties
		Font menufont = new Font(appResources
				.getProperty("contentPanel.mainMenu.fontName"), Integer
				.parseInt(appResources
						.getProperty("contentPanel.mainMenu.fontStyle")),
				Integer.parseInt(appResources
						.getProperty("contentPanel.mainMenu.fontSize")));
		// The resource is parsed as a packed RGB integer; a missing font or colour key throws out
		// of main.
		Color fontColor = new Color(Integer.parseInt(appResources
				.getProperty("contentPanel.mainMenu.fontColor")));
		UIManager.put("Menu.font", menufont);
		UIManager.put("Menu.foreground", fontColor);
		UIManager.put("Menu.opaque", false);
		UIManager.put("MenuItem.font", menufont);
		UIManager.put("MenuItem.disabledAreNavigable", false);
		UIManager.put("MenuItem.disabledForeground", Color.gray);
		UIManager.put("MenuItem.foreground", fontColor);
		// Builds the frame and runs the whole startup sequence on the main thread.
		MainFrame3.getInstance();
		
		
	}

	/**
	 * Text size 1 or 2 loads the larger or medium file when it exists, else resource_classic; 3 or
	 * a missing key loads resource_classic; any other number loads no appResources.
	 * Properties.load merges keys into what is already loaded, and any failure is only logged.
	 */
	public static void loadResources() {
		try {
			if (ConfigStore.getInstance().getParameter(
					"ApplicationTextSize") != null) {
				switch (Integer.parseInt(ConfigStore.getInstance()
						.getParameter("ApplicationTextSize"))) {

				case 1:
					if (new File(
							"Files/application/conf/resource_classic_larger.properties")
							.exists()) {
						appResources
								.load(readFully(
										new File(
												"Files/application/conf/resource_classic_larger.properties")));
					} else {
						appResources
								.load(readFully(
										new File(
												"Files/application/conf/resource_classic.properties")));
					}
					break;

				case 2:
					if (new File(
							"Files/application/conf/resource_classic_medium.properties")
							.exists()) {
						appResources
								.load(readFully(
										new File(
												"Files/application/conf/resource_classic_medium.properties")));
					} else {
						appResources
								.load(readFully(
										new File(
												"Files/application/conf/resource_classic.properties")));
					}
					break;

				case 3:
					appResources
							.load(readFully(
									new File(
											"Files/application/conf/resource_classic.properties")));
					break;

				default:
					break;
				}
			} else {
				appResources.load(readFully(new File(
						"Files/application/conf/resource_classic.properties")));
			}
			displayResources.load(readFully(new File(
					"Files/application/conf/disp_resource_sr_lat.properties")));
		} catch (Exception ex) {
			log.warn(ex);
		}
	}

	private static InputStream readFully(File file) throws IOException {
		return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
	}
}

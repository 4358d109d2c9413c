/*
 * A JavaFX pane that shows one document in a WebView under a header holding a title and small
 * control buttons. Documents are loaded from disk, or, when the file is absent, first extracted
 * from a zip archive on a background thread. The constructor only schedules buildView on the FX
 * thread, so the widgets stay null until that runnable has run. The load methods first test a
 * document's type flags against DocumentFlags' bitMask to choose between the real page and a
 * generic placeholder. They then pass the path through openDocumentFile, buildLoadUrl and the zip
 * helpers, and fill the note splits of the shared document pane. The field current is the state
 * that most methods read.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.DocumentTextPane;
import rs.paragraf.browser.gui.ParagrafLex;

public class DocumentPanel2 extends AnchorPane {
	private static final Logger logger = Logger.getLogger(DocumentPanel2.class);
	/**
	 * Built once when the class loads. It is the fallback page whenever a document cannot be
	 * shown, and every caller appends "?_openInSameWindow" to it.
	 */
	public static final String emptyPagePath = "file:///" + AppPaths.getRootPath() + "/Old/empty.htm";
	
	/**
	 * types of panels:<br>
	 * <li>0 - horizontal panel</li>
	 * <li>1 - vertical panel</li>
	 * <li>2 - main panel</li>
	 */
	private int panelType = -1;
	/** Current document. */
	public Document2 current;

	private boolean ready = false;
	URL currentUrl = null;

	VBox mainBox; //panel for document 
	private HBox headerBox; //header box with title and with buttons
	private Label titleLabel; //label with title
	private HBox buttonBox; //box for buttons at the right of the header
	private ToggleButton activeToggle;
	private Button horizontalSplitButton, verticalSplitButton, closeTempButton;
	WebView webView;
	/**
	 * Created lazily by the first loadPageLater call; later calls load straight into the engine.
	 */
	DocumentViewer viewHelper = null;

	/**
	 * Set only through updateEditModeState, and exposed as properties so other UI can bind to
	 * them.
	 */
	SimpleBooleanProperty editModelCyrillic = new SimpleBooleanProperty();
	SimpleBooleanProperty editModelLatin = new SimpleBooleanProperty();

	/**
	 * current starts as a blank Document2 rather than null. No widget exists until the scheduled
	 * buildView runs, so calling setTitle, getWebEngine or getToggleButton before then meets null
	 * fields.
	 */
	public DocumentPanel2(final int type) {
		super();
		current = new Document2();
		panelType = type;

		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					buildView(type);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});		
	}

	/**
	 * Stylesheet URL failures are only logged, so the panel still builds without styling.
	 */
	private void buildView(int type) {
		try {
			this.getStylesheets().add(new File("./Files/application/conf/fx/css/paragraflex.css").toURI().toURL().toString());
		} catch (MalformedURLException e) {
			logger.warn("CSS file not found!", e);
		}
		mainBox = new VBox();
		headerBox = new HBox();
		titleLabel = new Label();
		buttonBox = new HBox();
		activeToggle = new ToggleButton();
		horizontalSplitButton = new Button();
		verticalSplitButton = new Button();
		closeTempButton = new Button();
		webView = new WebView();
		webView.setPrefHeight(1000.0);
		webView.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
		try {
			webView.getEngine().setUserStyleSheetLocation(new File("./Files/application/conf/fx/css/webviewStyle.css").toURI().toURL().toString());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		WebViewSetup.configure(webView);			
		//Windows hotkeys - needed for copy-paste,select etc.  
	    final KeyCombination keyCtrlC = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);
	    // Ctrl+C is intercepted here and copying is handed to ClipboardCopier with this view's
	    // engine.
	    webView.setOnKeyPressed(new EventHandler<KeyEvent>() {
	      @Override
	      public void handle(KeyEvent event) {

	        if (keyCtrlC.match(event)) {
	          ClipboardCopier.copySelectionOrPage(webView.getEngine());
	        }

	      }
	    });

		mainBox.fillWidthProperty().set(true);
		mainBox.setPrefSize(800, 600);
		mainBox.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);

		headerBox.setAlignment(javafx.geometry.Pos.CENTER_LEFT);
		headerBox.setPrefSize(-1.0, 30.0);
		VBox.setVgrow(headerBox, javafx.scene.layout.Priority.NEVER);

		buttonBox.setAlignment(javafx.geometry.Pos.CENTER_RIGHT);
		buttonBox.spacingProperty().set(2.0);
		HBox.setHgrow(buttonBox, javafx.scene.layout.Priority.ALWAYS);

		// Setting equal min, pref and max sizes fixes all four buttons at 15x15, so the header
		// layout cannot stretch them.
		activeToggle.setMaxSize(15.0, 15.0);
		activeToggle.setMinSize(15.0, 15.0);
		activeToggle.setPrefSize(15.0, 15.0);
		activeToggle.setMnemonicParsing(false);

		horizontalSplitButton.setMaxSize(15.0, 15.0);
		horizontalSplitButton.setMinSize(15.0, 15.0);
		horizontalSplitButton.setPrefSize(15.0, 15.0);
		horizontalSplitButton.setMnemonicParsing(false);

		verticalSplitButton.setMaxSize(15.0, 15.0);
		verticalSplitButton.setMinSize(15.0, 15.0);
		verticalSplitButton.setPrefSize(15.0, 15.0);
		verticalSplitButton.setMnemonicParsing(false);

		closeTempButton.setMaxSize(15.0, 15.0);
		closeTempButton.setMinSize(15.0, 15.0);
		closeTempButton.setPrefSize(15.0, 15.0);
		closeTempButton.setMnemonicParsing(false);

		DocumentIcons.setupButtonIcons(horizontalSplitButton, "conf/fx/images/docHorizontalSeparation.png", "conf/fx/images/docHorizontalSeparation.png");
		DocumentIcons.setupButtonIcons(verticalSplitButton, "conf/fx/images/docVerticalSeparation.png", "conf/fx/images/docVerticalSeparation.png");
		DocumentIcons.setupToggleIcons(activeToggle, "conf/fx/images/docNotActive.png", "conf/fx/images/docActive.png", "conf/fx/images/docActive.png");
		DocumentIcons.setupButtonIcons(closeTempButton, "conf/fx/images/docTemporaryClosing.png", "conf/fx/images/docTemporaryClosing.png");	

		setupButtonHandlers();
		//Dodati bilo sta u header (uglavnom dugmad)
		layoutButtons(type);

		// The title goes in first. buttonBox grows horizontally and aligns right, so it takes the
		// remaining width and pushes the buttons to the right edge. Type 2 panels never receive
		// buttonBox, even though layoutButtons filled it.
		headerBox.getChildren().addAll(titleLabel);
		//Ako je dugi panel direkt ispod glavnog panela, ne treba mu header sa dugmicima.
		if(type != 2)
			headerBox.getChildren().add(buttonBox);

		mainBox.getChildren().addAll(headerBox, webView);
		// Anchoring all four sides at 0 makes mainBox always fill this pane.
		AnchorPane.setBottomAnchor(mainBox, 0.0);
		AnchorPane.setTopAnchor(mainBox, 0.0);
		AnchorPane.setLeftAnchor(mainBox, 0.0);
		AnchorPane.setRightAnchor(mainBox, 0.0);
		getChildren().add(mainBox);
		
		activeToggle.setTooltip(new Tooltip("Aktiviranje"));
		horizontalSplitButton.setTooltip(new Tooltip("Horizontalna podela"));
		verticalSplitButton.setTooltip(new Tooltip("Vertikalna podela"));
		closeTempButton.setTooltip(new Tooltip("Privremeno zatvaranje"));
	}

	/**
	 * Type 0 gets the active toggle plus both split buttons, type 1 gets the toggle plus the
	 * temporary-close button, and any other value gets the toggle alone.
	 */
	private void layoutButtons(int type){
		switch(type){
		case 0:
			buttonBox.getChildren().addAll(activeToggle, horizontalSplitButton, verticalSplitButton);
			break;
		case 1:
			buttonBox.getChildren().addAll(activeToggle, closeTempButton);
			break;
		default:
			buttonBox.getChildren().add(activeToggle);
			break;
		}
	}

	private void setupButtonHandlers(){
		// horizontalSplitButton sets the root split to VERTICAL, which in JavaFX stacks the panes
		// top to bottom. verticalSplitButton below sets HORIZONTAL, which places them side by
		// side.
		horizontalSplitButton.setOnMouseReleased(new EventHandler<MouseEvent>(){
			public void handle(MouseEvent event) {
				DocumentTextPane docPane = ParagrafLex.controller.contentController.getTextPane();
				docPane.getRootSplit().setOrientation(Orientation.VERTICAL);
			}
		});

		verticalSplitButton.setOnMouseReleased(new EventHandler<MouseEvent>(){

			public void handle(MouseEvent event) {
				DocumentTextPane docPane = ParagrafLex.controller.contentController.getTextPane();
				docPane.getRootSplit().setOrientation(Orientation.HORIZONTAL);
			}
		});

		closeTempButton.setOnMouseReleased(new EventHandler<MouseEvent>(){

			// The split is collapsed only when the secondary side is showing; the primary view
			// becomes the active one, but the model's main-document flag is always cleared.
			public void handle(MouseEvent event) {
				DocumentTextPane docPane = ParagrafLex.controller.contentController.getTextPane();
				if(docPane.isSecondaryShown())
					docPane.collapseRootSplit();
				docPane.activatePrimaryDoc();
				ParagrafLex.controller.contentController.getBrowserState().setMainDocActive(false);
				
			}
		});    	
	}

	/**
	 * Postavlja naslov panela.
	 * 
	 * @param title
	 *            the title
	 */
	public void setTitle(String title, String toolTipText) {
		titleLabel.setText(title);
		// When the text is exactly "Napomene", setTooltip is skipped, so any tooltip set by an
		// earlier call stays on the label.
		if(titleLabel.getText().equals("Napomene")){
			//do nothing
		} else {
			titleLabel.setTooltip(new Tooltip(toolTipText));
		}
	}

	public void setBold(boolean bold){
		titleLabel.setStyle(bold ? "-fx-font-weight: bold" : "-fx-font-weight: normal");
	}

	/**
	 * Load document.
	 *
	 * @param doc
	 *            the document
	 */
	public void loadDocument(Document2 doc) {
		loadDocumentByPath(doc);
	}

	public void openLinkedDocument(String link){
		String currentDocPath = getCurrentDocument().getPath();
		String fullPath = currentDocPath.substring(0, currentDocPath.lastIndexOf("/") + 1) + link;
		if(! link.startsWith("file:///"))
			fullPath = "file:///" + fullPath;	
		logger.debug("Subtitle fullpath: " + fullPath);	
		ParagrafLex.controller.contentController.getContentTabs().getSelectionModel().select(0);
		getWebEngine().load(fullPath);
		// The page is already loading when this chain is dispatched. The chain carries the current
		// document, the first content tab as target, the "relations" context and the resolved
		// path.
		ChainedAction action = new DocumentAction(getCurrentDocument());
		action.append(new ContentListTabTarget(ParagrafLex.controller.contentController.getContentTabs().getTabs().get(0)));  
		action.append(new ActionContext("relations")); 
		action.append(new OpenLinkAction(fullPath));
		ActionDispatcher.getInstance().dispatch(action);
	}

	/**
	 * Load document by path.
	 *
	 * @param doc
	 *            the document
	 */
	public void loadDocumentByPath(Document2 doc) {
		logger.debug("-=-=-=-=-=-=-=-=-=- loadDocumentByPath");
		this.current = doc;
		try {
			logger.debug("URL>>> file:///" + doc.getPath());
			long newPonder = 0;
			if(doc.getCode() != 2000){
				newPonder |= doc.getTypeInfo().getFlags();
			}
			if((doc.getCode() == 104000) || (doc.getCode() == 107000) || (doc.getCode() == 105000)){
				newPonder |= DocumentTypeRegistry.getInstance().getType(5000).getFlags();
			}

			String fullPath = "file:///" + doc.getPath();
			openDocumentFile(fullPath);
		} catch (Exception e) {
			logger.warn(e);
			e.printStackTrace();
		}
	}

	public Document2 getCurrentDocument(){
		return current;
	}

	public void setCurrentDocument(Document2 document){
		// A null argument is refused, and the previous current document is kept.
		if(document == null){
			logger.debug("setting null document refused!!!");
			return;
		}
		logger.debug("setting document ID: " + document.getId());
		this.current = document;
	}

	/**
	 * Gets the web view.
	 *
	 * @return the web view
	 */
	public WebView getWebView() {
		return webView;
	}

	/**
	 * Gets the web engine.
	 *
	 * @return the web engine
	 */
	public WebEngine getWebEngine() {
		return webView.getEngine();
	}

	private void loadPageLater(final String location) {
		// Runs on the FX thread. The first call hands the location to a new DocumentViewer built
		// around webView; later calls load the location directly into the engine.
		Platform.runLater(new Runnable() {
			public void run() {
				if(viewHelper == null) {
					mainBox.getScene();
					viewHelper = new DocumentViewer(webView, location);
				} else
					webView.getEngine().load(location);
			}
		});
	}

	/**
	 * Makes the document current and loads its file in the view on the FX thread; it touches no
	 * control directly, so it may run before the view is built.
	 */
	public void showDocument(Document2 doc) {
		setCurrentDocument(doc);
		loadPageLater(buildLoadUrl("file:///" + doc.getPath()));
	}

	public void loadHomePage(){
		logger.debug("loadHomePage");
		// Id 10000 is the value loadCurrentMainDoc tests to route back to this home page.
		Document2 homePage = new Document2();
		homePage.setId(10000);
		homePage.setCode(2);
		homePage.setPath("/editorial/cover.htm?_openInSameWindow");
		setCurrentDocument(homePage);
		setTitle("Izabrani dokument", "Izabrani dokument");
		String location = "file:///" + current.getPath();
		loadPageLater(location);
		logger.debug("loading: " + location);
		// The casts require the shared controller to be a MainFrame2; any other type throws
		// ClassCastException.
		ParagrafLex.controller.contentController.getTextPane().collapseRootSplit();
		ParagrafLex.controller.contentController.getTextPane().activatePrimaryDoc();
		((MainFrame2)ParagrafLex.controller).navigationController.subtitleHolder.getSubtitlePane().showBottomAligned();
		((MainFrame2)ParagrafLex.controller).navigationController.setNavigationVisible(true);
	}

	public void loadCurrentMainDoc(){
		if(ParagrafLex.controller == null){
			System.out.println("kontroler jos nije postavljen");
			return;
		}
		// The document comes from the shared document state, not from a parameter.
		setCurrentDocument(ParagrafLex.controller.contentController.getBrowserState().getCurrentDocument());
		logger.debug("loadCurrentMainDoc: " + getCurrentDocument().getTitle());
		// Access rule: the type's flags are used unless the code is 2000. For codes 104000, 107000
		// and 105000, the flags of type 5000 are ORed in. The result is then ANDed with bitMask.
		// For example, type flags 0b0100 and bitMask 0b0010 give 0, so the placeholder is shown.
		// With code 105000 and type-5000 flags 0b0010, the OR is 0b0110, the AND is 0b0010 and the
		// real document opens.
		if(getCurrentDocument().getId() != 10000){
			long newPonder = 0;
			if(getCurrentDocument().getCode() != 2000){
				newPonder |= getCurrentDocument().getTypeInfo().getFlags();
			}
			if((getCurrentDocument().getCode() == 104000) || (getCurrentDocument().getCode() == 107000) || (getCurrentDocument().getCode() == 105000)){
				try {
					newPonder |= DocumentTypeRegistry.getInstance().getType(5000).getFlags();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			if((getCurrentDocument().getCode() != 2000) && ((newPonder & DocumentFlags.getInstance().mask) <= 0)){
				logger.debug("Niste pretplaceni na tip dokumenta: " + getCurrentDocument().getCode());				

				String genericFilePath = DocumentIcons.getGenericFilePath(getCurrentDocument().getCode());

				File f;
				try {
					f = new File(genericFilePath.substring(8));
					if (f.getAbsoluteFile().exists() && !f.isDirectory()){// if file exists
						getWebEngine().load(genericFilePath + "?_openInSameWindow");
					} else {
						getWebEngine().load(DocumentIcons.getGenericFilePath(0) + "?_openInSameWindow");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { //If subscribed
				//for normal documents					
				String fullPath = getCurrentDocument().getPath();	
				try {
					openDocumentFile(fullPath);
				} catch (NoSuchFileException e) {
					getWebEngine().load(emptyPagePath + "?_openInSameWindow");
					e.printStackTrace();
				}	

				// Notes are filled even if the file was missing, because NoSuchFileException is
				// caught above.
				loadEmbeddedDocuments(getCurrentDocument());
				try {
					SubtitleExtractor subtitleParser = new SubtitleExtractor(getCurrentDocument().getPath());
					SubtitlePane subtitlePane = ((MainFrame2)ParagrafLex.controller).navigationController.subtitleHolder.getSubtitlePane(); 
					// Subtitle mode 0 places the subtitle pane at the top, and any other mode
					// places it at the bottom. A document without subtitles clears the pane and
					// aligns it to the bottom.
					if(subtitleParser.hasSubtitles()){
						subtitlePane.setSubtitles(subtitleParser.getSubtitles());
						subtitlePane.setOnOpen(this::openLinkedDocument);
						if(ParagrafLex.controller.contentController.getSubtitleMode() == 0)
							subtitlePane.showTopAligned();
						else
							subtitlePane.showBottomAligned();
					}  else {
						subtitlePane.clearSubtitles();
						subtitlePane.showBottomAligned();
					}
				} catch (Exception e) {
					logger.debug("Greska pri kreiranju podnaslova");
					e.printStackTrace();
				}

				updateEditModeState();
			}
			// Example: title "A" with subtitle "B" gives the label "Izabrani dokument: A (B)" and
			// the tooltip "A (B)". A null or empty subtitle adds nothing.
			String t = getCurrentDocument().getTitle(); 
			String subt = "";
			if((getCurrentDocument().getSubtitle() != null) && (! getCurrentDocument().getSubtitle().isEmpty()))
				subt = " (" + getCurrentDocument().getSubtitle() + ")";
			setTitle("Izabrani dokument: " + t + subt, t + subt);
		} else
			loadHomePage();
	}

	/**
	 * There are three outcomes. A null or empty path loads the empty page. A file found on disk
	 * loads synchronously. Otherwise a background Task extracts the file from its zip, and the
	 * page is loaded when the Task finishes.
	 */
	private void openDocumentFile(String documentPath) throws NoSuchFileException{
		if (documentPath == null || documentPath.isEmpty()) {
			getWebEngine().load(emptyPagePath + "?_openInSameWindow");
			return;
		}
		//is document file exist in file system
		if(documentFileExists(documentPath)){
			logger.debug("document exist on file system: " + documentPath);
			String finalPathToLoad = buildLoadUrl(documentPath);
			getWebEngine().load(finalPathToLoad);
			return;
		}

		//Open from archive
		logger.debug("document DOES NOT exist on file system, try to open from archive.");
		// The "#clan_" anchor is cut off so that the zip and entry names are computed from the
		// file path alone.
		String documentPathToLoad = documentPath.contains("#clan_")
				? documentPath.substring(0, documentPath.indexOf("#clan_")) : documentPath;
		Task<String> task = new Task<String>() {
			@Override
			protected String call() throws Exception {
				//return value is OunputLocation for decompressed file
				String zipFile = getZipLocation(documentPathToLoad);
				if(Files.isRegularFile(Paths.get(zipFile))){ // if zip file exists
					logger.debug("zip file exists: " + zipFile);

					//razpakovava datoteku u novu
					String targetLocation = getArchiveEntryPath(documentPathToLoad);
					String outputLocation = getOutputPath(documentPathToLoad);
					try {
						// IOException and URISyntaxException are swallowed here, so the Task still
						// ends SUCCEEDED. The existence recheck in the listener then decides
						// between the document and the empty page. NoSuchFileException is
						// rethrown, which makes the Task end FAILED.
						extractZipEntry(zipFile, targetLocation, outputLocation);
					} catch (NoSuchFileException e) {
						System.err.println("NoSuchFileException " + e.getMessage());
						throw e;
					} catch (IOException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}

					return outputLocation;
				} else {
					logger.debug("Error, there is no such a zip file: " + zipFile);
					Platform.runLater(() -> getWebEngine().load(emptyPagePath + "?_openInSameWindow"));
					throw new NoSuchFileException(zipFile);
				}
			}
		};

		// JavaFX delivers Task state changes on the FX thread, so the engine can be driven from
		// this listener.
		task.stateProperty().addListener((observable,oldValue,newValue)->{
			if(newValue == Worker.State.SUCCEEDED) {
				logger.debug("Detected decompress task SUCCEEDED");
				// check exist document on file system again after task run
				if(documentFileExists(documentPath)) {
					logger.debug("New file is decompressed: " + documentPath); 
					// The URL loaded is built from getCurrentDocument at completion time, not from
					// documentPath. It is prefixed if needed and passed through buildLoadUrl.
					String repoPath = getCurrentDocument().getPath();
					if(! repoPath.startsWith("file:///"))
						repoPath = "file:///" + repoPath;
					String finalPathToLoad = buildLoadUrl(repoPath);
					getWebEngine().load(finalPathToLoad);
				} else {
					logger.debug("File still not exist, set empty page!");
					getWebEngine().load(emptyPagePath + "?_openInSameWindow");
				}
			} else {
				// A FAILED state, such as a missing zip or an exception in the path helpers, ends
				// on the empty page.
				if(newValue == Worker.State.FAILED){
					logger.debug("decompress task is FAILED. Open empty page.");
					getWebEngine().load(emptyPagePath + "?_openInSameWindow");
				}
			}
		});
		// Start the Task.
		try {
			Thread th = new Thread(task);
			// A daemon thread does not keep the JVM alive if the application exits during
			// extraction.
			th.setDaemon(true);
			th.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean documentFileExists(String documentPath) {
		System.out.println("Check if fileExists (using clean path): " + documentPath);
		String tempPath = documentPath;
		if(! documentPath.startsWith("file:///"))
			tempPath = "file:///" + documentPath;
		if(tempPath.contains("#clan_"))
			tempPath = tempPath.substring(0, tempPath.indexOf("#clan_"));
		File f;
		f = new File(tempPath.substring(8)); //brisanje 'file:///'
		if (f.getAbsoluteFile().exists() && !f.isDirectory())
			return true;
		return false;
	}

	private String buildLoadUrl(String documentPath) {
		String newPath = documentPath; 
		if(! documentPath.startsWith("file:///"))
			newPath = "file:///" + documentPath;
		String ancor = "";
		if(newPath.contains("#clan_")){
			StringBuffer str = new StringBuffer(newPath);
			str.insert(newPath.indexOf("#clan_"), "?_openInSameWindow");
			newPath = str.toString();
			// encode the bracketed part of the anchor
			ancor = newPath.substring(newPath.indexOf("#clan_"));
			if(ancor.contains("[")){
				String autonomous = ancor.substring(ancor.indexOf("["));
				try {
					newPath = newPath.replace(autonomous, URLEncoder.encode(autonomous, "Cp1250"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			newPath = newPath + "?_openInSameWindow";
		}
		return newPath;
	}

	private String getZipLocation(String path){		
		// Example: "C:/app/Files/Old/12/doc.htm" gives "Files/Old/12/doc.htm", then
		// "Files/Old/12", then "Files/Old_ziped/12.zip". The result is relative to the working
		// directory. A path without "Files" throws StringIndexOutOfBoundsException, which fails
		// the Task.
		String zipLocation = path.substring(path.lastIndexOf("Files")); //Files/Old/...
		zipLocation = zipLocation.substring(0, zipLocation.lastIndexOf("/")); //Files/Old
		zipLocation = zipLocation.replaceFirst("Old", "Old_ziped") + ".zip";
		System.out.println("zipLocation = " + zipLocation);
		return zipLocation;
	}

	private String getArchiveEntryPath(String path){
		// The same example gives "/Old/12/doc.htm", the entry path rooted at "/" inside the zip
		// file system.
		String targetLocation = path.substring(path.lastIndexOf("Old")); //Old/...
		targetLocation = "/" + targetLocation;
		return targetLocation;
	}

	private String getOutputPath(String path){
		// The same example gives "Files/Old/12/doc.htm", the relative target the entry is copied
		// to.
		String outputLocation = path.substring(path.lastIndexOf("Files")); //Files/Old/..
		return outputLocation;
	}

	private void extractZipEntry(String zipPath, String fileName, String outputFilePath)
			throws IOException, URISyntaxException, InterruptedException {

		long start = System.currentTimeMillis();
		System.out.println("start decompress ");
		System.out.println("zipPath = " + zipPath);
		System.out.println("fileName = " + fileName);
		System.out.println("outputFilePath = " + outputFilePath);
		// convert the filename to a URI
		final URI uri = Paths.get(zipPath).toUri();

		// If the file system is created during program execution,
		// include the necessary env parameters. Useless here, but shown
		// in case you find it helpful.
		//
		System.out.println("1");
		final Map<String, String> env = new HashMap<>();
		env.put("create", "true");

		System.out.println("2");
		openZipFileSystem(uri);
		System.out.println("3");
		Path zipFile = Paths.get(uri);
		System.out.println("4");
		Path outputFile = Paths.get(outputFilePath);
		System.out.println("5");
		//extraction sequence
		copyZipEntry(zipFile, fileName, outputFile);
		System.out.println("6");
		System.out.println("decompress finished with time: " + (System.currentTimeMillis() - start) + " ms");
	}
	
	/**
	 * When the URI is rejected with IllegalArgumentException, the default file system is returned
	 * instead of an exception.
	 */
	private FileSystem openZipFileSystem(URI uri) throws IOException {
		try {
			return FileSystems.newFileSystem(uri,  Collections.emptyMap());
		} catch (IllegalArgumentException ex) {
			return FileSystems.getDefault();

		}
		// TODO verify if we have to close FileSystems using close()
	}

	private void copyZipEntry(Path zipFile, String fileName, Path outputFilePath) throws IOException {		
		// try-with-resources closes the zip file system after the copy. The existence check only
		// logs. A missing entry makes Files.copy throw NoSuchFileException, which reaches the
		// Task's rethrow. Parent directories are created as needed, and REPLACE_EXISTING
		// overwrites an older extracted copy.
		try (FileSystem fileSystem = FileSystems.newFileSystem(zipFile, (ClassLoader) null)) {			
			Path fileToExtract = fileSystem.getPath(fileName);
			if (Files.isRegularFile(fileToExtract)) {
				System.out.println("file in zip exists: " + fileName);
			} else {
				System.out.println("file in zip DOES NOT exist: " + fileName);
			}

			if (!Files.exists(outputFilePath.getParent())) {
				Files.createDirectories(outputFilePath.getParent());
			}
			Files.copy(fileToExtract, outputFilePath, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public void updateEditModeState(){
		Menu editModelMenu = ParagrafLex.controller.contentController.menuBarController.editModel;
		Document2 activeMainDoc = getCurrentDocument();
		// Both flags are cleared and the menu is disabled first. Only code 25000 with a subscribed
		// type can enable them. Each child with code 108000 enables Latin and each with 109000
		// enables Cyrillic, and either one re-enables the menu. For example, child codes [101000,
		// 109000] give Cyrillic true, Latin false and the menu enabled.
		if((activeMainDoc.getCode() == 25000) && ((activeMainDoc.getTypeInfo().getFlags() & DocumentFlags.getInstance().mask) > 0)){
			setEditModelLatin(false);
			setEditModelCyrillic(false);
			editModelMenu.setDisable(true);
			Iterator<Document2> it = activeMainDoc.getChildren().iterator();
			while(it.hasNext()){
				Document2 doc = it.next();
				switch(doc.getCode()){
				case 108000:
					setEditModelLatin(true);
					editModelMenu.setDisable(false);
					break;
				case 109000:
					setEditModelCyrillic(true);
					editModelMenu.setDisable(false);
					break;
				}
			}
		} else {
			setEditModelLatin(false);
			setEditModelCyrillic(false);
			editModelMenu.setDisable(true);
		}	
	}

	public void loadRelatedDocument() {
		// This uses the same access rule as loadCurrentMainDoc, but it leaves subtitles and the
		// edit-model state untouched. Its notes go to the secondary split, after the title has
		// been set.
		setCurrentDocument(ParagrafLex.controller.contentController.getBrowserState().getRelatedDocument());
		logger.debug("loadCurrentRelatedDoc, povezivanje dokumenta: " + getCurrentDocument().getTitle());
		long newPonder = 0;
		if(getCurrentDocument().getCode() != 2000){
			newPonder |= getCurrentDocument().getTypeInfo().getFlags();
		}
		if((getCurrentDocument().getCode() == 104000) || (getCurrentDocument().getCode() == 107000) || (getCurrentDocument().getCode() == 105000)){
			try {
				newPonder |= DocumentTypeRegistry.getInstance().getType(5000).getFlags();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if((getCurrentDocument().getCode() != 2000) && ((newPonder & DocumentFlags.getInstance().mask) <= 0)){
			logger.debug("(Povezani dokument) Niste pretplaceni na tip dokumenta: " + getCurrentDocument().getCode());				

			String genericFilePath = DocumentIcons.getGenericFilePath(getCurrentDocument().getCode());

			File f;
			try {
				f = new File(genericFilePath.substring(8));
				if (f.getAbsoluteFile().exists() && !f.isDirectory()){// if file exists
					getWebEngine().load(genericFilePath + "?_openInSameWindow");
				} else {
					getWebEngine().load(DocumentIcons.getGenericFilePath(0) + "?_openInSameWindow");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			//for normal documents					
			String fullPath = getCurrentDocument().getPath();				
			if(! fullPath.startsWith("file:///"))
				fullPath = "file:///" + fullPath;	
			try {
				openDocumentFile(fullPath);
			} catch (NoSuchFileException e) {
				getWebEngine().load(emptyPagePath + "?_openInSameWindow");
				e.printStackTrace();
			}	
			logger.debug("OPEN RELATED DOC, path loaded: " + fullPath);
		}
		String t = getCurrentDocument().getTitle(); 
		String subt = "";
		if((getCurrentDocument().getSubtitle() != null) && (! getCurrentDocument().getSubtitle().isEmpty()))
			subt = " (" + getCurrentDocument().getSubtitle() + ")";
		setTitle("Izabrani dokument: " + t + subt, t + subt);

		loadRelatedEmbedded(getCurrentDocument());
	}

	/**
	 * Scans every child and returns true if any has code 101000; an empty child list gives false.
	 */
	public static boolean hasEmbeddedDocument(Document2 currentShowingBean) {
		boolean result = false;
		Iterator<Document2> it = currentShowingBean.getChildren().iterator();
		while(it.hasNext()){
			Document2 doc = it.next();
			if(doc.getCode() == 101000){
				result = true;
				continue;
			}
		}
		return result;
	}

	private void loadEmbeddedDocuments(Document2 currentShowingBean){
		DocumentTextPane docPane = ParagrafLex.controller.contentController.getTextPane();
		// Clearing first ensures notes from the previous document do not remain. Each 101000 child
		// temporarily takes current's code while showPrimaryNotes runs, and is then set back to
		// 101000.
		docPane.clearPrimarySplit();
		Iterator<Document2> it = currentShowingBean.getChildren().iterator();
		while(it.hasNext()){
			Document2 doc = it.next();
			if(doc.getCode() == 101000){
				doc.setCode(current.getCode()); //trik - postaviti pravi tip dokumenta
				docPane = ParagrafLex.controller.contentController.getTextPane();
				docPane.showPrimaryNotes(doc);				
				doc.setCode(101000); //vratiti nazad tip
			}
		}
	}

	private void loadRelatedEmbedded(Document2 currentRelatedBean){
		DocumentTextPane docPane = ParagrafLex.controller.contentController.getTextPane();
		// The secondary split mirrors the primary one. loadRelatedDocument has already made the
		// related document current, so current.getCode() is that document's code.
		docPane.clearSecondarySplit();
		Iterator<Document2> it = currentRelatedBean.getChildren().iterator();
		while(it.hasNext()){
			Document2 doc = it.next();
			if(doc.getCode() == 101000){
				doc.setCode(current.getCode()); //trik - postaviti pravi tip dokumenta
				docPane = ParagrafLex.controller.contentController.getTextPane();
				docPane.showSecondaryNotes(doc);				
				doc.setCode(101000); //vratiti nazad tip
			}
		}
	}

	/**
	 * Bindable flag for Cyrillic edit-model availability; the setter below writes to the same
	 * property.
	 */
	public final javafx.beans.property.SimpleBooleanProperty getEditModelCyrillicProperty(){
		return editModelCyrillic;
	}

	public final void setEditModelCyrillic(boolean editModelCyrEnabled){
		getEditModelCyrillicProperty().set(editModelCyrEnabled);
	}

	/**
	 * Bindable flag for Latin edit-model availability; its setter also logs each new value.
	 */
	public final javafx.beans.property.SimpleBooleanProperty getEditModelLatinProperty(){
		return editModelLatin;
	}

	public final void setEditModelLatin(boolean editModelLatEnabled){
		getEditModelLatinProperty().set(editModelLatEnabled);
		logger.debug("editModelLatEnabled = " + editModelLatEnabled);
	}	

	/**
	 * Returns null until buildView has run on the FX thread.
	 */
	public ToggleButton getToggleButton() {
		return this.activeToggle;
	}
}

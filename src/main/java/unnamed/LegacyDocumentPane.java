/*
 * Builds a JavaFX pane that shows one document in a WebView, under a header row holding a title
 * label and small icon buttons. The constructor only records the type and queues buildUi on the FX
 * thread, so the controls exist only after that queued task runs; setHeader, setBoldTitle,
 * createDocument and the view and toggle getters all rely on it having run. createDocument writes
 * the document text to a file. It then uses the type's subscription bits to pick the page to show:
 * that file, an empty page or a generic page. The split buttons act on the shared split pane
 * reached through ParagrafLex.controller.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public final class LegacyDocumentPane extends AnchorPane {
	private static final Logger log = Logger.getLogger(DocumentPane.class);
	/**
	 * Built once at class load from the base path; it is shown, with the same-window suffix, when
	 * a subscribed document's file is missing.
	 */
	public static final String emptyPageUrl = "file://"+
							AppPaths.getBasePath()+
							"/Old/empty.htm";
	/**
	 * These paths are fixed when the class loads, so a later change to the work directory is not
	 * reflected in them.
	 */
	public static final String detailsUrl = AppSupport.workDirectory+"/details.htm";
	public static final String relDetailsUrl = AppSupport.workDirectory+"/reldetails.htm";
	public static final String actDetailsUrl = AppSupport.workDirectory+"/actdetails.htm";
	public static final String relActDetailsUrl = AppSupport.workDirectory+"/relActdetails.htm";
	public static final String infoUrl = AppSupport.workDirectory+"/info.htm";;

	private int pageType = -1;
	/**
	 * Starts as an empty Document2, so getDocument returns a non-null value before createDocument
	 * first replaces it.
	 */
	public Document2 document = new Document2();
	private boolean loaded = false;

	URL currentUrl = null;

//#region UI
	private VBox  container;
	private HBox  headerBox;
	private Label titleLabel;

	private HBox         buttonBox;
	private ToggleButton activeToggle;
	private Button       horizontalSplitButton;
	private Button       verticalSplitButton;
	private Button       closeSplitButton;

	private WebView webView;
//#endregion

	public LegacyDocumentPane( int type) {

		this.pageType = type;

		// The UI is built later on the FX thread, not inside the constructor; an exception there
		// is only printed, and the fields stay null.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					buildUi(type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}


	private void buildUi(int type) {

		try {
			// The relative path is resolved against the working directory; File.toURI does not
			// check that the file exists, so only a malformed URL reaches the warning.
			getStylesheets().add(new File("./Files/application/conf/fx/css/paragraflex.css").toURI().toURL().toString());
		} catch (MalformedURLException e1) {
			log.warn("CSS file not found!",e1);
		}

		container = new VBox();

		headerBox     = new HBox();
		titleLabel    = new Label();

		buttonBox             = new HBox();
		activeToggle          = new ToggleButton();
		horizontalSplitButton = new Button();
		verticalSplitButton   = new Button();
		closeSplitButton      = new Button();

		webView = new WebView();
		// A large preferred height with an unbounded maximum lets the view take the height left
		// under the fixed header.
		webView.setPrefHeight(1000);
		webView.setMaxHeight(Double.MAX_VALUE);

		// CONTROL_ANY makes the match ignore the Ctrl state, so F or T with or without Ctrl opens
		// find, while copy needs Ctrl held down.
		KeyCombination keyCombinationCtrlF = new KeyCodeCombination(KeyCode.F,
				KeyCombination.CONTROL_ANY);
		KeyCombination keyCombinationCtrlT = new KeyCodeCombination(KeyCode.T,
				KeyCombination.CONTROL_ANY);
		KeyCombination keyCtrlC = new KeyCodeCombination(KeyCode.C,
				KeyCombination.CONTROL_DOWN);

		webView.setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyCombinationCtrlF.match(keyEvent) || keyCombinationCtrlT.match(keyEvent)) {

					// No event object exists here, so the find action is called with null.
					ParagrafLex.controller.contentController
							.onFindTextButtonAction(null);
				} else if (keyCtrlC.match(keyEvent)) {
					ClipboardCopier.copySelectionOrPage(webView.getEngine());
				}

			}
		});

		container.fillWidthProperty().set(true);
		container.setPrefSize(800,600);
		container.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);

		headerBox.setAlignment( Pos.CENTER_LEFT);
		// A preferred height of 30 with Vgrow NEVER keeps the header from taking extra height; -1
		// leaves the width to be computed by the layout.
		headerBox.setPrefSize( -1, 30);
		VBox.setVgrow( headerBox, Priority.NEVER);

		buttonBox.setAlignment( Pos.CENTER_RIGHT);
		buttonBox.spacingProperty().set( 2);
		// Letting the button box grow across the header, with right alignment, pushes the buttons
		// to the right edge while the title stays at the left.
		HBox.setHgrow( buttonBox, Priority.ALWAYS);

		// Equal min, max and pref sizes pin every icon button to 15 by 15; mnemonic parsing is off
		// so an underscore is not treated as a shortcut marker.
		activeToggle.setMaxSize( 15, 15);
		activeToggle.setMinSize( 15, 15);
		activeToggle.setPrefSize( 15, 15);
		activeToggle.setMnemonicParsing( false);

		horizontalSplitButton.setMaxSize( 15, 15);
		horizontalSplitButton.setMinSize( 15, 15);
		horizontalSplitButton.setPrefSize( 15, 15);
		horizontalSplitButton.setMnemonicParsing( false);
		verticalSplitButton.setMaxSize( 15, 15);
		verticalSplitButton.setMinSize( 15, 15);
		verticalSplitButton.setPrefSize( 15, 15);
		verticalSplitButton.setMnemonicParsing( false);

		closeSplitButton.setMaxSize( 15, 15);
		closeSplitButton.setMinSize( 15, 15);
		closeSplitButton.setPrefSize( 15, 15);
		closeSplitButton.setMnemonicParsing( false);

		DocumentIcons.applyIcons( horizontalSplitButton,
				"conf/fx/images/docHorizontalSeparation.png",
	            "conf/fx/images/docHorizontalSeparation.png");

		DocumentIcons.applyIcons( verticalSplitButton,
				"conf/fx/images/docVerticalSeparation.png",
	            "conf/fx/images/docVerticalSeparation.png");

		DocumentIcons.applyToggleIcons( activeToggle,
				"conf/fx/images/docNotActive.png",
				"conf/fx/images/docActive.png",
				"conf/fx/images/docActive.png");

		DocumentIcons.applyIcons( closeSplitButton,
				"conf/fx/images/docTemporaryClosing.png",
				"conf/fx/images/docTemporaryClosing.png");


		// Handlers go on every split button, even those that addButtonsFor then leaves out of the
		// header.
		bindSplitButtons();

		// Must follow the button creation above, since it places those instances into buttonBox.
		addButtonsFor(type);

		headerBox.getChildren().addAll( titleLabel);
		//type 2 shows no button bar
		if( type != 2)
			headerBox.getChildren().add( buttonBox);

		container.getChildren().addAll( headerBox, webView);

		// Zero anchors on all four sides stretch the container over the whole pane.
		AnchorPane.setBottomAnchor( container, 0.0);
		AnchorPane.setTopAnchor( container, 0.0);
		AnchorPane.setLeftAnchor( container, 0.0);
		AnchorPane.setRightAnchor( container, 0.0);
		getChildren().add( container);

	}


	/**
	 * Page type 0 gets the toggle and both orientation buttons, 1 gets the toggle and the close
	 * button, and any other value gets only the toggle.
	 */
	private void addButtonsFor( int type) {
		switch( type) {
		case 0:
			buttonBox.getChildren().addAll( activeToggle, horizontalSplitButton, verticalSplitButton);
			break;
		case 1:
			buttonBox.getChildren().addAll( activeToggle, closeSplitButton);
			break;
		default:
			buttonBox.getChildren().add( activeToggle);
		}
	}


	private void bindSplitButtons() {

		// A VERTICAL SplitPane stacks its items top to bottom with a horizontal divider, so this
		// horizontal button sets VERTICAL and the vertical button sets HORIZONTAL.
		horizontalSplitButton.setOnMouseReleased( new EventHandler<MouseEvent>() {
			//set Vertical orientation
			public void applyVertical() {
				ParagrafLex.controller.contentController
						.getAboutActPane().getSplitPane().setOrientation( Orientation.VERTICAL);
			}
			@Override
			public void handle( MouseEvent e) {
				applyVertical();
			}
		});

		verticalSplitButton.setOnMouseReleased( new EventHandler<MouseEvent>() {
			//set Horizontal orientation
			public void applyHorizontal() {
				ParagrafLex.controller.contentController
						.getAboutActPane().getSplitPane().setOrientation( Orientation.HORIZONTAL);
			}
			@Override
			public void handle( MouseEvent e) {
				applyHorizontal();
			}
		});


		// Removes the second item only when the split pane holds exactly two; with one item, or
		// with three or more, a click does nothing.
		closeSplitButton.setOnMouseReleased( new EventHandler<MouseEvent>() {
			//set one view
			public void closeSplit() {
				SplitPane splitPane =
						ParagrafLex.controller.contentController
						.getAboutActPane().getSplitPane();
				ObservableList<Node> items = splitPane.getItems();
				if( items.size() == 2) {
					items.remove(1);
				}

			}
			@Override
			public void handle( MouseEvent e) {
				closeSplit();
			}
		});

	}


	/**
	 * The label first takes title. Unless that title equals the literal checked below, the tooltip
	 * argument then replaces it as the label text, and no Tooltip is attached.
	 */
	public void setHeader( String title, String tooltip) {
		titleLabel.setText( title);
		if(!titleLabel.getText().equals("Napomene")){
			titleLabel.setText( tooltip);
			return;
		}
	}


	/**
	 * Sets the whole inline style, so any other inline style on the label is dropped.
	 */
	public void setBoldTitle(boolean bold) {
		titleLabel.setStyle( bold? "-fx-font-weight: bold" : "-fx-font-weight: normal");
	}


    /**
     * Returns false when the document has no text or the file cannot be written; otherwise true,
     * even when nothing new is loaded into the view.
     */
    public boolean createDocument( Document2 document, String path){

		log.debug("About act createDocument, path="+path);

		// Stored before any check, so the pane holds this document even when false is returned.
		this.document = document;

		try {


			String content;

			if( ( content = document.getText()) == null)
				return false;

			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter( new FileOutputStream( path), "utf-8"));
			try {
				writer.write( content);
			} finally {
				writer.close();
			}

			String documentPath = path;
			if(!path.startsWith("file")){
				documentPath = "file:///"+path;
			}

			// For type code 2000 the file is written and true returned, but the view is left as it
			// was.
			if( document.getTypeCode() != 2000) {

				long ponder = document.getTypeInfo().getFlags();

				// Any bit shared between the type's ponder and the subscription mask makes the
				// document count as subscribed.
				if( ( ponder & DocumentFlags.getInstance().mask) > 0) {

					String documentPath2 = path;

					if(!path.startsWith("file:///")){
						documentPath2 = "file:///"+documentPath2;
					}

					File f = new File( documentPath2.substring(8));

					// The written file is loaded only if it exists and is not a directory;
					// otherwise the empty page is shown and the path is printed to standard error.
					if(f.getAbsoluteFile().exists() && !f.isDirectory()){
						this.getWebView().getEngine().load( documentPath2 + "?_openInSameWindow");
					}else{
						this.getWebView().getEngine().load( this.emptyPageUrl + "?_openInSameWindow");
						System.err.println("PUTANJA ::::"+documentPath2+" NIJE PRONA\u0110ENA NA DISKU!!!");
					}
				}else{
					log.debug("Niste pretplaceni na tip dokumenta: "+this.getDocument().getTypeCode());
					// Unsubscribed types show a generic page chosen by type code; substring(8)
					// strips an eight-character prefix, and any exception in this block is printed
					// without affecting the return value.
					String genericFilePath = DocumentIcons.iconPathFor( getDocument().getTypeCode());

					try{
						File f = new File( genericFilePath.substring(8));

						if(f.getAbsoluteFile().exists() && !f.isDirectory()){
							this.getWebView().getEngine().load( genericFilePath + "?_openInSameWindow");
						}else{
							// Falls back to the page for type code 0 when the type's own page is
							// missing.
							this.getWebView().getEngine().load( DocumentIcons.iconPathFor( 0) + "?_openInSameWindow");
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}



		} catch ( UnsupportedEncodingException e) {
			// Every write failure is printed and reported to the caller as false.
			e.printStackTrace();
			return false;
		} catch ( FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch ( IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}


	
	public Document2 getDocument(){
		return this.document;
	}

	
	public WebView getWebView() {
		return webView;
	}
	
	public WebEngine getWebEngine() {
		return webView.getEngine();
	}

	/**
	 * Exposed so callers can read or set the active state shown in the header.
	 */
	public ToggleButton getActiveToggle() {
		return activeToggle;
	}

}

/*
 * Builds a JavaFX pane with a title header, small icon buttons and a WebView, and loads a document
 * into that view. The constructor only queues buildUi on the FX thread, so the controls, and every
 * method that touches them, work only after that task has run. createDocument writes the document
 * content to a file and shows the type's generic page at once. Depending on the type's
 * subscription bits, it then either loads the file through a DocumentViewer made on first use or
 * reloads the generic page in a later FX task. The split buttons change the shared split pane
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
import java.sql.SQLException;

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
import javafx.scene.control.Tooltip;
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

public class DocumentPane extends AnchorPane {
 	private static final Logger log = Logger.getLogger( DocumentPane.class);
	public static final String emptyPageUrl = "file://"+
							AppPaths.getBasePath()+
							"/Old/empty.htm";
	public static final String detailsUrl = AppSupport.workDirectory+"/details.htm";
	public static final String relDetailsUrl = AppSupport.workDirectory+"/reldetails.htm";
	public static final String actDetailsUrl = AppSupport.workDirectory+"/actdetails.htm";
	public static final String relActDetailsUrl = AppSupport.workDirectory+"/relActdetails.htm";
	public static final String infoUrl = AppSupport.workDirectory+"/info.htm";;

	private int pageType = -1;
	/**
	 * Starts as an empty Document2, so getDocument is non-null until createDocument swaps in the
	 * caller's document.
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
	
	public DocumentPane( int type) {

		this.pageType = type;
	
		// Construction returns before any control exists; the build runs in a later FX task, and
		// an exception there is only printed, leaving the fields null.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					buildUi( type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
				
	}


	private void buildUi( int type) {

		try {
			// Resolved against the working directory; toURI does not check existence, so only a
			// malformed URL is logged.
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
		webView.setPrefHeight(1000);
		// A large preferred height with unbounded maximum size lets the view fill the space below
		// the 30-pixel header.
		webView.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);

		// CONTROL_ANY ignores the Ctrl state, so F or T alone also trigger find; copy requires
		// Ctrl to be down.
		KeyCombination keyCombinationCtrlF = new KeyCodeCombination(KeyCode.F,
                KeyCombination.CONTROL_ANY);
		KeyCombination keyCombinationCtrlT = new KeyCodeCombination(KeyCode.T,
                KeyCombination.CONTROL_ANY);
		KeyCombination keyCtrlC = new KeyCodeCombination(KeyCode.C,
				KeyCombination.CONTROL_DOWN);

		webView.setOnKeyPressed(new EventHandler<KeyEvent>() {
			@SuppressWarnings("deprecation")
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyCombinationCtrlF.match(keyEvent) || keyCombinationCtrlT.match(keyEvent)) {

					ParagrafLex.controller.contentController
							.onFindTextButtonAction(null);
				} else if (keyCtrlC.match(keyEvent)) {
					// Copy is handed to ClipboardCopier together with this pane's own engine.
					ClipboardCopier.copySelectionOrPage( webView.getEngine());
				}

			}
		});
		
		container.fillWidthProperty().set(true);
		container.setPrefSize( 800, 600);
		container.setMaxSize( Double.MAX_VALUE, Double.MAX_VALUE);

		headerBox.setAlignment( Pos.CENTER_LEFT);
		// -1 leaves the width computed by the layout; Vgrow NEVER keeps the header at its 30-pixel
		// height.
		headerBox.setPrefSize( -1, 30);
		VBox.setVgrow( headerBox, Priority.NEVER);

		buttonBox.setAlignment( Pos.CENTER_RIGHT);
		buttonBox.spacingProperty().set( 2);
		// Growing the button box with right alignment keeps the buttons at the header's right
		// edge, away from the title.
		HBox.setHgrow( buttonBox, Priority.ALWAYS);

		// Equal min, max and pref sizes fix each icon button at 15 by 15.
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

		
		// All three split handlers are attached here regardless of type; addButtonsFor decides
		// which buttons are actually shown.
		bindSplitButtons();

		addButtonsFor(type);

		headerBox.getChildren().addAll( titleLabel);
		//type 2 shows no button bar
		if( type != 2)
			headerBox.getChildren().add( buttonBox);

		container.getChildren().addAll( headerBox, webView);

		AnchorPane.setBottomAnchor( container, 0.0);
		AnchorPane.setTopAnchor( container, 0.0);
		AnchorPane.setLeftAnchor( container, 0.0);
		AnchorPane.setRightAnchor( container, 0.0);
		getChildren().add( container);

	}


	/**
	 * Type 0 shows the toggle and both orientation buttons, type 1 the toggle and the close
	 * button, any other type the toggle alone.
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
		
		// A VERTICAL SplitPane places its items top to bottom with a horizontal divider; that is
		// what this horizontal button selects, and the next one selects the side-by-side layout.
		horizontalSplitButton.setOnMouseReleased( new EventHandler<MouseEvent>() {
			//set Vertical orientation
			public void applyVertical() {
				ParagrafLex.controller.contentController
						.getAboutPane().getSplitPane().setOrientation( Orientation.VERTICAL);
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
						.getAboutPane().getSplitPane().setOrientation( Orientation.HORIZONTAL);
			}
			@Override
			public void handle( MouseEvent e) {
				applyHorizontal();
			}
		});
		

		// Only a pane holding exactly two items loses its second; any other count is left
		// unchanged.
		closeSplitButton.setOnMouseReleased( new EventHandler<MouseEvent>() {
			//set one view
			public void closeSplit() {
				
				SplitPane splitPane = 
						ParagrafLex.controller.contentController
						.getAboutPane().getSplitPane();
				ObservableList<Node> items = splitPane.getItems();
				if( items.size() == 2)
					items.remove(1);
				
			}
			@Override
			public void handle( MouseEvent e) {
				closeSplit();
			}
		});

	}
	
	
	public void setHeader( String title, String tooltip) {
		titleLabel.setText( title);
		// Each call attaches a fresh Tooltip holding the tooltip text, replacing the previous one.
		titleLabel.setTooltip( new Tooltip( tooltip));
	}
	
	
	public void setBoldTitle(boolean bold) {
		titleLabel.setStyle( bold? "-fx-font-weight: bold" :
								   "-fx-font-weight: normal");
	}
	

    /**
     * Returns false when there is no content or the file cannot be written, and true otherwise,
     * including when the final load runs later on the FX thread.
     */
    public boolean createDocument( Document2 document, String path){

		// Replaced before the content check, so even a false result leaves this document in the
		// pane.
		this.document = document;
	
		try {
		

		String content;

		if( ( content = document.getContent()) == null)
		  return false;
		
		 // Creates or overwrites the file at path, encoded as UTF-8.
		 try (BufferedWriter writer = new BufferedWriter(
			 new OutputStreamWriter( new FileOutputStream( path), "utf-8"))) {
			writer.write( content);
		 }

		// Stays 0 for type code 2000, so such a document never passes the subscription test.
		long newPonder = 0L;

		if( getDocument().getTypeCode() != 2000)
			newPonder = getDocument().getTypeInfo().getFlags();
		
		// For these three type codes, the ponder bits of type 5000 are ORed in. For example, own
		// bits 0100 and type 5000 bits 0001 give 0101, so a subscription bit held only by type
		// 5000 also passes below.
		if( getDocument().getTypeCode() == 104000 ||
				getDocument().getTypeCode() == 107000 ||
				getDocument().getTypeCode() == 105000) {
		
			try {
				newPonder = newPonder | DocumentTypeRegistry.getInstance().getType(
						5000).getFlags();
				
			} catch (SQLException e) {
				// A failed lookup is only printed, and the document's own bits are kept.
				e.printStackTrace();
			}
		}

		// The generic page is loaded right away for every type, including 2000; the branch below
		// may then replace it.
		String genericFilePath = DocumentIcons.iconPathFor( getDocument().getTypeCode());
		getWebView().getEngine().load(genericFilePath + "?_openInSameWindow");

		if( document.getTypeCode() != 2000) {

			if( ( newPonder & DocumentFlags.getInstance().mask) > 0) {
				
				String documentPath2 = path;

				if(!path.startsWith("file:///")){
					documentPath2 = "file:///"+documentPath2;
				}

				File f = new File( documentPath2.substring(8));
				if(f.getAbsoluteFile().exists() && !f.isDirectory()){
					// The viewer is created and its listeners added on first use, or after an
					// unsubscribed document dropped it; later calls reuse the same instance.
					if( webLoader == null) {
						webLoader = new DocumentViewer( webView);
						webLoader.installListeners();
					}
					webLoader.load2( documentPath2 + "?_openInSameWindow");
					
				}else{
					// A missing file or a directory shows the empty page, and the path is printed
					// to standard error.
					this.getWebView().getEngine().load( this.emptyPageUrl + "?_openInSameWindow");
					System.err.println("PUTANJA ::::"+documentPath2+" NIJE PRONA\u0110ENA NA DISKU!!!");
				}
			}else{
				log.debug("Niste pretplaceni na tip dokumenta: "+this.getDocument().getTypeCode());

				// An existing viewer has its listeners detached and is dropped before the generic
				// page is shown.
				if( webLoader != null) {
					webLoader.removeListeners();
					webLoader = null;
				}

				try{
					// substring(8) strips an eight-character prefix from the generic path; any
					// exception here is printed and does not change the result.
					File f = new File( genericFilePath.substring(8));

                    // The existence check and the load run in a later FX task, so this method
                    // returns before that page is chosen.
                    Platform.runLater(() -> {
                        if (f.getAbsoluteFile().exists() && !f.isDirectory()) {
                            this.getWebView().getEngine().load(genericFilePath + "?_openInSameWindow");
                        } else {
                            // Uses the page for type code 0 when the type's own generic page is
                            // missing.
                            this.getWebView().getEngine().load(DocumentIcons.iconPathFor(0) + "?_openInSameWindow");
                        }
                    });
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			}
		}

		} catch ( UnsupportedEncodingException e) {
			// Any write failure is printed and turned into a false result.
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
	 * Null until the first subscribed document whose file exists; after that it is kept until an
	 * unsubscribed document detaches its listeners.
	 */
	private DocumentViewer webLoader = null;

	public ToggleButton getActiveToggle() {
		return activeToggle;
	}
		
}

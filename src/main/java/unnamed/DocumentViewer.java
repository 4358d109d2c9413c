/*
 * Wraps a JavaFX WebView to show HTML documents and decides where each clicked link opens. After
 * every successful load, LoadStateListener attaches one shared LinkHandler to all a and button
 * elements, records baseUrl from the loaded location and exposes a JavaBridge as the page's
 * window.self. LinkHandler sends links to the system through HostServices, to a user-comment
 * dialog, to a modal popup, or back into the same view with "?_openInSameWindow" appended.
 * LocationChangeListener reloads the previous location whenever the location changes without that
 * marker or "#str_", so only navigation built here sticks. The first constructor does not load or
 * listen; installListeners must follow it.
 */
package unnamed;

import java.nio.file.NoSuchFileException;
import java.util.ArrayList;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.concurrent.Worker.State;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import netscape.javascript.JSObject;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

import rs.paragraf.browser.gui.ParagrafLex;

public class DocumentViewer {
  protected static final Logger LOG = Logger.getLogger(DocumentViewer.class);
  private WebView webView = null;
  private WebEngine engine = null;
  private Stage popupStage = null;
  private WebView popupView = null;  
  /**
   * One instance is registered on every link and button of each loaded page.
   */
  private EventListener linkClickHandler = null;
  private LocationChangeListener locationListener = null;
  /**
   * Set by the third constructor, but LinkHandler and JavaBridge replace it with the
   * "hostServices" property of the primary stage before each use.
   */
  HostServices hostServices = null;
  /**
   * The loaded location up to and including its last '/', recomputed after every successful load
   * and used to resolve relative links.
   */
  String baseUrl = null;
  
  public DocumentViewer(WebView webView) {
	  this.webView = webView;
    this.engine = webView.getEngine();
  }
  
  /**
   * Loads without registering anything, so link handling works only if listeners were installed.
   */
  public void load2(String url){
    engine.load(url);
  }
  
  /**
   * Each call registers new listener instances, so it should run once per viewer; removeListeners
   * detaches only the location listener.
   */
  public void installListeners(){
    // watch location property
    locationListener = new LocationChangeListener();
    engine.locationProperty().addListener(locationListener);
    
    // watch for link clicks
    linkClickHandler = new LinkHandler();
    engine.getLoadWorker().stateProperty().addListener(new LoadStateListener());
  }
  
  public DocumentViewer(WebView webView, String location) {
	  this.webView = webView;
    this.engine = webView.getEngine();
    engine.load(location);
    // watch location property
    locationListener = new LocationChangeListener();
    engine.locationProperty().addListener(locationListener);
    
    // watch for link clicks
    linkClickHandler = new LinkHandler();
    engine.getLoadWorker().stateProperty().addListener(new LoadStateListener());
  }
  
  public DocumentViewer(String location, HostServices hostServices) {
    webView = new WebView();
    this.engine = webView.getEngine();
    engine.load(location);
    this.hostServices = hostServices;
    locationListener = new LocationChangeListener();
    engine.locationProperty().addListener(locationListener);
    
    linkClickHandler = new LinkHandler();
    engine.getLoadWorker().stateProperty().addListener(new LoadStateListener());
  }
  
  public WebView getWebView(){
    return webView;
  }
  
  /**
   * The load-state listener stays attached, so links are still wired up on later loads.
   */
  public void removeListeners(){
    engine.locationProperty().removeListener(locationListener);
  }
  
  final class LoadStateListener implements ChangeListener<State> {
    
    /**
     * States other than SUCCEEDED are ignored, so this runs once per finished page.
     */
    public void onLoadSucceeded(State newState){
      if (newState == Worker.State.SUCCEEDED) {
        Document doc = engine.getDocument();
        
        ArrayList<EventTarget> eventTargets = collectClickTargets(doc);
        baseUrl = engine.getLocation().substring(0, engine.getLocation().lastIndexOf("/")+1);
        
        System.out.println("-->> open document: "+engine.getLocation());
        // Set up event handlers for all html links and !!! buttons. !!!
        for (EventTarget et: eventTargets){
            // The false argument registers the handler for the bubbling phase, not the capture
            // phase.
            et.addEventListener("click", linkClickHandler, false);            
        }
      
        // Set up javascript bridge.
        JSObject win = (JSObject) webView.getEngine().executeScript("window");
        // Set again after every load so each newly loaded page has the bridge.
        win.setMember("self", new JavaBridge());
      }
    }
    
    // Forward changed to onLoadSucceeded
    @Override
    public void changed(ObservableValue<? extends State> observedState, State oldState, State newState) {
      onLoadSucceeded(newState);
    }
    
  }
  
    /**
     * Only elements present when loading finished are collected, so links a script adds later get
     * no handler; a null document gives an empty list.
     */
    private ArrayList<EventTarget> collectClickTargets(Document doc){
        ArrayList<EventTarget> elements = new ArrayList<>();
        if (doc == null)
            return elements;

        // Get all link elements
        NodeList links = doc.getElementsByTagName("a");
        for (int i = 0; i < links.getLength(); i++) {
            EventTarget et = (EventTarget) links.item(i);
            elements.add(et);
        }
        
        // Get all button elements.
        NodeList buttons = doc.getElementsByTagName("button");
        for (int i = 0; i < buttons.getLength(); i++) {
            EventTarget et = (EventTarget) buttons.item(i);
            elements.add(et);
        }
        return elements;
    }
      
   /**
    * Each call builds a new window-modal stage and view owned by the given scene's window,
    * replacing any earlier popup reference.
    */
   public void createPopup(Scene ownerScene){
        popupStage = new Stage(StageStyle.DECORATED);
        popupView = new WebView();
        popupStage.initOwner(ownerScene.getWindow());
        popupStage.initModality(Modality.WINDOW_MODAL);
        popupStage.setScene(new Scene(popupView));
    }

    private boolean isWorkDirectory(){
        if (baseUrl == null) return false;
        
        // Returns false when no page has loaded yet and baseUrl is still null.
        if (baseUrl.endsWith("work/") || baseUrl.endsWith("work\\") || baseUrl.endsWith("work")) {
            return true;
        } else {
            return false;
        }
    }
    
    private void openInNewWindow(String url){
        createPopup(ParagrafLex.getPrimaryStage().getScene());
       
        if (!isWorkDirectory()){
            url = baseUrl + url;
        }
        
        if (!url.startsWith("file:///")){
          url = "file:///"+url;
        }
        System.out.println("url in new window: "+url);
        try {
            DocumentLoader.ensureExtracted(url);
        } catch (NoSuchFileException e) {
            // A missing file is only printed; the popup still tries to load the url.
            e.printStackTrace();
        }
        
        popupView.getEngine().load(url);
        
        // When the new page is fully loaded..
        popupView.getEngine().getLoadWorker().stateProperty().addListener((ObservableValue<? extends State> obs, State oldValue, State newValue) -> {
            if (newValue == Worker.State.SUCCEEDED) {
                // Set up javascript bridge.
                JSObject win = (JSObject) popupView.getEngine().executeScript("window");
                // Lets a popup page's script call self.close() to close its window.
                win.setMember("self", new PopupBridge());
                System.out.println("popup page setup complete");
            }
         });

        
        popupStage.show();
    }
    
    public final class PopupBridge {
        public void close(){
            System.out.println("closing popup");
            closePopup();
        }
    }
    
    /**
     * Chooses which document to edit: normally the main one, but on tab index 2 with the about
     * view visible it activates the main view unless the about view was clicked, then takes the
     * main document if the main view is active and the about document if not.
     */
    private void openUserCommentWindow(){
        LOG.debug("open User Comment Window");
        
        BrowserState contentModel = ParagrafLex.controller.contentController.getBrowserState();
        Document2 document = contentModel.getCurrentDocument();
        
        boolean mainIsActive = true;
        if (ParagrafLex.controller.contentController.getSelectedTabIndex() == 2){
            System.out.println("selektovan je About tab");
            if (contentModel.isAboutVisible()){
                // Here we put about to background
                if (!contentModel.getAboutView().equals(engine)){
                    ParagrafLex.controller.contentController.getAboutPane().selectMainDocument();
                }

                // We must determine which is in background
                if (ParagrafLex.controller.contentController.getAboutPane().isMainDocActivated()){
                    document = contentModel.getCurrentDocument();
                    mainIsActive = true;
                } else {
                    document = contentModel.getAboutDocument();
                    mainIsActive = false;
                }
            }
        }
                
        Database db = new Database();

        try {
            String oldUserComment = db.selectUserComment(document.getId());
            String newUserComment = Dialogs.showInput("Paragraf Lex - promena komentara korisnika", "Unesite novi komentar korisnika", oldUserComment);
            // A cancelled dialog returns here; finally still closes the queries, but the tab
            // restore and setEngine below are skipped.
            if (newUserComment == null)
                return;
            db.saveUserComment(newUserComment, document.getId());   
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            db.disconnect();
        }

        // Brings back the view that was in use, re-registering the about document when that was
        // the one edited.
        if (mainIsActive){
            ParagrafLex.controller.contentController.getAboutPane().selectMainDocument();             
        } else {
            ParagrafLex.controller.contentController.getAboutPane().selectRelatedDocument();
            
            ParagrafLex.controller.contentController.getBrowserState().setAboutDocument(document);
            ParagrafLex.controller.contentController.getBrowserState().setAboutShown(true);
        }       
        contentModel.setEngine(engine);
    }
  
   private void closePopup(){
        // Null until createPopup has run, so closing before any popup opened does nothing.
        if (popupStage != null) 
            popupStage.close();
    }
    
  final class LocationChangeListener implements ChangeListener<String> {
    private String revertingTo = null;
    public void onLocationChanged(final String oldLoc, final String loc){
      System.out.println("got new location: "+loc);
      
      // A location carrying "_openInSameWindow" or "#str_", or reached by a revert, is accepted;
      // for any other the old location is loaded again, undoing the change.
      if (loc.contains("_openInSameWindow") || loc.contains("#str_")){
        System.out.println("page should be open in same window now");
      } else if (loc.equals(revertingTo)) {
        revertingTo = null;
      } else {        
        revertingTo = oldLoc;
        // The reload is posted to run later on the FX thread rather than inside the
        // location-change notification.
        Platform.runLater(new Runnable() {
          @Override            
          public void run() {
            engine.load(oldLoc);
          }
        });
      }
    }


    // Forward changed to onLocationChanged
    @Override 
    public void changed(ObservableValue<? extends String> ov, String oldLoc, String loc) {
      onLocationChanged(oldLoc, loc);
    }
    
  }
  
  /**
   * This class handles an event in case the user clicks a link.
   */
  final class LinkHandler implements EventListener {
    @Override
    public void handleEvent(Event evt) { 
      System.out.println("Event handler activated");
      // Read on every click, so external links use the services stored on the primary stage.
      hostServices = (HostServices) ParagrafLex.getPrimaryStage().getProperties().get("hostServices");
      // The link the user clicked is saved in the target
      // property of the event.
      Element element = (Element) evt.getTarget();
      
      LinkInfo ld = null;
      
      // The href is tried first, then a url extracted from onClick, then for an IMG its parent's
      // href and target; anything else yields no link.
      if (element.getAttribute("href") != null){
        ld =  new LinkInfo(element.getAttribute("href"), element.getAttribute("target"));
      } else if (element.getAttribute("onClick") != null){
        ld = new LinkInfo(LinkInfo.extractUrl(element.getAttribute("onClick")), null);
      } else if (element.getTagName().equalsIgnoreCase("IMG")){
          Element parent = (Element)element.getParentNode();
          if (parent.getAttribute("href") != null){
              ld =  new LinkInfo(parent.getAttribute("href"), parent.getAttribute("target"));
          }
      } else {
          System.out.println("Could not parse elemet: "+element.getTagName());
      }             
      
      // Nothing to open if no link could be parsed.
      if (ld == null)
          return;
      
      System.out.println("link clik event, got:"+ld.toString());
      // Check what kind of link the user clicked.
      if (ld.isExternal()) {
        // External link. Open it in the system browser.
        System.out.println("This is external link");
        
        evt.preventDefault();
        evt.stopPropagation();
        hostServices.showDocument(ld.url);
      } else if (ld.isUserComment()) {
          LOG.debug("User comment link. Open new window, and update comment.");
          
          evt.preventDefault();
          evt.stopPropagation();
          openUserCommentWindow();
      } else if (!ld.isHtml()){
          System.out.println("This is NOT external link, and NOT html");
          // Internal link, but not html. Open it with the system default application.
          
          evt.preventDefault();
          evt.stopPropagation();
          hostServices.showDocument(baseUrl + ld.url);
      } else if (ld.hasBlankTarget()) {
          System.out.println("This is NOT external link, and IS html wtih blank target");
          // Links with a blank target are opened in another window.
          openInNewWindow(ld.url);  
      } else { // internal link
        System.out.println("this should be open in existing stage");
        evt.preventDefault();
        evt.stopPropagation();
        // The marker goes before an article anchor ("a.htm?_openInSameWindow#clan_5"), so the
        // anchor still scrolls the page.
        String loc = baseUrl + ld.url.replaceFirst("#|$", "?_openInSameWindow$0");
        if (!loc.startsWith("file:///"))
            loc = "file:///"+loc;
        webView.getEngine().load(loc);
      }
    }
  }

    /**
     * Exposed to page scripts as window.self; open posts its work with Platform.runLater so it
     * runs after the script call returns, ignores null, hands "http" urls and non-HTML targets to
     * the system, and shows other HTML in a popup.
     */
    public final class JavaBridge {
        public void open(String urlStr){
            System.out.println("JavaSelection triggered: "+urlStr);
            
            Platform.runLater(() -> {
                if (urlStr == null) return;
                LinkInfo ld = new LinkInfo(urlStr, null);
                hostServices = (HostServices) ParagrafLex.getPrimaryStage().getProperties().get("hostServices");
                if (urlStr.startsWith("http")){
                    hostServices.showDocument(urlStr);                
                } else if (!ld.isHtml()) {
                    hostServices.showDocument(urlStr);                
                } else {
                    openInNewWindow(urlStr);
                }
            });
        }
    }  

}

/*
 * The one model of the JavaFX main window: the current (main) document, the related document shown
 * beside it, whether the related view is active, and the web engine that has the focus. Panes
 * register here; a new current document is announced by refresh, a new related document by
 * relatedDocumentChanged and relatedPanelToggled. Several accessors carry a second name because
 * the panes were written against them.
 */
package unnamed;

import java.util.ArrayList;

import javafx.scene.web.WebEngine;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class BrowserState {

	private static final Logger logger = Logger.getLogger(BrowserState.class);

	private final java.util.List<Refreshable> panels = new ArrayList<Refreshable>();
	private final java.util.List<RelatedDocumentListener> listeners = new ArrayList<RelatedDocumentListener>();
	private final java.util.List<RelatedPanelListener> observers = new ArrayList<RelatedPanelListener>();

	private Document2 currentDocument = null;
	private Document2 relatedDocument = null;
	private boolean relatedActive = false;
	private boolean loadPending = false;
	private boolean mainDocActive = true;
	private WebEngine activeEngine = null;
	private FindTextController findController = null;

	public void addPanel(Refreshable panel) {
		panels.add(panel);
	}

	public void addListener(RelatedDocumentListener listener) {
		listeners.add(listener);
	}

	public void addObserver(RelatedPanelListener observer) {
		observers.add(observer);
	}

	/**
	 * Calls refresh on every registered pane in registration order; a pane that throws is logged
	 * and the others still run.
	 */
	public void refresh() {
		for (Refreshable panel : new ArrayList<Refreshable>(panels)) {
			try {
				panel.refresh();
			} catch (Exception ex) {
				logger.warn("refresh failed: " + panel.getClass().getSimpleName(), ex);
			}
		}
	}

	public Document2 getCurrentDocument() {
		return currentDocument;
	}

	public Document2 getMainDocument() {
		return getCurrentDocument();
	}

	public void setCurrentDocument(Document2 document) {
		this.currentDocument = document;
	}

	/**
	 * The development tab shows the history of the current document, so its revised text is the
	 * current document.
	 */
	public Document2 getRevisedDocument() {
		return currentDocument;
	}

	public Document2 getRelatedDocument() {
		return relatedDocument;
	}

	public Document2 getAboutDocument() {
		return getRelatedDocument();
	}

	/**
	 * Stores the related document, marks the related view active and tells the listeners and then
	 * the observers.
	 */
	public void setRelatedDocument(Document2 document) {
		this.relatedDocument = document;
		this.relatedActive = true;
		for (RelatedDocumentListener listener : new ArrayList<RelatedDocumentListener>(listeners)) {
			try {
				listener.relatedDocumentChanged();
			} catch (Exception ex) {
				logger.warn("relatedDocumentChanged failed", ex);
			}
		}
		notifyObservers();
	}

	public void setAboutDocument(Document2 document) {
		this.relatedDocument = document;
	}

	public boolean isRelatedActive() {
		return relatedActive;
	}

	public boolean isRelatedPanelActive() {
		return isRelatedActive();
	}

	public boolean isSecondaryEnabled() {
		return isRelatedActive();
	}

	public boolean isAboutVisible() {
		return isRelatedActive();
	}

	/**
	 * Switches the related view on or off and tells the observers when the value changes.
	 */
	public void setRelatedActive(boolean active) {
		if (this.relatedActive != active) {
			this.relatedActive = active;
			notifyObservers();
		}
	}

	public void setAboutShown(boolean shown) {
		setRelatedActive(shown);
	}

	private void notifyObservers() {
		for (RelatedPanelListener observer : new ArrayList<RelatedPanelListener>(observers)) {
			try {
				observer.relatedPanelToggled();
			} catch (Exception ex) {
				logger.warn("relatedPanelToggled failed", ex);
			}
		}
	}

	public boolean isLoadPending() {
		return loadPending;
	}

	public void setLoadPending(boolean loadPending) {
		this.loadPending = loadPending;
	}

	public boolean isMainDocActive() {
		return mainDocActive;
	}

	public void setMainDocActive(boolean mainDocActive) {
		this.mainDocActive = mainDocActive;
	}

	/**
	 * The engine that copy, print and find work on; an open find dialog follows it.
	 */
	public void setActiveEngine(WebEngine engine) {
		this.activeEngine = engine;
		if (findController != null) {
			findController.setEngine(engine);
		}
	}

	public void setEngine(WebEngine engine) {
		setActiveEngine(engine);
	}

	public WebEngine getWebEngine() {
		return activeEngine;
	}

	/**
	 * The engine of the related view in the "O dokumentu" tab.
	 */
	public WebEngine getAboutView() {
		return ParagrafLex.controller.contentController.getAboutPane().getRelatedDocView().getWebEngine();
	}

	public void setFindController(FindTextController findController) {
		this.findController = findController;
	}
}

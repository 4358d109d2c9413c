/*
 * Lays out one or two document views side by side, each of which can show a notes panel
 * underneath, and tracks which of the two views is active. The horizontal root split always holds
 * the primary column at index 0. It gains the secondary column only through showSecondaryDoc. Each
 * vertical column holds its document view at index 0 and, optionally, its notes view at index 1.
 * bindActions must run once after construction. The activate methods keep the document manager's
 * active engine, the button states, the icons and mainDocActive in step.
 */
package rs.paragraf.browser.gui;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

import org.apache.log4j.Logger;

import unnamed.RelatedPanelListener;
import unnamed.DocumentIcons;
import unnamed.RelatedDocumentListener;
import unnamed.DocumentPanel2;
import unnamed.DocumentViewer;
import unnamed.Document2;
import unnamed.Refreshable;

public class DocumentTextPane extends AnchorPane implements RelatedDocumentListener, Refreshable, RelatedPanelListener {

	private static final Logger logger = Logger.getLogger(DocumentTextPane.class);
	/**
	 * The notes views are created here but stay detached until showPrimaryNotes or
	 * showSecondaryNotes adds them to their column.
	 */
	private DocumentPanel2 primaryDocView, primaryNotesView, secondaryDocView, secondaryNotesView;
	public SplitPane primarySplit = null, secondarySplit = null, rootSplit = null;
	public SplitPane.Divider splitDivider = null;
	private ToggleGroup paneToggleGroup;
	private SimpleBooleanProperty mainDocActive = new SimpleBooleanProperty();

	public DocumentTextPane() {
		logger.debug("DocumentTextPane constructor");
		primaryDocView = new DocumentPanel2(0);
		primaryNotesView = new DocumentPanel2(2);
		secondaryDocView = new DocumentPanel2(1);
		secondaryNotesView = new DocumentPanel2(2);
		primarySplit = new SplitPane();
		primarySplit.getItems().addAll(primaryDocView);
		primarySplit.setOrientation(Orientation.VERTICAL);
		secondarySplit = new SplitPane();
		secondarySplit.getItems().addAll(secondaryDocView);
		secondarySplit.setOrientation(Orientation.VERTICAL);
		rootSplit = new SplitPane();
		// Only the primary column is added here, so a new pane starts with a single document
		// visible.
		rootSplit.getItems().addAll(primarySplit);
		rootSplit.setOrientation(Orientation.HORIZONTAL);
		AnchorPane.setBottomAnchor(rootSplit, 0.0);
		AnchorPane.setTopAnchor(rootSplit, 0.0);
		AnchorPane.setLeftAnchor(rootSplit, 0.0);
		AnchorPane.setRightAnchor(rootSplit, 0.0);
		getChildren().add(rootSplit);
	}

	public void bindActions() {
		primaryDocView.getToggleButton().setOnAction(e -> activatePrimaryDoc());
		secondaryDocView.getToggleButton().setOnAction(e -> activateSecondaryDoc());
		// An event filter runs before the web view handles the press, so a click anywhere in a
		// document makes that document active even if the web view consumes the event.
		primaryDocView.getWebView().addEventFilter(MouseEvent.MOUSE_PRESSED, e -> activatePrimaryDoc());
		secondaryDocView.getWebView().addEventFilter(MouseEvent.MOUSE_PRESSED, e -> activateSecondaryDoc());
		paneToggleGroup = new ToggleGroup();
		primaryDocView.getToggleButton().setToggleGroup(paneToggleGroup);
		secondaryDocView.getToggleButton().setToggleGroup(paneToggleGroup);
		primaryDocView.getToggleButton().setSelected(true);
		// Activating the primary document last leaves it as the initial active pane, with its
		// icons and disabled state already set.
		activatePrimaryDoc();
		
		DocumentViewer viewer = new DocumentViewer(secondaryDocView.getWebView());
		viewer.installListeners();
	}

	public void activatePrimaryDoc() {
		ParagrafLex.controller.contentController.getBrowserState().setActiveEngine(primaryDocView.getWebEngine());
		primaryDocView.setBold(true);
		secondaryDocView.setBold(false);
		primaryDocView.getToggleButton().setSelected(true);
		DocumentIcons.setIcon(primaryDocView.getToggleButton(),"conf/fx/images/docActive.png");
		DocumentIcons.setIcon(secondaryDocView.getToggleButton(),"conf/fx/images/docNotActive.png");
		// The active pane's button is disabled so it cannot be toggled off, and the other button
		// is enabled as the way to switch; activateSecondaryDoc mirrors this.
		primaryDocView.getToggleButton().setDisable(true);
		secondaryDocView.getToggleButton().setDisable(false);
		setMainDocActive(true);
	}

	private void activateSecondaryDoc() {
		ParagrafLex.controller.contentController.getBrowserState().setActiveEngine(secondaryDocView.getWebEngine());
		primaryDocView.setBold(false);
		secondaryDocView.setBold(true);
		secondaryDocView.getToggleButton().setSelected(true);
		primaryDocView.getToggleButton().setDisable(false);
		secondaryDocView.getToggleButton().setDisable(true);
		DocumentIcons.setIcon(primaryDocView.getToggleButton(),"conf/fx/images/docNotActive.png");
		DocumentIcons.setIcon(secondaryDocView.getToggleButton(),"conf/fx/images/docActive.png");
		setMainDocActive(false);
	}

	// Panel access

	public SplitPane getRootSplit() {
		return rootSplit;
	}
	public SplitPane getPrimarySplit() {
		return primarySplit;
	}
	public SplitPane getSecondarySplit() {
		return secondarySplit;
	}

	public DocumentPanel2 getPrimaryDocView() {
		return primaryDocView;
	}
	public DocumentPanel2 getPrimaryNotesView() {
		return primaryNotesView;
	}
	public DocumentPanel2 getSecondaryDocView() {
		return secondaryDocView;
	}
	public DocumentPanel2 getSecondaryNotesView() {
		return secondaryNotesView;
	}

	// split pane operations
	public void showSecondaryDoc() {
		// The guard keeps the secondary column from being added to the root split a second time.
		if (!isSecondaryShown()) {
			getRootSplit().getItems().add(getSecondarySplit());
		}
	}

	public void collapseRootSplit() {
		// Removes whatever follows the primary column, one item at a time, until only index 0
		// remains; with two items, the secondary column is removed once and the next call stops at
		// size 1.
		if (getRootSplit().getItems().size() > 1) {
			getRootSplit().getItems().remove(1);
			collapseRootSplit(); // recursive collapse
		}
	}
	
	// Document operations

	public void showPrimaryNotes(Document2 doc) {
		// Clearing first keeps the notes view from being appended again if it is already in the
		// column.
		clearPrimarySplit();
		getPrimarySplit().getItems().add(getPrimaryNotesView());
		// The divider exists only once the column has two items, so it is set after the add; 0.8
		// gives the document the top 80% of the height and the notes the bottom 20%.
		getPrimarySplit().setDividerPosition(0, 0.8);
		getPrimaryNotesView().loadDocument(doc);
		getPrimaryNotesView().setTitle("Napomene", null);
	}
	
	public void showSecondaryNotes(Document2 doc) {
		clearSecondarySplit();
		getSecondarySplit().getItems().add(getSecondaryNotesView());
		getSecondarySplit().setDividerPosition(0, 0.8);
		getSecondaryNotesView().loadDocument(doc);
		getSecondaryNotesView().setTitle("Napomene", null);
	}

	public void clearPrimarySplit() {
		if (getPrimarySplit().getItems().size() > 1) {
			getPrimarySplit().getItems().remove(1);
			clearPrimarySplit(); // recursive cleanup
		}
	}

	public void clearSecondarySplit() {
		if (getSecondarySplit().getItems().size() > 1) {
			getSecondarySplit().getItems().remove(1);
			clearSecondarySplit(); // recursive cleanup
		}
	}
	
	public boolean isSecondaryShown() { // true when the secondary split is in the root split
		// Relies on the root split holding at most the primary and secondary columns, so a size of
		// 2 means the secondary column is attached.
		if (getRootSplit().getItems().size() == 2) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void refresh() {
		getPrimaryDocView().loadCurrentMainDoc();
	}
	@Override
	public void relatedDocumentChanged() {
		if (getSecondaryDocView() == null) {
			return;
		}
		getSecondaryDocView().loadRelatedDocument();
	}
	@Override
	public void relatedPanelToggled() { // restores visible panels state
		boolean activated;
		// The document manager's flag decides the layout: when it is set, the secondary column is
		// shown and made active; otherwise the root collapses to the primary column and that
		// column is made active.
		if (activated = ParagrafLex.controller.contentController
				.getBrowserState().isSecondaryEnabled()) {
			showSecondaryDoc();
			activateSecondaryDoc();
		}
		else if (!activated) {
			collapseRootSplit();
			activatePrimaryDoc();
		}
	}

	public Document2 getDocument() {
		// Always reports the primary view's document, whichever pane is active.
		return primaryDocView.getCurrentDocument();
	}
	
	// Active pane: which of the two documents is active
	
	public final SimpleBooleanProperty mainDocActiveProperty() {
		return mainDocActive;
	}
    public final boolean isMainDocActive() {
    	return mainDocActiveProperty().get();
    }
    public final void setMainDocActive(boolean activatedMainDoc) {
    	// The property is set before the panel update, so listeners fire first; then only the
    	// newly active panel refreshes its edit-mode state.
    	mainDocActiveProperty().set(activatedMainDoc);
    	if (activatedMainDoc) {
    		primaryDocView.updateEditModeState();
    	}
    	else {
    		secondaryDocView.updateEditModeState();
    	}
    }
}

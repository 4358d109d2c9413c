/*
 * Lays out a main document view and an optional related document view in a horizontal split, both
 * built as DocumentPane instances. Documents come from the shared document context. refresh()
 * loads the main document, relatedDocumentChanged() loads the related one, and
 * relatedPanelToggled() shows or hides the second pane. Selecting a view makes its web engine the
 * context's active engine and updates mainDocActivatedProperty, which other code can observe.
 * bindActions() has to be called after construction to wire the clicks and set the initial
 * selection.
 */
package rs.paragraf.browser.gui;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

import org.apache.log4j.Logger;

import unnamed.DocumentPane;
import unnamed.DocumentIcons;
import unnamed.RelatedDocumentListener;
import unnamed.Refreshable;
import unnamed.Document2;
import unnamed.RelatedPanelListener;

public class DocumentAboutPane extends AnchorPane implements RelatedDocumentListener, Refreshable, RelatedPanelListener {

	private static final Logger logger = Logger
			.getLogger(DocumentAboutPane.class);

	private DocumentPane mainDocView;
	private DocumentPane relatedDocView;
	private Document2 mainDocument = new Document2();
	private Document2 relatedDocument = new Document2();
	/**
	 * At first this split holds only mainDocView; relatedDocView is added as its second item when
	 * the related panel is shown.
	 */
	public SplitPane splitPane = null;
	private ToggleGroup toggleGroup;
	/**
	 * Set to true by selectMainDocument and to false by selectRelatedDocument. It is exposed as an
	 * observable property so listeners react whenever the active side changes.
	 */
	private SimpleBooleanProperty mainDocActivatedProperty = new SimpleBooleanProperty();

	public DocumentAboutPane() {
		super();
		
		mainDocView = new DocumentPane(0);
		relatedDocView = new DocumentPane(1);

		splitPane = new SplitPane();
		splitPane.getItems().addAll(mainDocView);
		splitPane.setOrientation(Orientation.HORIZONTAL);

		AnchorPane.setBottomAnchor(splitPane, Double.valueOf(0));
		AnchorPane.setTopAnchor(splitPane, Double.valueOf(0));
		AnchorPane.setLeftAnchor(splitPane, Double.valueOf(0));
		AnchorPane.setRightAnchor(splitPane, Double.valueOf(0));

		this.getChildren().add(splitPane);

	}

	/**
	 * Both the toggle buttons and mouse presses inside each web view route to the same select
	 * methods. Whichever way the user picks a view, the result is the same state change.
	 */
	public void bindActions() {

		mainDocView.getActiveToggle().setOnAction(event -> {
			selectMainDocument();
		});

		relatedDocView.getActiveToggle().setOnAction(event -> {
			selectRelatedDocument();
		});

		// Registered as a filter, so the press is seen before the page's own handlers. Clicking
		// anywhere inside a document activates that view.
		mainDocView.getWebView().addEventFilter(MouseEvent.MOUSE_PRESSED,
				event -> {
					selectMainDocument();
				});

		relatedDocView.getWebView().addEventFilter(MouseEvent.MOUSE_PRESSED,
				event -> {
					selectRelatedDocument();
				});

		toggleGroup = new ToggleGroup();
		mainDocView.getActiveToggle().setToggleGroup(toggleGroup);
		relatedDocView.getActiveToggle().setToggleGroup(toggleGroup);

		// Selects the main toggle and runs selectMainDocument, so the context's active engine and
		// mainDocActivated start on the main view.
		mainDocView.getActiveToggle().setSelected(true);
		selectMainDocument();
	}

	/**
	 * Sets the context's active engine to the main view's engine, bolds its title and swaps the
	 * icons. It also disables the main toggle so a repeated press cannot leave the group with
	 * nothing selected.
	 */
	public void selectMainDocument() {
		 ParagrafLex.controller.contentController.getBrowserState()
				.setActiveEngine(
						mainDocView.getWebEngine());

		mainDocView.setBoldTitle(true);
		relatedDocView.setBoldTitle(false);

		mainDocView.getActiveToggle().setSelected(true);
		mainDocView.getActiveToggle().setDisable(true);
		relatedDocView.getActiveToggle().setDisable(false);

		DocumentIcons.setIcon(mainDocView.getActiveToggle(),
				"conf/fx/images/docActive.png");
		DocumentIcons.setIcon(relatedDocView.getActiveToggle(),
				"conf/fx/images/docNotActive.png");

		setMainDocActivated(true);
	}

	/**
	 * Mirror of selectMainDocument for the related view; it finishes by setting mainDocActivated
	 * to false.
	 */
	public void selectRelatedDocument() {
		 ParagrafLex.controller.contentController.getBrowserState().setActiveEngine(
				relatedDocView.getWebEngine());

		mainDocView.setBoldTitle(false);
		relatedDocView.setBoldTitle(true);

		relatedDocView.getActiveToggle().setSelected(true);
		mainDocView.getActiveToggle().setDisable(false);
		relatedDocView.getActiveToggle().setDisable(true);

		DocumentIcons.setIcon(mainDocView.getActiveToggle(),
				"conf/fx/images/docNotActive.png");
		DocumentIcons.setIcon(relatedDocView.getActiveToggle(),
				"conf/fx/images/docActive.png");

		setMainDocActivated(false);
	}

	public Document2 getMainDocument() {
		return mainDocument;
	}

	public void setMainDocument(Document2 currentMainDocument) {
		this.mainDocument = currentMainDocument;
	}

	public Document2 getRelatedDocument() {
		return relatedDocument;
	}

	public void setRelatedDocument(Document2 currentRelatedDocument) {
		this.relatedDocument = currentRelatedDocument;
	}

	public DocumentPane getMainDocView() {
		return mainDocView;
	}

	public DocumentPane getRelatedDocView() {
		return relatedDocView;
	}

	public SplitPane getSplitPane() {
		return splitPane;
	}

	public boolean isSplitVisible() {
		if (getSplitPane().getItems().size() == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike loading, showing does not render anything. The related view is added as is, with
	 * whatever relatedDocumentChanged last loaded into it.
	 */
	public void showRelatedDocument() {
		if (!isSplitVisible()) {
			getSplitPane().getItems().add(getRelatedDocView());
		}
	}

	/**
	 * Repeats the removal of index 1 while more than one item remains. The main view at index 0
	 * always stays.
	 */
	public void hideRelatedDocument() {
		if (getSplitPane().getItems().size() > 1) {
			getSplitPane().getItems().remove(1);
			hideRelatedDocument();
		}
	}

	/**
	 * The document is stored even when its id is 10000, but it is rendered only for other ids. The
	 * header is set in both cases.
	 */
	public void loadMainDocument() {
		setMainDocument( ParagrafLex.controller.contentController.getBrowserState().getMainDocument());
		if (getMainDocument().getId() != 10000) {
			getMainDocView().createDocument(getMainDocument(), DocumentPane.detailsUrl);
		}
		getMainDocView().setHeader("Izabrani dokument", "Izabrani dokument");
	}

	/**
	 * The related document is rendered on every change whether or not the split currently shows
	 * the pane, so it is ready when showRelatedDocument adds it.
	 */
	private void loadRelatedDocument() {
		setRelatedDocument(ParagrafLex.controller.contentController.getBrowserState().getRelatedDocument());
		getRelatedDocView().createDocument(getRelatedDocument(),
				DocumentPane.relDetailsUrl);
		getRelatedDocView().setHeader("Povezani dokument",
				"Povezani dokument");

	}

	@Override
	public void relatedDocumentChanged() {
		loadRelatedDocument();
	}

	@Override
	public void refresh() {
		loadMainDocument();
	}

	/**
	 * The panel state comes from the shared context, not from the notification itself, so the
	 * context must hold the new value before this runs.
	 */
	@Override
	public void relatedPanelToggled() {
		boolean regulationPanel = ParagrafLex.controller.contentController.getBrowserState()
				.isRelatedPanelActive();
		if (regulationPanel) {
			showRelatedDocument();
		} else if (!regulationPanel) {
			hideRelatedDocument();
		}

	}

	public final SimpleBooleanProperty getMainDocActivatedProperty() {
		return mainDocActivatedProperty;
	}

	public final boolean isMainDocActivated() {
		return getMainDocActivatedProperty().get();
	}

	public final void setMainDocActivated(boolean activatedMainDoc) {
		getMainDocActivatedProperty().set(activatedMainDoc);
	}

}

/*
 * Shows the main document and, when the related panel is switched on, a related document side by
 * side in a horizontal split. Both views are LegacyDocumentPane instances, and their content comes
 * from the shared document context on ParagrafLex.controller.contentController. refresh() reloads
 * the main view. relatedDocumentChanged() reloads the related view. relatedPanelToggled() adds or
 * removes the related view from the split. bindActions() must be called once after construction;
 * until then nothing makes either view the active engine.
 */
package rs.paragraf.browser.gui;

import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

import org.apache.log4j.Logger;

import unnamed.LegacyDocumentPane;
import unnamed.DocumentIcons;
import unnamed.RelatedDocumentListener;
import unnamed.Refreshable;
import unnamed.Document2;
import unnamed.RelatedPanelListener;
import unnamed.DocumentIds;

public class DocumentAboutActPane extends AnchorPane implements RelatedDocumentListener,
		Refreshable, RelatedPanelListener {

	private static final Logger logger = Logger
			.getLogger(DocumentAboutActPane.class);
	
	private LegacyDocumentPane mainDocView;
	private LegacyDocumentPane relatedDocView;
	/**
	 * At first the split holds only the main view; it shows two panes only while the related view
	 * has been added as its second item.
	 */
	public SplitPane splitPane = null;
	/**
	 * These start as empty Document2 objects, so the getters return non-null values before the
	 * first load. loadMainDocument and loadRelatedDocument later replace them with the context's
	 * documents.
	 */
	private Document2 mainDocument = new Document2();
	private Document2 relatedDocument = new Document2();

	private ToggleGroup toggleGroup;


	public DocumentAboutActPane() {
		super();
		
		mainDocView = new LegacyDocumentPane(0);
		relatedDocView = new LegacyDocumentPane(1);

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
	 * Wires both views so that pressing a toggle or clicking inside a page makes that view the
	 * active one. It then selects the main view as the starting state.
	 */
	public void bindActions() {

		mainDocView.getActiveToggle().setOnAction(event -> {
			selectMainDocument();
		});

		relatedDocView.getActiveToggle().setOnAction(event -> {
			selectRelatedDocument();
		});

		// An event filter runs while the press travels down to the web view, before the page
		// handles it. Any click in the page therefore switches the active engine first.
		mainDocView.getWebView().addEventFilter(MouseEvent.MOUSE_PRESSED,
				event -> {
					selectMainDocument();
				});

		relatedDocView.getWebView().addEventFilter(MouseEvent.MOUSE_PRESSED,
				event -> {
					selectRelatedDocument();
				});

		// Grouping the two toggles keeps at most one of them selected at a time.
		toggleGroup = new ToggleGroup();
		mainDocView.getActiveToggle().setToggleGroup(toggleGroup);
		relatedDocView.getActiveToggle().setToggleGroup(toggleGroup);

		mainDocView.getActiveToggle().setSelected(true);
		selectMainDocument();

	}

	/**
	 * Points the shared context's active engine at the main view's web engine, then updates the
	 * bold title, toggles and icons to match. selectRelatedDocument mirrors this for the other
	 * view.
	 */
	public void selectMainDocument() {
		 ParagrafLex.controller.contentController.getBrowserState()
				.setActiveEngine(
						mainDocView.getWebEngine());

		mainDocView.setBoldTitle(true);
		relatedDocView.setBoldTitle(false);

		mainDocView.getActiveToggle().setSelected(true);
		// The selected toggle is disabled so a second press cannot deselect it. This leaves the
		// group with exactly one selected toggle.
		mainDocView.getActiveToggle().setDisable(true);
		relatedDocView.getActiveToggle().setDisable(false);

		DocumentIcons
				.setIcon(mainDocView.getActiveToggle(),
						"conf/fx/images/docActive.png");
		DocumentIcons.setIcon(relatedDocView.getActiveToggle(),
				"conf/fx/images/docNotActive.png");

	}

	private void selectRelatedDocument() {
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

	public LegacyDocumentPane getMainDocView() {
		return mainDocView;
	}

	public LegacyDocumentPane getRelatedDocView() {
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
	 * Adds the related view only when the split shows one pane and createDocument reports success.
	 * A related document that fails to render leaves the split with a single pane.
	 */
	public void showRelatedDocument() {
		if (!isSplitVisible()) {
			if (getRelatedDocView().createDocument(getRelatedDocument(),
					LegacyDocumentPane.relActDetailsUrl)) {
				getSplitPane().getItems().add(getRelatedDocView());
			}
		}
	}

	/**
	 * Removes the item at index 1 and calls itself again until one item is left. A split with
	 * three items is trimmed in two passes and ends with only the main view.
	 */
	public void hideRelatedDocument() {
		if (getSplitPane().getItems().size() > 1) {
			getSplitPane().getItems().remove(1);
			hideRelatedDocument();
		}
	}

	/**
	 * Takes the main document from the context but renders it only when DocumentIds reports its id
	 * as set. The header text is applied either way.
	 */
	public void loadMainDocument() {
		setMainDocument( ParagrafLex.controller.contentController.getBrowserState().getMainDocument());
		if (!DocumentIds
				.isUnset(getMainDocument().getId())) {
			getMainDocView().createDocument(getMainDocument(), LegacyDocumentPane.actDetailsUrl);
		}
		getMainDocView().setHeader("Izabrani dokument", "Izabrani dokument");
	}

	private void loadRelatedDocument() {
		setRelatedDocument(ParagrafLex.controller.contentController.getBrowserState().getRelatedDocument());
		getRelatedDocView().setHeader("Povezani dokument",
				"Povezani dokument");
		// When rendering fails while the split is open, the second pane is dropped rather than
		// left showing stale content.
		if (!getRelatedDocView().createDocument(getRelatedDocument(), LegacyDocumentPane.relActDetailsUrl)
				&& splitPane.getItems().size() == 2) {
			splitPane.getItems().remove(1);
		}

	}

	@Override
	public void refresh() {
		loadMainDocument();
	}

	@Override
	public void relatedDocumentChanged() {
		loadRelatedDocument();
	}

	/**
	 * Reads the panel state from the shared context instead of from an argument, so the context
	 * must be updated before listeners are notified.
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

}

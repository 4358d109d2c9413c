/*
 * Shows how an act changed across three DocumentPanel2 views. The previous version and the
 * original amendment text sit side by side on top, and the revised text fills the bottom.
 * loadDocument and refresh take the main document from the shared document context. showDocument
 * then picks content from the document's related documents and, when needed, looks up the previous
 * document through Database. changesFound records whether an amendment text was found and
 * is read back through hasChanges. bindActions wires the three toggle buttons so that exactly one
 * view is active, and it starts on the revised view.
 */
package rs.paragraf.browser.gui;

import java.io.File;
import java.sql.SQLException;

import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;

import org.apache.log4j.Logger;

import unnamed.Database;
import unnamed.DocumentFlags;
import unnamed.AppPaths;
import unnamed.DocumentPanel2;
import unnamed.DocumentIcons;
import unnamed.Refreshable;
import unnamed.Document2;
import unnamed.DocumentFactory;

public class DocumentDevelopmentPane extends AnchorPane implements Refreshable {
	
	private static final Logger logger = Logger
			.getLogger(DocumentDevelopmentPane.class);
	
	private DocumentPanel2 previousVersionView;
	private DocumentPanel2 originalView;
	private DocumentPanel2 revisedView;
	private Document2 currentDocument;
	private SplitPane topSplitPane;
	private SplitPane mainSplitPane;
	/**
	 * Reset at the start of every showDocument call, so hasChanges describes only the last
	 * document shown.
	 */
	boolean changesFound=false;

	private ToggleGroup toggleGroup;
	
	public DocumentDevelopmentPane() {

		super();
		
		previousVersionView = new DocumentPanel2(4);
		originalView = new DocumentPanel2(3);
		revisedView = new DocumentPanel2(4);

		topSplitPane = new SplitPane();
		topSplitPane.setOrientation(Orientation.HORIZONTAL);
		topSplitPane.getItems().addAll(previousVersionView, originalView);

		mainSplitPane = new SplitPane();
		mainSplitPane.setOrientation(Orientation.VERTICAL);
		mainSplitPane.getItems().addAll(topSplitPane, revisedView);

		AnchorPane.setBottomAnchor(mainSplitPane, Double.valueOf(0));
		AnchorPane.setTopAnchor(mainSplitPane, Double.valueOf(0));
		AnchorPane.setLeftAnchor(mainSplitPane, Double.valueOf(0));
		AnchorPane.setRightAnchor(mainSplitPane, Double.valueOf(0));

		this.getChildren().add(mainSplitPane);

	}
	
	/**
	 * A document whose id is 10000 is stored as current but not shown, so the three views keep
	 * whatever they displayed before.
	 */
	public void loadDocument() {

		setCurrentDocument(ParagrafLex.controller.contentController.getBrowserState().getMainDocument());
		if (getCurrentDocument().getId() != 10000) {
			showDocument(getCurrentDocument());
		}

	}
	
	
	/**
	 * Returns without doing anything for type id 2000. For subscribed categories it fills the
	 * views from the related documents. For other categories it loads the not-subscribed page into
	 * all three views.
	 */
	public void showDocument(Document2 document) {

		changesFound=false;
		if (document.getTypeId() != 2000) {
			// Only subscribed document types are shown
			if ((document.getTypeInfo().getFlags() & DocumentFlags.getInstance().mask) > 0) {
				try {
					boolean haveMarked = false;
					// Scans every related document. A type 107000 document fills the original view
					// and sets changesFound; a type 105000 document fills the revised view and
					// sets haveMarked. When several of a type are present, the last one wins.
					for (Document2 doc : document.getChildren()) {
						if (doc.getTypeId() == 107000) {
							originalView.loadDocumentByPath(doc);
							originalView.setTitle("Originalni tekst izmene i dopune",
									"Originalni tekst izmene i dopune");
							changesFound = true;
						}	
						if (doc.getTypeId() == 105000) {
							revisedView.loadDocumentByPath(doc);
							String title = "Prečišćeni tekst sa prikazom izmena: "
									+ document.getTitle();
							if (document.getSubtitle().length() > 0) {
								title += " (" + document.getSubtitle() + ")";
							}
							// 37 is the length of the fixed prefix, so the second title is the
							// document title plus subtitle alone.
							revisedView.setTitle(title,
									title.substring(37, title.length()));
							haveMarked = true;
						}
					}	

					// Without an amendment text, none of the views are loaded, so they keep their
					// earlier content.
					if (changesFound == true) {
						//Previous version document (if there is one)
						Database db=new Database();
						try{
							Document2 prevDoc = new Document2();
							int prevDocID;
							// Only a positive id counts as a previous version; zero or a negative
							// value leads to the fallback page under the base directory.
							if ((prevDocID = db.getPreviousDocumentId(document.getId())) > 0 ) {
								prevDoc = DocumentFactory.create(prevDocID, 5000);
								previousVersionView.loadDocumentByPath(prevDoc);
								String title = "Tekst prethodne verzije: " + prevDoc.getTitle();
								if (prevDoc.getSubtitle().length() > 0) {
									title += " (" + prevDoc.getSubtitle() + ")";
								}
								// 25 is the length of the "Tekst prethodne verzije: " prefix, so
								// the short title drops it.
								previousVersionView.setTitle(title,title.substring(25, title.length()));
							} else {
								prevDoc.setPath(AppPaths.getBaseDir() + File.separatorChar 		
										+ "Old/genesisNoVer.html".replace('/', File.separatorChar));
								previousVersionView.loadDocumentByPath(prevDoc);
								previousVersionView.setTitle("Tekst prethodne verzije: ",
										"Tekst prethodne verzije");
							} 
						} catch (SQLException ex) {
							logger.warn(ex);
							ex.printStackTrace();
							Document2 noVerDoc = new Document2();
							noVerDoc.setPath(AppPaths.getBaseDir() + File.separatorChar
									+ "Old/genesisNoVer.html".replace('/', File.separatorChar));
							previousVersionView.loadDocumentByPath(noVerDoc);
							previousVersionView.setTitle("Tekst prethodne verzije: ",
									"Tekst prethodne verzije");
						} finally {
							db.disconnect();
						}
						
						// Builds the plain revised-text path from the main document's path. For
						// example, "a/doc_e3.htm#p5" loses "#p5", then "_e3.htm", and becomes
						// "a/doc.htm", with the separators converted to the platform's own.
						String path = document.getPath().replace('/',
								File.separatorChar);
						if (path.contains("#")) {
							path = path.substring(0, path.lastIndexOf("#"));
						}
						if (path.contains("_e")) {
							// Strip everything from the last _e on and use
							// the .htm extension
							path = path.substring(0, path.lastIndexOf("_e"));
							path += ".htm";
						}
						// The plain text is used only when no marked revision text was found. A
						// clone carries the rewritten path so the main document's own path is left
						// unchanged.
						if (!haveMarked) {
							Document2 clone = new Document2(document);
							clone.setPath(path);
							revisedView.loadDocumentByPath(clone);
							String title = "Prečišćeni tekst dokumenta: "
									+ document.getTitle();
							if (document.getSubtitle().length() > 0) {
								title += " (" + document.getSubtitle() + ")";
							}
							// 28 is the length of the "Prečišćeni tekst dokumenta: " prefix.
							revisedView.setTitle(title,
									title.substring(28, title.length()));
						}
					}
				} catch (Exception ex) {
					logger.warn(ex);
					ex.printStackTrace();
				}
			} else {
				
				logger.debug("Niste pretplaceni na ovaj tip dokumenta!");
				try {
					originalView.getWebEngine().load(
							DocumentIcons.getNotSubscribedPage(document
									.getTypeId()));
					originalView.setTitle("Originalni tekst izmene i dopune",
							"Originalni tekst izmene i dopune");
					previousVersionView.getWebEngine().load(
							DocumentIcons.getNotSubscribedPage(document
									.getTypeId()));
					previousVersionView.setTitle("Tekst prethodne verzije: ",
							"Tekst prethodne verzije");
					revisedView.getWebEngine().load(
							DocumentIcons.getNotSubscribedPage(document
									.getTypeId()));
					revisedView.setTitle("Prečišćeni tekst dokumenta: ",
							"Prečišćeni tekst dokumenta: ");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Grouping the three toggles and routing each one to its select method keeps one view active.
	 * The revised view is selected first.
	 */
	public void bindActions() {

		previousVersionView.getToggleButton().setOnAction(event -> {
			selectPreviousVersion();
		});

		originalView.getToggleButton().setOnAction(event -> {
			selectOriginal();
		});

		revisedView.getToggleButton().setOnAction(event -> {
			selectRevised();
		});

		toggleGroup = new ToggleGroup();
		previousVersionView.getToggleButton().setToggleGroup(toggleGroup);
		originalView.getToggleButton().setToggleGroup(toggleGroup);
		revisedView.getToggleButton().setToggleGroup(toggleGroup);

		revisedView.getToggleButton().setSelected(true);
		selectRevised();
	}
	
	/**
	 * Makes the previous-version engine the context's active engine, bolds only its title and
	 * disables only its toggle. The other two select methods follow the same pattern for their own
	 * view.
	 */
	private void selectPreviousVersion() {
		 ParagrafLex.controller.contentController
		.getBrowserState().setActiveEngine(
				previousVersionView.getWebEngine());

		previousVersionView.setBold(true);
		originalView.setBold(false);
		revisedView.setBold(false);

		previousVersionView.getToggleButton().setSelected(true);
		previousVersionView.getToggleButton().setDisable(true);
		originalView.getToggleButton().setDisable(false);
		revisedView.getToggleButton().setDisable(false);
	}

	public void selectOriginal() {
		ParagrafLex.controller.contentController
				.getBrowserState().setActiveEngine(
						originalView.getWebEngine());

		previousVersionView.setBold(false);
		originalView.setBold(true);
		revisedView.setBold(false);

		originalView.getToggleButton().setSelected(true);
		previousVersionView.getToggleButton().setDisable(false);
		originalView.getToggleButton().setDisable(true);
		revisedView.getToggleButton().setDisable(false);
	}

	public void selectRevised() {
		ParagrafLex.controller.contentController
				.getBrowserState()
				.setActiveEngine(revisedView.getWebEngine());

		previousVersionView.setBold(false);
		originalView.setBold(false);
		revisedView.setBold(true);

		revisedView.getToggleButton().setSelected(true);
		previousVersionView.getToggleButton().setDisable(false);
		originalView.getToggleButton().setDisable(false);
		revisedView.getToggleButton().setDisable(true);
	}
	
	public boolean hasChanges(){
		return changesFound;
	}
	
	@Override
	public void refresh() {
			 loadDocument();
	}

	public Document2 getCurrentDocument() {
		return currentDocument;
	}

	public void setCurrentDocument(Document2 currentDocument) {
		this.currentDocument = currentDocument;
	}

	public DocumentPanel2 getRevisedView() {
		return revisedView;
	}
	
	public final DocumentPanel2 getOriginalView() {
		return originalView;
	}
	
	public final DocumentPanel2 getPreviousVersionView() {
		return previousVersionView;
	}
}

/*
 * Shows which relations of an opened document exist and lets the user switch between them.
 * openDocument runs database checks that set four visibility flags. updateButtons then lays out
 * one navigation button per visible relation and creates or reloads the matching panel, and the
 * content area is replaced by a load message. Each button handler swaps its panel into contentPane
 * and records a numeric code in selectedRelation. A vertical split pane holds the buttons and
 * content on top and a lower pane below; the lower pane can be collapsed and restored with its
 * divider position kept.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Orientation;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

//=====================================================================
public class RelationsPanel2 extends VBox
{
	private static final Logger logger = Logger.getLogger(RelationsPanel2.class);

	public static final Object EMPTY = null;

	// singleton instance
	private static RelationsPanel2 instance = null;
	
	/**
	 * The document last passed to openDocument; it is handed to each relation panel and stays null
	 * until the first call.
	 */
	private Document2 document = null;

	// actual visibility is determined by the document type
	private boolean hasParts;
	private boolean hasDocuments;
	private boolean hasHistory;
	private boolean hasHierarchy;
	// relations
	private HierarchyPanel hierarchyPanel = null;
	/**
	 * These relation panels are created by updateButtons the first time their flag is set, and are
	 * then reused for every later document.
	 */
	private HistoryPanel historyPanel = null;
	private DocumentsPanel documentsPanel = null;
	private PartsPanel partsPanel = null;

	//----------------------------------------
	// BUILDING BLOCKS
	//----------------------------------------
	private VBox buttonsPane;
	/**
	 * Holds either the current relation panel or the load message; every select method and
	 * showLoadMessage clear it first, so it shows one child at a time.
	 */
	private VBox contentPane;
	/**
	 * Second item of the split pane; this class never fills it, and callers reach it through
	 * getLowerPane.
	 */
	private VBox lowerPane;
	private SplitPane splitPane;
	/**
	 * Starts at one half and is overwritten by collapseLowerPane, so restoreLowerPane can put the
	 * divider back where it was.
	 */
	double[] dividerPositions = new double[] {.5};
	//----------------------------------------
	// NAVIGATION BUTTONS
	//----------------------------------------
	private NavigationButton hierarchyButton;
	private NavigationButton historyButton;
	private NavigationButton documentsButton;
	private NavigationButton partsButton;

	// selected relationship
	private SimpleIntegerProperty selectedRelation = new SimpleIntegerProperty();

	//=====================================================================
	public static RelationsPanel2 getInstance()
	{
		// The panel is built on the first call, and the same instance is returned on every later
		// call.
		if (instance == null)
			instance = new RelationsPanel2();
		
		return instance;
	}

	//=====================================================================
	public void resetVisibility()
	{
		// Only the flags are cleared; the buttons and content already shown stay until the next
		// openDocument rebuilds them.
		hasHierarchy = false;
		hasHistory = false;
		hasDocuments = false;
		hasParts = false;
	}

	//=====================================================================
	protected RelationsPanel2()
	{
		logger.debug("C o n s t r u c t o r");
		
		// The split pane is the panel's only direct child and is set to grow vertically, so the
		// upper and lower areas share all the height this VBox gets.
		splitPane = new SplitPane();
		splitPane.setOrientation(Orientation.VERTICAL);
		splitPane.setMaxWidth(Double.MAX_VALUE);
		splitPane.setMaxHeight(Double.MAX_VALUE);
		VBox.setVgrow(splitPane, Priority.ALWAYS);

		lowerPane = new VBox();
		VBox upperPane = new VBox();
		
		buttonsPane = new VBox();
		contentPane = new VBox();
		
		upperPane.getChildren().add(buttonsPane);
		upperPane.getChildren().add(contentPane);

		// The upper pane goes first, so index 1 is the lower pane, which restoreLowerPane relies
		// on when it reinserts it.
		splitPane.getItems().addAll(upperPane, lowerPane);
		splitPane.setDividerPositions(dividerPositions);
		this.getChildren().add(splitPane);
		
		//========================================
		hierarchyButton = new NavigationButton(
			MainFrame3.displayResources.getProperty("navigationPanel.relationsPanel.hierarchyButton"), 
			DocumentIcons.getIcon(MainFrame3.appResources.getProperty("navigationPanel.relationsPanel.icon.hierarchy")));
		historyButton = new NavigationButton(
			MainFrame3.displayResources.getProperty("navigationPanel.relationsPanel.historyButton"), 
			DocumentIcons.getIcon(MainFrame3.appResources.getProperty("navigationPanel.relationsPanel.icon.history")));
		documentsButton = new NavigationButton(
			MainFrame3.displayResources.getProperty("navigationPanel.relationsPanel.documentsButton"), 
			DocumentIcons.getIcon(MainFrame3.appResources.getProperty("navigationPanel.relationsPanel.icon.documents")));
		partsButton = new NavigationButton(
			MainFrame3.displayResources.getProperty("navigationPanel.relationsPanel.partsButton"), 
			DocumentIcons.getIcon(MainFrame3.appResources.getProperty("navigationPanel.relationsPanel.icon.parts")));

		//========================================
		bindActions();
	}

	//=====================================================================
	private void bindActions()
	{
		// Starts at 0, meaning no relation chosen; the select methods set 1 for hierarchy, 2 for
		// history, 3 for documents and 4 for parts.
		setSelectedRelation(0);
		hierarchyButton.setOnAction(event -> selectHierarchy());
		historyButton.setOnAction(event -> selectHistory());
		documentsButton.setOnAction(event -> selectDocuments());
		partsButton.setOnAction(event -> selectParts());
	}

	//=====================================================================
	public void openDocument(Document2 doc)
	{
		document = doc;
		logger.debug("Opening relations to original document with ID: " + document.getId());

		Database db = new Database();
		ResultSet rsExist;

		// Flags are recomputed from scratch on each call, so nothing carries over from the
		// previous document.
		hasHierarchy = false;
		hasHistory = false;
		hasDocuments = false;
		hasParts = false;

		try
		{
			// Documents of type 5000 get all four checks, with the version id read through a
			// DocumentRef2 view of the document; every other type gets only the documents check.
			if (document.getType() == 5000)
			{
				// test document count ==================
				if ((rsExist = db.queryRelatedActVersions(
					document.getId(), DocumentRef2.of(document).getVersionId())).next())
				{
					// A first row whose first column is null counts the same as no row: no related
					// documents.
					if (rsExist.getObject(1) != null)
						hasDocuments = true;
				}

				// test version count ===================
				if ((rsExist = db.countActVersions(document.getId())).next())
				{
					// History needs a version count above 1, for example 2, and also requires the
					// flag for 5000 in DocumentFlags to be enabled.
					if (rsExist.getInt(1) > 1)
					{
						if (DocumentFlags.getInstance().isEnabled(5000))
							hasHistory = true;
					}
				}

				// test parent document existence =======
				if ((rsExist = db.querySuperActIds(document.getId())).next())
				{
					if (rsExist.getObject(1) != null)
					{
						if (DocumentFlags.getInstance().isEnabled(5000))
							hasHierarchy = true;
					}
				}

				// test child document existence ========
				if (hasDocuments)
				{
					// Parts are checked only after related documents were found, so hasParts is
					// never true while hasDocuments is false.
					if ((rsExist = db.querySourceActVersions(
						document.getId(), DocumentRef2.of(document).getVersionId())).next())
					{
						if (rsExist.getObject(1) != null)
						{
							if (DocumentFlags.getInstance().isEnabled(5000))
								hasParts = true;
						}
					}
				}
			}
			else
			{
				// For other types only destination versions are checked, so hierarchy, history and
				// parts always stay hidden.
				if ((rsExist = db.queryDestinationVersions(document.getId())).next())
				{
					if (rsExist.getObject(1) != null)
					{
						hasDocuments = true;
					}
				}
			}
		}
		catch (SQLException exception)
		{
			// On a query failure, flags set before it keep their value and the remaining checks
			// are skipped; the buttons are still rebuilt below.
			logger.error("Relation checks failed for document with ID: " + document.getId(), exception);
		}
		finally
		{
			// The connection is closed on every path, including after an exception.
			db.disconnect();
		}

		logger.debug("relations visibility: " + hasHierarchy + hasHistory + hasDocuments + hasParts);

		updateButtons();
		// The load message replaces any panel left from the previous document, so no relation
		// panel shows until a button is clicked; selectedRelation keeps its old value.
		showLoadMessage();
	}

	//=====================================================================
	public boolean hasVisibleRelations()
	{
		// True when at least one of the flags set by openDocument is on.
		return hasHierarchy || hasHistory || hasDocuments || hasParts;
	}

	//=====================================================================
	private void updateButtons()
	{
		// clear previous selection
		this.deselectAll();
		// Buttons are collected in the fixed order hierarchy, history, documents, parts, and that
		// order decides their row below.
		List<NavigationButton> buttonsList = new ArrayList<NavigationButton>();

		// clear previous buttons
		buttonsPane.getChildren().clear();

		// hierarchy
		if (hasHierarchy)
		{
			buttonsList.add(hierarchyButton);
			// Each panel is created once, then pointed at the current document and loaded again on
			// every open, even though its constructor already received a document.
			if (hierarchyPanel == null)
				hierarchyPanel = new HierarchyPanel(document);
			hierarchyPanel.setDocument(document);
			hierarchyPanel.load();
		}

		// previous versions
		if (hasHistory)
		{
			buttonsList.add(historyButton);
			if (historyPanel == null)
				historyPanel = new HistoryPanel(document);
			historyPanel.setDocument(document);
			historyPanel.load();
		}

		// documents list
		if (hasDocuments)
		{
			buttonsList.add(documentsButton);
			if (documentsPanel == null)
				documentsPanel = new DocumentsPanel(document);
			documentsPanel.setDocument(document);
			documentsPanel.load();
		}

		// parts list
		if (hasParts)
		{
			buttonsList.add(partsButton);
			if (partsPanel == null)
				partsPanel = new PartsPanel(document);
			partsPanel.setDocument(document);
			partsPanel.load();
		}

		HBox upper = new HBox();
		HBox lower = new HBox();

		for (int i=0; i<buttonsList.size(); i++)
		{
			HBox.setHgrow(buttonsList.get(i), Priority.ALWAYS);
			buttonsList.get(i).setMaxWidth(Double.MAX_VALUE);
			// The first two visible buttons go in the upper row and any others in the lower one.
			// With all four visible, hierarchy and history sit above documents and parts. With
			// only documents and parts visible, both sit above and the lower row is empty.
			if (i < 2)
				upper.getChildren().add(buttonsList.get(i));
			else
				lower.getChildren().add(buttonsList.get(i));
		}

		buttonsPane.getChildren().addAll(upper, lower);
	}

	//=====================================================================
	public VBox getLowerPane()
	{
		return lowerPane;
	}

	//=====================================================================
	public void collapseLowerPane()
	{
		// Positions are saved before the removal, because a split pane with one item reports no
		// dividers.
		dividerPositions = splitPane.getDividerPositions();
		splitPane.getItems().remove(lowerPane);
	}

	//=====================================================================
	public void restoreLowerPane()
	{
		// Removing first keeps a restore without an earlier collapse from adding the pane twice;
		// index 1 puts it back below the upper pane.
		splitPane.getItems().remove(lowerPane);
		splitPane.getItems().add(1, lowerPane);
		
		// A second collapse while already collapsed saves an empty array; the check then skips
		// setting a position and leaves the divider where the split pane puts it.
		if (dividerPositions.length > 0)
			splitPane.setDividerPositions(new double[] {dividerPositions[0]});
	}

	//=====================================================================
	// HIERARCHY
	//=====================================================================
	private void selectHierarchy()
	{
		// This button is only placed in buttonsPane after updateButtons created hierarchyPanel, so
		// the panel is not null here; the same holds for the other select methods.
		this.deselectAll();
		this.hierarchyButton.select();
		setSelectedRelation(1);
		// replace content with Hierarchy panel
		contentPane.getChildren().clear();
		contentPane.getChildren().add(hierarchyPanel);
	}

	//=====================================================================
	// HISTORY
	//=====================================================================
	private void selectHistory()
	{
		this.deselectAll();
		this.historyButton.select();
		setSelectedRelation(2);
		// replace content with History panel
		contentPane.getChildren().clear();
		contentPane.getChildren().add(historyPanel);
	}

	//=====================================================================
	// DOCUMENTS
	//=====================================================================
	private void selectDocuments()
	{
		this.deselectAll();
		this.documentsButton.select();
		setSelectedRelation(3);
		// replace content with documents panel
		contentPane.getChildren().clear();
		contentPane.getChildren().add(documentsPanel);
		// The panel is cleared right after it is placed, every time the documents button is
		// chosen.
		documentsPanel.clear();
	}

	//=====================================================================
	// PARTS
	//=====================================================================
	private void selectParts()
	{
		this.deselectAll();
		this.partsButton.select();
		setSelectedRelation(4);
		// replace content with parts panel
		contentPane.getChildren().clear();
		contentPane.getChildren().add(partsPanel);
		partsPanel.clear();
	}

	//=====================================================================
	public void showLoadMessage()
	{
		// Whatever the content area held is replaced by a single label read from the display
		// resources.
		contentPane.getChildren().clear();
		contentPane.getChildren().add(new Label(
			MainFrame3.displayResources.getProperty("navigationPanel.relationPanel.loadRelationsMessage")));
	}

	//=====================================================================
	public void deselectAll()
	{
		// clear button selection state
		hierarchyButton.deselect();
		historyButton.deselect();
		documentsButton.deselect();
		partsButton.deselect();
	}

	//=====================================================================
	public final HierarchyPanel getHierarchyPanel() {
		return hierarchyPanel;
	}


	//=====================================================================
	public final DocumentsPanel getDocumentsPanel() {
		return documentsPanel;
	}

	//=====================================================================
	public final PartsPanel getPartsPanel() {
		return partsPanel;
	}

	//=====================================================================
	public void refreshSelected()
	{
		// A panel is refreshed only when its relation is visible for the current document;
		// hierarchy also needs its tree to exist, and history is never refreshed here.
		if (hasHierarchy && this.getHierarchyPanel().getTree() != null)
			this.getHierarchyPanel().getTree().refresh();
		if (hasDocuments)
			this.getDocumentsPanel().refresh();
		if (hasParts)
			this.getPartsPanel().refresh();
	}


	//=====================================================================
	public final boolean isPartsVisible() {
		return hasParts;
	}


	//=====================================================================
	public final boolean isDocumentsVisible() {
		return hasDocuments;
	}


	//=====================================================================
	public final boolean isHistoryVisible() {
		return hasHistory;
	}


	//=====================================================================
	public final boolean isHierarchyVisible() {
		return hasHierarchy;
	}


	//=====================================================================
	public final SimpleIntegerProperty selectedRelationProperty() {
		return selectedRelation;
	}

	//=====================================================================
	public final int getSelectedRelation() {
		return selectedRelationProperty().get();
	}


	//=====================================================================
	public final void setSelectedRelation(int selectedRelation) {
		this.selectedRelationProperty().set(selectedRelation);
	}
}

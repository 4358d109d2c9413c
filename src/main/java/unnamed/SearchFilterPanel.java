/*
 * Shows a filter panel of up to three combo boxes (section, subsection, tariff number) whose items
 * are loaded through Database according to the document-type selection that each method
 * reads afresh from the parent's search pane. refresh() inserts the panel into the parent's
 * container and calls reloadSections, which fills the section list and then reloadSubsections.
 * Changing the section runs reloadColumns and then reloadTariffNumbers, and changing the
 * subsection runs reloadTariffNumbers. Each reload opens its own Database, prints and
 * swallows any exception, and closes the queries in finally. Every reload casts parent to
 * SearchMoreComponent, so the parent must implement it.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

import javafx.event.ActionEvent;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class SearchFilterPanel extends VBox implements SearchComponent {
	private static final Logger LOG = Logger.getLogger(SearchFilterPanel.class);
	private SearchPanel2 parent;
	/**
	 * Never reassigned here, so getType always reports COLUMN.
	 */
	private ComponentType layout = ComponentType.COLUMN;
	/**
	 * Preferred child position in the parent container; refresh clamps it to the container's
	 * current size.
	 */
	private int insertIndex;
	/**
	 * True only after refresh has passed its document-type check and inserted the panel; isActive
	 * reads it.
	 */
	private boolean attached = false;
	private int selectedIndex;
	private SearchCombo sectionCombo, subCombo;
	private SearchCombo tariffCombo;
	/**
	 * The panel's only direct child; reloadSections swaps the combos inside it, so which filters
	 * are visible changes without touching the parent container.
	 */
	private VBox comboContainer;

	public SearchFilterPanel(SearchPanel2 parent, int indexPosition) {
		this.parent = parent;
		
		// Index position where the combo panel will be attached.
		this.insertIndex = indexPosition;
		
		buildControls();
	}
	
	private void buildControls() {
		sectionCombo = new SearchCombo();
		subCombo = new SearchCombo();
		tariffCombo = new SearchCombo();
		// Only the tariff label is fixed here; the section and subsection labels depend on the
		// selected codes and are set in reloadSections.
		tariffCombo.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.tariffNumber"));
		
		comboContainer = new VBox();
		getChildren().add(comboContainer);
		
		// Columns are reloaded before tariffs because reloadColumns resets the subsection
		// selection to index 0, so reloadTariffNumbers then loads the tariffs of the chosen
		// section.
		sectionCombo.getComboBox().setOnAction((ActionEvent e) -> {
			// Reload Subsection and Tariff Number when the Section is changed.
			reloadColumns();
			reloadTariffNumbers();
		});
		subCombo.getComboBox().setOnAction((ActionEvent e) -> {
			// Reload Tariff Number when the Subsection is changed.
			reloadTariffNumbers();
		});
		
		ComboBinder.bindChanges(this, sectionCombo, subCombo);
		ComboBinder.bindSelection(this, sectionCombo, subCombo);
	}

	@Override
	public void refresh() {
		// Removing first means repeated calls never add the node to the container twice, and an
		// early return below leaves the panel detached with attached false.
		clear();
		
		SearchMoreComponent parentComponent = (SearchMoreComponent) parent;
		SearchPane searchPane = (SearchPane) parentComponent.getSearchPane();
		DocumentTypeSelection docType = (DocumentTypeSelection) searchPane.getComponent(ComponentType.DOCUMENT_TYPE).getSelection();
		
		// Returns only when more than one code is selected and the type id is not 10000; for
		// example, two codes with type id 100 keep the panel hidden, while a single code always
		// proceeds.
		if (docType.getCodes().size() > 1)
			if (docType.getDocumentTypeId() != 10000)
				return;
		
		reloadSections();
		attached = true;
		Integer insertIndex = parent.getContainer().getChildren().size();
		Integer suggestedIndex = this.insertIndex;
		// Inserts at the smaller of the preferred index and the container size, so the index is
		// never out of range.
		parent.getContainer().getChildren().add(suggestedIndex <= insertIndex ? suggestedIndex : insertIndex, this);
	}
	
	@Override
	public void clear() {
		attached = false;
		parent.getContainer().getChildren().remove(this);
	}

	@Override
	public int[] getValue() {
		// Returns the ids of the selected items, not their positions; the placeholder item that
		// each reload adds first has id 0.
		return new int[] {
			sectionCombo.getSelectedId(),
			subCombo.getSelectedId(),
			tariffCombo.getSelectedId()
		};
	}

	@Override
	public ComponentType getType() {
		return layout;
	}

	public void reset() {
	}

	@Override
	public boolean isActive() {
		// With a SearchMoreComponent parent, the panel counts as active only while that parent is
		// expanded and the panel is attached; otherwise attachment alone decides.
		if (parent instanceof SearchMoreComponent) {
			if (((SearchMoreComponent) parent).isExpanded()) {
				if (attached)
					return true;
			}
			return false;
		} else {
			return attached;
		}
	}
	
	public void reloadSections() {
		sectionCombo.getComboBox().getItems().clear();
		// The subsection list is cleared here too because the reloadSubsections call at the end
		// refills it for the new sections.
		subCombo.getComboBox().getItems().clear();
		
		Database db = new Database();
		ResultSet rs;
		long x;
		try {
			SearchMoreComponent parentComponent = (SearchMoreComponent) parent;
			SearchPane searchPane = (SearchPane) parentComponent.getSearchPane();
			DocumentTypeSelection docType = (DocumentTypeSelection) searchPane.getComponent(ComponentType.DOCUMENT_TYPE).getSelection();
			
			//SELEKTOVANO ODREDJENA RUBRIKA
			comboContainer.getChildren().clear();
			// A 35000 code takes priority and shows all three combos; otherwise any of the codes
			// 30000, 10000, 12000 or 20000 shows only the section combo; any other selection shows
			// section and subsection.
			if (hasSectionCode(docType)) {
				comboContainer.getChildren().addAll(sectionCombo, subCombo, tariffCombo);
				sectionCombo.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.section"));
				subCombo.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.head"));	
			} else if (hasColumnCode(docType)) { //RUBRIKA JE IZABRANA
				comboContainer.getChildren().addAll(sectionCombo);
				sectionCombo.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.column"));
				subCombo.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.subColumn"));
			} else {
				comboContainer.getChildren().addAll(sectionCombo, subCombo);
				sectionCombo.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.column"));
				subCombo.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.subColumn"));
			}
			
			// The "(svi)" placeholder is used when the first code is 35000, or when the type id is
			// 100 and 35000 appears anywhere among the codes; the same test decides below whether
			// items show "Mnemonic Name".
			if ((docType.getCodes().size() > 0 && docType.getCodes().get(0) == 35000) || 
					(docType.getDocumentTypeId() == 100 && hasSectionCode(docType))) {
				
				sectionCombo.addItem(new ComboItem("(svi)", 0));
			} else {
				sectionCombo.addItem(new ComboItem("(sve rubrike)", 0));
			}
			
			// Type id 100 takes the bind mask from the search pane; any other id uses the registry
			// entry, replacing the type id with the code when exactly one code is selected, e.g.
			// codes [30000] look up type 30000.
			if (docType.getDocumentTypeId() == 100) {
				x = searchPane.getBindToDocumentType();
			} else {
				Integer typeInt = docType.getDocumentTypeId();
				if (docType.getCodes().size() == 1)
					typeInt = docType.getCodes().get(0);

				x = DocumentTypeRegistry.getInstance().getType(typeInt).getBindMask();
			}
			rs = db.getRootColumns(x);
			while (rs.next()) {
				String s = rs.getString("Name");
				if ((docType.getCodes().size() > 0 && docType.getCodes().get(0) == 35000) || 
					(docType.getDocumentTypeId() == 100 && hasSectionCode(docType))) {
					s = rs.getString("Mnemonic") + " " + rs.getString("Name");
				}
				sectionCombo.addItem(new ComboItem(s, rs.getInt("ID")));
			}		
			// Reload Subsections when the Sections are reloaded.	
			sectionCombo.getComboBox().getSelectionModel().select(0);
			reloadSubsections();			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.disconnect();
		}
	}
	
	public void reloadSubsections() {
		Database db = new Database();
		ResultSet rs;
		try {
			SearchMoreComponent parentComponent = (SearchMoreComponent) parent;
			SearchPane searchPane = (SearchPane) parentComponent.getSearchPane();
			DocumentTypeSelection docType = (DocumentTypeSelection) searchPane.getComponent(ComponentType.DOCUMENT_TYPE).getSelection();
				
			subCombo.getComboBox().getItems().clear();
			
			// Under the 35000 condition the subsection list holds every column returned by
			// queryColumns, not only children of the chosen section.
			if ((docType.getCodes().size() > 0 && docType.getCodes().get(0) == 35000) || 
					(docType.getDocumentTypeId() == 100 && hasSectionCode(docType))) {
				
				subCombo.addItem(new ComboItem("(svi)", 0));
				rs = db.queryColumns();
				
				while (rs.next()) {
					String s = rs.getString("Mnemonic") + " " + rs.getString("Name");
					subCombo.addItem(new ComboItem(s, rs.getInt("ID")));
				}
			} else {
				subCombo.addItem(new ComboItem("(sve podrubrike)", 0));
				// Only disabled here; reloadColumns is what sets it back to enabled.
				if (!hasSectionCode(docType))
					subCombo.setDisable(true);
			}
			subCombo.getComboBox().getSelectionModel().select(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.disconnect();
		}
	}
	
	public void reloadColumns() {
		Database db = new Database();
		
		try {
			long x;
			SearchMoreComponent parentComponent = (SearchMoreComponent) parent;
			SearchPane searchPane = (SearchPane) parentComponent.getSearchPane();
			DocumentTypeSelection docType = (DocumentTypeSelection) searchPane.getComponent(ComponentType.DOCUMENT_TYPE).getSelection();
				
			// Unlike reloadSections, a single selected code does not replace the type id in the
			// registry lookup.
			if (docType.getDocumentTypeId() == 100) {
				x = searchPane.getBindToDocumentType();
			} else {
				DocumentTypeRegistry registry = DocumentTypeRegistry.getInstance();
				x = registry.getType(docType.getDocumentTypeId()).getBindMask();
			}
			// Nonzero when the mask shares at least one bit with the combined masks of registry
			// types 5000, 10000, 12000, 15000, 94140 and 94160.
			boolean hasChildren = (x & (DocumentTypeRegistry.getInstance().getType(5000).getBindMask()
					| DocumentTypeRegistry.getInstance().getType(10000).getBindMask()
					| DocumentTypeRegistry.getInstance().getType(12000).getBindMask()
					| DocumentTypeRegistry.getInstance().getType(15000).getBindMask()
					| DocumentTypeRegistry.getInstance().getType(94140).getBindMask()
					| DocumentTypeRegistry.getInstance().getType(94160).getBindMask())) > 0;
			
			if (hasChildren) {
				selectedIndex = sectionCombo.getComboBox().getSelectionModel().getSelectedIndex();
			} else {
				selectedIndex = -1;
			}
			
			subCombo.getComboBox().getItems().clear();		
			if ((docType.getCodes().size() > 0 && docType.getCodes().get(0) == 35000) || 
					(docType.getDocumentTypeId() == 100 && hasSectionCode(docType))) {
				subCombo.addItem(new ComboItem("(svi)", 0));
			} else {
				subCombo.addItem(new ComboItem("(sve podrubrike)", 0));
			}
			
			ResultSet rs;
			// Both branches look up the selected section's column row and add its matching
			// descendants; without a 35000 code a selection must exist, with one the lookup runs
			// whenever the code is present.
			if (!hasSectionCode(docType) && sectionCombo.getComboBox().getSelectionModel().getSelectedIndex() >= 0) {
				if ((rs = db.selectColumn(sectionCombo.getSelectedId())).next())
					addMatchingChildren(rs.getInt("ID"), rs.getString("Name"), x, subCombo, db);
			} else {			
				if (hasSectionCode(docType) && ((rs = db.selectColumn(sectionCombo.getSelectedId())).next())) {
					addMatchingChildren(rs.getInt("ID"), rs.getString("Name"), x, subCombo, db);
				}
			}
			
			// If nothing was added beyond the placeholder and no 35000 code is selected, the list
			// is disabled; for example, a section with no matching descendants leaves one item and
			// a disabled combo.
			subCombo.getComboBox().getSelectionModel().select(0);
			// Do not disable Subsection combo if the "Section" combo is loaded with the list of the Sections.
			if (subCombo.getComboBox().getItems().size() == 1 && !hasSectionCode(docType))
				subCombo.setDisable(true);
			else
				subCombo.setDisable(false);
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.disconnect();
		}
	}
	
	/**
	 * Walks the column tree depth first: each child whose BindToDocumentType mask shares a bit
	 * with x is visited recursively, and a column with no such child is added as a leaf unless it
	 * is the selected section itself. For example, section S with a matching leaf child A and a
	 * non-matching child B adds only A. Every nested query uses the caller's db.
	 */
	public void addMatchingChildren(int columnId, String columnName, long x, SearchCombo combo, Database db) throws Exception {
		ResultSet rs2 = db.selectChildColumns(columnId);
		
		SearchMoreComponent parentComponent = (SearchMoreComponent) parent;
		SearchPane searchPane = (SearchPane) parentComponent.getSearchPane();
		DocumentTypeSelection docType = (DocumentTypeSelection) searchPane.getComponent(ComponentType.DOCUMENT_TYPE).getSelection();
		
		boolean hasCombinedDocuments = false;
		
		while (rs2.next()) {
			if ((rs2.getLong("BindToDocumentType") & x) > 0) {
				hasCombinedDocuments = true;
				String s = rs2.getString("Name");
				if ((docType.getCodes().size() > 0 && docType.getCodes().get(0) == 35000) || 
					(docType.getDocumentTypeId() == 100 && hasSectionCode(docType))) {
					s = rs2.getString("Mnemonic") + " " + rs2.getString("Name");
				}
				// The label built here, with the mnemonic where required, is passed down and used
				// only if that child turns out to be a leaf.
				addMatchingChildren(rs2.getInt("ID"), s, x, combo, db);
			}
		}
			
		boolean a = !hasCombinedDocuments;
		
		if (a && sectionCombo.getSelectedId() != columnId)
			combo.addItem(new ComboItem(columnName, columnId));
	}
	
	/**
	 * Reloads the tariff numbers in the Filters Panel.
	 */
	public void reloadTariffNumbers() {
		SearchMoreComponent parentComponent = (SearchMoreComponent) parent;
		SearchPane searchPane = (SearchPane) parentComponent.getSearchPane();
		DocumentTypeSelection docType = (DocumentTypeSelection) searchPane.getComponent(ComponentType.DOCUMENT_TYPE).getSelection();
		Database db = new Database();
		ResultSet rs = null;
		int colId;
		// The "(svi)" item with id 0 is added before the early return, so the hidden tariff combo
		// always holds just that item.
		tariffCombo.getComboBox().getItems().clear();
		String s = "(svi)";			
		tariffCombo.addItem(new ComboItem(s, 0));
		// Do not load tariffs if the Tariff combo is not shown.
		if (!hasSectionCode(docType))
			return;
		try {
			String no = "";
			// A real subsection (index above the placeholder at 0) selects tariffs by column;
			// otherwise a real section selects them by parent column; otherwise all tariffs are
			// loaded.
			if (subCombo.getComboBox().getSelectionModel().getSelectedIndex() > 0){ 
				colId = subCombo.getSelectedId();
				rs = db.getTariffsByColumn(colId);
			} else {
				if (sectionCombo.getComboBox().getSelectionModel().getSelectedIndex() > 0){ 
					colId = sectionCombo.getSelectedId();
					rs = db.getTariffsByParentColumn(colId);
				} else {
					rs = db.getTariffs();
				}
			}
			while (rs.next()) {
				// Numbers with fewer than two digits are skipped, and the rest are zero-padded to
				// four: 7 is skipped, 85 becomes "0085", 12345 stays as is; the item id is always
				// the unpadded number.
				int num = rs.getInt("Number");
				no = num + "";
				if (no.length() >= 2) {
					while(no.length() < 4)
				        no = "0"+no;
					tariffCombo.addItem(new ComboItem(no, num));
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.disconnect();
		}
		// Make sure that the first item is always selected after loading tariffs.
		tariffCombo.getComboBox().getSelectionModel().select(0);
	}
 
	/**
	 * Each Integer code is unboxed for the comparison, so a null element in the list would throw.
	 */
	private boolean hasSectionCode(DocumentTypeSelection docType) {
		for (Integer code: docType.getCodes()) {
			if (code == 35000)
				return true;
		}
		return false;
	}
	
	private boolean hasColumnCode(DocumentTypeSelection docType) {
		for (Integer code: docType.getCodes()) {
			if (code == 30000 || code == 10000 || 
					code == 12000 || code == 20000)
				return true;
		}
		return false;
	}

	@Override
	public void resetValue() {
		// Only the section combo is reset to its first item, the placeholder after a reload.
		sectionCombo.getComboBox().getSelectionModel().select(0);
	}
}

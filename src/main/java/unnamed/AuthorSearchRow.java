/*
 * Search row with one combo box of authors or sources, filtered by the document type chosen in the
 * search pane. refresh reloads the items, marks the row selected and inserts it into the owner's rows
 * box at most at position 5; clear clears the mark and takes the row out. loadItems turns the
 * document-type selection into a type id and sets the combo label and first item from it. It then
 * fills the list with searchable entries from the database.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.layout.VBox;

import rs.paragraf.browser.gui.ParagrafLex;

//---------------------------------------------------------------------
public final class AuthorSearchRow extends VBox implements SearchComponent
{
	//-----------------------------------------------------------------
	private SearchPanel2 owner;
	private ComponentType type = ComponentType.AUTHOR;
	// maximum insert index in owner.rowsBox container
	private int maxIndex;
	// the selected state
	private boolean selected = false;

	//-----------------------------------------------------------------
	private SearchCombo valueBox;

	//=====================================================================
	public AuthorSearchRow(SearchPanel2 parent, int indexPosition)
	{
		this.owner = parent;
		// refresh inserts the row at this position, or appends it when the rows box holds fewer
		// children.
		this.maxIndex = indexPosition;
		
		buildControl();
	}


	//=====================================================================
	private void buildControl()
	{
		valueBox = new SearchCombo();
		valueBox.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.author"));
		// add components to container
		this.getChildren().add(valueBox);

		// bind components to values
		ComboBinder.bindSelection(this, valueBox);
		ComboBinder.bindItems(this, valueBox);
	}


	//=====================================================================
	@Override
	public void refresh()
	{
		// Removed first so repeated refresh calls never leave two copies; items are reloaded each time
		// because they depend on the current document-type selection.
		this.clear();
		this.loadItems();
		selected = true;
		Integer childrenLength = owner.getRowsBox().getChildren().size();
		// insert no further than maxIndex
		owner.getRowsBox().getChildren().add(
			(maxIndex <= childrenLength) ? maxIndex : childrenLength, this);
	}


	//=====================================================================
	@Override
	public void clear()
	{
		selected = false;
		owner.getRowsBox().getChildren().remove(this);
	}


	//=====================================================================
	@Override
	public Object getValue()
	{
		return valueBox.getValue();
	}


	//=====================================================================
	@Override
	public ComponentType getType()
	{
		return type;
	}


	//=====================================================================
	// is this component enabled (selected)
	//=====================================================================
	@Override
	public boolean isActive()
	{
	    // For a SearchMoreComponent owner the row counts only while the owner is expanded and the
	    // row is selected; otherwise selection alone decides.
	    if (owner instanceof SearchMoreComponent)
	    {
	        if (((SearchMoreComponent) owner).isExpanded() && selected == true)
	            return true;
	        else
	            return false;
	        
	    }
	    else
	        return selected;
	}

	//=====================================================================
	// loads author items into combo
	//=====================================================================
	public void loadItems()
	{
        Database db = new Database();

        try
        {
            // get selection from upper (DocumentType) row
        	long ACTS_TYPE = 0;
            // If the owner is not a SearchMoreComponent, or the lookup fails, the exception is
            // caught before the clear below, so the combo keeps its old items and label.
            SearchMoreComponent searchMoreComponent = ((SearchMoreComponent) owner);
            SearchPane abstractSearchPane = ((SearchPane) searchMoreComponent.getSearchPane());
            DocumentTypeSelection typeSelect = 
                (DocumentTypeSelection) abstractSearchPane.getComponent(ComponentType.DOCUMENT_TYPE).getValue();
            
            if (typeSelect.getId() > 0)
            {
            	// Id 100 takes the document type bound to the search pane; any other positive id
            	// is mapped through DocumentTypeRegistry to its type id.
            	if (typeSelect.getId() == 100)
                {
            		ACTS_TYPE = abstractSearchPane.getBindToDocumentType();
                }
            	else
            	{
                    ACTS_TYPE = DocumentTypeRegistry.getInstance().getType(typeSelect.getId()).getTypeId();
            	}
            }
            
            valueBox.getCombo().getItems().clear();

            // label and "all" item depend on the bound document type
            if (ACTS_TYPE == DocumentTypeRegistry.getInstance().getType(37000).getTypeId())
            {
            	valueBox.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.info.sources"));
            	valueBox.addItem(new ComboItem(ParagrafLex.latinResources.getProperty(
            		"navigationPanel.searchPanel.allSources"), 0));
            }
            else
            {
            	valueBox.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.author"));
            	valueBox.addItem(new ComboItem(ParagrafLex.latinResources.getProperty(
            		"navigationPanel.searchPanel.allAuthors"), 0));
            }
            
            ResultSet rs = db.selectAuthors(ACTS_TYPE);
           
            while (rs != null && rs.next())
            {
                // A row is kept only if its AuthorType shares at least one bit with
                // AuthorType.SEARCHABLE; rows equal to an item already listed are skipped.
                if ((rs.getInt("AuthorType") & AuthorType.SEARCHABLE) > 0)
                {
                    ComboItem newItem = new ComboItem(rs.getString("Name"), rs.getInt("ID"));
                    if (!valueBox.getCombo().getItems().contains(newItem))
                        valueBox.addItem(newItem);
                }
            }
            // Index 0 is the all item added above, the same choice resetValue restores.
            valueBox.getCombo().getSelectionModel().select(0);
        }
        catch (Exception ex)
        {
            // Errors are printed and the combo keeps what was added so far; the connection is
            // closed in finally either way.
            ex.printStackTrace();
        }
        finally
        {
        	db.disconnect();
        }

	}

	//=====================================================================
	@Override
	public void resetValue()
	{
		valueBox.getCombo().getSelectionModel().select(0);
	}
}
